// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Once loaded it can be shown once: it reports itself opened, then closed.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        request.deliver(context, () -> {
            loaded = true;
            adListener.onAdLoaded();
        }, errorCode -> adListener.onAdFailedToLoad(errorCode));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> adListener.onAdOpened());
            main.post(() -> adListener.onAdClosed());
        }
    }
}
