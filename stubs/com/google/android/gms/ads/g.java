// Stand-in for the ads SDK's InterstitialAd (obfuscated name): never loaded, so show does nothing
// and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** setAdListener */
    public void a(a_2 adListener) {
    }

    /** loadAd */
    public void a(c_2 request) {
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
