package com.ralvodor.link.callback;

import android.content.Context;

/**
 * Failure callbacks from LinkRouter; onUnsupportedLink receives the trimmed link.
 */
public interface InvalidLinkListener {

    void onInvalidLink(Context context, String path);

    void onInvalidLinkType(Context context, String source, String macId);

    void onUnsupportedLink(Context context,String pkg,boolean needLogin);

}
