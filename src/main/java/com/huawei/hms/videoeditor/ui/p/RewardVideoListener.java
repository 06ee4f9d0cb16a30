/*
 * Handles the rewarded-video outcome for AIPreViewActivity: either way the progress is dismissed
 * and a notice shown, and only a reward changes any state.
 */
package com.huawei.hms.videoeditor.ui.p;

import com.fm.commons.logic.BeanFactory;
import com.welremex.pulpfun.cn.activity.AIPreViewActivity;

import plainads.PlainAds;

/**
 * The rewarded video's listener for AIPreViewActivity: a reward gives the function a free use.
 */
public class RewardVideoListener implements PlainAds.RewardListener {
    private final AIPreViewActivity activity;
    private final int functionId;

    public RewardVideoListener(AIPreViewActivity activity, int functionId) {
        this.activity = activity;
        this.functionId = functionId;
    }

    @Override
    public void onReward() {
        activity.dismissProgress();
        // Raises the function's reward count, which VipRules.useFreeTrial adds to its one free
        // use, granting one more trial.
        BeanFactory.getBean(VipRules.class).addReward(functionId);
        activity.showNotice("已获得一次免费试用");
    }

    @Override
    public void onNoAd(String message) {
        activity.dismissProgress();
        activity.showNotice("暂无广告，请稍后再试");
    }
}
