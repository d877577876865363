// Stand-in for the ads SDK's AdListener (obfuscated name): callbacks with empty defaults;
// a(errorCode) is onAdFailedToLoad, c() is onAdClosed; none is ever called, since no ad loads.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a(int errorCode) {
    }

    public void c() {
    }
}
