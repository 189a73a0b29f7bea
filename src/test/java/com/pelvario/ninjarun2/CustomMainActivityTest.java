/*
 * Robolectric tests that drive CustomMainActivity and check the results only from outside. They
 * read the lines it sends to the game through the GameBridge log, Prefs values, whether Unity
 * still has an ad ready, the requests a local ReportServer receives and the store intent it
 * starts. Each test begins with a freshly built activity and ads switched back on. Configs come
 * from one JSON template, whose ratios pick the ad network.
 */
package com.pelvario.ninjarun2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import com.pelvario.engine.Config;
import com.pelvario.engine.EngineContext;
import com.pelvario.engine.GameBridge;
import com.pelvario.engine.Keys;
import com.pelvario.engine.Prefs;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CustomMainActivityTest {

    // the config format of README.md: metrics hours, low (interstitial Unity) ratio, mid (rewarded Unity) ratio, ads on, cushion times
    private static final String CONFIG = "{\"markets\":[\"googleplay\"],\"googleplay\":{\"metrics_hours\":%d,"
            + "\"ratio_low\":%d,\"interstitial_threshold\":1,\"ratio_mid\":%d,\"rewarded_threshold\":1,"
            + "\"ads_enabled\":%b,\"cushion_times\":%d}}";

    /**
     * Replaced in the cushion test by a second launch; Prefs persist across both within one test.
     */
    private CustomMainActivity activity;

    @Before
    public void launch() throws Exception {
        // adsEnabled is static and only ever cleared: every test starts with ads on
        Field adsEnabled = CustomMainActivity.class.getDeclaredField("adsEnabled");
        // setAccessible lets reflection write the field whatever its access modifier, and null is
        // passed as the target because the field is static.
        adsEnabled.setAccessible(true);
        adsEnabled.setBoolean(null, true);
        // setup runs create, start, resume and visible, so the launch count and game layout exist
        // before any test step.
        activity = Robolectric.buildActivity(CustomMainActivity.class).setup().get();
    }

    private static String config(int hours, int lowRatio, int midRatio, boolean adsOn, int cushion) {
        // E.g. config(24, 1, 0, true, 0) gives "metrics_hours":24, "ratio_low":1, "ratio_mid":0,
        // "ads_enabled":true, "cushion_times":0; %b prints true or false.
        return String.format(CONFIG, hours, lowRatio, midRatio, adsOn, cushion);
    }

    private static List<ShadowLog.LogItem> toGame() {
        return ShadowLog.getLogsForTag("GameBridge");
    }

    /**
     * Matches whole messages only, so a longer message that starts the same way does not count.
     */
    private static boolean toGame(String message) {
        for (ShadowLog.LogItem item : toGame()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    // ads off: an interstitial request returns at once, telling the game nothing
    private void assertInterstitialsStopped() {
        // Any message to the game during the request changes the count and fails the test.
        int told = toGame().size();
        activity.showInterstitialAd();
        assertEquals(told, toGame().size());
    }

    private static boolean unityInterstitialShown() {
        // A shown Unity interstitial counts as one that is no longer ready.
        return !UnityAds.isReady(Config.getUnityInterstitialId());
    }

    @Test
    public void launchPutsTheGameViewInGameLayoutAndStartsEveryAdNetwork() {
        // Each network must have logged under its own tag at least once during launch.
        assertSame(activity.findViewById(R.id.gameLayout), activity.getGameLayout());
        assertEquals(1, activity.getGameLayout().getChildCount());
        for (String network : new String[] {"AdMob", "Facebook", "UnityAds", "Vungle"}) {
            assertFalse(network, ShadowLog.getLogsForTag(network).isEmpty());
        }
    }

    @Test
    public void configIsCachedAndItsRatiosApplyUnlessItsMetricsHoursAreFiveOrLess() {
        activity.onGameLoaded();
        String valid = config(24, 1, 0, true, 0);
        // ratio_low 1 makes Unity the interstitial network.
        activity.abc(valid);
        assertEquals(valid, Prefs.read(GameBridge.getInstance().getConfigCacheKey(), null));
        activity.showInterstitialAd();
        assertTrue(unityInterstitialShown());

        // Without idling, Unity would still be unready from the first show and the next check
        // would pass for the wrong reason.
        shadowOf(Looper.getMainLooper()).idle(); // Unity loads its next ad
        String invalid = config(5, 0, 0, true, 0);
        // With metrics_hours 5 the config is still cached but marked invalid. Its ratio_low of 0
        // would pick Facebook if applied, as the fallback test shows, so Unity still showing
        // proves the ratio was ignored.
        activity.abc(invalid);
        assertEquals(invalid, Prefs.read(GameBridge.getInstance().getConfigCacheKey(), null));
        assertEquals(Keys.getInstance().getInvalidConfigValue(), Prefs.read(Config.getInvalidConfigKey(), null));
        activity.showInterstitialAd();
        assertTrue(unityInterstitialShown());
        assertFalse(toGame("sendEvent facebook_interstitial"));
    }

    @Test
    public void adsSwitchedOffStopInterstitialsOnlyOnTheCushionLaunch() {
        // Launch 1 with cushion 2: ads_enabled false does not stop the interstitial yet.
        activity.abc(config(24, 0, 0, false, 2));
        activity.showInterstitialAd();
        assertTrue(toGame("onInterstitialShown"));

        activity = Robolectric.buildActivity(CustomMainActivity.class).setup().get(); // launch 2
        // Now the launch count is 2, equal to cushion_times, so the same config stops
        // interstitials.
        activity.abc(config(24, 0, 0, false, 2));
        assertInterstitialsStopped();
    }

    @Test
    public void interstitialShowsTheChosenNetworkThenFallsBackWhenItHasNoAdLoaded() {
        activity.onGameLoaded();
        // ratio_low 0 makes Facebook the first interstitial choice.
        activity.abc(config(24, 0, 0, true, 0));
        activity.showInterstitialAd();
        assertTrue(toGame("sendEvent facebook_interstitial"));
        assertTrue(toGame("onInterstitialShown"));

        activity.showInterstitialAd(); // Facebook's ad is used up: AdMob is next in the chain
        assertTrue(toGame("sendEvent admob_interstitial"));
        // Unity still has its ad ready, so the fallback went to AdMob and not to Unity.
        assertFalse(unityInterstitialShown());
    }

    @Test
    public void rewardedUnityAdGivesTheRewardAndARequestWithNothingLeftFails() {
        activity.onGameLoaded();
        // ratio_mid 1 sends rewarded requests to Unity.
        activity.abc(config(24, 0, 1, true, 0));
        activity.showNextAd();
        assertTrue(toGame("giveReward"));
        assertFalse(toGame("sendEvent rewarded_failed"));

        // The main looper is not idled, so Unity has not loaded again, and the test expects a
        // failure event rather than another network.
        activity.showNextAd();
        assertTrue(toGame("sendEvent rewarded_failed"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN")
    public void chinaWithChineseOverridesTheConfigRatios() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getCountry uppercases this to "CN"; together with the locale it makes Unity show even
        // though ratio_low is 0.
        shadowOf(telephony).setSimCountryIso("cn");
        activity.onGameLoaded();
        activity.abc(config(24, 0, 0, true, 0));
        activity.showInterstitialAd();
        assertTrue(unityInterstitialShown());
        assertFalse(toGame("sendEvent facebook_interstitial"));
    }

    @Test
    public void statsReportReachesTheReportServer7500msAfterGameLoaded() throws Exception {
        // A fixed ANDROID_ID makes the report's device_id predictable.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The server listens at the URL from the app's ReportUrl resource, so the report goes
        // there.
        ReportServer server = new ReportServer(URI.create(EngineContext.getInstance().getReportUrl()));
        try {
            activity.onGameLoaded();
            // At 7499 ms no report is sent yet; one more millisecond reaches 7500 and triggers it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7499));
            assertFalse(activity.isStatsSent());
            assertTrue(server.reports.isEmpty());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertTrue(activity.isStatsSent());
            // The POST runs on a background thread, so the test waits up to 10 seconds for it.
            Map<String, String> report = server.reports.poll(10, TimeUnit.SECONDS);
            assertEquals("googleplay", report.get("market"));
            assertEquals("NinjaRunTow", report.get("app_name"));
            assertEquals("device-1", report.get("device_id"));
            assertEquals("1", report.get("launch_count"));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    private Intent buy() {
        // Buys whatever product GameBridge holds; the first purchase test expects it to equal
        // Config.getProductId once onGameLoaded has run.
        GameBridge.getInstance().purchase();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void storeAnswers(Intent request, int resultCode, String productId) {
        // Builds the store's answer JSON, e.g. {"productId":"coins"}, which receiveResult delivers
        // to onActivityResult with the request's code.
        Intent answer = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\"}");
        shadowOf(activity).receiveResult(request, resultCode, answer);
    }

    @Test
    public void purchaseOpensTheStoreAndStaysUnpaidUntilItAnswersPaid() {
        activity.onGameLoaded();
        Intent request = buy();
        assertEquals("com.android.vending", request.getPackage());
        assertEquals(Config.getProductId(), request.getStringExtra("productId"));
        // A cancel is ignored: ads keep showing and no purchase is recorded.
        storeAnswers(request, Activity.RESULT_CANCELED, Config.getProductId());
        activity.showInterstitialAd();
        assertTrue(toGame("onInterstitialShown"));
        assertEquals("", activity.getPurchaseData());

        // A paid remove-ads answer tells the game removeAds, records the product and stops
        // interstitials.
        storeAnswers(request, Activity.RESULT_OK, Config.getProductId());
        assertTrue(toGame("removeAds"));
        assertEquals(Config.getProductId(), activity.getPurchaseData());
        assertInterstitialsStopped();
    }

    @Test
    public void paidOtherProductGoesToHandlePurchase() {
        activity.onGameLoaded();
        // Set after onGameLoaded, so it replaces the product id set during loading.
        GameBridge.getInstance().setProductId("coins");
        storeAnswers(buy(), Activity.RESULT_OK, "coins");
        assertTrue(toGame("sendEvent purchased coins"));
        assertFalse(toGame("removeAds"));
    }

    @Test
    public void videoPlaysMutedOverTheGameAndIsReusedAfterItEnds() {
        activity.playVideo("intro");
        // The video is expected to be the layout's last child, so it sits above the game view.
        VideoView video = (VideoView) activity.getGameLayout().getChildAt(activity.getGameLayout().getChildCount() - 1);
        String movies = new File(activity.getFilesDir(), "movies").getPath();
        assertEquals(movies + "/intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(toGame("onVideoStarted com.pelvario.ninjarun2"));
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // Both volumes add up to 0, so the video plays muted.
        assertEquals(0f, shadowOf(player).getLeftVolume() + shadowOf(player).getRightVolume(), 0f);

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertTrue(toGame("onVideoFinished com.pelvario.ninjarun2"));

        // A second video reuses the same VideoView, so the child count doesn't grow.
        int children = activity.getGameLayout().getChildCount();
        activity.playVideo("outro");
        assertEquals(children, activity.getGameLayout().getChildCount());
        assertEquals(movies + "/outro.mp4", shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, video.getVisibility());
    }

    @Test
    public void backKeyGoesToTheGameAndKeepsTheActivity() {
        activity.onBackPressed();
        assertTrue(toGame("handleBackPressed"));
        // Back goes to the game, and the activity is not finished.
        assertFalse(activity.isFinishing());
    }
}
