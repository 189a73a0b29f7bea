// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends LoadableAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    protected void played() {
        this.listener.onRewardedVideoCompleted();
        this.listener.onRewardedVideoClosed();
    }
}
