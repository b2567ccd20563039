// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads;

/**
 * Callbacks of a banner, an interstitial or a native ad loader, all on the main thread.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
