// Stand-in for the AdMob SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
