/* Stand-in for the Easemob chat SDK 2.x (not served): the SDK's checked exception. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private int errorCode = -1;

    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
