// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): every placement is ready after initialize; a shown one is ready again once the main looper runs.
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
