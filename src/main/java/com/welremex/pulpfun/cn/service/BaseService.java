/*
 * Refreshes the logged-in user's VIP info when the service is started with an int extra
 * "tradeAction" of 900, and does nothing extra for any other start. The refresh asks BackendClient
 * for the stored user's VIP info, parses the JSON into a VipDom and, on code 1, hands vipDays and
 * vipRetainDays to VipRules. Each refresh is held in compositeSubscription until onDestroy
 * unsubscribes it.
 */
package com.welremex.pulpfun.cn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ApkResources;
import com.fm.commons.util.ResultUtil;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.welremex.pulpfun.cn.dom.VipDom;
import com.welremex.pulpfun.cn.domain.User;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Background work asked for by "tradeAction": 900 reloads the logged-in user's VIP info.
 */
public class BaseService extends Service {
    public CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra, which reads as 0, skips the refresh; the return value
        // is always the base class's.
        if (intent != null && intent.getIntExtra("tradeAction", 0) == 900) {
            reloadVipInfo();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void reloadVipInfo() {
        User user = BeanFactory.getBean(UserStore.class).getUser();
        // With no stored user there is no userId to ask about, so no work is started.
        if (user == null) {
            return;
        }
        // The version code is turned into a String by concatenation; what RxTasks.run returns is
        // added to compositeSubscription so onDestroy can end it.
        compositeSubscription.add(RxTasks.run(() -> Observable.just(BeanFactory.getBean(BackendClient.class)
                .getVipInfo(user.getUserId(), "" + ApkResources.getVersionCode())), json -> {
            VipDom dom = ResultUtil.getDomain(json, new TypeToken<VipDom>() { }.getType());
            // Only code 1 counts; a null parse or any other code leaves the saved VIP values as
            // they were.
            if (dom != null && dom.getCode() == 1) {
                BeanFactory.getBean(VipRules.class).save(dom.getData().getVipDays(), dom.getData().getVipRetainDays());
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }
}
