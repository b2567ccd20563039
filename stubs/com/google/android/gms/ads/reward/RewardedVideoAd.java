// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video. Once loaded it can be shown once: it is watched to the end, which earns the
 * reward, and then closes.
 */
public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        request.deliver(context, () -> loaded = true, errorCode -> loaded = false);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> listener.onRewarded());
            main.post(() -> listener.onRewardedVideoAdClosed());
        }
    }
}
