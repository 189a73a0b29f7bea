// Stand-in for the AdMob SDK (an ad service, not rebuilt here): a load succeeds at once, a show plays through at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// A plain view where the banner would be.
public class AdView extends View {

    private AdSize adSize = null;
    private String adUnitId = null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        setMinimumWidth(this.adSize.width);
        setMinimumHeight(this.adSize.height);
    }
}
