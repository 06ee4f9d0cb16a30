package com.welremex.pulpfun.cn.dom;

import com.welremex.pulpfun.cn.domain.VipPriceItem;

import java.util.List;

/**
 * The backend's price list answer: code 1 with the prices.
 */
public class VipPriceListDom {
    private int code;
    private List<VipPriceItem> prices;

    public int getCode() {
        return code;
    }

    public List<VipPriceItem> getPrices() {
        return prices;
    }
}
