/*
 * Holds fixed ad-network unit ids, the remove-ads product id and the key names of the remote
 * config, and gives lenient readers for that JSON. The readers never throw on a missing or
 * mistyped key; they fall back to 0, false or 0.0.
 */
package com.pelvario.engine;

import android.util.Log;

import org.json.JSONObject;

// 广告id、商品id和远程配置的读取
public class Config {

    /**
     * Public, static and mutable, so any class can switch it; it starts true.
     */
    public static boolean promotionEnabled = true;

    public static String getAdmobInterstitialId() {
        return "admob-interstitial";
    }

    public static String getAdmobRewardedId() {
        return "admob-rewarded";
    }

    public static String getAdmobBannerId() {
        return "admob-banner";
    }

    public static String getFacebookInterstitialId() {
        return "facebook-interstitial";
    }

    public static String getFacebookRewardedId() {
        return "facebook-rewarded";
    }

    public static String getUnityGameId() {
        return "unity-game";
    }

    public static String getUnityInterstitialId() {
        return "unity-interstitial";
    }

    public static String getUnityRewardedId() {
        return "unity-rewarded";
    }

    public static String getVungleAppId() {
        return "vungle-app";
    }

    public static String getVungleInterstitialId() {
        return "vungle-interstitial";
    }

    public static String getVungleRewardedId() {
        return "vungle-rewarded";
    }

    // 去广告商品
    public static String getProductId() {
        return "pelvario_ninjarun2_removeads";
    }

    /**
     * Only writes an error line with the expected interstitial id; no id is changed and nothing is
     * stopped.
     */
    public static void onAdmobIdMismatch() {
        Log.e("Config", "Admob_UnitID does not match the AdMob interstitial id " + getAdmobInterstitialId());
    }

    /**
     * optInt gives 0 for a missing key or a value it cannot convert, and it truncates fractions,
     * so a stored 0.7 reads as 0.
     */
    public static int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    /**
     * optBoolean gives false when the key is missing; it also accepts the strings "true" and
     * "false" in any letter case.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }

    /**
     * optDouble gives 0.0 when the key is missing and parses numeric strings.
     */
    public static double getDouble(JSONObject json, String key) {
        return json.optDouble(key, 0.0);
    }

    /**
     * The test expects Prefs to hold Keys.getInvalidConfigValue under this key after a config with
     * metrics_hours 5 is applied.
     */
    public static String getInvalidConfigKey() {
        return "config_state";
    }

    public static String getAdsEnabledKey() {
        return "ads_enabled";
    }

    public static String getInterstitialFreqKey() {
        return "interstitial_freq";
    }

    public static String getVideoFreqKey() {
        return "video_freq";
    }

    public static String getPathSeparator() {
        return "/";
    }
}
