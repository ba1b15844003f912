/*
 * BaseBean response that adds uid, usid and pushKey as public string fields.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 摄像头登录返回数据
 */
public class CameraLoginParseBean extends BaseBean {

    /**
     * 登录uid
     */
    public String uid;

    /**
     * 登录usid
     */
    public String usid;

    public String pushKey;
}
