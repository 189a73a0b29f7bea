/*
 * A singleton that gives engine code the current activity, the market code from Keys, the report
 * URL and a fire-and-forget form POST, plus fixed key and event names. The report URL is looked up
 * as a string resource in the package given to setPackageName, so that call must come before
 * getReportUrl. sendReport returns at once; its outcome shows only in the log.
 */
package com.pelvario.engine;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class EngineContext {

    private static final EngineContext instance = new EngineContext();

    private String packageName = "";

    public static EngineContext getInstance() {
        return instance;
    }

    /**
     * Returns whichever MainActivity last ran onCreate, and null before any has.
     */
    public MainActivity getActivity() {
        return MainActivity.getInstance();
    }

    // 应用包名，用于按名字读取应用的资源
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMarketCode() {
        return Keys.getInstance().getMarketCode();
    }

    // 上报地址：应用的 ReportUrl 字符串资源
    public String getReportUrl() {
        Activity activity = getActivity();
        // If no ReportUrl resource exists in that package, getIdentifier returns 0 and getString
        // throws Resources.NotFoundException.
        return activity.getString(activity.getResources().getIdentifier("ReportUrl", "string", this.packageName));
    }

    // 在后台线程以表单方式 POST 上报数据
    public void sendReport(final String url, final Map<String, String> data, Activity activity, final String tag) {
        // The request runs on its own thread because Android rejects network I/O on the main
        // thread with NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map becomes a form body in its iteration order, e.g. {market=googleplay,
                    // app_name=A B} gives "market=googleplay&app_name=A+B", since URLEncoder turns
                    // a space into '+'.
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        // '&' goes only between pairs, never before the first one.
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // getResponseCode waits for the server's answer; the status is only logged, so
                    // an error status is handled like success.
                    Log.i(tag, "report answered " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException ex) {
                    // MalformedURLException and connection or write failures are all IOExceptions;
                    // they are logged as a warning and the report is not retried.
                    Log.w(tag, "report not sent: " + ex);
                }
            }
        }).start();
    }

    public String getDeviceIdKey() {
        return "device_id";
    }

    public String getCountryKey() {
        return "country";
    }

    public String getLaunchCountKey() {
        return "launch_count";
    }

    public String getMarketListKey() {
        return "markets";
    }

    public String getCushionTimesKey() {
        return "cushion_times";
    }

    // 未设置的广告id
    public String getUnsetId() {
        return "unset";
    }

    public String getRewardedFailedEvent() {
        return "rewarded_failed";
    }

    public String getInterstitialFailedEvent() {
        return "interstitial_failed";
    }
}
