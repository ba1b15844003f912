/*
 * Declares a fixed serialVersionUID and no other fields beyond those of BaseBean.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 意见反馈返回实体
 */
public class FeedbackBean extends BaseBean {
    private static final long serialVersionUID = 7033468779464773336L;
}
