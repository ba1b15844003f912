/*
 * Shared entry points for the community tests. parent makes sure the fixed test account exists,
 * signIn and communityTab reach a signed-in state or the community tab through AppStart, and next,
 * row, tap and await move from one screen or list row to the next. No state is kept here;
 * everything lives in the backend and in the activities AppStart builds, so callers must start and
 * reset the backend first.
 */
package com.ralvodor.community;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.shared.AppKeys;

import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Helpers of the community tests: the program's way in (sign-in, main screen), following a screen to the next, waiting. */
public final class Community {

    /**
     * These are the credentials every helper here signs in with; parent creates the account with
     * them when the backend has none.
     */
    public static final String MOBILE = "13900000081";
    public static final String PASSWORD = "pass81";

    private Community() {
    }

    public static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out waiting for the backend");
    }

    /** The test parent's account, made once per test. */
    public static AccountApi.Account parent() {
        // Looks the account up first, so repeated calls within one test reuse it instead of
        // creating a second account with the same mobile.
        AccountApi.Account a = AccountApi.account(MOBILE);
        return a != null ? a : AccountApi.createAccount(MOBILE, PASSWORD, "豆豆妈妈");
    }

    /** Signs in on the login screen as the test parent; returns the openid the app keeps. */
    public static String signIn() {
        parent();
        AppStart.signIn(MOBILE, PASSWORD);
        // Returns what the app stored under "openid" after sign-in, or an empty string when
        // nothing was stored.
        return LocalPrefs.getString("openid", "");
    }

    /** Signs in and opens the main screen on the community tab; returns that tab's fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T communityTab() {
        parent();
        ClassGuideFragmentAty main = AppStart.mainScreen(MOBILE, PASSWORD, AppKeys.TAB_COMMUNITY);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_COMMUNITY);
        // Fails at once when the fragment is missing or has no view yet, instead of letting
        // callers hit a NullPointerException on getView.
        if (tab == null || tab.getView() == null) throw new AssertionError("the community tab is not shown");
        return (T) tab;
    }

    /** Taps a view as a person does: not within half a second of the last tap (the app drops rapid repeats). */
    public static void tap(android.view.View v) {
        try {
            // Sleeps 550 ms of real time, just over the half second. An interruption becomes an
            // AssertionError so a shortened pause fails the test.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Touches the only hot post's title on the community tab, as the list shows it, and returns the post's screen. */
    public static TopicDetailActivity openOnlyHotPost(DiscoveryHomeFragment tab) {
        ListView hot = ((CusRelativeLayout) tab.getView().findViewById(R.id.rel_parent)).refreshListView;
        await(() -> ExpertsAndTopicsTest.wrapped(hot).getCount() == 1);
        AppStart.layOut(hot);
        // The first data row comes after the header views. Subtracting the first visible position
        // turns that adapter position into a child index: with one header and nothing scrolled,
        // child 1 is the post.
        View row = hot.getChildAt(hot.getHeaderViewsCount() - hot.getFirstVisiblePosition());
        AppStart.tap(row.findViewById(R.id.tv_title));
        return next(tab.getActivity(), TopicDetailActivity.class);
    }

    /** The screen the given one started last, built and shown; it must be of the class given. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return AppStart.next(from, cls);
    }

    /** The list's row at the position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static android.view.View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder instead of reading a laid-out child, so it works on
        // lists that were never measured. The returned view is not one of the list's children, so
        // each call gives a new snapshot of the bound data.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }
}
