package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.formal.photosuit.R;
import com.google.android.gms.ads.AdView;

public class AdHelper
{
        private static com.google.android.gms.ads.g interstitialAd =null;

        private static com.google.android.gms.ads.reward.c_2 rewardedAd =null;
        private static RewardListener rewardListener=null;

        public static void showRewarded(final Activity  act,RewardListener callback)
        {
                rewardListener=callback;

                // The rewarded object and its listener are built once; later calls reuse them and
                // only replace the callback stored in the static field.
                if(rewardedAd==null)
                {
                        rewardedAd = com.google.android.gms.ads.h.a(act);

                                        rewardedAd.a(new com.google.android.gms.ads.reward.d_2() {
                                            @Override
                                            public void a() {

                                            }

                                            @Override
                                            public void a(int i) {

                                            }

                                            @Override
                                            public void a(com.google.android.gms.ads.reward.b_2 reward) {

                                                // The listener is read from the static field at
                                                // reward time, so a reward goes to whichever
                                                // callback the most recent call passed, not the one
                                                // set when the listener was built.
                                                if(rewardListener!=null)
                                                        rewardListener.onReward();
                                            }

                                            @Override
                                            public void b() {

                                            }

                                            @Override
                                            public void c() {

                                            }

                                            @Override
                                            public void d() {
                                                // Reloads in this callback so another rewarded ad is
                                                // ready for the next call.
                                                loadRewarded(act);

                                            }

                                            @Override
                                            public void e() {

                                            }

                                            @Override
                                            public void f() {

                                            }
                                        });
                }
                else if(rewardListener==null)
                {
                        if(rewardedAd.a())
                            return;
                }
                else
                {
                        // With a callback, a loaded ad is shown at once; otherwise a load starts
                        // and nothing is shown on this call.
                        if(rewardedAd.a())
                        {
                                rewardedAd.b();
                                return;
                        }
                }

                    loadRewarded(act);

        }
        private static void loadRewarded(final Activity  act)
        {
                // A null activity skips the load, since the ad key comes from its string
                // resources.
                if(rewardedAd!=null && act!=null)
                {
                        rewardedAd.a(act.getString(R.string.admob_rewarded_key),
                                new com.google.android.gms.ads.c_2.a_2().a());
                }

        }
        public static void showBanner(Context context, LinearLayout linearLayout)
        {
                // A second child, when present, is hidden so only the banner at index 0 shows.
                if(linearLayout!=null && linearLayout.getChildCount()>1)
                {
                        linearLayout.getChildAt(1).setVisibility(View.GONE);
                }
                // A layout with no children, or a null one, fails here: the null check above only
                // guards hiding the second child, and child 0 must be an AdView.
                AdView adView=(AdView)linearLayout.getChildAt(0);
                setupBanner(adView);
        }
        public static void showInterstitial(final Context context,final String adkey) {
                // The key passed on the first call is the only one ever used; later keys are
                // ignored because the instance is kept in a static field.
                if (interstitialAd == null) {
                        interstitialAd = new com.google.android.gms.ads.g(context);
                        interstitialAd.a(adkey);
                        interstitialAd.a(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void c() {
                                        super.c();
                                        // Reloads in this callback so another interstitial is
                                        // ready for the next call.
                                        interstitialAd.a(new com.google.android.gms.ads.c_2.a_2().a());
                                }
                        });
                        interstitialAd.a(new com.google.android.gms.ads.c_2.a_2().a());
                } else if (interstitialAd.a()) {
                        interstitialAd.b();
                } else {
                        interstitialAd.a(new com.google.android.gms.ads.c_2.a_2().a());
                }
        }

        private static void setupBanner(AdView adView)
        {
                adView.setVisibility(View.VISIBLE);
                adView.a(new com.google.android.gms.ads.c_2.a_2().a());
                adView.setAdListener(new com.google.android.gms.ads.a_2(){
                        @Override
                        public void a(int i)
                        {
                                super.a(i);
                                Log.i("AdView","failed To Load:"+i);
                      }
                });
        }

        public interface RewardListener {
                void onReward();
        }

}
