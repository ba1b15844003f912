/*
 * Obtains the device's OAID through the MdidSdk. getDeviceIds starts the SDK with this singleton
 * as its IIdentifierListener, and the SDK answers through OnSupport, which stores the id and posts
 * it to the registered listener on the main thread. Support status and the last failure code live
 * in static fields shared by every caller. The id and the single pending listener belong to the
 * one instance returned by getInstance. Init return codes that count as failures mark OAID as
 * unsupported.
 */
package com.ralvodor.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvodor.util.AppContextHolder;
import com.bun.miitmdid.core.MainMdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    /**
     * Main-thread handler, so OaidListener callbacks run on the UI thread whichever thread
     * OnSupport is called from.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static boolean isSupportOaid = true;
    private static int errorCode;
    private static OaidHelper mInstance;
    private String oaid;
    private OaidListener _listener;

    private OaidHelper() {
    }

    public static OaidHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OaidHelper();
        }
        return mInstance;
    }

    public String getOaid() {
        // The id is set only inside OnSupport, so this returns null unless the SDK answered before
        // InitSdk returned. A call after the answer returns the stored id without initialising
        // again.
        if (oaid == null) {
            getDeviceIds(AppContextHolder.getAppContext(), null);
        }
        return oaid;
    }

    /**
     * Stays "0" until one of the listed init failure codes is recorded, and
     * setIsSupportOaid(boolean) never clears it.
     */
    public String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public boolean isSupportOaid() {
        return isSupportOaid;
    }

    public void setIsSupportOaid(boolean b) {
        isSupportOaid = b;
    }

    public void setIsSupportOaid(boolean b, int errorCode) {
        isSupportOaid = b;
        OaidHelper.errorCode = errorCode;
    }

    public void getDeviceIds(Context cxt, OaidListener listener) {
        // Only one listener is kept: a second call before the SDK answers replaces the first, and
        // the first then never hears back.
        _listener = listener;
        long start = System.currentTimeMillis();
        int errCode = CallFromReflect(cxt);
        long end = System.currentTimeMillis();
        // SDK 初始化失败的返回码：记录为不支持并保存错误码
        if (errCode == 1008612) {
            setIsSupportOaid(false, errCode);
        } else if (errCode == 1008613) {
            setIsSupportOaid(false, errCode);
        } else if (errCode == 1008611) {
            setIsSupportOaid(false, errCode);
        } else if (errCode == 1008614) {
            setIsSupportOaid(false, errCode);
        } else if (errCode == 1008615) {
            setIsSupportOaid(false, errCode);
        }
        // Any return code outside the five above leaves isSupportOaid as it was; such a code is
        // only logged.
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        return new MainMdidSdk().OnInit(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier ends here without touching the support flag, the id or the listener.
        if (_supplier == null) {
            return;
        }
        setIsSupportOaid(isSupport);
        oaid = _supplier.getOAID();
        if (_listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the runnable runs on the main thread, not when it was
                    // posted.
                    _listener.onOaidObtained(oaid);
                }
            });
        }
    }

    public interface OaidListener {
        void onOaidObtained(@NonNull String oaid);
    }

}
