/*
 * Plain data for one bottom-menu row: its type, label text and drawable resource id.
 */
package com.ralvodor.view.dialog.bean;

/**
 * One row of a bottom menu: type 0 shows text, type 1 shows the drawable; other types show
 * nothing.
 */
public class DialogBottomMenuBean {

    public int type;
    public String text;
    public int drawableId;
}
