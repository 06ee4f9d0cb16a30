/*
 * Lists the VIP prices and marks the one in chosen with its own background. select stores the
 * choice and redraws every row, so the old choice and the new one both change background.
 */
package com.welremex.pulpfun.cn.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.domain.VipPriceItem;

/**
 * The VIP prices: name, price paid and list price; the chosen one is marked.
 */
public class VipPriceAdapter extends BaseQuickAdapter<VipPriceItem, BaseViewHolder> {
    /**
     * Compared by identity in convert, so only the very object from the list is marked, not an
     * equal copy.
     */
    public VipPriceItem chosen;

    public VipPriceAdapter(Context context) {
        super(R.layout.item_vip_price);
    }

    /** Marks the chosen price. */
    public void select(VipPriceItem item) {
        chosen = item;
        // Redraws all rows because the row that loses the mark also needs its background reset.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPriceItem item) {
        helper.setText(R.id.vip_price_name, item.getName());
        helper.setText(R.id.vip_price_discount, "¥" + item.getDiscount());
        // discount is shown as the price paid, and price as the list price labelled 原价.
        helper.setText(R.id.vip_price_origin, "原价 ¥" + item.getPrice());
        helper.itemView.setBackgroundResource(item == chosen ? R.drawable.bg_vip_price_chosen : R.drawable.bg_vip_price_normal);
    }
}
