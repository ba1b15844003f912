/*
 * Holds, for the whole process, the callback through which the library asks the host app to share,
 * open contacts or profiles, and report which platforms are available. The host registers a
 * ShareCallback with setCallback. getCallback returns it, or, while none is set, a built-in
 * callback that does nothing and reports every platform as unavailable. The interface's default
 * methods let a host implement only the four abstract ones.
 */
package com.ralvodor.sharelibrary.helper;

import android.content.Context;

/**
 * [功能描述]
 * <p>
 * 1.集中管理分享时涉及宿主项目的操作。
 *
 */
public class ShareHost {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    static ShareHost instance;
    ShareCallback callback;
    /**
     * Returned by getCallback while no host callback is set; every method is empty, and
     * isPlatformAvailable answers false.
     */
    final ShareCallback defaultCallback = new ShareCallback() {
        @Override
        public void onPrepare(Context context) {

        }

        @Override
        public void onShareSimple(Context context, String title, String desc, String thumb, String url) {

        }

        @Override
        public void onShareDetailed(Context context, String title, String desc, String thumb, String url, String platform, String shareChannel) {

        }

        @Override
        public boolean isPlatformAvailable(String type) {
            return false;
        }
    };

    private ShareHost() {
    }

    /**
     * Checks instance, then checks again inside the class lock, so two threads racing here create
     * only one instance.
     */
    public static ShareHost getInstance() {
        if (instance == null) {
            synchronized (ShareHost.class) {
                if (instance == null) {
                    instance = new ShareHost();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null brings back the built-in callback for later getCallback calls.
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public ShareCallback getCallback() {
        // Callers never get null here, so they can call methods without a null check.
        return callback == null ? defaultCallback : callback;
    }

    /**
     * 分享宿主需转发的回调
     *
     */
    public interface ShareCallback {

        /**
         * 视情况准备资源
         */
        void onPrepare(Context context);

        /**
         * 宿主方实现分享跳转
         *
         * @param context  context
         * @param title    分享标题
         * @param desc     分享描述
         * @param thumb    分享图标
         * @param shareUrl 分享地址
         */
        void onShareSimple(Context context, String title, String desc, String thumb, String shareUrl);

        /**
         * 宿主方实现分享跳转
         *
         * @param context  context
         * @param title    分享标题
         * @param desc     分享描述
         * @param thumb    分享图标
         * @param shareUrl 分享地址
         * @param platform 分享平台
         * @param tag      分享标签
         */
        void onShareDetailed(Context context, String title, String desc, String thumb, String shareUrl, String platform, String tag);

        /**
         * 宿主方告知某项第三方app是否有安装
         */
        boolean isPlatformAvailable(String platform);

        /**
         * 宿主方打开联系人（通讯录里点选的人）；宿主未接管时不跳转
         */
        default void openContact(Context context, String memberId, String classId, String imid, String nick,
                                 String photo, String phone) {
        }

        /**
         * 宿主方告知该幼儿园是否有督导联系人（通讯录多一页）；宿主未接管时没有
         */
        default boolean hasGltContacts(String kindergartenId) {
            return false;
        }

        /**
         * 宿主方打开用户资料页；宿主未接管时不跳转
         */
        default void openUserProfile(Context context, String memberId, String classId, String imid, String nick,
                                     String photo, String phone) {
        }
    }
}
