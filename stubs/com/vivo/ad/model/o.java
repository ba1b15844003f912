/* Stand-in for the vivo ad SDK's native ad error: the code and message a failed native load hands its listener. */
package com.vivo.ad.model;

public class o {
    private final int code;
    private final String message;

    public o(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    @Override
    public String toString() {
        return "code=" + code + ", msg=" + message;
    }
}
