/* Stand-in for the Tanx SDK's tracking error codes. */
package com.alimm.tanx.core.ut;

public enum UtErrorCode {
    ERROR_AD_LISTENER(9004);

    private final int code;

    UtErrorCode(int code) {
        this.code = code;
    }

    public int getIntCode() {
        return code;
    }
}
