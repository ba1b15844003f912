/*
 * Relays download, cancel-download and deeplink requests to a remote landing page service through
 * an Android bound service. Each public call takes the lock and binds if no interface is held. It
 * then waits on the lock until the ServiceConnection callback stores the interface and calls
 * notifyAll, makes one remote call, and unbinds in its finally block while still connected. Before
 * any bind, the package manager is asked whether a service matches the action-plus-package intent,
 * so nothing is bound when none is installed. The landingPageService field is the state shared
 * between the connection callbacks and the callers.
 */
package ad.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.ralvodor.logger.Logger2;

import com.miui.systemAdSolution.landingPageV2.listener.IDownloadListener;
import com.miui.systemAdSolution.landingPageV2.service.ILandingPageServiceV2;

import java.util.List;

/**
 * Forwards download, cancel and deeplink requests to the landing page service
 * of the system ad app, binding to it for each call.
 */
public class RemoteInstallProxy {
    public static final String TAG = "RemoteInstallProxy";

    /**
     * One wait for the connection lasts at most one second; if the callback has not arrived by
     * then, the caller returns false.
     */
    private static final long TIMEOUT_MS = 1000;
    /**
     * Monitor guarding landingPageService; onServiceConnected notifies it so a caller parked in
     * waitForService wakes as soon as the binder arrives rather than after the full timeout.
     */
    private final Object lock = new Object();

    private Context context;
    /**
     * Set only by the connection callback, cleared on disconnect and after each public call; null
     * means no usable connection.
     */
    private ILandingPageServiceV2 landingPageService;

    private static final String SYSTEM_AD_PACKAGE = "com.miui.systemAdSolution";

    private static final String ACTION_LANDING_PAGE_SERVICE
            = "miui.intent.action.ad.LANDING_PAGE_SERVICEV2";

    public RemoteInstallProxy(Context ctx) {
        context = ctx;
    }


    /**
     * Android delivers these callbacks on the main thread, so callers of the public methods must
     * run elsewhere, or the callback cannot run until their wait has already timed out.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                synchronized (lock) {
                    // asInterface wraps the raw binder in the AIDL proxy; storing it and calling
                    // notifyAll under the lock releases any caller waiting in waitForService.
                    landingPageService = ILandingPageServiceV2.Stub.asInterface(service);
                    lock.notifyAll();
                }
            } catch (Exception e) {
                Logger2.exception(TAG, "onServiceConnected", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info2(TAG, "onServiceDisconnected");
            synchronized (lock) {
                // Clearing the field makes later isBound checks fail, so the next call binds
                // again.
                landingPageService = null;
            }
        }
    };

    /**
     * True only when at least one service resolves for the explicit intent; a null context, null
     * package manager or any exception gives false, and every false result is logged.
     */
    private boolean isAdServiceAvailable(Context context) {
        boolean isDeviceSupported = false;
        try {
            final Intent intent = buildIntent();
            if (context != null && context.getPackageManager() != null) {
                final List<ResolveInfo> list = context.getPackageManager()
                        .queryIntentServices(intent, 0);
                if (list != null && list.size() > 0) {
                    Logger2.info2(TAG, "find the ad service in systemAdSolution.");
                    isDeviceSupported = true;
                }
            }

        } catch (Exception e) {
            Logger2.exception(TAG, "some exceptions occur when judge if there is the system ad app."
                    , e);
        }

        if (!isDeviceSupported) {
            Logger2.exception(TAG, "there is no a systemAdSolution app.");
        }

        return isDeviceSupported;
    }

    /**
     * Action plus explicit package, so both the availability query and the bind target only the
     * system ad app's service.
     */
    private Intent buildIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_LANDING_PAGE_SERVICE);
        intent.setPackage(SYSTEM_AD_PACKAGE);
        return intent;
    }

    /**
     * The bind is asynchronous, so landingPageService is normally still null right after this
     * returns.
     */
    private void ensureBound() {
        if (landingPageService == null) {
            bindService();
        }
    }

    /**
     * Repeats the package manager query on every call before checking for a held interface.
     */
    private boolean isBound() {
        if (isAdServiceAvailable(context)) {
            return landingPageService != null;
        }
        return false;
    }

    // Binds if needed and waits up to TIMEOUT_MS for the connection; caller holds the lock.
    private boolean waitForService() throws Exception {

        ensureBound();

        // wait releases the lock held by the caller, which lets onServiceConnected enter and
        // notify; e.g. a callback after 200 ms ends the wait early with true, while no callback
        // within 1000 ms returns false.
        if (!isBound()) {
            lock.wait(TIMEOUT_MS);
            return isBound();
        }

        return true;
    }


    /**
     * BIND_AUTO_CREATE creates the remote service if it is not running; the bind result is only
     * logged.
     */
    public void bindService() {
        if (isAdServiceAvailable(context)) {
            try {
                Intent intent = buildIntent();
                boolean bindResult = context
                        .bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                Logger2.info2(TAG, String.valueOf(bindResult));
            } catch (Exception e) {
                Logger2.exception(TAG, "could not bind the service.", e);
            }
        }
    }

    /**
     * Returns the remote result, or false when the service was not reachable within the timeout or
     * the call threw; the listener is handed to the remote side as is.
     */
    public boolean download(IDownloadListener listener, String packageName, String apkHash,
                            String pkgHash, int type, String channel) {
        try {
            synchronized (lock) {
                if (waitForService()) {
                    Logger2.info2(TAG, "ready to download via Msa");
                    return landingPageService.downloadViaMsa(
                            listener, packageName, apkHash, pkgHash, type, channel);
                }
            }
        } catch (Exception e) {
            Logger2.info2(TAG, "downloadViaMiMarket e : ", e);
        } finally {
            // Unbinding after every call means each request binds afresh; the field is cleared by
            // hand because onServiceDisconnected is not called for a client's own unbind.
            if (isBound()) {
                context.unbindService(serviceConnection);
                landingPageService = null;
            }
        }

        return false;
    }

    /**
     * Same bind, call and unbind sequence as download, returning false when the service is not
     * reachable.
     */
    public boolean cancelDownload(String packageName) {
        try {
            synchronized (lock) {
                if (waitForService()) {
                    Logger2.info2(TAG, "cancel download via Msa");
                    return landingPageService.cancelDownload(packageName);
                }
            }
        } catch (Exception e) {
            Logger2.exception(TAG, "cancel e : ", e);
        } finally {
            if (isBound()) {
                context.unbindService(serviceConnection);
                landingPageService = null;
            }
        }

        return false;
    }

    /**
     * Asks the remote service to open the deeplink for the given package and class, with the same
     * connection lifecycle and false on failure.
     */
    public boolean handleDeeplink(String deeplink, String packageName, String className) {
        try {
            synchronized (lock) {
                if (waitForService()) {
                    Logger2.info2(TAG, "ready to launch", packageName, "via msa");
                    return landingPageService.handleDeeplinkViaMsa(deeplink, packageName,
                            className);
                }
            }
        } catch (Exception e) {
            Logger2.exception(TAG, "remote handle e : ", e);
        } finally {
            if (isBound()) {
                context.unbindService(serviceConnection);
                landingPageService = null;
            }
        }

        return false;
    }

}
