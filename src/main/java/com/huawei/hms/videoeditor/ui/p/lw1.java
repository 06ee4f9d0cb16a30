package com.huawei.hms.videoeditor.ui.p;

import com.google.gson.reflect.TypeToken;
import com.welremex.pulpfun.cn.dom.OrderDom;

/**
 * The Gson type of the backend's OrderDom answer (made inside the screen that reads it).
 */
public class lw1 extends TypeToken<OrderDom> {
    public lw1(Object outer) {
    }
}
