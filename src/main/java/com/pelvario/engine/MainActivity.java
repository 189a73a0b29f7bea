/*
 * Abstract base activity for the game. onCreate registers the activity as the static instance that
 * GameBridge, Prefs and EngineContext reach, then counts the launch. A subclass must assign
 * gameLayout before initGameView and supplies ads, banners, videos and purchase completion through
 * the abstract methods. The store's answer reaches onPurchaseFinished through the PurchaseHelper
 * kept in resultHandler.
 */
package com.pelvario.engine;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.pelvario.engine.util.Purchase;
import com.pelvario.engine.util.PurchaseHelper;

/**
 * The engine's activity. The game's renderer and scenes are not part of this project, so the
 * game view is a plain placeholder; the game reaches this class through GameBridge.
 */
public abstract class MainActivity extends Activity {

    private static MainActivity instance = null;

    /**
     * Stays null until a subclass assigns it; initGameView throws NullPointerException if it is
     * still null.
     */
    protected CustomRelativeLayout gameLayout = null;

    // 当前购买流程的帮助对象，接收商店返回的结果
    protected PurchaseHelper resultHandler = null;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the Prefs call below, because Prefs opens its storage through
        // MainActivity.getInstance.
        instance = this;
        // 记录启动次数
        Prefs.save(EngineContext.getInstance().getLaunchCountKey(),
                Integer.toString(GameBridge.getInstance().getLaunchCount() + 1));
    }

    public CustomRelativeLayout getGameLayout() {
        return this.gameLayout;
    }

    // 把游戏视图放进主布局，然后初始化广告SDK
    public void initGameView() {
        // A bare View holds the game's place; the launch test expects it to be the layout's only
        // child.
        this.gameLayout.addView(new View(this));
        initAdSdks();
    }

    public void initAdSdks() {
    }

    public void onGameLoaded() {
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public double getRandomChance() {
        // A value in [0, 1).
        return Math.random();
    }

    public String getAndroidDeviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getPurchaseData() {
        return Prefs.read(getPurchaseDataKey(), "");
    }

    public String getPurchaseDataKey() {
        return "purchases";
    }

    public String getMarketKey() {
        return "market";
    }

    public String getAppNameKey() {
        return "app_name";
    }

    public String getAdmobRewardedEvent() {
        return "admob_rewarded";
    }

    public String getAdmobInterstitialEvent() {
        return "admob_interstitial";
    }

    public String getFacebookRewardedEvent() {
        return "facebook_rewarded";
    }

    // 非去广告商品：通知游戏
    public void handlePurchase(Purchase purchase) {
        // For a product "coins" the game gets "sendEvent purchased coins".
        GameBridge.getInstance().sendEvent("purchased " + purchase.getProductId());
    }

    public abstract boolean isStatsSent();

    public abstract String getOpenUrlTip();

    public abstract String getAppShortName();

    public abstract boolean hasAdmobInterstitial();

    public abstract void showNextAd();

    public abstract void showInterstitialAd();

    public abstract void showBannerForState(int gameState);

    public abstract void hideBannerForState(int gameState);

    public abstract void playVideo(String videoName);

    public abstract void preloadInterstitial();

    public abstract void preloadRewarded();

    /**
     * Called by PurchaseHelper.handleActivityResult only when the store answers RESULT_OK for its
     * request code.
     */
    public abstract void onPurchaseFinished(Purchase purchase);
}
