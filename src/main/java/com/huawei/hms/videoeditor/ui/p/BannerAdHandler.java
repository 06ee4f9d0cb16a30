package com.huawei.hms.videoeditor.ui.p;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import plainads.PlainAds;

/**
 * Banner ad handler: shows the ad SDK's banner in a container and releases it.
 */
public class BannerAdHandler {
    private final Activity activity;
    private FrameLayout container;
    private View banner;

    public BannerAdHandler(Activity activity, Object listener) {
        this.activity = activity;
    }

    /** Shows a banner for the placement in the container, when the SDK gives one. */
    public void show(FrameLayout container, String placementId) {
        banner = PlainAds.loadBanner(activity, placementId);
        if (banner != null) {
            this.container = container;
            container.addView(banner);
        }
    }

    /** Releases the banner. */
    public void release() {
        if (banner != null) {
            container.removeView(banner);
            banner = null;
        }
    }
}
