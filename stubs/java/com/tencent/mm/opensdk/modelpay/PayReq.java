/*
 * Stand-in for the WeChat open SDK's pay request (com.tencent.mm.opensdk.modelpay.PayReq):
 * the fields of a prepaid order that the app hands to WeChat.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
