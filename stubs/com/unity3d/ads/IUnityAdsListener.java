// Stand-in for the Unity Ads SDK, which no registry here serves. Not the real SDK.
package com.unity3d.ads;

/**
 * Callbacks of Unity placements, on the main thread.
 */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);
}
