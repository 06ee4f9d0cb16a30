/*
 * Stand-in for the WeChat open SDK's WXAPIFactory and the WeChat app's pay screen
 * (com.tencent.mm.opensdk.openapi). sendReq "pays" the prepaid order off the main thread and
 * answers on the main thread to the handler given here (the real SDK answers through the app's
 * WXPayEntryActivity). By default the user cancels (errCode -2, unpaid). Only a test may set
 * `paid`: then the payment is confirmed to the pay server (the stand-in server on this machine
 * plays WeChat's pay server) and the answer is 0, or -1 when the server refuses it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WXAPIFactory {
    /** Set by tests only: the user pays instead of cancelling. */
    public static boolean paid = false;
    /** Where a payment is confirmed (the stand-in server's notify); a test sets it with `paid`. */
    public static String payServer;

    public static IWXAPI createWXAPI(Context context, String appId, IWXAPIEventHandler handler) {
        return new IWXAPI() {
            String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && id.equals(appId);
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (registered == null || req.prepayId == null) {
                    return false;
                }
                boolean pay = paid;
                new Thread(() -> {
                    BaseResp resp = new BaseResp();
                    resp.errCode = !pay ? BaseResp.ERR_USER_CANCEL
                            : confirm(req.prepayId) ? BaseResp.ERR_OK : BaseResp.ERR_COMM;
                    new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
                }).start();
                return true;
            }
        };
    }

    static boolean confirm(String prepayId) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(payServer).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("prepay_id=" + Uri.encode(prepayId) + "&result_code=SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1");
            }
        } catch (Exception e) {
            return false;
        }
    }
}
