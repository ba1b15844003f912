/*
 * The outcome sits in the nested pay_result. Its toString prints code, msg in quotes and pay_way,
 * e.g. PayResult{code=0, msg='ok', pay_way=1}.
 */
package com.ralvodor.pay.bean;

/**
 * A payment's outcome as PayResultDispatcher reports it: code (PayResultDispatcher.CODE_*), message
 * and the pay way it came through.
 */
public class PayResultBean {
    public PayResult pay_result;

    public static class PayResult {
        public int code;
        public String msg;
        public int pay_way;

        @Override
        public String toString() {
            return "PayResult{code=" + code + ", msg='" + msg + "', pay_way=" + pay_way + "}";
        }
    }
}
