/*
 * Reply bean for a captcha. The captcha id is sent back with the answer, and the image url still
 * needs the server address in front of it.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Reply of the captcha-id request: extData names the captcha and the server-relative url of its image.
 */
public class GraphCodeIdBean extends BaseBean {
    /**
     * Null when the reply carries no extData object.
     */
    public ExtData extData;

    public static class ExtData {
        public String captchaId;
        public String captchaURL;
    }
}
