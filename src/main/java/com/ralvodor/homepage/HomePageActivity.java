/*
 * Builds the four home pages once in processBiz and hands them to HomePageFragmentAdapter on the
 * pager. It keeps the tab row's selected state in step with the pager. A tab tap moves the pager,
 * and a swipe reports the new page through the page-change listener; both paths end in selectTab.
 */
package com.ralvodor.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.homepage.adapter.HomePageFragmentAdapter;

import java.util.ArrayList;

/**
 * The new-version main screen (chosen by IntentHelper.setMainClass when the new-version flag is on):
 * four pages (conversations, contacts, discovery, me) in a pager with a bottom tab row. The
 * discovery and me pages build their content only when first shown. The pages are made by class
 * name with the arguments their newInstance factories give (index, lazy-load flag), so the main
 * screen does not need the pages' code until it shows them.
 */
public class HomePageActivity extends FrameBaseActivity {

    /** Page fragment classes in tab order, and whether each builds its content lazily. */
    private static final String[] PAGES = {
            "com.ralvodor.homepage.fragment.ConversationFragment",
            "com.ralvodor.homepage.fragment.ContactsFragment",
            "com.ralvodor.homepage.fragment.DiscoveryFragment",
            "com.ralvodor.homepage.fragment.MeFragment"};
    /**
     * Must have one entry per PAGES entry; entry i sets the lazy-load argument of page i.
     */
    private static final boolean[] LAZY = {false, false, true, true};

    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_home_page);
    }

    @Override
    protected void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.home_view_pager);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_home_tab_conversation),
                (TextView) findViewById(R.id.tv_home_tab_contacts),
                (TextView) findViewById(R.id.tv_home_tab_discovery),
                (TextView) findViewById(R.id.tv_home_tab_me)};
    }

    @Override
    protected void setListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    protected void processBiz() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < PAGES.length; i++) {
            // Each page gets its tab index and lazy flag; for example, the discovery page gets
            // index 2 and true.
            Bundle args = new Bundle();
            args.putInt("index", i);
            args.putBoolean("intent_boolean_lazyLoad", LAZY[i]);
            fragments.add(Fragment.instantiate(this, PAGES[i], args));
        }
        viewPager.setAdapter(new HomePageFragmentAdapter(getSupportFragmentManager(), fragments));
        // The page-change listener is not told about the initial page, so the first tab is marked
        // selected here.
        selectTab(0);
        ChatHelper.requestClientRestart();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                // Jumps without animation. selectTab is also called directly, because tapping the
                // tab of the page already shown causes no page change and so no listener call.
                viewPager.setCurrentItem(i, false);
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab ends up selected; an index outside 0..3 leaves none selected.
            tabs[i].setSelected(i == index);
        }
    }
}
