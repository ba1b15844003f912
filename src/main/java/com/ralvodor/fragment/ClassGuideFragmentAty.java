/*
 * Hosts the main screen's five tabs in one content area. The bottom bar's taps and the intent's
 * tab name both go through showTab, which selects the bar tab, sets the common title and reapplies
 * any skin. It then hides the old tab's fragment and shows or first adds the new one in a single
 * transaction. tabFragments and currentTab are the shared state, and currentTab stays -1 until the
 * first showTab. Theme and class-switch events arrive through onEventMainThread, and the
 * notification badge is set from outside through refreshNotificationAckNum.
 */
package com.ralvodor.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.event.SwitchClassEvent;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.event.ThemeChangedEvent;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.view.FragmentTabBarView;
import com.ralvodor.view.FragmentTitleView;

/**
 * The main screen: five tabs (class home, community, chat, me, notifications) over one content
 * area and the bottom tab bar. The "Class" extra names the tab to show; a tab's fragment is made
 * the first time that tab is shown and is kept (hidden) while another tab is shown.
 */
public class ClassGuideFragmentAty extends FrameBaseActivity {

    /** Tab names in tab-bar order; the index is the FragmentTabBarView tab index. */
    private static final String[] TAB_NAMES = {AppKeys.TAB_CLASS_HOME, AppKeys.TAB_COMMUNITY,
            AppKeys.TAB_CHAT_HOME, AppKeys.TAB_USER_HOME, AppKeys.TAB_NOTIFICATION};

    private FragmentTabBarView tabBarView;
    /** The common title over the tabs; over the class home its class name opens the class drawer. */
    private FragmentTitleView titleView;
    /** The left drawer listing the classes to switch to. */
    private ClassDrawerHolder drawerHolder;
    /**
     * Parallel to TAB_NAMES; a null slot means that tab's fragment has not been found or added
     * yet.
     */
    private final Fragment[] tabFragments = new Fragment[TAB_NAMES.length];
    /**
     * -1 until the first showTab; after that, the index of the tab whose fragment is visible.
     */
    private int currentTab = -1;
    /** The kindergarten skin on the tab bar, once one has been applied. */
    private KindergartenStyleBean appliedStyle;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_class_guide);
    }

    @Override
    protected void findViewById() {
        tabBarView = (FragmentTabBarView) findViewById(R.id.tab_bar_view);
        titleView = (FragmentTitleView) findViewById(R.id.title_view);
        drawerHolder = new ClassDrawerHolder(rootView);
    }

    @Override
    protected void setListener() {
        tabBarView.tab1Container.setOnClickListener(this);
        tabBarView.tab2Container.setOnClickListener(this);
        tabBarView.tab3Container.setOnClickListener(this);
        tabBarView.tab4Container.setOnClickListener(this);
        tabBarView.tab5Container.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // A missing or unknown extra yields 0, so the screen always opens on some tab.
        showTab(tabIndex(getIntent().getStringExtra(AppKeys.TAB_CLASS)));
        ChatHelper.requestClientRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its tab extra rather than the
        // launching intent's.
        setIntent(intent);
        // Only an intent that names a tab switches; one without the extra keeps the current tab.
        String tab = intent.getStringExtra(AppKeys.TAB_CLASS);
        if (tab != null) {
            showTab(tabIndex(tab));
        }
    }

    @Override
    public void onClick(View v) {
        // The five containers map to indices 0 to 4, in TAB_NAMES order.
        if (v == tabBarView.tab1Container) {
            showTab(0);
        } else if (v == tabBarView.tab2Container) {
            showTab(1);
        } else if (v == tabBarView.tab3Container) {
            showTab(2);
        } else if (v == tabBarView.tab4Container) {
            showTab(3);
        } else if (v == tabBarView.tab5Container) {
            showTab(4);
        }
    }

    /** Unknown or missing names open the class home tab. */
    private static int tabIndex(String tabName) {
        for (int i = 0; i < TAB_NAMES.length; i++) {
            // equals is called on the constant, so a null tabName simply fails to match; null or
            // an unrecognised name falls through to 0.
            if (TAB_NAMES[i].equals(tabName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fragment class of each tab, in tab order. A tab's class is loaded (by name) only when that tab
     * is first shown, so a screen whose tab was never opened does not need the other tabs' code.
     */
    private static final String[] TAB_FRAGMENTS = {
            "com.ralvodor.module.home.TimelineHomeFragment",
            "com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment",
            "com.ralvodor.fragment.ChatHomeFragment",
            "com.ralvodor.fragment.UserHomeFragment",
            "com.ralvodor.module.notification.NotificationTabFragment"};

    private void showTab(int index) {
        tabBarView.selectTab(index, true);
        // The community tab heads itself; the others show the common title set for their tab.
        titleView.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        updateTitle(index);
        if (appliedStyle != null) {
            tabBarView.applyStyle(index, appliedStyle);
        }
        // The bar, title and skin above are refreshed even when this tab is already shown, so
        // tapping the current tab still updates its title; only the fragment work is skipped.
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // First call only: it picks up fragments the FragmentManager already holds under the tab
        // tags, such as ones it restored with the activity. All but the target are hidden so they
        // do not overlap.
        if (currentTab < 0) {
            for (int i = 0; i < TAB_NAMES.length; i++) {
                tabFragments[i] = fm.findFragmentByTag(TAB_NAMES[i]);
                if (i != index && tabFragments[i] != null) {
                    ft.hide(tabFragments[i]);
                }
            }
        }
        if (currentTab >= 0 && tabFragments[currentTab] != null) {
            ft.hide(tabFragments[currentTab]);
        }
        // A tab seen before is shown again with its state kept. A new one is created from
        // TAB_FRAGMENTS by class name and added under its tab tag, so the first-call lookup can
        // find it again.
        Fragment fragment = tabFragments[index];
        if (fragment == null) {
            fragment = Fragment.instantiate(this, TAB_FRAGMENTS[index]);
            tabFragments[index] = fragment;
            ft.add(R.id.fl_main_content, fragment, TAB_NAMES[index]);
        } else {
            ft.show(fragment);
        }
        // Allows the commit even after the activity state was saved, for example when onNewIntent
        // arrives; the change is then not kept if that saved state is restored.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    /** The common title for the tab: the class name over the class home, the tab's name over the others. */
    private void updateTitle(int index) {
        if (index == 0) {
            // With no class chosen, the title is empty and the flag passed is false.
            CheckinClassBean shown = ClassHomePresenter.currentClass;
            titleView.updateTab(FragmentTitleView.TabType.TAB1, shown != null ? shown.classname : "", shown != null);
            return;
        }
        TextView[] names = {tabBarView.tab1Title, tabBarView.tab2Title, tabBarView.tab3Title, tabBarView.tab4Title,
                tabBarView.tab5Title};
        // Relies on the TabType constants being in tab order, and takes the other tabs' titles
        // from the tab bar's labels.
        titleView.updateTab(FragmentTitleView.TabType.values()[index], names[index].getText().toString(), false);
    }

    public FragmentTabBarView getTabBarView() {
        return tabBarView;
    }

    /** Skin of the selected kindergarten (nav colour, tab icon); null when none is cached. */
    public KindergartenStyleBean getAppStyle() {
        return SkinStyleManager.getCurrentKindergartenStyle(this);
    }

    /**
     * The class home selected another kindergarten: its skin (nav colour, custom home-tab icon)
     * goes onto the tab bar, and the notification tab recolours itself from getAppStyle.
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        // currentTab <= 0 means the class home is shown or no tab is shown yet, so only then is
        // the class-name title refreshed.
        if (currentTab <= 0) {
            updateTitle(0);
        }
        KindergartenStyleBean style = SkinStyleManager.getKindergartenStyle(this, event.kindergartenId);
        if (style != null) {
            // Kept so every later showTab reapplies this skin to the newly selected tab; a
            // kindergarten with no cached style leaves the previous skin in place.
            appliedStyle = style;
            tabBarView.applyStyle(currentTab < 0 ? 0 : currentTab, style);
        }
    }

    /** The title's class name was tapped (the no-argument event): opens or closes the class drawer. */
    public void onEventMainThread(SwitchClassEvent event) {
        // Other event types are ignored here.
        if (event.type == 0) {
            drawerHolder.toggleClassList();
        }
    }

    /** Shows the count of notices waiting for an acknowledgement on the notification tab. */
    public void refreshNotificationAckNum(int noAckNum) {
        // Example: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
        if (noAckNum > 0) {
            tabBarView.tab5RedDot.setText(noAckNum > 99 ? "99+" : String.valueOf(noAckNum));
            tabBarView.tab5RedDot.setVisibility(View.VISIBLE);
        } else {
            tabBarView.tab5RedDot.setVisibility(View.GONE);
        }
    }
}
