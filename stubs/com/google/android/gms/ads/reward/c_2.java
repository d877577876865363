// Stand-in for the ads SDK's RewardedVideoAd (obfuscated name): never loaded; each load reports
// "no fill" to the listener on the main thread after the call returns, and show does nothing.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

public class c_2 {

    private d_2 listener;

    /** setRewardedVideoAdListener */
    public void a(d_2 adListener) {
        listener = adListener;
    }

    /** loadAd(adUnitId, request) */
    public void a(String adUnitId, com.google.android.gms.ads.c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.a(com.google.android.gms.ads.c_2.NO_FILL);
            }
        });
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
