/*
 * Runs one whole session under Robolectric and prints the engine's log to stdout. It launches the
 * activity, starts a local report server, loads the game and applies a config, requests an
 * interstitial, a rewarded ad and a video, opens the store and cancels, presses back, then waits
 * for the stats report. It ends the activity's lifecycle.
 */
package com.pelvario.ninjarun2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.pelvario.engine.EngineContext;
import com.pelvario.engine.GameBridge;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import reportserver.ReportServer;

/**
 * Starts the game under Robolectric and makes the calls the game makes through the bridge; the
 * engine's log goes to stdout. Run: mvn -B test -Dtest=GameExample. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Unlike the tests' template, this config uses fractional ratios and thresholds and sets
     * interstitial_freq 3 and video_freq 2.
     */
    private static final String CONFIG = "{\"markets\":[\"googleplay\"],\"googleplay\":{\"metrics_hours\":24,"
            + "\"ratio_low\":0.3,\"interstitial_threshold\":0.7,\"ratio_mid\":1,\"rewarded_threshold\":1,"
            + "\"ads_enabled\":true,\"interstitial_freq\":3,\"video_freq\":2,\"cushion_times\":0}}";

    @Test
    public void play() throws Exception {
        // Sends every Android log line to standard output.
        ShadowLog.stream = System.out;
        ActivityController<CustomMainActivity> controller = Robolectric.buildActivity(CustomMainActivity.class).setup();
        CustomMainActivity activity = controller.get();
        // Set before onGameLoaded so the stats report has a device id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        ReportServer server = new ReportServer(URI.create(EngineContext.getInstance().getReportUrl()));

        activity.onGameLoaded();
        activity.abc(CONFIG);
        activity.showInterstitialAd();
        activity.showNextAd();
        activity.playVideo("intro");

        GameBridge.getInstance().purchase();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("store screen opened for " + request.getStringExtra("productId") + "; no store answers here");
        // Null data is passed with a cancel; handleActivityResult returns before reading it when
        // the result isn't RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);

        activity.onBackPressed();
        // 7500 ms is when the tests expect the stats report to be sent after onGameLoaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        // Waits for the report to arrive and ignores its content.
        server.reports.poll(10, TimeUnit.SECONDS);
        Thread.sleep(500); // the report's answer is logged
        server.stop();
        // Runs pause, stop and destroy in order.
        controller.pause().stop().destroy();
    }
}
