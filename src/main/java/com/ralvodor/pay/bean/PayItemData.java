/*
 * A single field, read as text and sent on to choose the offered pay methods.
 */
package com.ralvodor.pay.bean;

/**
 * The order a web page hands to PayManager.payOrder as JSON; its type picks which pay methods the
 * server offers (payment/app/getAvailablePayments).
 */
public class PayItemData {
    public String type;
}
