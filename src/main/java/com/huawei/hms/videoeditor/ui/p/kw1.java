package com.huawei.hms.videoeditor.ui.p;

import com.google.gson.reflect.TypeToken;
import com.welremex.pulpfun.cn.dom.VipPriceListDom;

/**
 * The Gson type of the backend's VipPriceListDom answer (made inside the screen that reads it).
 */
public class kw1 extends TypeToken<VipPriceListDom> {
    public kw1(Object outer) {
    }
}
