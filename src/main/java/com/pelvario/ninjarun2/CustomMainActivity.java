/*
 * Runs the game's Android activity and spreads ad traffic across AdMob, Facebook Audience Network,
 * Unity Ads and Vungle, alongside a full-screen video player and purchase handling. Ad SDKs are
 * set up in onCreate and initAdSdks, and onGameLoaded then preloads ads and schedules a delayed
 * stats report. Remote config applied through abc sets the static ratios and thresholds that
 * showNextAd and showInterstitialAd compare with a random draw to pick a first network. Each show
 * method then falls back through a shrinking array of network codes until one network shows or the
 * array runs out. The flags adsEnabled, admobEnabled, rewardedEnabled and bannerEnabled decide
 * which loads and shows run at all.
 */
package com.pelvario.ninjarun2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.pelvario.engine.Config;
import com.pelvario.engine.EngineContext;
import com.pelvario.engine.GameBridge;
import com.pelvario.engine.Keys;
import com.pelvario.engine.MainActivity;
import com.pelvario.engine.Prefs;
import com.pelvario.engine.util.Purchase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the AdMob rewarded-video listener: initAdmob registers this activity on the
 * rewarded instance, so the callbacks at the bottom of the class receive its load, close and
 * reward events.
 */
public class CustomMainActivity extends MainActivity implements RewardedVideoAdListener {

    /**
     * The five ratio fields are static and hold these defaults until abc overwrites them. With the
     * defaults, the low ratio 0 and the threshold 1.0 send interstitial draws to Facebook first,
     * and the mid ratio 0 with rewarded threshold 0 sends rewarded draws above 0 to AdMob.
     */
    private static double interstitialThreshold = 1.0; // 各个广告商提供广告的比例阈值
    private static double rewardedThreshold = 0;
    private static double adRatioLow = 0;
    private static double adRatioMid = 0;
    private static double adRatioHigh = 0;
    /**
     * Static and only ever cleared: abc clears it when the config turns ads off on the matching
     * launch, and onPurchaseFinished clears it for the remove-ads product. No shown path sets it
     * back to true within the process.
     */
    private static boolean adsEnabled = true;

    private InterstitialAd admobInterstitial = null; // admob插屏对象
    private RewardedVideoAd admobRewardedVideo = null;

    private com.facebook.ads.InterstitialAd facebookInterstitial = null; // facebook插屏对象
    private com.facebook.ads.RewardedVideoAd facebookRewardedVideo = null; // facebook激励视频对象

    /**
     * Guards against overlapping loadAd calls. The load methods set these flags just before
     * loading, and the Facebook listeners clear them again on either onAdLoaded or onError, so a
     * finished request in either outcome allows the next load.
     */
    private boolean facebookInterstitialLoading = false; // 是否正在载入facebook插屏广告
    private boolean facebookRewardedLoading = false;

    private AdView bannerAdView = null; // admob横幅

    /**
     * Stays empty unless checkAppConfig matches the app short name. onPurchaseFinished compares
     * each purchased product id against it to decide whether ads are removed.
     */
    private String removeAdsProductId = "";

    private String unityGameIdCache = "";
    private String unityPlacementCache = "";
    private String vunglePlacementCache = "";

    /**
     * Network codes passed in the fallback arrays. Across the show methods, 1 leads to AdMob, 2 to
     * Facebook, 3 to Vungle and 4 to Unity. getAdRatio reads 1, 2 and 3 differently, as the low,
     * mid and high ratio tiers.
     */
    private int adTypeNone = 0;
    private int adTypeFirst = 1;
    private int adTypeSecond = 2;
    private int adTypeThird = 3;
    private int adTypeFourth = 4;

    /**
     * Set to true inside the delayed task right before the report is sent, so isStatsSent reads
     * true once sending has been attempted, whatever the outcome of the request.
     */
    public boolean statsSent = false; // marketcode是否已经被上报到服务器

    private View bannerView = null; // unity横幅

    /**
     * refreshBanner compares this count with 1; at 0 it does not force the AdMob banner on its
     * own.
     */
    private int bannerShowCount = 0; // unity横幅显示次数

    /**
     * admobEnabled gates AdMob and Facebook interstitials and Unity init. rewardedEnabled gates all
     * rewarded loading: AdMob, Facebook and Vungle.
     */
    private boolean admobEnabled = true;
    /**
     * showAdmobBanner, showUnityBanner, showBannerForState, hideBannerForState and the banner step
     * in initAdmob all return early or skip while this is false.
     */
    private boolean bannerEnabled = false;
    private boolean rewardedEnabled = false;

    /**
     * Set to true when playVideo starts a clip and back to false by the completion listener.
     */
    private boolean videoPlaying = false;

    /**
     * Created on the first playVideo call together with its controller and listeners, then reused
     * by every later call, which only swaps the path and restarts playback.
     */
    private VideoView videoView = null;
    private MediaController mediaController = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before findViewById, otherwise the game layout lookup finds no
        // view. The banner and video code later attach their views to that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_layout);
        gameLayout = findViewById(R.id.gameLayout);
        super.initGameView();
        // AdMob is set up before Facebook, but initFacebookAds reads only the flags and Config,
        // not any AdMob object.
        initAdmob(); // 初始化admob
        initFacebookAds(); // 初始化facebook ad
    }

    @Override
    public void initAdSdks(){
        // Vungle and Unity are started before the base class runs its own SDK setup. After that,
        // the engine context records the package name.
        initVungle(); // 初始化vungle
        initUnityAds(); // 初始化unityads
        super.initAdSdks();
        EngineContext.getInstance().setPackageName(getApplicationContext().getPackageName());
    }

    @Override
    public void onGameLoaded(){
        super.onGameLoaded();
        // Runs before the preloads so that the remove-ads product id and the product id on
        // GameBridge are set as soon as the game is loaded.
        checkAppConfig(); // 检查app配置

        // 预拉广告
        EngineContext.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loadAdmobInterstitial();
                loadAdmobRewarded();

                loadFacebookInterstitial();
                loadFacebookRewarded();

                scheduleStatsReport(); // 安排上报市场代码等数据
            }
        });
    }

    /**
     * For the matching short name this sets the remove-ads id and passes Config's product id to
     * GameBridge. It then hands any mismatch between the string resource AdMob unit id and
     * Config's interstitial id to Config.onAdmobIdMismatch.
     */
    public void checkAppConfig(){
        if(getString(R.string.AppShortName).equals("NinjaRunTow")){
            removeAdsProductId = "pelvario_ninjarun2_removeads";
            GameBridge.getInstance().setProductId(Config.getProductId());
        }

        // 检测admob单元id
        if(!getAdmobUnitId().equals(Config.getAdmobInterstitialId())){
            Config.onAdmobIdMismatch();
        }
    }

    @Override
    public boolean isStatsSent(){
        return statsSent;
    }

    // 延迟上报市场代码等数据
    public void scheduleStatsReport(){
        final Runnable task = new Runnable() {
            public void run() {
                // Builds the report as key/value strings: market code, app short name, purchase
                // data, device id, country and launch count. All keys are supplied by the engine
                // singletons.
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put(MainActivity.getInstance().getMarketKey(),
                        EngineContext.getInstance().getMarketCode());
                dataMap.put(MainActivity.getInstance().getAppNameKey(),
                        getAppShortName());
                String purchaseData = getPurchaseData();

                dataMap.put(getPurchaseDataKey(), purchaseData);

                String deviceId = getAndroidDeviceId(); // Context.getDeviceId() is the platform's virtual device id since API 34
                String country = GameBridge.getInstance().getCountry();

                dataMap.put(EngineContext.getInstance().getDeviceIdKey(), deviceId);
                dataMap.put(EngineContext.getInstance().getCountryKey(), country);
                // The launch count is converted to a decimal string because the report map holds
                // only strings.
                dataMap.put(EngineContext.getInstance().getLaunchCountKey(),
                        Integer.toString(GameBridge.getInstance().getLaunchCount()));

                statsSent = true;

                // The report goes to the engine's report URL and is tagged with Keys' report tag.
                EngineContext.getInstance().sendReport(EngineContext.getInstance().getReportUrl(), dataMap, MainActivity.getInstance(), Keys.getInstance().getReportTag());
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(task, 7500);
    }

    public String getAdmobUnitId(){
        return getString(R.string.Admob_UnitID);
    }

    /**
     * Applies a remote JSON config. The raw string is cached first, so even a rejected or
     * unparseable config is stored. The top level must hold the market list array and an object
     * keyed by this build's market code. Any parse or lookup exception is swallowed, and every
     * static value not yet reached keeps its previous value.
     */
    public void abc(String jsonString) {
        Prefs.save(GameBridge.getInstance().getConfigCacheKey(), jsonString); // 缓存本次配置，不管本次是否有效
        // 应用远程配置
        try {
            JSONObject resultJsonObject = new JSONObject(jsonString);
            JSONArray marketArrayObject = resultJsonObject.getJSONArray(EngineContext.getInstance().getMarketListKey());

            String thisMarketCode = Keys.getInstance().getMarketCode();
            JSONObject globalObject = resultJsonObject.getJSONObject(thisMarketCode);

            // 记录远程相关配置
            int metricsHours = Config.getInt(globalObject, Keys.getInstance().getMetricsHoursKey());
            // Rejects the config before anything else is applied. For example, 5 hours stores the
            // invalid-config marker and returns, while 6 continues. A rejected config therefore
            // leaves the market codes, metrics, ratios and frequencies unchanged.
            if (metricsHours <= 5) {
                Prefs.save(Config.getInvalidConfigKey(), Keys.getInstance().getInvalidConfigValue());
                return;
            }
            // Everything from here on runs only for configs that passed the metrics check.
            GameBridge.getInstance().setMarketCodes(marketArrayObject); // 记录市场代码列表
            int metricsTimeStart = Config.getInt(globalObject, Keys.getInstance().getMetricsStartKey());
            GameBridge.getInstance().setMetrics(metricsTimeStart, metricsHours);

            boolean metricsTimeTypeIsLst = Config.getBoolean(globalObject, Keys.getInstance().getMetricsLstKey());
            GameBridge.getInstance().setMetricsTimeLst(metricsTimeTypeIsLst);

            // 广告比例参数
            interstitialThreshold = Config.getDouble(globalObject, Prefs.getInterstitialThresholdKey());
            rewardedThreshold = Config.getDouble(globalObject, Prefs.getRewardedThresholdKey());
            adRatioLow = Config.getDouble(globalObject, Prefs.getLowRatioKey());
            adRatioHigh = Config.getDouble(globalObject, Prefs.getHighRatioKey());
            adRatioMid = Config.getDouble(globalObject, Prefs.getMidRatioKey());

            // 广告开关
            boolean enableAd = Config.getBoolean(globalObject, Config.getAdsEnabledKey());
            int interstitialFreq = Config.getInt(globalObject, Config.getInterstitialFreqKey());
            int videoFreq = Config.getInt(globalObject, Config.getVideoFreqKey());

            // 检验是否应该终止广告展示
            // Ads are turned off only when the config disables them and the cushion count exactly
            // equals the current launch count. On any other launch, this config leaves adsEnabled
            // unchanged.
            if (!enableAd
                    && Config.getInt(globalObject, EngineContext.getInstance().getCushionTimesKey()) == GameBridge.getInstance().getLaunchCount()) {
                adsEnabled = false; // 禁止广告
            }

            // Promotion setup depends on a static Config switch, not on this JSON.
            if (Config.promotionEnabled) {
                GameBridge.getInstance().initPromotion();
            }

            GameBridge.getInstance().setVideoFreq(videoFreq); // 激励视频广告频率
            GameBridge.getInstance().setInterstitialFreq(interstitialFreq); // 插屏广告频率

            // Called after both frequencies are set so the refresh sees the new interstitial and
            // video values together.
            GameBridge.getInstance().refreshAdFreq(); // 刷新广告频率

        } catch (Exception ex) {

        }
    }

    public boolean isRewardedEnabled(){
        return this.rewardedEnabled;
    }

    // 初始化facebook ad
    public void initFacebookAds(){
        if(Config.getFacebookInterstitialId().equals(EngineContext.getInstance().getUnsetId())){
            return;
        }

        if(this.admobEnabled){
            // 初始化facebook插屏广告
            this.facebookInterstitial = new com.facebook.ads.InterstitialAd(
                    getApplicationContext(), Config.getFacebookInterstitialId());
            this.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    facebookInterstitialLoading = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookInterstitialLoading = false;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }

        if(this.isRewardedEnabled()){
            // 初始化facebook激励视频广告
            this.facebookRewardedVideo = new com.facebook.ads.RewardedVideoAd(this,
                    Config.getFacebookRewardedId());
            this.facebookRewardedVideo.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    facebookRewardedLoading = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookRewardedLoading = false;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onRewardedVideoClosed() {
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // The reward is granted only on completion; closing the video early grants
                    // nothing.
                    GameBridge.getInstance().giveReward();
                }
            });
        }
    }

    // onAdLoad ：广告被载入时触发。
    // onError ：在尝试播放广告或载入广告时发生错误时触发。
    public void loadVungleInterstitial() {
        if(!adsEnabled){
            return;
        }

        try {
            if (Vungle.isInitialized()) {
                LoadAdCallback loadCallback = new LoadAdCallback(){
                    @Override
                    public void onAdLoad(String id) { // 广告获取成功
                    }

                    @Override
                    public void onError(String id, VungleException t) { // 广告获取失败
                    }
                };
                Vungle.loadAd(Config.getVungleInterstitialId(), loadCallback); // 提前获取广告
            }
        }catch(Exception ex){

        }
    }

    // onAdLoad ：广告被载入时触发。
    // onError ：在尝试播放广告或载入广告时发生错误时触发。
    public void loadVungleRewarded() {
        if(!this.isRewardedEnabled()) {
            return;
        }

        try {
            if (Vungle.isInitialized()) {
                LoadAdCallback loadCallback = new LoadAdCallback(){
                    @Override
                    public void onAdLoad(String id) { // 广告获取成功
                    }

                    @Override
                    public void onError(String id, VungleException t) { // 广告获取失败
                    }
                };
                Vungle.loadAd(Config.getVungleRewardedId(), loadCallback); // 提前获取广告
            }
        }catch(Exception ex){

        }
    }

    public void initVungle(){
        // Needs a Vungle app id that is not the unset marker, and at least one of admobEnabled or
        // rewardedEnabled. Init runs against the application context so that it does not hold onto
        // the activity.
        if(Config.getVungleAppId().equals(EngineContext.getInstance().getUnsetId())){
            return;
        }

        if( !this.admobEnabled && (!this.rewardedEnabled) ){
            return;
        }

        try {
            // Initialize Vungle's Mobile SDK
            Vungle.init(Config.getVungleAppId(),
                    EngineContext.getInstance().getActivity().getApplicationContext(), new InitCallback() {
                        @Override
                        public void onSuccess() { // This callback is invoked when the Vungle SDK has successfully completed its initialization.

                            // Caching starts only after init succeeds. Each load method also
                            // checks Vungle.isInitialized itself, so calling them earlier is
                            // harmless.
                            loadVungleRewarded(); // 载入激励视频
                            loadVungleInterstitial(); // 载入插屏
                        }

                        @Override
                        public void onError(VungleException throwable) { // This callback is invoked when the Vungle SDK failed to initialize successfully

                        }

                        @Override
                        public void onAutoCacheAdAvailable(String placementId) {
                            // Callback notifying when an ad becomes available to cache for a placement that was marked for Auto-Cached.
                        }
                    });
        }catch(Exception ex){

        }
    }

    @Override
    public String getOpenUrlTip(){
        return getString(R.string.open_url_tip);
    }

    @Override
    protected void onDestroy() {
        // Destroy the RewardedVideoAd object.
        if (this.admobRewardedVideo != null) {
            this.admobRewardedVideo.destroy(this);
        }

        if (this.facebookInterstitial != null) {
            this.facebookInterstitial.destroy();
            this.facebookInterstitial = null;
        }

        if(this.facebookRewardedVideo != null) {
            this.facebookRewardedVideo.destroy();
        }

        super.onDestroy();
    }

    @Override
    public String getAppShortName() {
        return getString(R.string.AppShortName);
    }

    public void initUnityAds(){
        // Skipped when the Unity game id equals the unset marker. Unity is initialized only under
        // admobEnabled, with test mode off, and with the listener that grants rewards.
        if(Config.getUnityGameId().equals(EngineContext.getInstance().getUnsetId())){
            return;
        }

        if(this.admobEnabled){
            UnityAdsCallback unityCallback = new UnityAdsCallback();
            UnityAds.initialize(this, Config.getUnityGameId(), unityCallback,false);
        }
    }

    /**
     * Loads the Unity banner placement named banner at the bottom left, but only while no Unity
     * banner view is held.
     */
    public void showUnityBanner(){
        if(!this.bannerEnabled) {
            return;
        }

        if (bannerView == null) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_LEFT);
            UnityBanners.loadBanner(this, "banner");
        }
    }

    /**
     * Each call creates a new AdView and adds it to the game layout. refreshBanner avoids
     * duplicates by calling this only while bannerAdView is null.
     */
    public void showAdmobBanner(){
        if(!this.bannerEnabled) {
            return;
        }

        // 准备横幅
        this.bannerAdView = new AdView(this);
        int screenWidth = this.getScreenWidth();
        // At a width of 640 or more this uses the standard banner size. Below that it uses a
        // custom size of half the reported width by 50. For example, a width of 600 gives a 300 by
        // 50 banner.
        if(screenWidth >= 640){
            bannerAdView.setAdSize(AdSize.BANNER);
        }else{
            AdSize adSize = new AdSize((int)(screenWidth*0.5),50);
            bannerAdView.setAdSize(adSize);
        }

        bannerAdView.setAdUnitId(Config.getAdmobBannerId());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerAdView.setLayoutParams(params);
        EngineContext.getInstance().getActivity().getGameLayout().addView(bannerAdView); // 添加到主布局
        // 载入横幅
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        this.bannerAdView.loadAd(bannerAdRequest);
        // The banner starts hidden and becomes visible only through showBannerForState.
        this.bannerAdView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean hasAdmobInterstitial(){
        return admobInterstitial != null;
    }

    // 初始化admob相关
    public void initAdmob(){
        if(this.admobEnabled){
            // 初始化广告
            MobileAds.initialize(this, getString(R.string.Admob_AppID));
            // 准备插屏广告
            this.admobInterstitial = new InterstitialAd(this);
            this.admobInterstitial.setAdUnitId(Config.getAdmobInterstitialId());
            // 设置 AdListener
            this.admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Requests the next interstitial as soon as one is dismissed, so one is
                    // usually cached for the next show.
                    loadAdmobInterstitial(); // 在广告关闭后继续载入广告
                }
            });
            // 准备激励广告
            if(this.isRewardedEnabled()) {
                this.admobRewardedVideo = MobileAds.getRewardedVideoAdInstance(this);
                this.admobRewardedVideo.setRewardedVideoAdListener(this);
            }
        }
        // 显示横幅广告
        if(this.bannerEnabled) {
            // At startup, the AdMob banner is shown only when the high ratio is below 1.0. In
            // China with a zh locale, getAdRatio returns 0.0 for this tier, so the AdMob banner is
            // chosen.
            if (getAdRatio(this.adTypeThird) < 1.0){
                showAdmobBanner();
            }
        }
    }

    @Override
    public void showNextAd() {
        // Rewarded picks are made from one draw. A draw at or below the mid ratio goes to Unity,
        // one at or below rewardedThreshold goes to Facebook, and anything higher goes to AdMob.
        // For example, with mid 0.3 and threshold 0.6, a draw of 0.45 tries Facebook first.
        double ratio = getAdRatio(this.adTypeSecond);

        double chance = getRandomChance();
        boolean rewarded = false;
        if(chance <= ratio){
            // The fallback arrays put each network at most once in the chain, and every hop drops
            // the first code. From Unity the order is AdMob, Facebook, then Vungle. From Facebook
            // it is AdMob, Unity, then Vungle. From AdMob it is Facebook, Unity, then Vungle.
            // Vungle always ends the chain.
            rewarded = showUnityRewarded(new int[] { this.adTypeFirst, this.adTypeSecond, this.adTypeThird }); // 尝试显示奖励广告
        }else{
            if(chance <= rewardedThreshold){
                rewarded = showFacebookRewarded(new int[] { this.adTypeFirst, this.adTypeFourth, this.adTypeThird }); // 尝试显示奖励广告
            }else{
                rewarded = showAdmobRewarded(new int[] { this.adTypeSecond, this.adTypeFourth, this.adTypeThird }); // 尝试显示奖励广告
            }
        }

        // Reached only when every network in the chosen chain failed to show. This method does not
        // check adsEnabled, so rewarded requests still run after ads are removed.
        if(!rewarded){
            GameBridge.getInstance().sendEvent(EngineContext.getInstance().getRewardedFailedEvent());
        }
    }

    @Override
    public void hideBannerForState(int gameState){
        // Game states 0 and 1 both hide the AdMob banner; any other state leaves it as it is. The
        // Unity banner is never touched here.
        if(!this.bannerEnabled) {
            return;
        }

        // 隐藏横幅
        if (gameState == 1) {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.INVISIBLE);
            }
        }else if(gameState == 0){
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 刷新横幅广告
    public void refreshBanner(){
        // A new banner is created only when neither an AdMob nor a Unity banner is held. AdMob is
        // picked when the high ratio is below 1.0 or the show count is at least 1; otherwise Unity
        // is picked. For example, a high ratio of 1.0 with a count of 0 loads the Unity banner.
        if (bannerView == null && bannerAdView == null) {
            if (getAdRatio(this.adTypeThird) < 1.0 || bannerShowCount >= 1) {
                showAdmobBanner();
            }else{
                showUnityBanner();
            }
        }
    }

    @Override
    public void showBannerForState(int gameState) {
        // Does nothing once ads are disabled, so a remove-ads purchase also stops banners from
        // reappearing. States 0 and 1 make the AdMob banner visible.
        if( (!adsEnabled) || (!this.bannerEnabled) ){
            return;
        }

        refreshBanner();

        // 显示横幅
        if (gameState == 1) {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        }else if(gameState == 0){
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 获取各个广告商的广告比例阈值，传入如1（低级商）,2（中级商），3（高级商）作为参数
    public double getAdRatio(int adType) {
        double ratio = 0;

        // 中国地区使用固定比例
        String country = GameBridge.getInstance().getCountry();
        String locale = Locale.getDefault().getLanguage();
        // With this fixed ratio, showNextAd's mid ratio of 1.0 sends any draw up to 1.0 to Unity
        // first, and the interstitial low ratio of 1.0 does the same for interstitials.
        if (country.equals("CN") && locale.equals("zh")) {
            if (adType == this.adTypeThird) {
                ratio = 0.0;
            } else {
                ratio = 1.0;
            }
            return ratio;
        }

        if(adType == this.adTypeFirst){
            ratio = adRatioLow;
        }else if(adType == this.adTypeSecond){
            ratio = adRatioMid;
        }else if(adType == this.adTypeThird){
            ratio = adRatioHigh;
        }

        return ratio;
    }

    @Override
    public void showInterstitialAd(){
        if(!adsEnabled) {
            return;
        }

        // Same split as showNextAd, using the low ratio for Unity and interstitialThreshold for
        // Facebook. With the defaults (low 0, threshold 1.0), every draw from 0 to 1.0 lands on
        // Facebook first.
        boolean showed = false;
        double chance = getRandomChance();
        if(chance <= getAdRatio(this.adTypeFirst)){
            // From Unity the fallback order is AdMob, Facebook, then Vungle. From Facebook it is
            // AdMob, Unity, then Vungle. From AdMob it is Facebook, Unity, then Vungle.
            // showVungleInterstitial ends each chain and ignores its empty array.
            showed = showUnityInterstitial(new int[] { this.adTypeFirst, this.adTypeSecond, this.adTypeThird }); // 尝试显示插屏广告
        }else{
            if(chance <= interstitialThreshold){
                showed = showFacebookInterstitial(new int[] { this.adTypeFirst, this.adTypeFourth, this.adTypeThird }); // 尝试显示插屏广告
            }else{
                showed = showAdmobInterstitial(new int[] { this.adTypeSecond, this.adTypeFourth, this.adTypeThird }); // 尝试显示插屏广告
            }
        }
        // GameBridge is told the outcome either way, so its interstitial pacing sees both shown
        // and not-shown results.
        if(!showed){
            GameBridge.getInstance().sendEvent(EngineContext.getInstance().getInterstitialFailedEvent());
            GameBridge.getInstance().onInterstitialNotShown();
        }else{
            GameBridge.getInstance().onInterstitialShown();
        }
    }

    @Override
    public void playVideo(String videoName){
        String movieDir = GameBridge.getInstance().getMovieDir();
        String fullPath = movieDir + Config.getPathSeparator() + videoName + Keys.getInstance().getVideoExtension();
        try {
            if (this.videoView == null) {
                this.videoView = new VideoView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;

                this.videoView.setLayoutParams(layoutParams);

                this.mediaController = new MediaController(this);
                this.mediaController.setAnchorView(this.videoView);
                this.videoView.setMediaController(mediaController);//设置controller

                EngineContext.getInstance().getActivity().getGameLayout().addView(this.videoView);
                this.videoView.setZOrderOnTop(true); // 放置在最顶层

                this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume( 0, 0 );
                    }
                });

                this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);

                        videoPlaying = false;

                        // 结束视频播放
                        GameBridge.getInstance().onVideoFinished(getApplicationContext().getPackageName());
                    }
                });

                // Returning true consumes touches less than 100 pixels from the top of the view,
                // so they never reach VideoView's own handling and do not toggle the controller.
                // Lower touches are passed through.
                this.videoView.setOnTouchListener(new View.OnTouchListener() {
                    //创建监听
                    public boolean onTouch(View v, MotionEvent event) {
                        float touchY = event.getY();
                        if(touchY < 100){
                            return true;
                        }else{
                            return false;
                        }
                    }
                });
            }

            this.videoPlaying = true;
            this.videoView.setVisibility(View.VISIBLE);
            this.videoView.setVideoPath(fullPath);
            this.videoView.start();
            GameBridge.getInstance().onVideoStarted(getApplicationContext().getPackageName());

        }catch(Exception ex){

        }
    }

    /**
     * Shows the Facebook rewarded video only when it is loaded and not invalidated, and returns
     * true right after the show call. Otherwise it requests a load, which the loading flag keeps
     * from overlapping, and passes the remaining codes down the chain. An empty array or an
     * unmatched code returns false.
     */
    public boolean showFacebookRewarded(final int[] adTypes){
        try {
            if (this.facebookRewardedVideo != null
                    && this.facebookRewardedVideo.isAdLoaded() && (!this.facebookRewardedVideo.isAdInvalidated())) {

                this.facebookRewardedVideo.show();
                GameBridge.getInstance().sendEvent(MainActivity.getInstance().getFacebookRewardedEvent());
                return true;
            }
        }catch(Exception ex){

        }

        loadFacebookRewarded();

        if(adTypes.length > 0){
            int currentAdType = adTypes[0];
            int[] nextAdTypes = Arrays.copyOfRange(adTypes, 1, adTypes.length);
            if(currentAdType == this.adTypeFirst){
                return showAdmobRewarded(nextAdTypes);
            }else if(currentAdType == this.adTypeFourth){
                return showUnityRewarded(nextAdTypes);
            }else if(currentAdType == this.adTypeThird){
                return showVungleRewarded();
            }
        }

        return false;
    }

    // 确保admob奖励已经载入
    public void ensureAdmobRewardedLoaded(){
        if(this.admobRewardedVideo == null){
            return;
        }
        // 没有加载完成，重新载入
        if (!this.admobRewardedVideo.isLoaded()) {
            loadAdmobRewarded();
        }
    }

    // 尝试显示admob奖励广告
    public boolean showAdmobRewarded(final int[] adTypes){
        boolean showed = true;
        // 先尝试显示激励广告，没有加载完成就等下一次
        if (this.admobRewardedVideo != null && this.admobRewardedVideo.isLoaded()) {
            this.admobRewardedVideo.show();
            GameBridge.getInstance().sendEvent(MainActivity.getInstance().getAdmobRewardedEvent());
        } else {
            loadAdmobRewarded();

            if(adTypes.length > 0) {
                int currentAdType = adTypes[0];
                int[] nextAdTypes = Arrays.copyOfRange(adTypes, 1, adTypes.length);
                if(currentAdType == this.adTypeSecond){
                    return showFacebookRewarded(nextAdTypes);
                }else if(currentAdType == this.adTypeFourth){
                    return showUnityRewarded(nextAdTypes);
                }else if(currentAdType == this.adTypeThird){
                    return showVungleRewarded();
                }
            }

            showed = false;
        }
        return showed;
    }

    // 确保admob插屏已经载入
    public void ensureAdmobInterstitialLoaded(){
        if(this.admobInterstitial == null){
            return;
        }
        // 没有加载完成，重新载入
        if (!this.admobInterstitial.isLoaded()) {
            loadAdmobInterstitial();
        }
    }

    // 尝试显示admob插屏广告
    public boolean showAdmobInterstitial(final int[] adTypes){
        boolean showed = true;
        // 先尝试显示插屏，没有加载完成就等下一次
        if ( (this.admobInterstitial != null) && (this.admobInterstitial.isLoaded())) {
            this.admobInterstitial.show();
            GameBridge.getInstance().sendEvent(MainActivity.getInstance().getAdmobInterstitialEvent());
        } else {
            loadAdmobInterstitial();

            if(adTypes.length > 0) {
                int currentAdType = adTypes[0];
                int[] nextAdTypes = Arrays.copyOfRange(adTypes, 1, adTypes.length);
                if(currentAdType == this.adTypeSecond){
                    return showFacebookInterstitial(nextAdTypes);
                }else if(currentAdType == this.adTypeFourth){
                    return showUnityInterstitial(nextAdTypes);
                }else if(currentAdType == this.adTypeThird){
                    return showVungleInterstitial(nextAdTypes);
                }
            }

            showed = false;
        }
        return showed;
    }

    // 尝试展示unity ads广告
    public boolean showUnityInterstitial(final int[] adTypes) {
        boolean result = false;

        if (!Config.getUnityGameId().equals(EngineContext.getInstance().getUnsetId())) {
            String placementId = Config.getUnityInterstitialId();
            if (UnityAds.isReady(placementId)) {
                UnityAds.show(this, placementId);
                result = true;
            }
        }

        if (!result && adTypes.length > 0) {
            int currentAdType = adTypes[0];
            int[] nextAdTypes = Arrays.copyOfRange(adTypes, 1, adTypes.length);
            if(currentAdType == this.adTypeThird){
                result = showVungleInterstitial(nextAdTypes);
            }else if(currentAdType == this.adTypeFirst){
                result = showAdmobInterstitial(nextAdTypes);
            }else if(currentAdType == this.adTypeSecond){
                result = showFacebookInterstitial(nextAdTypes);
            }
        }

        return result;
    }

    /**
     * Same as showUnityInterstitial but for the rewarded placement. The reward itself is granted
     * later in UnityAdsCallback when that placement finishes completed.
     */
    public boolean showUnityRewarded(final int[] adTypes){
        boolean result = false;

        if (!Config.getUnityGameId().equals(EngineContext.getInstance().getUnsetId())) {
            String placementId = Config.getUnityRewardedId();
            if (UnityAds.isReady(placementId)) {
                UnityAds.show(this, placementId);
                result = true;
            }
        }

        if (!result && adTypes.length > 0) {
            int currentAdType = adTypes[0];
            int[] nextAdTypes = Arrays.copyOfRange(adTypes, 1, adTypes.length);
            if(currentAdType == this.adTypeFirst){
                result = showAdmobRewarded(nextAdTypes);
            }else if(currentAdType == this.adTypeSecond){
                result = showFacebookRewarded(nextAdTypes);
            }else if(currentAdType == this.adTypeThird){
                result = showVungleRewarded();
            }
        }

        return result;
    }

    /**
     * When the Facebook interstitial was never created, no load is attempted and the chain moves
     * straight on. When it exists but is not ready, a load is requested and the fallback still
     * runs on this call.
     */
    public boolean showFacebookInterstitial(final int[] adTypes){
        boolean showed = false;
        try{
            // 先尝试显示插屏，没有加载完成就加载
            if ((this.facebookInterstitial != null)) {
                if (!this.isFacebookInterstitialNotReady()){
                    facebookInterstitial.show();
                    GameBridge.getInstance().sendEvent(Keys.getInstance().getFacebookInterstitialEvent());
                    showed = true;
                } else {
                    loadFacebookInterstitial();
                    showed = false;
                }
            }
        }catch (Exception ex) {
            showed = false;
        }

        if(!showed && adTypes.length > 0) {
            int currentAdType = adTypes[0];
            int[] nextAdTypes = Arrays.copyOfRange(adTypes, 1, adTypes.length);
            if(currentAdType == this.adTypeFirst){
                return showAdmobInterstitial(nextAdTypes);
            }else if(currentAdType == this.adTypeFourth){
                return showUnityInterstitial(nextAdTypes);
            }else if(currentAdType == this.adTypeThird){
                return showVungleInterstitial(nextAdTypes);
            }
        }
        return showed;
    }

    /**
     * Dereferences facebookInterstitial without a check, so callers must test it for null first,
     * as showFacebookInterstitial does.
     */
    public boolean isFacebookInterstitialNotReady(){
        return (!facebookInterstitial.isAdLoaded()) || facebookInterstitial.isAdInvalidated();
    }

    public boolean showVungleRewarded(){
        // This checks the rewarded placement id rather than the app id. Only a completed view
        // grants the reward, and true means playback was requested. A reload is requested in both
        // branches so that the next call finds a cached ad.
        if (Config.getVungleRewardedId().equals(EngineContext.getInstance().getUnsetId())) {
            return false;
        }

        boolean result = false;

        if (Vungle.isInitialized() && Vungle.canPlayAd(Config.getVungleRewardedId())) {
            PlayAdCallback playCallback = new PlayAdCallback() {

                @Override
                // onAdStart ：广告视频开始播放后触发。
                public void onAdStart(String id) {

                }

                @Override
                // onAdEnd ：广告视频播放结束后触发，completed 表示广告视频是否被看完。
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    if(completed){
                        GameBridge.getInstance().giveReward();
                    }
                }

                @Override
                public void onError(String s, VungleException throwable) {

                }
            };

            Vungle.playAd(Config.getVungleRewardedId(), null, playCallback);
            result = true;
            loadVungleRewarded(); // 重新获取

        } else {
            loadVungleRewarded(); // 重新获取
        }
        return result;
    }

    // 尝试展示Vungle广告
    public boolean showVungleInterstitial(final int[] adTypes){
        if (Config.getVungleAppId().equals(EngineContext.getInstance().getUnsetId())) {
            return false;
        }

        boolean result = false;
        try {
            if (Vungle.isInitialized()) {
                if (Vungle.canPlayAd(Config.getVungleInterstitialId())) {
                    Vungle.playAd(Config.getVungleInterstitialId(), null, null);
                    result = true;
                }
            }
        }catch(Exception ex){

        }
        return result;
    }

    // 公用的购买信息接收回调部分
    @Override
    public void onPurchaseFinished(Purchase purchase){
        // Every purchase is recorded on GameBridge first. Only the remove-ads product turns ads
        // off here; every other product goes to handlePurchase.
        GameBridge.getInstance().recordPurchase(purchase.getProductId());
        if (purchase.getProductId().equals(this.removeAdsProductId)) {
            // 移除广告
            GameBridge.getInstance().removeAds();
            adsEnabled = false;

            // Hides the AdMob banner at once for state 0, but only while bannerEnabled is true,
            // because hideBannerForState returns early otherwise.
            hideBannerForState(0);

        }else{
            this.handlePurchase(purchase);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // When a result handler is set it runs first and the base class still receives the
            // result. Exceptions from either are swallowed.
            if (resultHandler == null) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                resultHandler.handleActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }catch(Exception ex){

        }
    }

    @Override
    protected void onPause() {
        // The rewarded SDK is paused before the base pause and resumed after the base resume,
        // keeping its lifecycle inside the activity's.
        if(this.admobRewardedVideo != null) {
            this.admobRewardedVideo.pause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.admobRewardedVideo != null) {
            this.admobRewardedVideo.resume(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back action of finishing the activity never runs and
        // GameBridge decides what back does.
        GameBridge.getInstance().handleBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requires admobRewardedVideo, which initAdmob creates only when both admobEnabled and
     * rewardedEnabled are true.
     */
    private void loadAdmobRewarded(){
        if(!this.rewardedEnabled) {
            return;
        }

        // 载入奖励广告
        this.admobRewardedVideo.loadAd(Config.getAdmobRewardedId(),
                new AdRequest.Builder().build());
    }

    /**
     * Gated by admobEnabled, the same flag that decides in initFacebookAds whether the Facebook
     * interstitial exists. It returns while a previous load is still pending.
     */
    private void loadFacebookInterstitial() {
        if(!this.admobEnabled) {
            return;
        }

        // 在没有加载的时候才加载facebook插屏
        if (this.facebookInterstitial == null || this.facebookInterstitialLoading) {
            return;
        }

        // The flag is set before loadAd so that a second call made before the listener fires does
        // not start an overlapping request.
        this.facebookInterstitialLoading = true;
        try{
            this.facebookInterstitial.loadAd();
        }catch(Exception ex){

        }
    }

    @Override
    public void preloadInterstitial(){
        this.ensureAdmobInterstitialLoaded();
    }

    @Override
    public void preloadRewarded(){
        this.ensureAdmobRewardedLoaded();
    }

    /**
     * Same guard pattern as the interstitial loader, but gated by rewardedEnabled.
     */
    private void loadFacebookRewarded() {
        if(!this.rewardedEnabled) {
            return;
        }

        // 在没有加载的时候才加载facebook激励视频
        if (this.facebookRewardedVideo == null || this.facebookRewardedLoading) {
            return;
        }

        this.facebookRewardedLoading = true;
        try{
            this.facebookRewardedVideo.loadAd();
        }catch(Exception ex){

        }
    }

    /**
     * Builds a fresh request on every call. It is called after each dismissed ad and on every
     * failed AdMob interstitial show.
     */
    private void loadAdmobInterstitial() {
        if(!this.admobEnabled) {
            return;
        }

        // 载入插屏
        AdRequest adRequest = new AdRequest.Builder().build();
        this.admobInterstitial.loadAd(adRequest);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // 激励广告看完，发放奖励
        GameBridge.getInstance().giveReward();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // 再次载入
        loadAdmobRewarded();
    }

    /**
     * Load failures are not retried here; the next showAdmobRewarded or ensureAdmobRewardedLoaded
     * call requests a new load.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Passed to UnityAds.initialize in initUnityAds, so it receives finish events for every Unity
     * placement.
     */
    private class UnityAdsCallback implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Only a COMPLETED finish on the rewarded placement grants a reward. A completed
            // interstitial, a skip or an error grants nothing.
            if( finishState == UnityAds.FinishState.COMPLETED){
                if(placementId.equals(Config.getUnityRewardedId())) {
                    GameBridge.getInstance().giveReward();
                }
            }else if (finishState == UnityAds.FinishState.SKIPPED){
            }else if (finishState == UnityAds.FinishState.ERROR) {

            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
}
