/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): payV2 takes the signed order info,
 * checks it, "pays" it and answers with resultStatus/result/memo. By default the user cancels (6001, unpaid).
 * Only a test may set `paid`: then the payment is confirmed to the order's notify_url (as Alipay's
 * server does for the merchant) and the answer is 9000, or 4000 when the notify is refused.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by tests only: the user pays instead of cancelling. */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Uri order = Uri.parse("?" + orderInfo);
        String tradeNo = order.getQueryParameter("out_trade_no");
        String amount = order.getQueryParameter("total_amount");
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(order.getQueryParameter("sign"))) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单参数错误");
            return result;
        }
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
        String form = "out_trade_no=" + Uri.encode(tradeNo) + "&total_amount=" + Uri.encode(amount)
                + "&trade_status=TRADE_SUCCESS";
        boolean confirmed = notifyPaid(order.getQueryParameter("notify_url"), form);
        result.put("resultStatus", confirmed ? "9000" : "4000");
        result.put("memo", confirmed ? "" : "订单支付失败");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + tradeNo
                + "\",\"total_amount\":\"" + amount + "\"}}");
        return result;
    }

    static boolean notifyPaid(String notifyUrl, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return conn.getResponseCode() == 200
                        && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1");
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
