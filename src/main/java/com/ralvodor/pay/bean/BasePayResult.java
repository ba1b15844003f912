/*
 * A single int field; any value other than 1 is not a completed payment.
 */
package com.ralvodor.pay.bean;

/** The result a bank pay page (pay ways 3 to 5) reports back: errCode 1 means paid. */
public class BasePayResult {
    public int errCode;
}
