/*
 * A single int holding the code WeChat reports for the payment.
 */
package com.ralvodor.pay.bean;

/** WeChat's pay response as WXPayEntryActivity wraps it: errCode 0 paid, -2 cancelled, else failed. */
public class WxPayResult {
    public int errCode;
}
