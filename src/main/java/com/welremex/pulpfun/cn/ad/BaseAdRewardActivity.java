package com.welremex.pulpfun.cn.ad;

import com.welremex.pulpfun.cn.base.BaseViewActivity;

import plainads.PlainAds;

/**
 * A screen that can ask for a rewarded video.
 */
public class BaseAdRewardActivity extends BaseViewActivity {
    public void preLoadRewardVideo(String placementId, PlainAds.RewardListener listener) {
        PlainAds.loadRewardVideo(this, placementId, listener);
    }
}
