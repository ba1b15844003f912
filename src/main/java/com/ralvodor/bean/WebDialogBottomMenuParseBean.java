/*
 * colors runs parallel to items, with one entry per menu item by index.
 */
package com.ralvodor.bean;

import java.util.List;

/** A web page's bottom menu: its title, the items, each one's colour (GRAY, RED or normal). */
public class WebDialogBottomMenuParseBean {
    public String title;
    public List<String> items;
    public List<String> colors;
}
