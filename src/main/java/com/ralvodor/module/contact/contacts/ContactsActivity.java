/*
 * Shows one kindergarten class's contacts as swipeable tabs: a teacher page, a parent page and a
 * third GltContactsFragment page when the host callback's hasGltContacts returns true for the
 * kindergarten. initData reads the launch extras and copies them into every fragment's argument
 * bundle. It then hands the fragments to ContactsPagerAdapter and binds the tab strip to the
 * pager, so it depends on the views that initView looks up. Tapping the search bar gathers the
 * users of every page and opens ContactSearchActivity, in forward mode when a message is being
 * shared. A custom coordinator behavior snaps the app bar open or closed when a drag ends, and a
 * forward event closes the screen.
 */
package com.ralvodor.module.contact.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.event.ChatMessageForwardEvent;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.contacts.fragments.BaseContactsFragment;
import com.ralvodor.module.contact.contacts.fragments.GltContactsFragment;
import com.ralvodor.module.contact.contacts.fragments.ParentContactsFragment;
import com.ralvodor.module.contact.contacts.fragments.TeacherContactsFragment;
import com.ralvodor.module.contact.contacts.search.ContactSearchActivity;
import com.ralvodor.module.contact.contacts.search.ContactsCoordinator;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 业务功能：通讯录
 */
public class ContactsActivity extends ModuleBaseActivity {

    /**
     * Used both as the intent extra key and as the fragment argument key; when true the screen and
     * its pages forward the message named by INTENT_MESSAGE_ID instead of just browsing.
     */
    public static final String IS_SHARE_MODEL = "IS_SHARE_MODEL";
    CusRelativeLayoutOnlyTitle titleBar;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    View searchLayout;

    /**
     * Stays null until initData builds it, which is why startSearch checks for null before reading
     * its fragments.
     */
    ContactsPagerAdapter pagerAdapter;

    /**
     * These three ids come from the launch intent and are passed on unchanged to every fragment's
     * arguments.
     */
    String kindergartenId;
    String classId;
    String checkinId;

    /**
     * Only startWithForwardModel supplies this extra, so in normal mode it stays null and the
     * fragments receive a null message id.
     */
    private String messageId;
    private boolean isShareModel = false;

    /**
     * The extra keys written here must match the literal keys that initData reads back.
     */
    public static void start(Context context, String kindergartenId, String classId, String checkinid) {
        Intent intent = new Intent();
        intent.setClass(context, ContactsActivity.class);
        intent.putExtra("kindergartenid", kindergartenId);
        intent.putExtra("classid", classId);
        intent.putExtra("checkinid", checkinid);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Same extras as start plus the message id and IS_SHARE_MODEL set to true, which makes
     * startSearch use the forward variant of the search screen.
     */
    public static void startWithForwardModel(Context context, String kindergartenId, String classId, String checkinid, String messageId) {
        Intent intent = new Intent();
        intent.setClass(context, ContactsActivity.class);
        intent.putExtra("kindergartenid", kindergartenId);
        intent.putExtra("classid", classId);
        intent.putExtra("checkinid", checkinid);
        intent.putExtra("INTENT_MESSAGE_ID", messageId);
        intent.putExtra(IS_SHARE_MODEL, true);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_contacts);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.container);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        searchLayout = findViewById(R.id.layout_search);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
        tabLayout.setNeedUnderLine(false);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color._ffe100));
        tabLayout.setDividerColors(getResources().getColor(R.color.white));
        tabLayout.setSelectedTextColor(getResources().getColor(R.color._333333));
        tabLayout.setSelectedIndicatorWidth(DisplayUtil.dipToPx(this, 20.0F));
        tabLayout.setCustomTabView(R.layout.bm_contact_layout_tab_list_title, R.id.tv_title);
        tabLayout.setTabMode(1);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);

        // The behavior compares where the search bar sits when a nested scroll starts and when it
        // stops, and snaps the app bar from that comparison.
        ContactsCoordinator coordinator = (ContactsCoordinator) findViewById(R.id.coordinator);
        // 松手时根据搜索栏位置展开或收起顶部栏
        coordinator.setBehavior(new ContactsCoordinator.Behavior() {
            // Absolute top of the search bar's visible rectangle, captured at the start of each
            // nested scroll.
            int startOffset;
            // Reused by both callbacks instead of allocating a new rectangle per scroll.
            Rect rect = new Rect();

            @Override
            public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
                // The child is cast to ContactsCoordinator, so this behavior only works when it is
                // attached to that view type.
                return dispatchStartNestedScroll(coordinatorLayout, (ContactsCoordinator) child, directTargetChild, target, nestedScrollAxes);
            }

            @Override
            public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
                dispatchStopNestedScroll(coordinatorLayout, (ContactsCoordinator) child, target);
            }

            @Override
            public boolean dispatchStartNestedScroll(CoordinatorLayout parent, ContactsCoordinator child, View direct, View target, int nestedScrollAxes) {
                searchLayout.getGlobalVisibleRect(rect);
                startOffset = Math.abs(rect.top);
                // Accepts every nested scroll regardless of axis, so every drag reaches the stop
                // callback.
                return true;
            }

            @Override
            public void dispatchStopNestedScroll(CoordinatorLayout parent, ContactsCoordinator child, View target) {
                searchLayout.getGlobalVisibleRect(rect);
                int offset = Math.abs(rect.top);
                // When the measured top is 0 the app bar is left as it is. Otherwise, with a start
                // of 120 and a stop of 200 the bar expands, and with a stop of 60 it collapses.
                if(offset != 0) {
                    boolean expend = offset > startOffset; // 拖动 > 初始
                    appBarLayout.setExpanded(expend);
                }

            }
        });

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        kindergartenId = getIntent().getStringExtra("kindergartenid");
        classId = getIntent().getStringExtra("classid");
        checkinId = getIntent().getStringExtra("checkinid");
        messageId = getIntent().getStringExtra("INTENT_MESSAGE_ID");

        // Falls back to false when the extra is absent, which is the case for start().
        isShareModel = getIntent().getBooleanExtra(IS_SHARE_MODEL, false);

        titleBar.titleText.setText(R.string.bm_contact_contacts);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        List<BaseContactsFragment> fragments;
        // The number and order of tabs come from this branch: teacher, parent, then optionally the
        // third page.
        if (ShareHost.getInstance().getCallback().hasGltContacts(kindergartenId)) {
            fragments = Arrays.asList(
                    TeacherContactsFragment.newInstance(kindergartenId, classId),
                    ParentContactsFragment.newInstance(kindergartenId, classId),
                    GltContactsFragment.newInstance(kindergartenId, classId));
        } else {
            fragments = Arrays.asList(
                    TeacherContactsFragment.newInstance(kindergartenId, classId),
                    ParentContactsFragment.newInstance(kindergartenId, classId));
        }
        // Each fragment gets its own Bundle holding the same values; setArguments has to run here,
        // before the adapter adds the fragments to the fragment manager.
        for (BaseContactsFragment fragment : fragments) {
            Bundle bundle = new Bundle();
            bundle.putString("kindergartenid", kindergartenId);
            bundle.putString("classid", classId);
            bundle.putString("checkinid", checkinId);
            bundle.putBoolean(IS_SHARE_MODEL, isShareModel);
            bundle.putString("INTENT_MESSAGE_ID", messageId);
            fragment.setArguments(bundle);
        }


        pagerAdapter = new ContactsPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of three neighbouring pages covers every tab here, so no page is torn down while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Backed directly by the fragment list built in initData, so page order and tab titles follow
     * that list.
     */
    private class ContactsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<BaseContactsFragment> fragments;

        ContactsPagerAdapter(FragmentManager fm, List<BaseContactsFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, FragmentStatePagerAdapter can return a restored
            // fragment instead of calling getItem. Writing it back keeps getPageTitle and
            // startSearch working on the instance actually on screen; the Arrays.asList list
            // permits set even though its size is fixed.
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (BaseContactsFragment) item);
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        public List<BaseContactsFragment> getFragments() {
            return fragments;
        }
    }

    /**
     * Merges the users of every page in tab order into one list, without removing duplicates, and
     * passes it to the search screen. With no adapter yet, the search screen gets an empty list.
     */
    protected void startSearch() {
        List<BaseContactsFragment> fragmentList;
        if (pagerAdapter == null) {
            fragmentList = new ArrayList<>();
        } else {
            fragmentList = pagerAdapter.getFragments() == null ? new ArrayList<BaseContactsFragment>() : pagerAdapter.getFragments();
        }
        ArrayList<ChatUser> allUsers = new ArrayList<>();

        for (BaseContactsFragment fragment : fragmentList) {
            allUsers.addAll(fragment.getUsers());
        }
        if (isShareModel) {
            ContactSearchActivity.startWithForwardModel(ContactsActivity.this, allUsers, messageId);
        } else {
            ContactSearchActivity.start(ContactsActivity.this, allUsers);
        }
    }

    /**
     * Called with a ChatMessageForwardEvent and closes this screen.
     */
    public void onEvent(ChatMessageForwardEvent event) {
        finish();
    }

}
