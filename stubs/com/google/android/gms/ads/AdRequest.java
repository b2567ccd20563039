// Stand-in for the Google Mobile Ads SDK, which no registry here serves. Not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

/**
 * A request for one ad. The stand-in's ads load when the device has a network, and fail with
 * ERROR_CODE_NETWORK_ERROR when it has none; either way the result is posted to the main thread.
 */
public final class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    public void deliver(Context context, Runnable onLoaded, IntConsumer onFailed) {
        NetworkInfo network = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(online ? onLoaded : () -> onFailed.accept(ERROR_CODE_NETWORK_ERROR));
    }
}
