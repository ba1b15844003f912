/*
 * Runs the settings screen: the count shown in outboxCountText, a badge for pending publishes, the
 * cache size and cache clearing, logout, and links to other settings screens. load registers the
 * publish receiver and starts two background jobs. A thread measures the cache and posts the
 * result to CacheHandler, and OutboxCountTask fills blacklistUsers and shows its size. release
 * must be called to unregister the receiver and drop queued handler messages. Logout is meant to
 * follow confirmLogout, which stores unsentCount. cleanupAfterLogout uses that value to decide
 * whether cancelAllPublishes removes the stored outbox entries and stops PublishService.
 */
package com.ralvodor.module.setting.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.activity.RemoveAccountActivity;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.VideoUploadManager;
import com.ralvodor.module.setting.view.AboutBeiliaoAty;
import com.ralvodor.module.setting.view.ChatBlackListAty;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.module.setting.view.NewMsgSettingAty;
import com.ralvodor.module.setting.view.SetPrivacyActivity;
import com.ralvodor.publish.PublishManager;
import com.ralvodor.publish.PublishService;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.video.VideoCompressor;
import com.ralvodor.view.BLDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.easemob.chat.EMChatManager;
import com.lantemex.ImageCacheManager;
import prefs.LocalPrefs;
import prefs.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingPresenter extends BasePresenter{

    /**
     * Intent extra keys shared with the outbox and blacklist screens and with the publish
     * broadcasts.
     */
    private static final String EXTRA_IS_SETTING = "isSettingActy";
    private static final String EXTRA_DATA_CHANGED = "dataChanged";
    private static final String EXTRA_POP_TOAST = "popToast";

    private static final String EXTRA_BLACKLIST = "heimingdanUsers";
    private static final String EXTRA_PUBLISHES = "chatdetailPublishs";

    /**
     * Message codes for CacheHandler: one for a measured size, one for a finished clear.
     */
    private static final int MSG_CACHE_SIZE = 10001;
    private static final int MSG_CACHE_CLEARED = 10002;

    private static final String CACHE_PATH_FORMAT = "%s/Android/data/%s/cache";
    /**
     * Text that stands for an empty cache; clearCacheIfNeeded compares the shown size against it.
     */
    private static final String EMPTY_CACHE_SIZE = "0.0M";

    /**
     * Badge text shown when any pending publish has failed.
     */
    private static final String BADGE_TEXT = "!";

    private CacheHandler cacheHandler;

    public TextView outboxCountText;
    public TextView cacheSizeText;
    public TextView badgeText;
    public View redDotView;

    /**
     * Filled by OutboxCountTask in the background; null until that task first finishes, and passed
     * as is to ChatBlackListAty.
     */
    private ArrayList<ChatUser> blacklistUsers;

    private ArrayList<ChatdetailPublish> publishes = new ArrayList<ChatdetailPublish>();

    /**
     * Set by confirmLogout and read by cleanupAfterLogout to decide whether to cancel pending
     * publishes.
     */
    private int unsentCount;
    private String countString;
    private String pendingText;

    private DialogConfirmBean logoutDialog;

    /**
     * Starts at the empty size and keeps its last value when external storage is not mounted.
     */
    private String cacheSize = EMPTY_CACHE_SIZE;

    /**
     * True from the start of a clear until CacheHandler handles the cleared message; it blocks a
     * second clear.
     */
    private boolean isClearing = false;

    public SettingPresenter(Context context) {
        super(context);
        cacheHandler = new CacheHandler(context);
    }

    @Override
    public void load() {
        // Each load registers the receiver; release is the matching unregister.
        registerPublishReceiver();
        outboxCountText.setVisibility(View.GONE);
        // Shows the red dot for an update URL; a later updateOutboxBadge call can change it.
        redDotView.setVisibility(SessionState.hasUpdateUrl() ? View.VISIBLE : View.GONE);
        computeCacheSize();
        refreshOutboxCount();
    }

    public void release() {
        unregisterPublishReceiver();
        if (cacheHandler != null) {
            // A null token removes every pending message, so cache results still queued do not
            // reach the views after release.
            cacheHandler.removeCallbacksAndMessages(null);
        }
    }

    public void openOutbox() {
        Intent intent = new Intent(context, OutBoxActivity.class);
        intent.putExtra(EXTRA_IS_SETTING, true);
        startActivity(null, intent);
    }

    public void openNewMsgSetting() {
        startActivity(NewMsgSettingAty.class, null);
    }

    public void openBlacklist() {
        Intent intent = new Intent(context, ChatBlackListAty.class);
        intent.putExtra(EXTRA_BLACKLIST, blacklistUsers);
        // The result is handled in handleActivityResult, which ignores the request code and looks
        // only at result code 999.
        startActivityForResult(intent, 888);
    }

    public void openFeedback() {
        startActivity(FeedbackAty.class, null);
    }

    public void openAbout() {
        startActivity(AboutBeiliaoAty.class, null);
    }

    public void clearCacheIfNeeded() {
        CharSequence shownCacheSize = cacheSizeText.getText();
        // For example, a shown "12.3M" starts a clear, while "0.0M" does nothing.
        if (!TextUtils.equals(EMPTY_CACHE_SIZE, shownCacheSize)) {
            clearCache();
        }
    }

    public void confirmLogout() {
        // The count is read again here so the message can warn about unsent outbox items.
        unsentCount = LocalPrefs.getInt(AppKeys.OUTBOX_COUNT_KEY, 0);
        String message;
        if(unsentCount > 0) {
            message = appContext.getString(R.string.outbox_hasdata_logout);
        } else {
            message = appContext.getString(R.string.setting_to_logout);
        }

        BLDialog dialog = new BLDialog.Builder(activity).setMessage(message)
                .setListener(new BLDialog.ButtonListener() {

                    @Override
                    public void onRightClick() {
                        // Only the right button logs out; the left one just closes the dialog.
                        logout();
                    }

                    @Override
                    public void onLeftClick() {}
                })
                .build();
        dialog.show();
    }

    // 退出登录
    public void logout() {
        DialogUtil.showProgress(activity, "正在退出，请稍候...");
        try {
            EMChatManager.getInstance().logout();// 退出登录
            // Cleanup runs both when the chat logout returns and when it throws, so local logout
            // always goes ahead.
            cleanupAfterLogout();
        } catch (Exception e) {
            cleanupAfterLogout();
        }
    }

    public void finishActivity() {
        activity.finish();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen returning 999 with dataChanged set causes a new count.
        if (resultCode == 999) {
            if(data != null) {
                boolean modified = data.getBooleanExtra(EXTRA_DATA_CHANGED, false);
                if (modified) {
                    refreshOutboxCount();
                }
            }
        }
    }

    private void refreshOutboxCount() {
        // Each refresh starts a new task; the count it shows comes from queryByIsContacts(2).
        new OutboxCountTask(context, outboxCountText).execute();
    }

    private void checkHandler() {
        if (cacheHandler == null) {
        }
    }

    private void computeCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without mounted external storage the message carries the previous cacheSize.
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
                Message msg = Message.obtain();
                msg.what = MSG_CACHE_SIZE;
                // Setting obj before the check means the message always carries a size string.
                msg.obj = cacheSize;
                if (sdCardExist) {
                    cacheSize = StorageUtils.getTotalCacheSize(appContext);
                    msg.obj = cacheSize;
                }
                checkHandler();
                // Posted from this worker thread; CacheHandler updates the views in handleMessage.
                cacheHandler.sendMessage(msg);
            }
        }).start();
    }

    private void clearCache() {
        if (isClearing) {
            // A tap during a clear only shows this toast.
            ToastUtils.showBottomToast(appContext.getString(R.string.setting_isclearing));
        } else {
            isClearing = true;
            StorageUtils.clearCache(context, new StorageUtils.OnCacheCleanedListener() {

                @Override
                public void onCleaned() {
                    AppLog.logDebug("-----删除应用缓存成功-------");
                    checkHandler();
                    // Completion goes through the handler, which shows the result and resets
                    // isClearing.
                    cacheHandler.sendEmptyMessage(MSG_CACHE_CLEARED);

                }
            });
        }
    }
    
    public BroadcastReceiver publishReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<ChatdetailPublish> list = null;
            String action = null;
            if (intent != null) {
                action = intent.getAction();
                list = (ArrayList<ChatdetailPublish>) intent.getSerializableExtra(EXTRA_PUBLISHES);
            }

            // Only the publish update action is processed; the connectivity action is registered
            // in the filter but does not match here.
            if ("android.ralvodor.publishdetail.viewUpdate".equals(action)) {
                if (list != null) {
                    publishes.clear();
                    publishes.addAll(list);
                    updateOutboxBadge(publishes);
                }
            }
        }
    };

    private void registerPublishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.ralvodor.publishdetail.viewUpdate");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(publishReceiver, intentFilter);
    }

    public void unregisterPublishReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(publishReceiver);
    }

    public void loadPublishes() {
        publishes.clear();
        // Outbox entries are stored under keys numbered 1 to count. Empty or unparseable entries
        // are skipped, so the list can hold fewer than count.
        int count = LocalPrefs.getInt(AppKeys.OUTBOX_COUNT_KEY, 0);
        for (int i = 1; i <= count; i++) {
            String json = LocalPrefs.getString(AppKeys.OUTBOX_DETAIL_KEY + i, "");

            ChatdetailPublish publishBean = PublishManager.parsePublish(json);
            if(publishBean != null) {
                publishes.add(publishBean);
            }
        }
        updateOutboxBadge(publishes);
    }

    private void updateOutboxBadge(ArrayList<ChatdetailPublish> list) {
        // Example: an empty list hides the badge and the dot. If any item has statu -1, the "!"
        // badge shows instead of the dot. Otherwise only the red dot shows.
        int size = list.size();

        countString = String.valueOf(size);
        boolean failed = false;
        for (int i = 0; i < size; i++) {
            ChatdetailPublish publish = list.get(i);
            if (publish.statu == -1) {
                failed = true;
                break;
            }
        }

        // Comparing the size as a string gives the same result as checking size == 0.
        if (TextUtils.equals("0", countString)) {
            badgeText.setVisibility(View.GONE);
            redDotView.setVisibility(View.GONE);
        } else {
            if (failed) {
                redDotView.setVisibility(View.GONE);
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(BADGE_TEXT);
            } else {
                badgeText.setVisibility(View.GONE);
                redDotView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void cleanupAfterLogout() {
        // Pending publishes are cancelled only if confirmLogout found a nonzero outbox count.
        if(unsentCount > 0) {
            cancelAllPublishes(context);
        }
        ChatBanManager.getInstance().clearGagTargets((MyApplication)appContext);
        AppUtils.logout(activity);
        // Closes the progress dialog that logout opened.
        DialogUtil.dismissProgress();
    }

    public static void cancelAllPublishes(Context context) {
        try {
            int count = LocalPrefs.getInt(AppKeys.OUTBOX_COUNT_KEY, 0);
            // For each stored entry that parses, this broadcasts a cancel with popToast false and
            // blanks that slot; entries that fail to parse are left as they are.
            for (int i = 1; i <= count; i++) {
                String json = LocalPrefs.getString(AppKeys.OUTBOX_DETAIL_KEY + i, "");
                ChatdetailPublish publishBean = PublishManager.parsePublish(json);
                if(publishBean != null) {
                    Intent intent = new Intent().setAction("android.ralvodor.publishdetail.cancel");
                    intent.putExtra(EXTRA_PUBLISHES, publishBean);
                    intent.putExtra(EXTRA_POP_TOAST, false);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LocalPrefs.putString(AppKeys.OUTBOX_DETAIL_KEY + i, "");
                }
            }
            // The count is zeroed after the loop, which empties the outbox however many slots were
            // blanked.
            LocalPrefs.putInt(AppKeys.OUTBOX_COUNT_KEY, 0);
            if(VideoCompressor.pendingPaths != null) {
                VideoCompressor.pendingPaths.clear();
            }
            if(VideoCompressor.publishList != null) {
                VideoCompressor.publishList.clear();
            }
            VideoUploadManager.getInstance().releaseVideoUpload();
            AppLog.logErrorTagged("Setting", "----setting---->finish");
            context.stopService(new Intent(context, PublishService.class));
        } catch (Throwable t) {
            AppLog.logVerboseThrowableFormat("Setting", t);
        }
    }

    /**
     * Counts the users returned by queryByIsContacts(2) and shows the total in the given view. -1
     * marks a context that is gone or finishing, and onPostExecute then leaves the view untouched.
     */
    private class OutboxCountTask extends AsyncTask<Object, Object, Integer> {

        private WeakReference<Context> contextRef;
        private TextView countView;

        public OutboxCountTask(Context context, TextView countView) {
            this.contextRef = new WeakReference<Context>(context);
            this.countView = countView;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            Context context = contextRef.get();
            int count = 0;
            // The cast requires the presenter's context to be an Activity.
            if (context != null && !((Activity) context).isFinishing()) {
                ChatUserDao db = ChatHelper.createUserDb(context);
                if (db != null) {
                    List<ChatUser> blacklists = db.queryByIsContacts(2);
                    // Written on the background thread; openBlacklist later reads this list.
                    blacklistUsers = new ArrayList<ChatUser>(blacklists);
                    count = blacklistUsers.size();
                }
            } else {
                count = -1;
            }

            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            if(count == -1) return;
            // A count of 0 hides the view, and a positive count shows the number.
            if (count > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(count));
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }
    
    // 隐私设置
    public void openPrivacy() {
        startActivity(SetPrivacyActivity.class, null);
    }

    // 注销账号
    public void openRemoveAccount() {
        startActivity(RemoveAccountActivity.class, null);
    }

    /**
     * Applies cache-size results and clear completions to the views. It holds the context only
     * weakly and drops messages once that context has been collected.
     */
    private class CacheHandler extends Handler {

        /**
         * A measured size equal to this text is shown as "0.0M" instead.
         */
        private static final String EMPTY_SIZE_TEXT = ".00B";

        private WeakReference<Context> contextRef;

        public CacheHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if(context == null) return;
            // Either message makes the size view visible.
            cacheSizeText.setVisibility(View.VISIBLE);
            switch (msg.what) {
            case MSG_CACHE_SIZE:// 获取缓存大小
                String str = (String) msg.obj;
                if(TextUtils.equals(EMPTY_SIZE_TEXT, str)) {
                    str = EMPTY_CACHE_SIZE;
                }
                cacheSizeText.setText(str);
                break;
            case MSG_CACHE_CLEARED:// 缓存清除完毕

                // 清除模糊缓存
                LocalPrefs.putString("blur_uri", "");
                // After the storage clear, the saved blur URI and the in-memory image cache are
                // also cleared.
                ImageCacheManager.getInstance().clearMemory();
                
                ToastUtils.showBottomToast(context.getString(R.string.setting_clearcachesuccess));
                cacheSizeText.setText(EMPTY_CACHE_SIZE);
                // Resetting the flag allows the next clear.
                isClearing = false;
                break;
            }
        }
    }
}
