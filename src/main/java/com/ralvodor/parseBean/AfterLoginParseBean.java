/*
 * Reply fields read into public strings, next to the errcode and errmsg that BaseBean supplies.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Reply of the after-login request: the IM (chat) credentials of the account and its name and photo.
 */
public class AfterLoginParseBean extends BaseBean {
    public String imid;
    public String impwd;
    public String name;
    public String photo;
}
