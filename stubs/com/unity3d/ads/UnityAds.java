// Stand-in for the Unity Ads SDK, which no registry here serves. Not the real SDK.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads and shows full-screen ads by placement. A loaded placement is ready until it is shown;
 * shown, the ad plays to its end and reports itself finished.
 */
public final class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void load(final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready.add(placementId);
            if (listener != null) {
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (ready.remove(placementId)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            });
        }
    }
}
