package com.welremex.pulpfun.cn.domain;

/**
 * One VIP benefit in the details grid: its picture and label.
 */
public class VipDetailsItem {
    private int imgId;
    private String labelText;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }
}
