/*
 * Shows contacts in swipeable tabs: teacher and parent, plus a third tab for kindergartens that
 * the ShareHost callback flags. start puts the kindergarten, class and checkin ids and a map of
 * share extras into the intent. initData reads them and copies them into every tab fragment's
 * arguments. openSearch gathers the contacts of all tabs and hands them, with the extras, to
 * ContactSearchActivity. A coordinator behavior expands or collapses the app bar according to how
 * the search row moved during a nested scroll, and a ContactsFinishEvent closes the screen.
 */
package com.ralvodor.module.share.contacts;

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

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.module.contact.contacts.search.ContactsCoordinator;
import com.ralvodor.module.share.contacts.fragments.BaseContactsFragment;
import com.ralvodor.module.share.contacts.fragments.GltContactsFragment;
import com.ralvodor.module.share.contacts.fragments.ParentContactsFragment;
import com.ralvodor.module.share.contacts.fragments.TeacherContactsFragment;
import com.ralvodor.module.share.contacts.search.ContactSearchActivity;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.event.ContactsFinishEvent;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ContactsActivity extends ModuleBaseActivity {
    CusRelativeLayoutOnlyTitle titleBar;

    View searchLayout;

    SlidingTabLayout tabLayout;

    ViewPager viewPager;

    ContactsPagerAdapter pagerAdapter;

    String kindergartenId;

    String classId;

    String checkinId;

    /**
     * The share extras from the intent, forwarded to each fragment and to the search screen.
     */
    private HashMap<String, String> extras;

    /**
     * The extra keys written here are the ones initData reads back.
     */
    public static void start(Context context, String kindergartenId, String studentClassId,
                             String checkinId, HashMap<String, String> extras) {
        Intent intent = new Intent();
        intent.setClass(context, ContactsActivity.class);
        intent.putExtra("kindergartenid", kindergartenId);
        intent.putExtra("classid", studentClassId);
        intent.putExtra("checkinid", checkinId);
        intent.putExtra(AppKeys.SHARED_DEFAULT_VALUE, extras);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_contacts);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.container);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        searchLayout = findViewById(R.id.layout_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setNeedUnderLine(false);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color._ffe100));
        tabLayout.setDividerColors(getResources().getColor(R.color.white));
        tabLayout.setSelectedTextColor(getResources().getColor(R.color._333333));
        tabLayout.setSelectedIndicatorWidth(DisplayUtil.dipToPx(this, 20.0F));
        tabLayout.setCustomTabView(R.layout.bm_contact_layout_tab_list_title, R.id.tv_title);
        tabLayout.setTabMode(1);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);

        ContactsCoordinator coordinatorLayout = (ContactsCoordinator) findViewById(R.id.coordinator);
        // Compares the search row's on-screen top at the start and the end of each nested scroll
        // to decide whether the app bar ends up expanded or collapsed.
        coordinatorLayout.setBehavior(new ContactsCoordinator.Behavior() {

            // Reused for both measurements to avoid allocating a Rect on every scroll.
            Rect visibleRect = new Rect();

            int lastVisibleTop;

            @Override
            public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View parent, View child, View directTargetChild, int nestedScrollAxes) {
                return dispatchStartNestedScroll(coordinatorLayout, (ContactsCoordinator) parent, child, directTargetChild, nestedScrollAxes);
            }

            @Override
            public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View parent, View directTargetChild) {
                dispatchStopNestedScroll(coordinatorLayout, (ContactsCoordinator) parent, directTargetChild);
            }

            @Override
            public boolean dispatchStartNestedScroll(CoordinatorLayout coordinatorLayout, ContactsCoordinator parent, View child, View directTargetChild, int nestedScrollAxes) {
                searchLayout.getGlobalVisibleRect(visibleRect);

                // The absolute value of the top is kept so the comparison in
                // dispatchStopNestedScroll works on distances.
                lastVisibleTop = Math.abs(visibleRect.top);

                // Accepts every nested scroll, so the start position is always recorded.
                return true;
            }

            @Override
            public void dispatchStopNestedScroll(CoordinatorLayout coordinatorLayout, ContactsCoordinator parent, View directTargetChild) {
                searchLayout.getGlobalVisibleRect(visibleRect);

                int visibleTop = Math.abs(visibleRect.top);

                // A top of 0 leaves the app bar as it is.
                if (visibleTop == 0) {
                    return;
                }

                // The bar expands only when the row ended lower than it started. For example, a
                // start of 200 and an end of 250 expands it, while an end of 150, or 200 again,
                // collapses it.
                appBarLayout.setExpanded(visibleTop > lastVisibleTop);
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
        extras = (HashMap<String, String>) getIntent().getSerializableExtra(AppKeys.SHARED_DEFAULT_VALUE);

        titleBar.titleText.setText(R.string.bm_contact_contacts);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        List<BaseContactsFragment> fragments;
        // The kindergarten id decides whether the GLT tab is added after the teacher and parent
        // tabs.
        if (ShareHost.getInstance().getCallback().isGltKindergarten(kindergartenId)) {
            fragments = Arrays.asList(new BaseContactsFragment[]{
                    TeacherContactsFragment.newInstance(kindergartenId, classId),
                    ParentContactsFragment.newInstance(kindergartenId, classId),
                    GltContactsFragment.newInstance(kindergartenId, classId)
            });
        } else {
            fragments = Arrays.asList(new BaseContactsFragment[]{
                    TeacherContactsFragment.newInstance(kindergartenId, classId),
                    ParentContactsFragment.newInstance(kindergartenId, classId)
            });
        }

        // Every fragment gets the same ids and the extras under mapParamsKey. setArguments
        // replaces any Bundle that newInstance may have set.
        for (BaseContactsFragment fragment : fragments) {
            Bundle args = new Bundle();
            args.putString("kindergartenid", kindergartenId);
            args.putString("classid", classId);
            args.putString("checkinid", checkinId);
            args.putSerializable(AppConstants.mapParamsKey, extras);
            fragment.setArguments(args);
        }
        pagerAdapter = new ContactsPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 3 keeps every tab (there are at most three) alive, so openSearch can read
        // contacts from pages that are not on screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Concatenates the contacts in tab order without removing duplicates. A missing adapter or
     * fragment list gives an empty search list.
     */
    protected void openSearch() {
        List<BaseContactsFragment> fragments = pagerAdapter == null ?
                new ArrayList<BaseContactsFragment>() :
                pagerAdapter.getFragments() == null ?
                        new ArrayList<BaseContactsFragment>() :
                        pagerAdapter.getFragments();

        ArrayList<ChatUser> friends = new ArrayList<>();

        for (BaseContactsFragment fragment : fragments) {
            friends.addAll(fragment.getContacts());
        }

        ContactSearchActivity.start(this, friends, extras);
    }

    /**
     * Returns the fragments in the order they were given, and their titles label the tabs.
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
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (BaseContactsFragment) item);
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        /**
         * Writes the fragment returned by the FragmentManager, which may be a restored instance,
         * back into the list, so getFragments returns the live fragments. An Arrays.asList list is
         * fixed-size but allows set.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseContactsFragment) {
                fragments.set(position, (BaseContactsFragment) item);
            }
            return item;
        }

        public List<BaseContactsFragment> getFragments() {
            return fragments;
        }
    }

    /**
     * Closes this screen when a ContactsFinishEvent is delivered.
     */
    public void onEvent(ContactsFinishEvent event) {
        finish();
    }
}
