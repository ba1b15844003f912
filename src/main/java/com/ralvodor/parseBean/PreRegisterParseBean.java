/*
 * Four public strings read from the reply, next to the errcode and errmsg that BaseBean supplies.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Reply of the device pre-registration used for customer service before login: the IM credentials made
 * for the device, and the service account's name and avatar.
 */
public class PreRegisterParseBean extends BaseBean {
    public String imid;
    public String impwd;
    public String name;
    public String headImag;
}
