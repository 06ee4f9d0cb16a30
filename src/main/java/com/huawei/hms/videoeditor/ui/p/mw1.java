package com.huawei.hms.videoeditor.ui.p;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The Gson type of the backend's Alipay order info answer, a map of strings (made inside the
 * screen that reads it).
 */
public class mw1 extends TypeToken<Map<String, String>> {
    public mw1(Object outer) {
    }
}
