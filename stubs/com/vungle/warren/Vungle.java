// Stand-in for the Vungle SDK (an ad service, not rebuilt here): init succeeds at once, a load makes a placement playable, a play plays it through.
package com.vungle.warren;

import android.content.Context;
import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    private static boolean initialized = false;
    private static final Set<String> playable = new HashSet<String>();

    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        Log.i("Vungle", "initialized for " + appId);
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!initialized) {
            callback.onError(placementId, new VungleException("not initialized"));
            return;
        }
        playable.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && playable.contains(placementId);
    }

    // settings: the ad's play settings; the caller passes none
    public static void playAd(String placementId, Object settings, PlayAdCallback callback) {
        if (!canPlayAd(placementId)) {
            if (callback != null) {
                callback.onError(placementId, new VungleException(placementId + " is not playable"));
            }
            return;
        }
        playable.remove(placementId);
        if (callback != null) {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        }
    }
}
