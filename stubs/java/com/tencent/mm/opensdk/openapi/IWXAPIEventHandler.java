/*
 * Stand-in for the WeChat open SDK's answer handler (com.tencent.mm.opensdk.openapi).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
