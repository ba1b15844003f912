/* Stand-in for Walle (channel id written into the APK signing block): the app does not run from a
 * signed APK here, so there is no signing block to read and the channel is null (the caller then
 * keeps the manifest's UMENG_CHANNEL). */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
