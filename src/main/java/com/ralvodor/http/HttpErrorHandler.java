/*
 * Both showBeanError overloads take errcode and errmsg out of their own bean type and pass them to
 * showErrorMessage, which chooses the toast text; handleError is a plain alias for
 * showErrorMessage.
 */
package com.ralvodor.http;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.parseBean.base.BasisBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.ToastUtils;

/**
 * Shows the error of an API reply to the user: the server's errmsg, or, when it sent none, a message
 * naming the error code. A successful reply (errcode 0) shows nothing; a reply that could not be read
 * (null bean) shows the connection-failure message.
 */
public class HttpErrorHandler {

    public static void showBeanError(Context context, BaseBean bean) {
        if (bean == null) {
            ToastUtils.showBottomToastRes(com.ralvodor.R.string.connect_failuer_toast);
            return;
        }
        showErrorMessage(context, bean.errcode, bean.errmsg);
    }

    public static void showBeanError(Context context, BasisBean bean) {
        if (bean == null) {
            ToastUtils.showBottomToastRes(com.ralvodor.R.string.connect_failuer_toast);
            return;
        }
        showErrorMessage(context, bean.errcode, bean.errmsg);
    }

    public static void showErrorMessage(Context context, int errcode, String errmsg) {
        // Zero means success, so no toast is shown.
        if (errcode == 0) {
            return;
        }
        // The server's own message is preferred. The generic text is built only when a context
        // exists: errcode 500 with an empty errmsg shows http_error_code filled with 500. With
        // neither an errmsg nor a context, no toast appears.
        if (!TextUtils.isEmpty(errmsg)) {
            ToastUtils.showBottomToast(errmsg);
        } else if (context != null) {
            ToastUtils.showBottomToast(context.getString(com.ralvodor.R.string.http_error_code, errcode));
        }
    }

    public static void handleError(Context context, int errcode, String errmsg) {
        showErrorMessage(context, errcode, errmsg);
    }
}
