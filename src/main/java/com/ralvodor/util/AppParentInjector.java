/*
 * Connects the shared library's share requests to ShareUtil. onPrepare sets up the share
 * platforms, both share calls open a link share with title, description, thumbnail and URL, and
 * availability checks are answered by ShareUtil. onShareDetailed passes on neither platform nor
 * tag, so it shares exactly as onShareSimple does.
 */
package com.ralvodor.util;

import android.content.Context;

import com.ralvodor.sharelibrary.helper.ShareHost;

/**
 * The parent app's side of ShareHost: the shared library asks the app to share through it.
 */
public class AppParentInjector implements ShareHost.ShareCallback {

    @Override
    public void onPrepare(Context context) {
        ShareUtil.initPlatforms(context);
    }

    @Override
    public void onShareSimple(Context context, String title, String desc, String thumb, String shareUrl) {
        ShareUtil.shareLink(context, title, desc, thumb, shareUrl);
    }

    @Override
    public void onShareDetailed(Context context, String title, String desc, String thumb, String shareUrl, String platform, String tag) {
        ShareUtil.shareLink(context, title, desc, thumb, shareUrl);
    }

    @Override
    public boolean isPlatformAvailable(String platform) {
        return ShareUtil.isPlatformAvailable(platform);
    }
}
