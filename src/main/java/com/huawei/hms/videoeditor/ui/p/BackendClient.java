package com.huawei.hms.videoeditor.ui.p;

import com.fm.commons.http.ContextHolder;
import com.welremex.pulpfun.cn.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The backend client: each call posts a form to the backend (base URL from the settings) and
 * returns the JSON answer; a failed request throws, which reaches the caller's error path.
 */
public class BackendClient {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /** Posts the given name/value pairs to the path and returns the answer's body. */
    public String post(String path, Object... nameValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.add(String.valueOf(nameValues[i]), String.valueOf(nameValues[i + 1]));
        }
        Request request = new Request.Builder()
                .url(ContextHolder.get().getString(R.string.backend_base_url) + path)
                .post(form.build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("backend answered " + response.code() + " for " + path);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- sign-in: send code, register, log in, log out, VIP info, account deletion ----
    /** Registers phone with password, its confirmation and the SMS code. */
    public String register(String phone, String password, String cPassword, String sms) {
        return post("user/register", "phone", phone, "password", password, "cPassword", cPassword, "sms", sms);
    }

    /** Sends an SMS code to phone (type 1: registration). */
    public String sendCode(String phone, int type) {
        return post("user/sendCode", "phone", phone, "type", type);
    }

    public String login(String phone, String password) {
        return post("user/login", "phone", phone, "password", password);
    }

    public String logout(int userId) {
        return post("user/logout", "userId", userId);
    }

    public String getVipInfo(int userId, String version) {
        return post("user/vipInfo", "userId", userId, "version", version);
    }

    public String deleteAccount(int userId, String token) {
        return post("user/delete", "userId", userId, "token", token);
    }

    // ---- VIP purchase and orders: price list, order, pay order info, pay report, order list ----

    /** The VIP price list for the channel and app version. */
    public String getVipPrices(String channel, int versionCode) {
        return post("vip/price_list", "channel", channel, "version", versionCode);
    }

    /** A new (unpaid) order: its entNo. */
    public String createOrder(int userId, int vipType, float cost) {
        return post("vip/order", "userId", userId, "vipType", vipType, "cost", cost);
    }

    /** The signed Alipay order info of the order. */
    public String getAlipayOrderInfo(float cost, int userId, String channel, int vipType, String entNo) {
        return post("pay/alipay_order_info", "cost", cost, "userId", userId, "channel", channel,
                "vipType", vipType, "entNo", entNo);
    }

    /** The WeChat prepay of the order. */
    public String getWxPayOrderInfo(String body, float cost, int userId, String channel, int vipType, String entNo) {
        return post("pay/wxpay_order_info", "body", body, "cost", cost, "userId", userId,
                "channel", channel, "vipType", vipType, "entNo", entNo);
    }

    /** Reports the order as paid: code 1 only if the backend knows it as paid. */
    public String reportPaid(int userId, String entNo) {
        return post("pay/report", "userId", userId, "entNo", entNo);
    }

    /** The user's orders. */
    public String getOrders(int userId) {
        return post("order/list", "userId", userId);
    }

    // ---- report ----
    public String report(String timestamp, String type) {
        return post("report", "timestamp", timestamp, "type", type);
    }
}
