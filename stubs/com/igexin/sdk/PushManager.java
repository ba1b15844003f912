/* Stand-in for the Getui (igexin) push SDK: no push server can be reached here, so no client id is
 * ever assigned and no message arrives. It keeps the state the app sets (services registered, push
 * on/off) and the feedback receipts the app sends, so callers see consistent answers. */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private boolean pushOn;
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the service class and turns push on; the Getui SDK also starts its push service
     * and registers for a client id here.
     */
    public synchronized void initialize(Context context, Class<?> serviceClass) {
        pushServiceClass = serviceClass;
        pushOn = true;
    }

    public synchronized void registerPushIntentService(Context context, Class<?> serviceClass) {
        intentServiceClass = serviceClass;
    }

    public synchronized void turnOnPush(Context context) {
        if (pushServiceClass != null) pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** No server: there is no client id until the push service has registered with one. */
    public String getClientid(Context context) {
        return null;
    }

    /** Records the receipt; refused (false) before initialize() or for a message without ids. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (pushServiceClass == null || taskId == null || messageId == null) {
            return false;
        }
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    public List<String> getSentFeedback() {
        return new ArrayList<>(feedback);
    }
}
