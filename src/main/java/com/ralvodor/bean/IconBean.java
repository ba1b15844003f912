/*
 * Describes one clickable icon, either by resource ids or by URL and text, together with its click
 * listener.
 */
package com.ralvodor.bean;

import android.view.View;

public class IconBean {
    public int iconId;
    public int nameId;
    public String iconUrl;
    public String nameString;
    public View.OnClickListener onClickListener;


    /**
     * Each setter returns this, so an icon is built in one chained expression, e.g. new
     * IconBean().setIconId(...).setNameId(...).setOnClickListener(...).
     */
    public IconBean setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public IconBean setNameId(int nameId) {
        this.nameId = nameId;
        return this;
    }

    public IconBean setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public IconBean setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public IconBean setNameString(String nameString) {
        this.nameString = nameString;
        return this;
    }
}
