package com.huawei.hms.videoeditor.ui.p;

import java.util.Map;

/**
 * Alipay's pay answer; getResultStatus() is its resultStatus (9000 paid, 6001 cancelled, ...).
 */
public class AlipayResult {
    private final String resultStatus;

    public AlipayResult(Map<String, String> map) {
        resultStatus = map == null ? null : map.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
