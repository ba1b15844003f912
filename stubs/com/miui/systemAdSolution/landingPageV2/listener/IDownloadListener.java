/* Stand-in for the Xiaomi system ad app's download listener (an AIDL interface); the system ad app is not
 * on this device, so nothing ever calls it. */
package com.miui.systemAdSolution.landingPageV2.listener;

import android.os.IInterface;

public interface IDownloadListener extends IInterface {
}
