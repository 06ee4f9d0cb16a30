/*
 * Binds each order to an item_trade row for BaseQuickAdapter, filling three text views from the
 * order.
 */
package com.welremex.pulpfun.cn.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.dom.OrderDom;

/**
 * The user's orders: name and price, number and time, state.
 */
public class TradeAdapter extends BaseQuickAdapter<OrderDom.Order, BaseViewHolder> {
    public TradeAdapter() {
        super(R.layout.item_trade);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDom.Order item) {
        // Name and price share one line, for example a cost of 30 shows as the name followed by "
        // ¥30".
        helper.setText(R.id.trade_name, item.getName() + "  ¥" + item.getCost());
        helper.setText(R.id.trade_ent_no, item.getEntNo() + "  " + item.getCreateTime());
        // Only state 1 shows 已支付 (paid); every other value shows 未支付 (unpaid).
        helper.setText(R.id.trade_state, item.getState() == 1 ? "已支付" : "未支付");
    }
}
