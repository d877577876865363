// Stand-in for the ads SDK's InterstitialAd (obfuscated name): never loaded; each load reports
// "no fill" to the listener on the main thread after the call returns, and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {

    private a_2 listener;

    public g(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** setAdListener */
    public void a(a_2 adListener) {
        listener = adListener;
    }

    /** loadAd */
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.a(c_2.NO_FILL);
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
