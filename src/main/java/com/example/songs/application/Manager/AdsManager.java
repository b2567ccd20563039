package com.example.songs.application.Manager;

import android.app.Activity;
import android.content.Context;

import com.example.songs.application.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Runs every ad of the app: one interstitial (the start ad from the splash, the Back ad
 * elsewhere), banners, native ads, the rewarded video and the Unity exit ad. The newest instance
 * is the one getInstance() returns, and it reports to one listener, the screen that set itself
 * last.
 */
public class AdsManager {

    /**
     * Set by every screen: true while one is resumed. Ads are shown only then.
     */
    public static boolean inApp;

    private static AdsManager instance;
    /**
     * The screen that loaded the exit ad, kept for every later instance, which shows it.
     */
    private static Activity exitAdActivity;

    private final Context context;
    private final String interstitialName;
    private final InterstitialAd interstitialAd;
    private String shownPlacement;
    private RewardedVideoAd rewardedVideoAd;
    private boolean rewardEarned;
    private AdManagerListener listener;

    public interface AdManagerListener {
        void onInterstitialLoaded(String placement);

        void onInterstitialShow(String placement);

        void onInterstitialClose(String placement);

        void onRewardedVideoEnds(String placement, boolean isVideoFinished);

        void onNativeClicked();

        void onNativeLoaded(UnifiedNativeAd nativeAd);

        void onBannerClicked();

        void onBannerLoaded();

        void onBannerFailedToLoad();
    }

    /**
     * @param isStart true from the splash, which waits for the StartAd interstitial; false
     *                elsewhere, where the Back interstitial is loaded.
     */
    public AdsManager(Context context, boolean isStart) {
        this.context = context;
        interstitialName = context.getString(isStart ? R.string.StartAd : R.string.Back);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null)
                    listener.onInterstitialLoaded(interstitialName);
            }

            @Override
            public void onAdOpened() {
                if (listener != null)
                    listener.onInterstitialShow(shownPlacement);
            }

            @Override
            public void onAdClosed() {
                // The next one loads at once, so back shows an ad again.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                if (listener != null)
                    listener.onInterstitialClose(shownPlacement);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        instance = this;
    }

    public static AdsManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    public AdView getBanner(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null)
                    listener.onBannerLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null)
                    listener.onBannerFailedToLoad();
            }

            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onBannerClicked();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * The ad, or null when none loads, reaches onNativeLoaded.
     */
    public void getNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(context)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        if (listener != null)
                            listener.onNativeLoaded(ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (listener != null)
                            listener.onNativeLoaded(null);
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null)
                            listener.onNativeClicked();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial under the placement's name. False when none is loaded or no
     * screen is resumed.
     */
    public boolean showAd(String placement) {
        if (!inApp || !interstitialAd.isLoaded())
            return false;
        shownPlacement = placement;
        interstitialAd.show();
        return true;
    }

    public boolean showStartAd() {
        return showAd(context.getString(R.string.StartAd));
    }

    public void initLoadAdMobRewardAds() {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded() {
                    rewardEarned = true;
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    boolean watched = rewardEarned;
                    rewardEarned = false;
                    rewardedVideoAd.loadAd(new AdRequest.Builder().build());
                    if (listener != null)
                        listener.onRewardedVideoEnds(context.getString(R.string.RewardVideo), watched);
                }
            });
        }
        if (!rewardedVideoAd.isLoaded())
            rewardedVideoAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean showAdReward() {
        if (!inApp || rewardedVideoAd == null || !rewardedVideoAd.isLoaded())
            return false;
        rewardedVideoAd.show();
        return true;
    }

    public void loadUnityExitAd(Activity activity) {
        exitAdActivity = activity;
        UnityAds.setListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                if (instance != null && instance.listener != null)
                    instance.listener.onInterstitialClose(placementId);
            }
        });
        UnityAds.load(activity.getString(R.string.ExitAd));
    }

    public boolean showUnityAd() {
        String placement = context.getString(R.string.ExitAd);
        if (!inApp || exitAdActivity == null || !UnityAds.isReady(placement))
            return false;
        UnityAds.show(exitAdActivity, placement);
        return true;
    }

    /**
     * The home screen is gone: the next start builds its ads anew.
     */
    public void exitApp() {
        listener = null;
        exitAdActivity = null;
        instance = null;
    }
}
