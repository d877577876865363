// Stand-in for the ads SDK's RewardedVideoAdListener (obfuscated name), never called since no ad
// loads. a(int) is onRewardedVideoAdFailedToLoad, a(b_2) onRewarded, d() onRewardedVideoAdClosed;
// the others are loaded, opened, started, left application, completed.
package com.google.android.gms.ads.reward;

public interface d_2 {
    void a();

    void a(int errorCode);

    void a(b_2 reward);

    void b();

    void c();

    void d();

    void e();

    void f();
}
