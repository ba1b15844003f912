/* Stand-in for the Xiaomi system ad app's landing page service (an AIDL interface). The system ad app is not
 * installed here, so the app never binds it; asInterface answers null for a binder that is not this service. */
package com.miui.systemAdSolution.landingPageV2.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.miui.systemAdSolution.landingPageV2.listener.IDownloadListener;

public interface ILandingPageServiceV2 extends IInterface {
    String DESCRIPTOR = "com.miui.systemAdSolution.landingPageV2.service.ILandingPageServiceV2";

    boolean downloadViaMsa(IDownloadListener listener, String packageName, String apkHash, String pkgHash,
                           int type, String channel) throws RemoteException;

    boolean cancelDownload(String packageName) throws RemoteException;

    boolean handleDeeplinkViaMsa(String deeplink, String packageName, String className) throws RemoteException;

    abstract class Stub {
        public static ILandingPageServiceV2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null in this stub, unlike AIDL-generated asInterface, which
            // wraps it in a Proxy.
            return local instanceof ILandingPageServiceV2 ? (ILandingPageServiceV2) local : null;
        }
    }
}
