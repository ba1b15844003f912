/*
 * Carries only the server's order number, which is kept as a string.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** bm/api/wallet/createOrder: the number of the recharge order just created. */
public class RechargeOrderBean extends BaseBean {
    public String orderNo;
}
