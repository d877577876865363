// Stand-in for the ads SDK's RewardItem; never given out, since no ad loads.
package com.google.android.gms.ads.reward;

/**
 * There is no getType or getAmount here, unlike the SDK's interface.
 */
public interface RewardItem {
}
