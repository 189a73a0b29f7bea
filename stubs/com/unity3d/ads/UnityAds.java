// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): every placement is ready after initialize; a shown one is ready again once the main looper runs.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static IUnityAdsListener listener = null;
    // placements shown whose next ad is still loading
    private static final Set<String> loading = new HashSet<String>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        loading.clear();
        Log.i("UnityAds", "initialized for " + gameId);
    }

    public static boolean isReady(String placementId) {
        return listener != null && !loading.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            }
            return;
        }
        final IUnityAdsListener shownTo = listener;
        loading.add(placementId);
        shownTo.onUnityAdsStart(placementId);
        shownTo.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        // the next ad loads in the background
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading.remove(placementId);
                shownTo.onUnityAdsReady(placementId);
            }
        });
    }
}
