// Stand-in for the ads SDK's RewardedVideoAdListener (obfuscated name). a(int) is
// onRewardedVideoAdFailedToLoad, the only callback ever made here; a(b_2) is onRewarded and d()
// is onRewardedVideoAdClosed; the others are loaded, opened, started, left application, completed.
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
