/* Stand-in for the Advance ad aggregator's error: a code and a message handed to the app's ad listener when a supplier fails. */
package com.bravevan.model;

public class AdvanceError {
    /** A supplier answered but delivered no ad. */
    public static final String ERROR_DATA_NULL = "9901";
    /** A supplier adapter threw while setting up or delivering its ad. */
    public static final String ERROR_EXCEPTION_LOAD = "9902";

    public final String code;
    public final String msg;

    public AdvanceError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** The aggregator's own error for one of its codes. */
    public static AdvanceError fromCode(String code) {
        String msg;
        if (ERROR_DATA_NULL.equals(code)) {
            msg = "ad data is empty";
        } else if (ERROR_EXCEPTION_LOAD.equals(code)) {
            msg = "supplier adapter failed while loading";
        } else {
            msg = "unknown error";
        }
        return new AdvanceError(code, msg);
    }

    /** A supplier's own error code and message, passed on. */
    public static AdvanceError of(int code, String msg) {
        return new AdvanceError(String.valueOf(code), msg);
    }

    @Override
    public String toString() {
        return "AdvanceError{code=" + code + ", msg=" + msg + '}';
    }
}
