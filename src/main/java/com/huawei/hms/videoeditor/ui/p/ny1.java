package com.huawei.hms.videoeditor.ui.p;

import com.google.gson.reflect.TypeToken;
import com.welremex.pulpfun.cn.dom.LoginDom;

/** The Gson type of the backend's LoginDom answer. */
public class ny1 extends TypeToken<LoginDom> {
    public ny1(Object outer) {
    }
}
