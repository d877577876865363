// Stand-in for the ads SDK's MobileAds (obfuscated name): a(context) gives the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    /** getRewardedVideoAdInstance */
    public static com.google.android.gms.ads.reward.c_2 a(Context context) {
        return new com.google.android.gms.ads.reward.c_2();
    }
}
