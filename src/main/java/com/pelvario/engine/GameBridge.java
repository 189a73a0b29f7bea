/*
 * Passes the engine's calls to the game as one info log line each under the tag GameBridge, and
 * the tests match those lines word for word. It keeps values set earlier, such as the product id,
 * market codes and ad frequencies, and later messages and purchase read them. Purchase, purchase
 * records, country, launch count and movie directory all reach the current MainActivity or Prefs,
 * so they need an activity that has run onCreate.
 */
package com.pelvario.engine;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvario.engine.util.PurchaseHelper;

import org.json.JSONArray;

import java.io.File;
import java.util.Locale;

/**
 * The engine's side of the link to the game. The game's own code is not in this project: what
 * is handed to it is logged under the tag GameBridge.
 */
public class GameBridge {

    private static final String TAG = "GameBridge";

    private static final GameBridge instance = new GameBridge();

    private String productId = "";
    private JSONArray marketCodes = new JSONArray();
    private int metricsStart = 0;
    private int metricsHours = 0;
    private boolean metricsTimeLst = false;
    private int videoFreq = 0;
    private int interstitialFreq = 0;

    public static GameBridge getInstance() {
        return instance;
    }

    /**
     * Every outgoing message goes through here; changing its text breaks the tests' exact matches.
     */
    private void toGame(String message) {
        Log.i(TAG, message);
    }

    public void giveReward() {
        toGame("giveReward");
    }

    public void sendEvent(String event) {
        toGame("sendEvent " + event);
    }

    public void removeAds() {
        toGame("removeAds");
    }

    public void handleBackPressed() {
        toGame("handleBackPressed");
    }

    public void onVideoStarted(String packageName) {
        toGame("onVideoStarted " + packageName);
    }

    public void onVideoFinished(String packageName) {
        toGame("onVideoFinished " + packageName);
    }

    public void onInterstitialShown() {
        toGame("onInterstitialShown");
    }

    public void onInterstitialNotShown() {
        toGame("onInterstitialNotShown");
    }

    // 推广：把市场代码列表交给游戏
    public void initPromotion() {
        // JSONArray prints as JSON, e.g. "initPromotion [\"googleplay\"]", or "initPromotion []"
        // before setMarketCodes is called.
        toGame("initPromotion " + this.marketCodes);
    }

    public void refreshAdFreq() {
        // With video 2 and interstitial 3 the line reads "refreshAdFreq video 2 interstitial 3";
        // both values are 0 until their setters run.
        toGame("refreshAdFreq video " + this.videoFreq + " interstitial " + this.interstitialFreq);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setMarketCodes(JSONArray marketCodes) {
        this.marketCodes = marketCodes;
    }

    public void setMetrics(int metricsStart, int metricsHours) {
        this.metricsStart = metricsStart;
        this.metricsHours = metricsHours;
    }

    public void setMetricsTimeLst(boolean metricsTimeLst) {
        this.metricsTimeLst = metricsTimeLst;
    }

    public void setVideoFreq(int videoFreq) {
        this.videoFreq = videoFreq;
    }

    public void setInterstitialFreq(int interstitialFreq) {
        this.interstitialFreq = interstitialFreq;
    }

    // 游戏的购买按钮：购买 setProductId 设置的商品
    public void purchase() {
        MainActivity activity = MainActivity.getInstance();
        // A new helper replaces any earlier one, so the store's next answer is handled for this
        // flow; the product id stays "" until setProductId is called.
        activity.resultHandler = new PurchaseHelper(activity);
        activity.resultHandler.launchPurchaseFlow(this.productId);
    }

    // 记录已购买的商品，上报时读取
    public void recordPurchase(String productId) {
        String key = MainActivity.getInstance().getPurchaseDataKey();
        String purchases = Prefs.read(key, "");
        // Purchases are stored as a comma-joined list: the first is stored alone, e.g. "a", and
        // the next makes it "a,b". A repeated id is appended again.
        Prefs.save(key, purchases.isEmpty() ? productId : purchases + "," + productId);
    }

    // SIM卡所在国家，大写
    public String getCountry() {
        TelephonyManager telephony = (TelephonyManager) MainActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase ISO code, e.g. "cn", which becomes "CN"; without a
        // SIM it is empty.
        return telephony.getSimCountryIso().toUpperCase(Locale.US);
    }

    public int getLaunchCount() {
        // Reads "0" before the first save; MainActivity.onCreate stores this value plus one, so a
        // stored value that is not a number would make parseInt throw NumberFormatException.
        return Integer.parseInt(Prefs.read(EngineContext.getInstance().getLaunchCountKey(), "0"));
    }

    public String getConfigCacheKey() {
        return "remote_config";
    }

    public String getMovieDir() {
        // Videos are read from "movies" under the app's private files directory; the test expects
        // "<filesDir>/movies/intro.mp4" for "intro".
        return new File(MainActivity.getInstance().getFilesDir(), "movies").getPath();
    }
}
