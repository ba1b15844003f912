package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.BabyMemoryAty;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.BabyMemoryApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.bean.BabyMemoryBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.family.FamilyManagementActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import pull.pullableview.RefreshLayout;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The time album from the me tab: with one class, its baby's memories open newest first, one row
 * a photo, under the baby's name; a memory without its own text shows the default text.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyMemoryTest {

    @Test
    public void theMeTabOpensTheBabysTimeAlbum() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        BabyMemoryApi.addMemory(me, "第一次画画", "http://127.0.0.1:18089/pics/a.jpg", "http://127.0.0.1:18089/pics/b.jpg");
        BabyMemoryApi.addMemory(me, "", "http://127.0.0.1:18089/pics/c.jpg");

        BabyMemoryAty album = album("13900000071", "pass71");
        ListView list = album.findViewById(R.id.list_babymemory);
        Await.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3,
                "the album did not show the three photos");
        int first = list.getHeaderViewsCount();
        assertEquals(album.getString(R.string.babymemory_defaulttext1), ((BabyMemoryBean) list.getAdapter().getItem(first)).rtext);
        assertEquals("第一次画画", ((BabyMemoryBean) list.getAdapter().getItem(first + 1)).rtext);
        assertEquals("乐乐", ((TextView) album.findViewById(R.id.text_babyname)).getText().toString());
        // no birthday or relation set yet: the header asks for them
        assertEquals(View.VISIBLE, album.findViewById(R.id.text_setbabyinfo).getVisibility());
    }

    @Test
    public void theAlbumsFamilyButtonListsTheBabysFamily() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000072", "pass72", "乐乐妈妈");
        ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        BabyMemoryAty album = album("13900000072", "pass72");
        Await.until(() -> "乐乐".equals(((TextView) album.findViewById(R.id.text_babyname)).getText().toString()), "the album did not load");

        album.findViewById(R.id.right_btn).performClick();
        FamilyManagementActivity family = AppStart.next(album, FamilyManagementActivity.class);
        android.support.v7.widget.RecyclerView list = ((RefreshLayout) family.findViewById(R.id.listview)).getRecyclerView();
        Await.until(() -> list.getAdapter().getItemCount() == 1, "the family did not show");
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("乐乐妈妈", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_wait_comfirm).getVisibility());
    }

    /** The class home loads the classes; the me tab then opens the album of the one class's baby. */
    private static BabyMemoryAty album(String mobile, String password) {
        ClassGuideFragmentAty aty = AppStart.mainScreen(mobile, password, AppKeys.TAB_CLASS_HOME);
        Await.until(() -> !SessionState.checkinClasses.isEmpty(), "the classes did not load");
        aty.getTabBarView().tab4Container.performClick();
        Await.until(() -> aty.findViewById(R.id.userhome_memory) != null, "the me tab did not show");
        aty.findViewById(R.id.userhome_memory).performClick();
        Intent open = shadowOf(aty).getNextStartedActivity();
        assertEquals(BabyMemoryAty.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(BabyMemoryAty.class, open).setup().get();
    }
}
