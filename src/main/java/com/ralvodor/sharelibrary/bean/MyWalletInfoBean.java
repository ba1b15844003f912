/*
 * Wallet reply in which every amount is in cents and must be divided by 100 for display.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * bm/api/wallet/product_list: the wallet's balance (in cents), the recharge products on offer and
 * the recharge rules.
 */
public class MyWalletInfoBean extends BaseBean {
    /**
     * For example, 1234 is shown as 12.34.
     */
    public long balance;
    public List<ProductBean> productList;
    /**
     * Plain text lines, shown as they are.
     */
    public List<String> instructionList;

    public static class ProductBean {
        public String productIdentity;
        public String productName;
        /** In cents. */
        public int price;
    }
}
