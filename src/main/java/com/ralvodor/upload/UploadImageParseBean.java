package com.ralvodor.upload;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Reply of the image upload: the address the uploaded image can be loaded from.
 */
public class UploadImageParseBean extends BaseBean {
    public String imageurl;
}
