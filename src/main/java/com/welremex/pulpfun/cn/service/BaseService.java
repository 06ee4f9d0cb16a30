package com.welremex.pulpfun.cn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ApkResources;
import com.fm.commons.util.ResultUtil;
import com.huawei.hms.videoeditor.ui.p.az1;
import com.huawei.hms.videoeditor.ui.p.cz1;
import com.huawei.hms.videoeditor.ui.p.gz1;
import com.huawei.hms.videoeditor.ui.p.i02;
import com.huawei.hms.videoeditor.ui.p.py1;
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
        if (intent != null && intent.getIntExtra("tradeAction", 0) == 900) {
            reloadVipInfo();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void reloadVipInfo() {
        User user = BeanFactory.getBean(az1.class).c();
        if (user == null) {
            return;
        }
        compositeSubscription.add(i02.a(() -> Observable.just(BeanFactory.getBean(gz1.class)
                .d(user.getUserId(), "" + ApkResources.getVersionCode())), json -> {
            VipDom dom = ResultUtil.getDomain(json, new py1(this).getType());
            if (dom != null && dom.getCode() == 1) {
                BeanFactory.getBean(cz1.class).a(dom.getData().getVipDays(), dom.getData().getVipRetainDays());
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }
}
