/*
 * Controls a start-side drawer that lists the user's classes, opened and closed only through
 * toggleClassList because the drawer is otherwise locked closed. Opening reads the current class
 * and the class list from shared static state, builds a new SwitchClassAdapter and marks the
 * current class as selected. Picking a class clears its unread count, logs an analytics event,
 * posts a CheckinClassIndexEvent and closes the drawer. While the drawer slides, the tab bar moves
 * down and fades and the title fades. The title's publish icon is hidden while the drawer is open
 * and put back to its remembered state when it closes.
 */
package com.ralvodor.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.SwitchClassAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.CheckinClassIndexEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.home.classtimeline.ToolActionHandler;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.view.FragmentTabBarView;
import com.ralvodor.view.FragmentTitleView;
import mvp.base.holder.BaseViewHolder;

import java.util.ArrayList;

class ClassDrawerHolder extends BaseViewHolder {

    private FragmentTitleView titleView;
    private FragmentTabBarView tabBarView;
    private boolean publishIconVisible;

    private SwitchClassAdapter classAdapter;
    private RefreshListView classListView;
    TextView modeSwitchView;

    /**
     * The tab bar's resting Y, starting at 1. It is replaced by the tab bar's layout top only
     * after the drawer layout's bottom edge has changed once.
     */
    float tabBarBaseY = 1;
    /**
     * Set by the drawer layout's layout listener and never cleared, so after the first change in
     * height every later tab bar layout updates tabBarBaseY.
     */
    boolean drawerLayoutChanged = false;

    CheckinClassBean selectedClass;
    DrawerLayout drawerLayout;

    ClassDrawerHolder(View itemView) {
        super(itemView);
        // bindViews has to run first because it assigns drawerLayout, which closeDrawer uses at
        // the end of this constructor.
        bindViews();

        classListView = findView(R.id.listClasses);
        classListView.setPullLoadEnable(false);
        classListView.setPullRefreshEnable(false);

        modeSwitchView = findView(R.id.tv_mode_switch);
        modeSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classAdapter != null) {
                    classAdapter.toggleEditMode();
                    updateModeSwitch();
                }
            }
        });
        // Starts the drawer closed and locked, so an edge swipe cannot open it.
        closeDrawer();
    }

    /**
     * With no adapter, which is the case until the list is first shown, the mode switch is hidden.
     * In edit mode it shows the OK text with no icon; otherwise it shows the manage icon and text.
     */
    private void updateModeSwitch() {
        if (classAdapter == null) {
            modeSwitchView.setVisibility(View.GONE);
            return;
        }

        modeSwitchView.setVisibility(View.VISIBLE);

        if (classAdapter.isEditMode()) {
            modeSwitchView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            modeSwitchView.setText(R.string.btn_ok);
        } else {
            modeSwitchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_class_manage, 0, 0, 0);
            modeSwitchView.setText(R.string.timeline_class_manage);
        }
    }

    /**
     * With a null or empty class list the drawer is closed and locked and no adapter is built, so
     * the mode switch stays as it was. Otherwise the drawer opens before the adapter is built.
     */
    private void showClassList() {
        CheckinClassBean checkinClassBean = ClassHomePresenter.currentClass;
        String checkinId = null;
        if (checkinClassBean != null) {
            checkinId = checkinClassBean.checkinid;
        }
        ArrayList<CheckinClassBean> checkinClasses = SessionState.checkinClasses;
        if(CheckUtil.isCollectionEmpty(checkinClasses)){
            closeDrawer();
            return;
        }
        openDrawer();

        // A new adapter is created on every open, so edit mode always starts as the adapter's
        // default and not as it was last left.
        classAdapter = new SwitchClassAdapter(getContext(), checkinClasses, new SwitchClassAdapter.ClassActionListener() {
            @Override
            public void onClassSelected(CheckinClassBean checkinClassBean) {
                selectedClass = checkinClassBean;
                if (selectedClass != null) {
                    // The class is marked read locally before the event is posted, so listeners of
                    // the event see an unread count of "0".
                    selectedClass.unread = "0";
                }
                AnalyticsTracker.trackEvent(getContext(), R.string.event_navigatio_class);
                EventBusHelper.post(new CheckinClassIndexEvent(selectedClass));
                dismissAfterSelect();
            }

            @Override
            public void onClassExit(CheckinClassBean checkinClassBean) {
                // Closes the drawer before showing the exit dialog, so the dialog is not stacked
                // over the open drawer.
                closeDrawer();
                ToolActionHandler toolActionHandler = new ToolActionHandler(getContext(), checkinClassBean);
                toolActionHandler.showExitDialog();
            }
        });
        // When there is no current class, the selected id is null.
        classAdapter.setSelectedCheckinId(checkinId);
        classListView.setAdapter(classAdapter);

        updateModeSwitch();
    }

    private void dismissAfterSelect() {
        closeDrawer();
    }

    private void bindViews() {
        titleView = findView(R.id.title_view);
        tabBarView = findView(R.id.tab_bar_view);
        drawerLayout = findView(R.id.drawer_layout);

        tabBarView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The tab bar top is copied into tabBarBaseY only after the drawer layout has
                // changed height, so an earlier layout pass leaves the base at its initial value.
                if (drawerLayoutChanged) {
                    tabBarBaseY = top + 0f;
                }
            }
        });
        drawerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom != oldBottom) {
                    drawerLayoutChanged = true;
                }
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The offset is held to the range 0 to 1 before use. For example, a tab bar 120 px
                // tall at offset 0.5 moves 60 px below tabBarBaseY with alpha 0.5; at offset 1 it
                // sits a full height lower and is fully transparent.
                if (slideOffset < 0) {
                    slideOffset = 0;
                } else if (slideOffset > 1) {
                    slideOffset = 1;
                }

                float transY = tabBarView.getHeight() * slideOffset;
                tabBarView.setAlpha(1 - slideOffset);
                tabBarView.setY(tabBarBaseY + transY);
                titleView.setTargetAlpha(1 - slideOffset);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores the publish icon from the visibility that openDrawer recorded before
                // hiding it.
                titleView.setPublishIconVisibility(publishIconVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Unlocking lets the user swipe the open drawer shut. The icon's visibility is recorded before
     * it is hidden so onDrawerClosed can restore it.
     */
    private void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        publishIconVisible = titleView.getPublishIconVisibility() == View.VISIBLE;
        titleView.setPublishIconVisibility(View.GONE);
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
        // Locking closed stops swipe gestures from reopening the drawer; only showClassList opens
        // it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * isDrawerVisible is true even while the drawer is partly slid, so a toggle during the open
     * animation closes it instead of rebuilding the list.
     */
    void toggleClassList() {
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            closeDrawer();
        } else {
            showClassList();
        }
    }

}
