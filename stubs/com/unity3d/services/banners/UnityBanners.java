// Stand-in for Unity Ads banners (an ad service, not rebuilt here).
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.services.banners.view.BannerPosition;

// No banner listener is set by the caller, so a loaded banner would have nowhere to go: a load only records its placement.
public final class UnityBanners {

    private static BannerPosition position = BannerPosition.BOTTOM_LEFT;
    private static String placementId = null;

    public static void setBannerPosition(BannerPosition position) {
        UnityBanners.position = position;
    }

    public static void loadBanner(Activity activity, String placementId) {
        UnityBanners.placementId = placementId;
    }
}
