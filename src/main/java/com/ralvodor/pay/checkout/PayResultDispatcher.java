/*
 * Translates the raw result a payment channel returns into a PayResultBean with a status code and
 * message, then hands it to the subclass through deliverResult. dispatchResult chooses a parser by
 * pay-way code: 3 to 5 and 11 read JSON error codes, 2 reads a WxPayResult, 1 reads the status of
 * an AliPayResult, and -5 means cancelled. Each handler ends in notifyResult, which stamps the pay
 * way on the bean before delivery. A pay-way code outside these cases with non-empty data delivers
 * nothing.
 */
package com.ralvodor.pay.checkout;

import android.text.TextUtils;

import com.ralvodor.pay.bean.AliPayResult;
import com.ralvodor.pay.bean.BasePayResult;
import com.ralvodor.pay.bean.PayResultBean;
import com.ralvodor.pay.bean.WxPayResult;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;

public abstract class PayResultDispatcher {

    /**
     * Codes written into pay_result.code; CODE_LIMIT is instead an input, the wallet error code
     * that is mapped to CODE_TIMEOUT.
     */
    public static final int CODE_NONE = 0;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAIL = 500;
    public static final int CODE_PROCESSING = 300;
    public static final int CODE_INVALID = 400;
    public static final int CODE_ERROR = 600;
    public static final int CODE_CANCEL = 700;
    public static final int CODE_TIMEOUT = 800;
    public static final int CODE_LIMIT = 5000;
    public static final String TEXT_FAIL = "";
    public static final String TEXT_SUCCESS = "";
    public static final String TEXT_PROCESSING = "";
    public static final String TEXT_CANCEL = "";
    public static final String TEXT_INVALID = "";
    public static final String TEXT_DEFAULT = "";
    public static final String LOG_EMPTY_RESULT = "";
    public static final String LOG_RESULT_PREFIX = "";
    public static final String ALI_STATUS_SUCCESS = "";
    public static final String ALI_STATUS_PROCESSING = "";

    public void dispatchResult(String dataStr, int payway) {
        // A fresh bean is made per call, with its inner result created up front so setResultCode
        // can write into it.
        PayResultBean payResultBean = new PayResultBean();
        payResultBean.pay_result = new PayResultBean.PayResult();
        // Empty data is reported as CODE_ERROR, except with -5 where empty data is expected; for
        // example ("", 2) delivers code 600 with pay_way 2, while ("", -5) delivers 700.
        if (TextUtils.isEmpty(dataStr) && payway != -5) {
            setErrorResult(payway, payResultBean);
            return;
        }
        if (payway != -5) {
            // Other pay-way codes fall through the switch and no result is delivered.
            switch (payway) {
                case 3:
                case 4:
                case 5:
                    applyBaseResult(payway, dataStr, payResultBean);
                    break;
                case 11:
                    applyBeanResult(payway, dataStr, payResultBean);
                    break;
                case 2: {
                    applyWxResult(payway, dataStr, payResultBean);
                    break;
                }
                case 1: {
                    applyAliResult(payway, dataStr, payResultBean);
                    break;
                }
            }
        } else {
            setCancelledResult(payway, payResultBean);
        }
    }

    private void setErrorResult(int payway, PayResultBean payResultBean) {
        setResultCode(payResultBean, CODE_ERROR, TEXT_DEFAULT);
        AppLog.logWarn(LOG_EMPTY_RESULT);
        notifyResult(payResultBean, payway);
    }

    private void applyAliResult(int payway, String str, PayResultBean payResultBean) {
        AliPayResult aliPayResult = new AliPayResult(str);
        AppLog.logWarn(LOG_RESULT_PREFIX + str);
        String resultStatus = aliPayResult.getResultStatus();
        // The hash is compared before the text, as a string switch does
        int hashCode = resultStatus.hashCode();
        int statusIndex = -1;
        // statusIndex stays -1 unless both the hash and the text of one pair match, and -1 falls
        // to CODE_FAIL in the default branch.
        if (hashCode == 1745751 && resultStatus.equals(ALI_STATUS_SUCCESS)) {
            statusIndex = 0;
        } else if (hashCode == 1656379 && resultStatus.equals(ALI_STATUS_PROCESSING)) {
            statusIndex = 1;
        } else if (hashCode == 1715960 && resultStatus.equals(TEXT_DEFAULT)) {
            statusIndex = 2;
        }
        switch (statusIndex) {
            case 0: {
                setResultCode(payResultBean, CODE_SUCCESS, TEXT_SUCCESS);
                break;
            }
            case 1: {
                // Index 1 reports CODE_PROCESSING (300) with the default text rather than the
                // success text.
                setResultCode(payResultBean, CODE_PROCESSING, TEXT_DEFAULT);
                break;
            }
            case 2: {
                setResultCode(payResultBean, CODE_INVALID, TEXT_INVALID);
                break;
            }
            default: {
                setResultCode(payResultBean, CODE_FAIL, TEXT_DEFAULT);
                break;
            }
        }
        notifyResult(payResultBean, payway);
    }

    private void applyWxResult(int payway, String dataStr, PayResultBean payResultBean) {
        WxPayResult wxPayResult = GsonUtil.fromJsonSafe(dataStr, WxPayResult.class);
        AppLog.logWarn(LOG_RESULT_PREFIX + dataStr);
        // errCode 0 becomes CODE_SUCCESS, -2 becomes CODE_PROCESSING, and any other value becomes
        // CODE_FAIL.
        switch (wxPayResult.errCode) {
            case -2: {
                setResultCode(payResultBean, CODE_PROCESSING, TEXT_DEFAULT);
                break;
            }
            case 0: {
                setResultCode(payResultBean, CODE_SUCCESS, TEXT_SUCCESS);
                break;
            }
            default: {
                setResultCode(payResultBean, CODE_FAIL, TEXT_DEFAULT);
                break;
            }
        }
        notifyResult(payResultBean, payway);
    }

    private void setCancelledResult(int payway, PayResultBean payResultBean) {
        setResultCode(payResultBean, CODE_CANCEL, TEXT_DEFAULT);
        AppLog.logWarn(LOG_EMPTY_RESULT);
        notifyResult(payResultBean, payway);
    }

    private void applyBeanResult(int payway, String str, PayResultBean payResultBean) {
        BaseBean payBean = GsonUtil.fromJsonSafe(str, BaseBean.class);
        AppLog.logWarn(LOG_RESULT_PREFIX + str);
        // errcode 0 is success and CODE_LIMIT (5000) is reported as CODE_TIMEOUT (800); any other
        // value is CODE_FAIL.
        switch (payBean.errcode) {
            case 0: {
                setResultCode(payResultBean, CODE_SUCCESS, TEXT_SUCCESS);
                break;
            }
            case CODE_LIMIT: {
                setResultCode(payResultBean, CODE_TIMEOUT, TEXT_DEFAULT);
                break;
            }
            default: {
                setResultCode(payResultBean, CODE_FAIL, TEXT_DEFAULT);
                break;
            }
        }
        notifyResult(payResultBean, payway);
    }

    private void applyBaseResult(int payway, String str, PayResultBean payResultBean) {
        BasePayResult baseResult = GsonUtil.fromJsonSafe(str, BasePayResult.class);
        AppLog.logWarn(LOG_RESULT_PREFIX + str);
        // Here success is errCode 1, unlike 0 in the other JSON parsers; for example errCode 0
        // yields CODE_FAIL.
        if (baseResult.errCode != 1) {
            setResultCode(payResultBean, CODE_FAIL, TEXT_DEFAULT);
        } else {
            setResultCode(payResultBean, CODE_SUCCESS, TEXT_SUCCESS);
        }
        notifyResult(payResultBean, payway);
    }

    private void setResultCode(PayResultBean payResultBean, int code, String msg) {
        // Both fields are overwritten, so the last call on a bean decides what is delivered.
        payResultBean.pay_result.code = code;
        payResultBean.pay_result.msg = msg;
    }

    private void notifyResult(PayResultBean payResultBean, int payway) {
        // The null checks guard only the pay way stamp; deliverResult is still called with
        // whatever bean came in.
        if (payResultBean != null && payResultBean.pay_result != null) {
            payResultBean.pay_result.pay_way = payway;
        }
        deliverResult(payResultBean, payway);
    }

    /**
     * Called once per reported result, after code, msg and pay_way are set; the subclass decides
     * how to show or forward it.
     */
    public abstract void deliverResult(PayResultBean bean, int payway);
}
