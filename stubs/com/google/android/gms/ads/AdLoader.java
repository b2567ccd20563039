// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads one native ad, which carries a headline, a body and a call to action.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        request.deliver(builder.context,
                () -> builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(
                        "Stand-in native ad", "A native ad from the ads stand-in.", "Open", builder.adListener)),
                errorCode -> builder.adListener.onAdFailedToLoad(errorCode));
    }

    public static class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
