/*
 * Static helpers for Google Mobile Ads: a banner loaded into a layout's first child, plus one
 * shared interstitial and one shared rewarded video ad. The interstitial and the rewarded ad are
 * created on their first call, and that call only starts a load. A later call shows the ad if it
 * has finished loading, or starts another load if it has not. Each full-screen ad reloads itself
 * when closed, so the next call can show it. The static fields hold these single instances, and
 * the latest reward callback, for the life of the process.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.formal.photosuit.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdHelper
{
        /**
         * Single shared interstitial, built with the context and ad unit id from the first
         * showInterstitial call.
         */
        private static InterstitialAd interstitialAd =null;

        private static RewardedVideoAd rewardedAd =null;
        /**
         * Callback from the most recent showRewarded call. The ad listener reads it when a reward
         * is earned, so a newer call replaces the callback even for an ad that is already showing.
         */
        private static RewardListener rewardListener=null;

        /**
         * The first call only creates the ad and loads it. Later calls with a null callback act as
         * a preload: they return if an ad is ready and load one otherwise. Later calls with a
         * callback show a loaded ad, or load one so that a following call can show it.
         */
        public static void showRewarded(final Activity  act,RewardListener callback)
        {
                rewardListener=callback;

                if(rewardedAd==null)
                {
                        rewardedAd = MobileAds.getRewardedVideoAdInstance(act);

                                        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                            @Override
                                            public void onRewardedVideoAdLoaded() {

                                            }

                                            @Override
                                            public void onRewardedVideoAdFailedToLoad(int i) {

                                            }

                                            @Override
                                            public void onRewarded(RewardItem reward) {

                                                // Calls whichever listener is stored when the reward
                                                // arrives, not necessarily the one passed when this
                                                // ad listener was attached.
                                                if(rewardListener!=null)
                                                        rewardListener.onReward();
                                            }

                                            @Override
                                            public void onRewardedVideoAdOpened() {

                                            }

                                            @Override
                                            public void onRewardedVideoStarted() {

                                            }

                                            @Override
                                            public void onRewardedVideoAdClosed() {
                                                // Reloads with the activity captured on the first
                                                // call, so the next showRewarded finds an ad ready.
                                                loadRewarded(act);

                                            }

                                            @Override
                                            public void onRewardedVideoAdLeftApplication() {

                                            }

                                            @Override
                                            public void onRewardedVideoCompleted() {

                                            }
                                        });
                }
                else if(rewardListener==null)
                {
                        if(rewardedAd.isLoaded())
                            return;
                }
                else
                {
                        if(rewardedAd.isLoaded())
                        {
                                rewardedAd.show();
                                return;
                        }
                }

                    // Reached on first creation and whenever no ad has finished loading.
                    loadRewarded(act);

        }
        private static void loadRewarded(final Activity  act)
        {
                // Loading needs both the ad instance and an activity, because the ad unit id is
                // read from the activity's string resources.
                if(rewardedAd!=null && act!=null)
                {
                        rewardedAd.loadAd(act.getString(R.string.admob_rewarded_key),
                                new AdRequest.Builder().build());
                }

        }
        /**
         * Expects the layout's child 0 to be an AdView. A second child, if there is one, is hidden
         * so the banner takes its place.
         */
        public static void showBanner(Context context, LinearLayout linearLayout)
        {
                if(linearLayout!=null && linearLayout.getChildCount()>1)
                {
                        linearLayout.getChildAt(1).setVisibility(View.GONE);
                }
                AdView adView=(AdView)linearLayout.getChildAt(0);
                setupBanner(adView);
        }
        /**
         * adkey is used only on the first call, when the instance is built; that first call loads
         * an ad without showing it.
         */
        public static void showInterstitial(final Context context,final String adkey) {
                if (interstitialAd == null) {
                        interstitialAd = new InterstitialAd(context);
                        interstitialAd.setAdUnitId(adkey);
                        interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                        super.onAdClosed();
                                        // Reloads after every close so the next call can show an
                                        // ad at once.
                                        interstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                        });
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                } else if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                } else {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                }
        }

        private static void setupBanner(AdView adView)
        {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().build());
                adView.setAdListener(new AdListener(){
                        @Override
                        public void onAdFailedToLoad(int i)
                        {
                                super.onAdFailedToLoad(i);
                                // Only the error code is logged; the banner view stays visible.
                                Log.i("AdView","failed To Load:"+i);
                      }
                });
        }

        public interface RewardListener {
                void onReward();
        }

}
