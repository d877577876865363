// Stand-in for the ads SDK's AdListener: callbacks with empty defaults; none is ever called, since
// no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
