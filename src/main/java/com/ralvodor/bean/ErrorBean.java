package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Any API reply read only for its error fields (errcode, errmsg).
 */
public class ErrorBean extends BaseBean {
}
