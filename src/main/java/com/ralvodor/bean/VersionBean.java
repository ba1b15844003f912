/*
 * Version-check response whose getContent and getTitle choose display text, falling back when the
 * primary field is empty.
 */
package com.ralvodor.bean;

import android.text.TextUtils;

import com.ralvodor.sharelibrary.base.BaseBean;

public class VersionBean extends BaseBean {

    private static final long serialVersionUID = 7402227281123649282L;

    public String latest; //最新版本号
    public String url;//下载地址
    public String time;
    public String force;//1强制更新，0不强制更新
    public String msg;
    public String updateContent;
    public String title;//版本更新提示标题
    public String toast;//更新弹窗Toast

    @Override
    public String toString() {
        return "VersionBean [latest=" + latest + ", url=" + url + ", time="
                + time + ", force=" + force + ", msg=" + msg + "]";
    }

    /**
     * Returns msg unless it is null or empty, otherwise updateContent, which may itself be null.
     */
    public String getContent() {
        return TextUtils.isEmpty(msg) ? updateContent : msg;
    }

    /**
     * A null or empty title falls back to latest followed by a fixed suffix with no separator; a
     * null latest gives the suffix alone.
     */
    public String getTitle() {
        if (null == title || "".equals(title)) {
            return (latest == null ? "" : latest) + "版本更新提示";
        } else {
            return title;
        }
    }

}
