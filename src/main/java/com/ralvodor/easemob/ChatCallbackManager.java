/*
 * Holds one shared helper for the chat SDK that fetches groups, contacts and the blacklist from
 * the server and tracks whether each is loading or loaded. Each async loader sets its loading
 * flag, runs the blocking SDK call on a new thread, then sets the loaded flag and reports through
 * the caller's callback. Three listener lists hold StateListener objects; callers fire them
 * through the matching notify method, since no loader calls one. markAppInited tells the SDK once
 * that the app is ready, and reset clears every loading and loaded flag together with that mark.
 */
package com.ralvodor.easemob;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatCallbackManager {

    private static final String TAG = "HXSDKHelper";
    /**
     * Created on the first getInstance call; the protected constructor lets subclasses build their
     * own.
     */
    private static ChatCallbackManager instance;

    protected EMConnectionListener connectionListener = null;

    /**
     * 当前用户
     */
    protected String currentUser = null;
    protected String currentPassword = null;

    /**
     * 是否已经初始化
     */
    private boolean initialized = false;

    /**
     * sync groups status listener
     */
    private List<StateListener> connectionListeners = new ArrayList<StateListener>();

    /**
     * sync contacts status listener
     */
    private List<StateListener> contactListeners = new ArrayList<StateListener>();

    /**
     * sync blacklist status listener
     */
    private List<StateListener> blackListListeners = new ArrayList<StateListener>();

    public boolean autoLogin;

    /**
     * True while a background fetch of that kind is running; a second load call of the same kind
     * returns at once while it is set.
     */
    private boolean loadingGroups = false;
    private boolean loadingContacts = false;
    private boolean loadingBlackList = false;

    /**
     * Set to true only when a fetch succeeds with the user still logged in, and to false on
     * failure or reset.
     */
    private boolean groupsLoaded = false;
    private boolean contactsLoaded = false;
    private boolean blackListLoaded = false;

    /**
     * Guards markAppInited, so the SDK's setAppInited runs once until reset clears this flag.
     */
    private boolean appInited = false;

    public boolean isSdkReady;

    /**
     * Callback type for all three listener lists; isLoaded is whatever value the caller passes to
     * the matching notify method.
     */
    public interface StateListener {

        void onStateChanged(boolean isLoaded);
    }

    protected Context context = null;

    protected ChatCallbackManager() {

    }

    public static ChatCallbackManager getInstance() {
        if (instance == null) {
            instance = new ChatCallbackManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Scans the running app processes for the given pid and looks up application info using that
     * process's name.
     */
    private String getProcessName(int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = runningAppProcesses.iterator();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pid) {
                    // A process name that is not a package name makes this lookup throw; the catch
                    // skips that entry, so the method then returns null.
                    ai = pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA);
                    pm.getApplicationLabel(ai);
                    return info.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Empty hook, like onInit, onLogout and onDisconnect; subclasses may override these, and no
     * method in this class calls any of them.
     */
    protected void onProcessCreate(int pid) {
    }

    /**
     * 初始化
     */
    protected void onInit() {
    }

    protected void onLogout() {
    }

    protected void onDisconnect() {
    }

    /**
     * add connection listener
     */
    public void addConnectionListener(StateListener listener) {
        // Null is ignored and a listener already present is not added again, so each one is
        // notified at most once per notify call; the contact and blacklist lists follow the same
        // rule.
        if (listener == null) {
            return;
        }
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * remove connection listener
     */
    public void removeConnectionListener(StateListener listener) {
        // Null is ignored, and removing a listener that was never added changes nothing.
        if (listener == null) {
            return;
        }
        if (connectionListeners.contains(listener)) {
            connectionListeners.remove(listener);
        }
    }

    /**
     * add contacts listener
     */
    public void addContactListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        if (!contactListeners.contains(listener)) {
            contactListeners.add(listener);
        }
    }

    /**
     * remove contacts listener
     */
    public void removeContactListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        if (contactListeners.contains(listener)) {
            contactListeners.remove(listener);
        }
    }

    /**
     * add blacklist listener
     */
    public void addBlackListListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        if (!blackListListeners.contains(listener)) {
            blackListListeners.add(listener);
        }
    }

    /**
     * remove blacklist listener
     */
    public void removeBlackListListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        if (blackListListeners.contains(listener)) {
            blackListListeners.remove(listener);
        }
    }

    /**
     * 加载群组到内存
     */
    public synchronized void loadGroupsFromServer(final EMCallBack callback) {
        // While a fetch is in flight, later calls return at once and their callback is never
        // invoked.
        if (loadingGroups) {
            return;
        }
        loadingGroups = true;
        // The server call blocks, so it runs on a new thread, and the callback is invoked on that
        // thread, not on the caller's.
        new Thread() {

            public void run() {
                super.run();
                try {
                    EMGroupManager.getInstance().getGroupsFromServer();
                    // If the user logged out while the request ran, neither callback method is
                    // invoked and groupsLoaded stays unchanged.
                    if (!EMChat.getInstance().isLoggedIn())
                        return;
                    groupsLoaded = true;
                    loadingGroups = false;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (EaseMobException e) {
                    // Clearing both flags on failure lets a later call start a new fetch.
                    groupsLoaded = false;
                    loadingGroups = false;

                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.toString());
                    }
                }

            };
        }.start();

    }

    /**
     * 同步方法加载群组
     */
    public synchronized void loadGroupsSync(final EMCallBack callback) {
        // Runs the same fetch on the caller's thread while holding this object's lock, and leaves
        // the loading and loaded flags untouched.
        try {
            EMGroupManager.getInstance().getGroupsFromServer();
            // Throwing here sends the logged-out case into the catch below, so the callback gets
            // onError instead of onSuccess.
            if (!EMChat.getInstance().isLoggedIn())
                throw new EaseMobException("isLoggedIn 异常");

            if (callback != null) {
                callback.onSuccess();
            }
        } catch (EaseMobException e) {

            if (callback != null) {
                callback.onError(e.getErrorCode(), e.toString());
            }
        }

    }

    /**
     * Listeners run on the calling thread in the order they were added.
     */
    public void notifyConnectionListeners(boolean state) {
        for (StateListener listener : this.connectionListeners) {
            listener.onStateChanged(state);
        }

    }

    /**
     * 获取好友列表
     */
    public void loadContactsFromServer(final EMValueCallBack<List<String>> callback) {
        // Same flow as loadGroupsFromServer, except that the fetched contact user names are handed
        // to onSuccess.
        if (loadingContacts) {
            return;
        }
        loadingContacts = true;
        new Thread() {
            public void run() {
                try {
                    List<String> userlist = EMContactManager.getInstance().getContactUserNames();
                    if (!EMChat.getInstance().isLoggedIn())
                        return;
                    contactsLoaded = true;
                    loadingContacts = false;
                    if (callback != null) {
                        callback.onSuccess(userlist);
                    }
                } catch (EaseMobException e) {
                    contactsLoaded = false;
                    loadingContacts = false;
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.toString());
                    }
                }
            }
        }.start();
    }

    public void notifyContactListeners(boolean state) {
        for (StateListener listener : this.contactListeners) {
            listener.onStateChanged(state);
        }
    }

    /**
     * 加载黑名单列表
     */
    public void loadBlackListFromServer(final EMValueCallBack<List<String>> callback) {
        // Same flow as loadContactsFromServer, with the blacklisted user names passed to
        // onSuccess.
        if (loadingBlackList) {
            return;
        }
        loadingBlackList = true;
        new Thread() {
            public void run() {
                try {
                    List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                    if (!EMChat.getInstance().isLoggedIn()) {
                        return;
                    }
                    blackListLoaded = true;
                    loadingBlackList = false;
                    if (callback != null) {
                        callback.onSuccess(blackList);
                    }
                } catch (EaseMobException e) {
                    blackListLoaded = false;
                    loadingBlackList = false;
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.toString());
                    }
                }
            }
        }.start();
    }

    public void notifyBlackListListeners(boolean state) {
        for (StateListener listener : this.blackListListeners) {
            listener.onStateChanged(state);
        }
    }

    public boolean isLoadingGroups() {
        return loadingGroups;
    }

    public boolean isLoadingContacts() {
        return loadingContacts;
    }

    public boolean isLoadingBlackList() {
        return loadingBlackList;
    }

    public boolean isGroupsLoaded() {
        return groupsLoaded;
    }

    public boolean isContactsLoaded() {
        return contactsLoaded;
    }

    public boolean isBlackListLoaded() {
        return blackListLoaded;
    }

    /**
     * 标记app已经初始化
     */
    public synchronized void markAppInited() {
        if (appInited) {
            return;
        }
        EMChat.getInstance().setAppInited();
        // The flag is set only after the SDK call returns, so if setAppInited throws, a later call
        // tries again.
        appInited = true;
    }

    /**
     * Clears every loading and loaded flag and the app-inited mark, but leaves the listener lists,
     * the callbacks and the user fields as they are.
     */
    synchronized void reset() {
        loadingGroups = false;
        loadingContacts = false;
        loadingBlackList = false;

        groupsLoaded = false;
        contactsLoaded = false;
        blackListLoaded = false;
        appInited = false;
    }


    /** Send callbacks registered by the conversation list while it is shown. */
    private final List<EMCallBack> callbacks = new ArrayList<EMCallBack>();

    public synchronized void addCallback(EMCallBack callback) {
        // Null is ignored and a callback already present is not added twice; this method and
        // removeCallback both hold this object's lock.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(EMCallBack callback) {
        // Removing a callback that is not in the list leaves it unchanged.
        callbacks.remove(callback);
    }
}
