/*
 * Drives the app under Robolectric for end-to-end tests. signIn fills in the real login screen,
 * taps its button and returns the intent it started; mainScreen builds the main screen from that
 * intent. next, started and relaunchToHomePage follow the screens started later. signInByApi
 * obtains credentials through the HTTP layer without any screen. layOut and tap give views a real
 * 1080x1920 size, so lists create rows and touches land. Waiting goes through Await.until, and the
 * main looper is idled after steps that post work.
 */
package com.ralvodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.WelcomeActivity;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.homepage.HomePageActivity;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import prefs.LocalPrefs;

/** The program's way in for the parts' tests: the manifest's MyApplication, the login screen, then the main screen it opens. */
public final class AppStart {
    private AppStart() {
    }

    /** Signs in on the login screen and returns the main-screen intent it starts. */
    public static Intent signIn(String mobile, String password) {
        // On a device the login screen comes after the launcher, whose WelcomeActivity.startInitFlow records the cold
        // start's time for the hot-start splash (util/AppLifecycleCallbacks); entering at the login screen, record it as it does.
        com.ralvodor.activity.WelcomeHotActivity.saveLastAdTime();
        // Cleared before the login screen is built, so only this test's screens are on the bus
        // when the login succeeds.
        dropEarlierScreens();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username).findViewById(R.id.edit_content)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password).findViewById(R.id.edit_content)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_box)).setChecked(true);
        // performClick runs the click listener at once; the sign-in itself may complete later,
        // hence the wait on isFinishing.
        login.findViewById(R.id.btn_login).performClick();
        Await.until(login::isFinishing, "login did not finish");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // what the login posted (its toast) shows before the test goes on
        // The first activity the login started; null means the login finished without opening any
        // screen.
        Intent main = shadowOf(login).getNextStartedActivity();
        if (main == null) {
            throw new AssertionError("login started no screen");
        }
        return main;
    }

    /**
     * Takes the screens the tests before left (Robolectric ends none; each test has an application of its own) off the
     * app's static event bus, as a new process starts without them: else the login's LoginSuccessEvent refreshes them,
     * and their windows, drawn as the clock moves, load images through the Glide this test's application tore down.
     */
    private static void dropEarlierScreens() {
        EventBus bus = EventBus.getDefault();
        Object[] subscribers;
        try {
            // The subscribers come from EventBus's private typesBySubscriber map, read by
            // reflection; only its keys are used.
            Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            synchronized (bus) {
                // Copied to an array while holding the bus's monitor, so the loop below can
                // unregister without walking the live map.
                subscribers = ((Map<?, ?>) f.get(bus)).keySet().toArray();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Object o : subscribers) {
            // A fragment is judged by its activity, and an activity or service by its application.
            // Anything else, including a fragment with no activity, yields null and stays
            // registered.
            Object c = o instanceof android.support.v4.app.Fragment ? ((android.support.v4.app.Fragment) o).getActivity()
                    : o instanceof android.app.Fragment ? ((android.app.Fragment) o).getActivity() : o;
            Object app = c instanceof Activity ? ((Activity) c).getApplication() : c instanceof Service ? ((Service) c).getApplication() : null;
            // Only subscribers of another application are dropped, so this test's own screens stay
            // subscribed.
            if (app != null && app != RuntimeEnvironment.getApplication()) {
                // Unregistered through the app's helper first, then directly on the bus if it is
                // still registered there, so the subscriber is gone either way.
                EventBusHelper.unregister(o);
                if (bus.isRegistered(o)) bus.unregister(o);
            }
        }
    }

    /** Signs in and opens the main screen on the tab named (AppKeys.TAB_*), or the default one for null. */
    public static ClassGuideFragmentAty mainScreen(String mobile, String password, String tab) {
        Intent main = signIn(mobile, password);
        if (tab != null) {
            // The tab is stored under the AppKeys.TAB_CLASS extra; null leaves the intent exactly
            // as the login built it.
            main.putExtra(com.ralvodor.shared.AppKeys.TAB_CLASS, tab);
        }
        ClassGuideFragmentAty aty = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        // Runs the fragment transactions committed during setup now, so the tab's fragment exists
        // when this method returns.
        aty.getSupportFragmentManager().executePendingTransactions();
        return aty;
    }

    /** The screen the activity started last, checked to be of the class given and brought up from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        // Compares class names, so a screen of another class fails naming both classes instead of
        // building the wrong activity.
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
        }
        // Built from the started intent itself, so its extras reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the app starts a screen of this class (others started meanwhile are passed over) and returns its intent. */
    public static Intent started(String screen) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array, because the lambda can capture only effectively final locals yet
        // must hand the match back.
        Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent next;
            // Drains started intents in order, discarding those that do not match, and stops at
            // the first match; later starts stay queued for the next call.
            while (found[0] == null && (next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        }, "no " + screen + " started");
        return found[0];
    }

    /**
     * Signs another account in through the app's HTTP layer as the login screen does (no screens), keeping its openid,
     * accesstoken and mobile where the app keeps them.
     */
    public static void signInByApi(AccountApi.Account a) {
        // Blanked first, so if the reply cannot be read, the stored openid and accesstoken are not
        // the previous account's.
        LocalPrefs.putString("openid", "");
        LocalPrefs.putString("accesstoken", "");
        com.ralvodor.http.RequestParam p = new com.ralvodor.http.RequestParam();
        p.setHandleResult(false);
        p.addParam("mobile", a.mobile);
        p.addParam("password", a.password);
        Reply reply = new Reply();
        com.ralvodor.http.ApiClient.getInstance().getApi3Https(R.string.parent_account_signin_v, p, reply);
        // The reply must be JSON carrying openid and accesstoken strings; otherwise the test fails
        // showing the raw reply and error.
        Await.until(reply::done, "no sign-in reply");
        try {
            JSONObject o = new JSONObject(reply.json);
            LocalPrefs.putString("openid", o.getString("openid"));
            LocalPrefs.putString("accesstoken", o.getString("accesstoken"));
            LocalPrefs.putString("mobile", a.mobile);
        } catch (Exception e) {
            throw new AssertionError(reply.json + " " + reply.error);
        }
    }

    /** Lays the view's window out at a phone's size (1080x1920), as it is drawn, so lists make their rows; returns its root. */
    public static View layOut(View view) {
        View root = view.getRootView();
        // EXACTLY makes the root exactly 1080x1920 whatever its layout parameters ask for, and its
        // children are measured inside that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /**
     * Launches the app again after a main screen whose account the server put on the new version
     * (StartApi.setNewVersion): once its client-restart reply is kept, the launcher opens the new-version main screen.
     */
    public static HomePageActivity relaunchToHomePage() {
        Await.until(IntentHelper::isNewVersion, "the new-version switch was not kept");
        // Both preferences are stored before WelcomeActivity is built, so the launch runs with
        // them already set.
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // started passes over any other screens the launcher opens before the home page.
        Intent intent = started(HomePageActivity.class.getName());
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    /**
     * Touches the view as a finger does: lays its window out at a phone's size (1080x1920), then sends a touch, down
     * then up, at the centre of the view on the screen, to the window, and runs what the touch posted. Fails where the
     * view lays out empty or off the window.
     */
    public static void tap(View view) {
        View root = layOut(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a 200x100 view at 40,300 is touched at 140,350.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The bounds are the window size layOut gave; a hidden view, a zero-sized view, or one
        // whose centre lies outside 1080x1920 fails here instead of silently missing the touch.
        if (view.getWidth() == 0 || view.getHeight() == 0 || !view.isShown() || x >= 1080 || y >= 1920 || x < 0 || y < 0) {
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError(name + " shows nothing to touch: "
                    + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]);
        }
        // Both events share one down time, with the up 50 ms later, so the pair reads as a single
        // short tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A view answers ACTION_UP by posting its click, so without this idle the click listener
        // would not have run yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
