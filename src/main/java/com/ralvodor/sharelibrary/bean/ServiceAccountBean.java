/*
 * A Serializable row for the account list screen. The icon is a local resource, not a url.
 */
package com.ralvodor.sharelibrary.bean;

import java.io.Serializable;

/**
 * A service (public) account row: its id, name and icon; handed to the account list screen in the
 * intent's "list" extra.
 */
public class ServiceAccountBean implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    public int accountId;
    public String name;
    /**
     * A drawable resource id from this app.
     */
    public int iconResId;
}
