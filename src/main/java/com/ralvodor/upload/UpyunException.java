/*
 * Checked exception that carries a numeric code next to the message or cause, so failure callbacks
 * can branch on the code.
 */
package com.ralvodor.upload;

/** Why an upload failed: the storage service's (or the client's) error code and message. */
public class UpyunException extends Exception {

    public int code;

    public UpyunException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UpyunException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
