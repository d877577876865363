// Stand-in for the ads SDK's RewardItem (obfuscated name); never given out, since no ad loads.
package com.google.android.gms.ads.reward;

public interface b_2 {
}
