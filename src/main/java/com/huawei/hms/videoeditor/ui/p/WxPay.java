/*
 * Carries a WeChat PayReq filled field by field through Builder and sends it with send, turning
 * the outcome into an EventBus ActionEvent for whoever listens.
 */
package com.huawei.hms.videoeditor.ui.p;

import android.content.Context;

import com.fm.commons.event.ActionEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * A WeChat pay request (built with {@link Builder}); {@link #send} sends it to WeChat, whose answer is
 * posted as ActionEvent 1001 (paid), 1002 (failed) or 1003 (cancelled).
 */
public class WxPay {
    public final PayReq req = new PayReq();

    public static class Builder {
        /**
         * The builder owns a single WxPay and build returns that same instance every time, so
         * setters called after build still change it.
         */
        private final WxPay pay = new WxPay();

        public void appId(String appId) { pay.req.appId = appId; }
        public void nonceStr(String nonceStr) { pay.req.nonceStr = nonceStr; }
        public void packageValue(String packageValue) { pay.req.packageValue = packageValue; }
        public void partnerId(String partnerId) { pay.req.partnerId = partnerId; }
        public void prepayId(String prepayId) { pay.req.prepayId = prepayId; }
        public void sign(String sign) { pay.req.sign = sign; }
        public void timeStamp(String timeStamp) { pay.req.timeStamp = timeStamp; }

        public WxPay build() {
            return pay;
        }
    }

    public void send(Context context, String appId) {
        // The callback maps errCode: ERR_OK posts 1001, ERR_USER_CANCEL posts 1003, and any other
        // code, for example a generic error, posts 1002.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, resp -> EventBus.getDefault().post(new ActionEvent(
                resp.errCode == BaseResp.ERR_OK ? 1001 : resp.errCode == BaseResp.ERR_USER_CANCEL ? 1003 : 1002)));
        // If registration fails, sendReq is skipped; either failure posts 1002 at once.
        if (!api.registerApp(appId) || !api.sendReq(req)) {
            EventBus.getDefault().post(new ActionEvent(1002));
        }
    }
}
