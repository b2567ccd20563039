// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/**
 * A loaded native ad. A click on it reaches the loader's AdListener.
 */
public class UnifiedNativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final AdListener adListener;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public UnifiedNativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public void performClick() {
        adListener.onAdClicked();
    }
}
