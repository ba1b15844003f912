/*
 * Only adds the download address to errcode and errmsg.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** Reply of the brand update-info call: where the kindergarten brand's own app can be downloaded. */
public class SuperBrandUpdateInfoBean extends BaseBean {
    public String downloadUrl;
}
