// Stand-in for Unity Ads banners (an ad service, not rebuilt here).
package com.unity3d.services.banners.view;

public enum BannerPosition { BOTTOM_LEFT }
