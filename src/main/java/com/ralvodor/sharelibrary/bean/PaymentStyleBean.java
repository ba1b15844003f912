/*
 * Only adds the list of offered pay methods to errcode and errmsg.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/** bm/api/wallet/getPayment: the pay methods offered for a recharge. */
public class PaymentStyleBean extends BaseBean {
    public List<PaymentBean> payments;
}
