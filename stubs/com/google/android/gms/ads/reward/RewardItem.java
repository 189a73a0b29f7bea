// Stand-in for the AdMob SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
