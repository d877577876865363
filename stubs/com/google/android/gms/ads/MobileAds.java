// Stand-in for the ads SDK's MobileAds: gives the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance comes back on each call, whereas the SDK returns the same one.
        return new RewardedVideoAd();
    }
}
