/* Stand-in for the Tanx SDK's error: a message and the request id it belongs to. */
package com.alimm.tanx.core.request;

public class TanxError extends Exception {
    private String reqId = "";

    public TanxError(String message) {
        super(message);
    }

    public TanxError(String reqId, String message) {
        super(message);
        this.reqId = reqId;
    }

    public String getReqId() {
        return reqId;
    }

    @Override
    public String toString() {
        return "TanxError{reqId=" + reqId + ", message=" + getMessage() + "}";
    }
}
