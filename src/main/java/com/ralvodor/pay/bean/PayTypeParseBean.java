/*
 * Each PayType pairs the name shown to the user with the numeric code for that method.
 */
package com.ralvodor.pay.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/** payment/app/getAvailablePayments: the pay methods offered for an order, by name and code. */
public class PayTypeParseBean extends BaseBean {
    public List<PayType> data;

    public static class PayType {
        public String payName;
        public int payCode;
    }
}
