/*
 * Keeps four static lists of slot ids, one per ad kind, and per-instance state tied to one
 * activity. It exposes load and show entry points and two single-method listener interfaces, one
 * for load completion and one for close. Among the instance methods, only setState changes a
 * field.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdSlotManager {
    static String defaultAppId = "YOUR_APP_ID";

    /**
     * Each list is a mutable ArrayList copied from the fixed ids, so callers can add or remove
     * ids; all instances share the lists.
     */
    public static List<String> splashIds = new ArrayList<>(Arrays.asList("10005726", "10005727", "10005728"));

    public static List<String> bannerIds = new ArrayList<>(Arrays.asList("10005702", "10005703", "10005704"));

    public static List<String> nativeIds = new ArrayList<>(Arrays.asList("10005723", "10005724", "10005725"));

    public static List<String> feedIds = new ArrayList<>(Arrays.asList("10005699", "10005700", "10005701"));

    /**
     * Starts at -1 and changes through setState or direct access, since the field is public.
     */
    public int state = -1;
    Activity activity;
    boolean loaded = false;
    boolean destroyed = false;
    String slotId;

    public AdSlotManager(Activity activity) {
        this.activity = activity;
    }

    // 以下加载/展示方法均为空实现
    public static void init(Context context) {
    }

    public void preload() {
    }

    public void loadWithContext(Context context, String slotId) {
    }

    public void loadAd(String slotId) {
    }

    public void setState(int state) {
        this.state = state;
    }


    public void showBanner(String slotId, ViewGroup container) {
    }

    public void showNative(String slotId, ViewGroup container, ViewGroup adContainer, TextView titleView, CloseListener closeListener) {
    }

    public void loadWithListener(String slotId, LoadListener loadListener) {

    }

    public void showAd(String slotId) {
    }

    public void showInFrame(String videoAdSlot, ViewGroup adContainer) {
    }

    public void showInContainer(String videoAdSlot, ViewGroup adContainer) {
    }

    /**
     * No-argument callback taken by loadWithListener.
     */
    public interface LoadListener {
        void onComplete();
    }

    /**
     * No-argument callback taken by showNative.
     */
    public interface CloseListener {
        void onClose();
    }
}
