/*
 * Stand-in for the WeChat open SDK's API (com.tencent.mm.opensdk.openapi.IWXAPI): register the
 * app, send a pay request. Made by WXAPIFactory.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
