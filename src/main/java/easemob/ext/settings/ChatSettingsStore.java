/*
 * Stores the chat alert switches as booleans in the private "chat_settings" preferences file,
 * behind one instance shared by the whole process. Every getter reads through get, which answers
 * true for a key never written, so everything is on until it is switched off. Setters write with
 * apply: the next read sees the new value at once, and the disk write finishes later.
 */
package easemob.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's message alert switches (new-message alerts, sound, vibration, speaker, and the push
 * kinds: chat messages, class news, attendance), kept in their own preferences file; all on until
 * switched off.
 */
public class ChatSettingsStore {

    /**
     * Created by the first getInstance call and then handed to every caller.
     */
    private static ChatSettingsStore instance;
    private final SharedPreferences prefs;

    private ChatSettingsStore(Context context) {
        prefs = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
    }

    public static synchronized ChatSettingsStore getInstance(Context context) {
        if (instance == null) {
            // The given context is used only when getApplicationContext returns null; it is needed
            // just to open the preferences file.
            instance = new ChatSettingsStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private boolean get(String key) {
        return prefs.getBoolean(key, true);
    }

    private void set(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isNotificationEnabled() {
        return get("notification");
    }

    /**
     * Reads the same "notification" key as isNotificationEnabled, so setMessageEnabled changes
     * both answers.
     */
    public boolean isMessageEnabled() {
        return isNotificationEnabled();
    }

    public void setMessageEnabled(boolean value) {
        set("notification", value);
    }

    public boolean isSoundEnabled() {
        return get("sound");
    }

    public void setSoundEnabled(boolean value) {
        set("sound", value);
    }

    public boolean isVibrateEnabled() {
        return get("vibrate");
    }

    public void setVibrateEnabled(boolean value) {
        set("vibrate", value);
    }

    /**
     * The speaker and the three push kinds have no setter in this class; with nothing written
     * under their keys, they read true.
     */
    public boolean isSpeakerEnabled() {
        return get("speaker");
    }

    public boolean isMessageNotifyEnabled() {
        return get("notify_message");
    }

    public boolean isClassNotifyEnabled() {
        return get("notify_class");
    }

    public boolean isAttendanceNotifyEnabled() {
        return get("notify_attendance");
    }
}
