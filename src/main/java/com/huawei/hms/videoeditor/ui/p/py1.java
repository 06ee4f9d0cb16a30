package com.huawei.hms.videoeditor.ui.p;

import com.google.gson.reflect.TypeToken;
import com.welremex.pulpfun.cn.dom.VipDom;

/** The Gson type of the backend's VipDom answer. */
public class py1 extends TypeToken<VipDom> {
    public py1(Object outer) {
    }
}
