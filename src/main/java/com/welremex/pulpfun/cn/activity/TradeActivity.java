/*
 * Lists the logged-in user's orders, fetched from the backend. onCreate sets up the status bar
 * spacer and the list, and finishes at once when nobody is logged in. Otherwise it shows a
 * progress dialog and runs getOrders through RxTasks. The reply is parsed into TradeListDom: code
 * 1 fills the adapter and toggles the empty view. Any other code, a failed parse or an error
 * dismisses the progress dialog and shows one failure notice.
 */
package com.welremex.pulpfun.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ResultUtil;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.StatusBars;
import com.huawei.hms.videoeditor.ui.p.UserStore;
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
    /**
     * The shape the order-list reply is parsed into; only code 1 counts as success, and data then
     * holds the orders.
     */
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
        StatusBars.transparent(this, null);
        // Sizes the status_bar placeholder to the system status bar height, which
        // getStatusBarHeight gives as 0 when the platform dimension is not found.
        findViewById(R.id.status_bar).getLayoutParams().height = getStatusBarHeight(this);
        emptyView = findViewById(R.id.trade_empty);
        RecyclerView list = findViewById(R.id.trade_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        UserStore userManager = BeanFactory.getBean(UserStore.class);
        // Checked before any request is made, so getUser() below is only reached for a logged-in
        // user.
        if (!userManager.isLoggedIn()) {
            finish();
            return;
        }
        int userId = userManager.getUser().getUserId();
        showProgress("正在获取订单");
        // The subscription joins the activity's CompositeSubscription, which BaseViewActivity
        // unsubscribes in onDestroy, so no callback runs on a destroyed screen.
        addSubscription(RxTasks.run(() -> Observable.just(BeanFactory.getBean(BackendClient.class).getOrders(userId)),
                result -> {
                    dismissProgress();
                    TradeListDom dom = ResultUtil.getDomain(result, TradeListDom.class);
                    // A null from getDomain and any code other than 1 both count as failure, so
                    // dom.data is only used after a successful reply.
                    if (dom == null || dom.code != 1) {
                        showNotice("获取订单失败");
                        return;
                    }
                    adapter.setNewData(dom.data);
                    // The empty view is visible exactly when the adapter holds no items after the
                    // new data is set.
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                },
                error -> {
                    dismissProgress();
                    showNotice("获取订单失败");
                }));
    }
}
