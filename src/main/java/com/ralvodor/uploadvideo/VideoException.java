/*
 * Subclass of UpyunException, so it travels through onFailure(UpyunException); neither constructor
 * sets url.
 */
package com.ralvodor.uploadvideo;

import com.ralvodor.upload.UpyunException;

/** A failed video upload; url keeps the storage service's reply for the error report. */
public class VideoException extends UpyunException {

    public String url;

    public VideoException(int code, String message) {
        super(code, message);
    }

    public VideoException(int code, Throwable cause) {
        super(code, cause);
    }
}
