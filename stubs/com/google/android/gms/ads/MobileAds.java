// Stand-in for the AdMob SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    static String applicationId = null;

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
        Log.i("AdMob", "initialized for " + applicationId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
