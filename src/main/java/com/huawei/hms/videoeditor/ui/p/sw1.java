package com.huawei.hms.videoeditor.ui.p;

import java.util.Map;

/**
 * Alipay's pay answer; c() is its resultStatus (9000 paid, 6001 cancelled, ...).
 */
public class sw1 {
    private final String a;

    public sw1(Map<String, String> map) {
        a = map == null ? null : map.get("resultStatus");
    }

    public String c() {
        return a;
    }
}
