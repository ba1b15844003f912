/* Stand-in for the vivo ad SDK's ad error: the code and message a failed ad hands its listener. */
package com.vivo.mobilead.unified.base;

public class UnifiedAdError {
    public final int code;
    public final String msg;

    public UnifiedAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "UnifiedAdError{code=" + code + ", msg=" + msg + "}";
    }
}
