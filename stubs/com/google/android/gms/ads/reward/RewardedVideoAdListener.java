// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads.reward;

/**
 * Callbacks of a rewarded video, on the main thread.
 */
public interface RewardedVideoAdListener {
    void onRewarded();

    void onRewardedVideoAdClosed();
}
