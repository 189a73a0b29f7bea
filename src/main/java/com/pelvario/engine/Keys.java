/*
 * A singleton of constant strings: the report log tag, this build's market code (sent in the stats
 * report as market), preference keys for metrics, the value that marks a rejected config, an event
 * name and the video file extension.
 */
package com.pelvario.engine;

public class Keys {

    private static final Keys instance = new Keys();

    public static Keys getInstance() {
        return instance;
    }

    public String getReportTag() {
        return "Report";
    }

    // 本版本的市场代码
    public String getMarketCode() {
        return "googleplay";
    }

    public String getMetricsHoursKey() {
        return "metrics_hours";
    }

    public String getMetricsStartKey() {
        return "metrics_start";
    }

    public String getMetricsLstKey() {
        return "metrics_lst";
    }

    public String getInvalidConfigValue() {
        return "invalid";
    }

    public String getFacebookInterstitialEvent() {
        return "facebook_interstitial";
    }

    public String getVideoExtension() {
        return ".mp4";
    }
}
