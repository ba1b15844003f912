/*
 * Gson fills the public fields by name. Only payCode is sent back when paying.
 */
package com.ralvodor.sharelibrary.bean;

import java.io.Serializable;

/**
 * One pay method offered by the server (parsed with Gson): its code sent back when paying, its
 * name, an optional description and tag, and its logo url.
 */
public class PaymentBean implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    public int payCode;
    public String name;
    public String desc;
    public String mark;
    public String logo;
}
