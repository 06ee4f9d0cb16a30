package com.welremex.pulpfun.cn.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.domain.VipDetailsItem;

/**
 * The VIP benefits grid: a picture and a label each.
 */
public class VipDetailsAdapter extends BaseQuickAdapter<VipDetailsItem, BaseViewHolder> {
    /**
     * Passes only the item_vip_details layout to BaseQuickAdapter, which inflates one cell per
     * item.
     */
    public VipDetailsAdapter(Context context) {
        super(R.layout.item_vip_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipDetailsItem item) {
        // getImgId must return a drawable resource id, since it goes straight to setImageResource.
        helper.setImageResource(R.id.vip_details_img, item.getImgId());
        helper.setText(R.id.vip_details_label, item.getLabelText());
    }
}
