/* Stand-in for the JD ad SDK's error codes (only the one its exposure check reports). */
package com.jd.ad.sdk.error;

public enum ErrorCode {
    EXPOSURE_SERVER_REPORT_ERROR(30001, "exposure report failed: the ad has no trace id");

    public final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
