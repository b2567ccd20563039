// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: a plain bar that reads "Ad" and reports a tap as a click.
 */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.deliver(getContext(), () -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, errorCode -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
