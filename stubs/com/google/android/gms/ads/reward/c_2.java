// Stand-in for the ads SDK's RewardedVideoAd (obfuscated name): never loaded, so show does nothing
// and its listener is never called.
package com.google.android.gms.ads.reward;

public class c_2 {

    /** setRewardedVideoAdListener */
    public void a(d_2 adListener) {
    }

    /** loadAd(adUnitId, request) */
    public void a(String adUnitId, com.google.android.gms.ads.c_2 request) {
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
