/*
 * Follows a kindergarten class from the new-version home page's contacts page to the class page,
 * and on to a baby's page with that baby's parents. The backend gets three accounts in one class,
 * with two of them sharing a baby. Each hop finds the started intent through the application's
 * shadow, resolves it to an activity class through the package manager and builds that activity
 * from it. Waits cover the lists that load asynchronously, and a real-time sleep covers the
 * navigator's guard against starting a second page too soon.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.homepage.HomePageActivity;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenClassItem;
import com.ralvodor.parent.newparent.babyinfo.BabyInfoActivity;
import com.ralvodor.parent.newparent.classinfo.ClassInfoParentActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contacts page lists the kindergarten's classes; a class row opens the class page with its babies and parents. */
@RunWith(RobolectricTestRunner.class)
public class ClassInfoTest {

    @Test
    public void aClassRowOfTheContactsPageOpensTheClassInfo() throws InterruptedException {
        // The backend is reset inside the test, since this class has no setUp.
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000101", "123456", "小明妈妈");
        AccountApi.Account grandma = AccountApi.createAccount("13800000102", "123456", "小明奶奶");
        AccountApi.Account dad = AccountApi.createAccount("13800000103", "123456", "小红爸爸");
        ClassApi.Klass klass = ClassApi.createClass(61, "阳光幼儿园", "大一班");
        // mum and grandma both join with the baby 小明 and dad with 小红, which gives 2 babies and 3
        // parents in the class.
        ClassApi.joinClass(mum, klass, "小明妈妈", "小明");
        ClassApi.joinClass(grandma, klass, "小明奶奶", "小明");
        ClassApi.joinClass(dad, klass, "小红爸爸", "小红");
        AppStart.signIn(mum.mobile, mum.password);
        // the new-version main screen, whose second page is the contacts page
        LocalPrefs.putBoolean("TAG_USERVERSION4_0", true);
        LocalPrefs.putBoolean("TAG_PREVIOUS_VERSION", false);
        Intent main = new Intent();
        IntentHelper.setMainClass(RuntimeEnvironment.getApplication(), main);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, main).setup().get();
        home.findViewById(R.id.tv_home_tab_contacts).performClick();

        // The contacts page is the second fragment, index 1, in the home's fragment manager.
        RecyclerView list = home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_todo_list);
        TreeRecyclerViewAdapter<?> rows = (TreeRecyclerViewAdapter<?>) list.getAdapter();
        // A holder the lambda can write to; the last class row found wins.
        int[] at = {-1};
        Await.until(() -> {
            for (int i = 0; i < rows.getItemCount(); i++) {
                if (rows.getItem(i) instanceof KindergartenClassItem) at[0] = i;
            }
            // The row must also have a bound view holder, since the click below goes to its
            // itemView.
            return at[0] >= 0 && list.findViewHolderForAdapterPosition(at[0]) != null;
        }, "no class row");
        assertEquals("大一班", ((KindergartenClassItem) rows.getItem(at[0])).getData().classname);
        list.findViewHolderForAdapterPosition(at[0]).itemView.performClick();

        // The started intent is read from the application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is resolved through the package manager, then given the resolved class name
        // explicitly, so Robolectric builds exactly the page checked in the assertion.
        ResolveInfo page = home.getPackageManager().resolveActivity(open, 0);
        assertEquals(ClassInfoParentActivity.class.getName(), page.activityInfo.name);
        ClassInfoParentActivity info = Robolectric.buildActivity(ClassInfoParentActivity.class,
                new Intent(open).setClassName(home, page.activityInfo.name)).setup().get();
        TextView name = info.findViewById(R.id.tv_name);
        Await.until(() -> "大一班".contentEquals(name.getText()), "class not loaded");
        // From the joins: babies 小明 and 小红 make 2, and mum, grandma and dad make 3 parents.
        assertEquals("2个宝宝，3位家长", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());

        // a baby's row opens the baby's page, which lists its parents in the class
        ListView babies = ((CusRelativeLayout) info.findViewById(R.id.rel_content)).refreshListView;
        Await.until(() -> babies.getAdapter().getCount() > babies.getHeaderViewsCount(), "no baby rows");
        Thread.sleep(800); // the page navigator drops a second start within 800 ms (real time)
        // The first baby row comes right after the list's headers.
        babies.getAdapter().getView(babies.getHeaderViewsCount(), null, babies).performClick();
        open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BabyInfoActivity.class.getName(), home.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        BabyInfoActivity baby = Robolectric.buildActivity(BabyInfoActivity.class,
                new Intent(open).setClass(home, BabyInfoActivity.class)).setup().get();
        ListView parents = ((CusRelativeLayout) baby.findViewById(R.id.rel_parent)).refreshListView;
        int first = parents.getHeaderViewsCount();
        // Data rows are the count minus headers and footers; 2 means both of 小明's parents are
        // shown.
        Await.until(() -> parents.getAdapter().getCount() - first - parents.getFooterViewsCount() == 2, "the parents did not show");
        List<String> names = new ArrayList<>();
        for (int i = first; i < first + 2; i++) {
            names.add(((TextView) parents.getAdapter().getView(i, null, parents).findViewById(R.id.tv_name)).getText().toString());
        }
        // Each name carries its mobile number, and mum comes before grandma.
        assertEquals(Arrays.asList("小明妈妈（13800000101）", "小明奶奶（13800000102）"), names);
    }
}
