package com.welremex.pulpfun.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ResultUtil;
import com.huawei.hms.videoeditor.ui.p.az1;
import com.huawei.hms.videoeditor.ui.p.gz1;
import com.huawei.hms.videoeditor.ui.p.i02;
import com.huawei.hms.videoeditor.ui.p.yp1;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.adapter.TradeAdapter;
import com.welremex.pulpfun.cn.base.BaseViewActivity;
import com.welremex.pulpfun.cn.dom.OrderDom;

import java.util.List;

import rx.Observable;

/**
 * 订单查询: the logged-in user's orders from the backend, with their state.
 */
public class TradeActivity extends BaseViewActivity {
    public static class TradeListDom {
        public int code;
        public List<OrderDom.Order> data;
    }

    public TradeAdapter adapter = new TradeAdapter();
    public TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        yp1.c((Activity) this, (View) null);
        findViewById(R.id.status_bar).getLayoutParams().height = getStatusBarHeight(this);
        emptyView = findViewById(R.id.trade_empty);
        RecyclerView list = findViewById(R.id.trade_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        az1 userManager = BeanFactory.getBean(az1.class);
        if (!userManager.g()) {
            finish();
            return;
        }
        int userId = userManager.c().getUserId();
        showProgress("正在获取订单");
        addSubscription(i02.a(() -> Observable.just(BeanFactory.getBean(gz1.class).f(userId)),
                result -> {
                    dismissProgress();
                    TradeListDom dom = ResultUtil.getDomain(result, TradeListDom.class);
                    if (dom == null || dom.code != 1) {
                        showNotice("获取订单失败");
                        return;
                    }
                    adapter.setNewData(dom.data);
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                },
                error -> {
                    dismissProgress();
                    showNotice("获取订单失败");
                }));
    }
}
