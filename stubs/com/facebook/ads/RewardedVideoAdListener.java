// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();
}
