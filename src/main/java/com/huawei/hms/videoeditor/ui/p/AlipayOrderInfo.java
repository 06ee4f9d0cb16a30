package com.huawei.hms.videoeditor.ui.p;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Alipay order info: the backend's signed order fields as "key=value&..." (keys sorted, values
 * URL-encoded, the sign last), the string that PayTask.payV2 takes.
 */
public class AlipayOrderInfo {
    public static String build(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(encode(e.getValue())).append('&');
            }
        }
        return sb.append("sign=").append(encode(map.get("sign"))).toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
