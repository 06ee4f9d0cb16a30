package com.welremex.pulpfun.cn.domain;

/**
 * One VIP price from the backend: the VIP type, its name, the list price and the price paid
 * (discount).
 */
public class VipPriceItem {
    private int vip_type;
    private String name;
    private float price;
    private float discount;

    public int getVip_type() {
        return vip_type;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscount() {
        return discount;
    }
}
