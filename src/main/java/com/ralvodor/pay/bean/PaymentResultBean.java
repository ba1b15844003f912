/*
 * payParam is kept as raw JSON text, for the pay channel to parse.
 */
package com.ralvodor.pay.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** bm/api/wallet/pay: the channel's pay parameters as a JSON string (payParam). */
public class PaymentResultBean extends BaseBean {
    public String payParam;
}
