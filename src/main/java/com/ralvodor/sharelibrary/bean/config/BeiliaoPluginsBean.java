/*
 * Plain serializable holder. The fixed serialVersionUID keeps stored or passed instances readable
 * across compatible field changes.
 */
package com.ralvodor.sharelibrary.bean.config;

import java.io.Serializable;

/**
 * One plugin entry of a group chat's "more" panel: its name, icon and the page it opens.
 */
public class BeiliaoPluginsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String icon;
    public String url;
}
