/*
 * Keeps string values in the private SharedPreferences file "engine", opened through the current
 * MainActivity, so it works only after an activity's onCreate has run. Callers parse numbers
 * themselves.
 */
package com.pelvario.engine;

import android.content.Context;
import android.content.SharedPreferences;

// 本地存储：远程配置缓存、启动次数、购买记录
public class Prefs {

    private static SharedPreferences getPreferences() {
        return MainActivity.getInstance().getSharedPreferences("engine", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the value.
        getPreferences().edit().putString(key, value).apply();
    }

    public static String read(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static String getInterstitialThresholdKey() {
        return "interstitial_threshold";
    }

    public static String getRewardedThresholdKey() {
        return "rewarded_threshold";
    }

    public static String getLowRatioKey() {
        return "ratio_low";
    }

    public static String getMidRatioKey() {
        return "ratio_mid";
    }

    public static String getHighRatioKey() {
        return "ratio_high";
    }
}
