/*
 * PayResultData inherits the WeChat fields from PayParseBean.WxInfo and adds url, so one reply
 * type serves every channel.
 */
package com.ralvodor.pay.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * payment/app/payForFees: what the chosen channel needs; the WeChat fields for WeChat, a url (the
 * Alipay order string or a pay page) for the others.
 */
public class PayResultParseBean extends BaseBean {
    public PayResultData data;

    public static class PayResultData extends PayParseBean.WxInfo {
        public String url;
    }
}
