/* Stand-in for the Mercury ad SDK's error: a code and its message. */
package com.melsaro.sdk.util;

public class ADError {
    public final int code;
    public final String msg;

    public ADError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** The SDK's own error for a code; 210 is an ad response that could not be parsed. */
    public static ADError parseErr(int code) {
        String msg;
        switch (code) {
            case 210:
                msg = "ad response parse error";
                break;
            default:
                msg = "error " + code;
                break;
        }
        return new ADError(code, msg);
    }

    @Override
    public String toString() {
        return "ADError{code=" + code + ", msg=" + msg + '}';
    }
}
