// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.facebook.ads;

import android.util.Log;

// What the interstitial and the rewarded video share: load, show once, destroy.
abstract class LoadableAd<L extends AdListener> implements Ad {

    protected L listener = null;
    private boolean loaded = false;
    private boolean destroyed = false;

    LoadableAd(String placementId) {
        Log.i("Facebook", "ad created for " + placementId);
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (this.destroyed) {
            this.listener.onError(this, new AdError("ad destroyed"));
            return;
        }
        this.loaded = true;
        this.listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return this.loaded;
    }

    public boolean isAdInvalidated() {
        return this.destroyed;
    }

    public boolean show() {
        if (!this.loaded || this.destroyed) {
            return false;
        }
        this.loaded = false;
        this.listener.onLoggingImpression(this);
        played();
        return true;
    }

    public void destroy() {
        this.loaded = false;
        this.destroyed = true;
    }

    // the callbacks of an ad played to its end
    protected abstract void played();
}
