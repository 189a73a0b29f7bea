// Stand-in for the AdMob SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Unlike AdMob's network loads, which may fail, loadAd here succeeds at once and show fires every
 * callback within one call.
 */
public class RewardedVideoAd {

    private RewardedVideoAdListener listener = null;
    private boolean loaded = false;
    private boolean paused = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.loaded = true;
        this.listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void show() {
        if (!this.loaded || this.paused) {
            return;
        }
        this.loaded = false;
        this.listener.onRewardedVideoAdOpened();
        this.listener.onRewardedVideoStarted();
        this.listener.onRewardedVideoCompleted();
        this.listener.onRewarded(new RewardItem() {
        });
        this.listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
        this.paused = true;
    }

    public void resume(Context context) {
        this.paused = false;
    }

    public void destroy(Context context) {
        this.loaded = false;
    }
}
