/*
 * Shared header bar for several screens: it inflates one layout into itself, caches the child
 * views, and updateTab then shows or hides them for the given TabType. The right-hand text button
 * acts on the last type passed to updateTab: the contacts page for TAB3 and the user settings
 * screen for TAB4. Tapping the switch-class area does no switching here; it only posts an event on
 * the event bus. The remaining setters adjust colors, alpha, the avatar and single visibilities,
 * and can override what updateTab set, so the last call wins.
 */
package com.ralvodor.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.SwitchClassEvent;
import com.ralvodor.module.contact.contacts.ContactsClassActivity;
import com.ralvodor.notification.MusicNotificationManager;
import com.ralvodor.sharelibrary.bean.contacts.ContactsClassBean;
import com.ralvodor.sharelibrary.bean.contacts.ContactsKindergartenBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 几个展示页面的共用Head布局
 */
public class FragmentTitleView extends LinearLayout {

    /**
     * Kept from construction so the click handlers can start activities.
     */
    private Context context;
    private SlidingTabLayout tabLayout;
    private TextView redDotView;
    private TextView titleView;
    private TextView rightView;
    private ImageView babyAvatarView;
    private TextView classNameView;
    private RelativeLayout switchClassLayout;
    private RelativeLayout switchIconLayout;
    private ImageView switchIconView;
    private RelativeLayout titleLayout;

    private View rootView;
    private View bottomLine;

    /**
     * Set only by updateTab, so it stays null until the first call, and the right button does
     * nothing until then.
     */
    private TabType tabType;

    /**
     * Written through setPublishIconVisibility; the non-TAB1 branches of updateTab pass GONE
     * through that setter, so a later switch back to TAB1 reapplies GONE unless the setter is
     * called again in between.
     */
    private int publishIconVisibility = View.GONE;
    private int musicVisibility = View.GONE;
    private boolean musicPlaying = false;

    public FragmentTitleView(Context context) {
        super(context);
        initView(context);
    }

    public FragmentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FragmentTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here. Because this view is passed as the root, the layout is
     * attached to it, and the view lookups must run before bindClickListeners, which uses
     * rightView and switchClassLayout.
     */
    private void initView(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.layout_fragment_common_title_view, this);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rel_title);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_layout);
        switchClassLayout = (RelativeLayout) rootView.findViewById(R.id.rel_switch_class);
        switchIconLayout = (RelativeLayout) rootView.findViewById(R.id.rel_switch_icon);
        switchIconView = (ImageView) rootView.findViewById(R.id.iv_switch_icon);
        babyAvatarView = (ImageView) rootView.findViewById(R.id.iv_baby_avatar);
        classNameView = (TextView) rootView.findViewById(R.id.tv_class_name);
        redDotView = (TextView) rootView.findViewById(R.id.tv_red_dot);
        rightView = (TextView) rootView.findViewById(R.id.tv_right);
        bottomLine = rootView.findViewById(R.id.bottom_line);
        bindClickListeners();
    }

    private void bindClickListeners () {
        rightView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // updateTab has not run yet, so there is no tab to act on.
                if ( tabType == null ) {
                    return;
                }
                // Only TAB3 and TAB4 give the button an action; any other type leaves the click
                // with no effect.
                if ( tabType == TabType.TAB3 ) {
                    FragmentTitleView.this.openContactsPage();
                } else if ( tabType == TabType.TAB4 ) {
                    AnalyticsTracker.trackEvent(getContext(), R.string.event_me_edit);
                    Intent intent = new Intent(context, UserSettingAct.class);
                    context.startActivity(intent);
                }
            }
        });

        switchClassLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the event is posted; its subscribers decide how to switch the class.
                EventBusHelper.post(new SwitchClassEvent());
            }
        });
    }

    /**
     * Groups the session's checked-in classes by kindergarten id and opens the contacts page with
     * that map. For example, classes A and B in k1 and C in k2 give {k1: [A, B], k2: [C]}. A null
     * class list opens the page with an empty map, and any exception is printed, so a failure only
     * leaves a log and the page may not open.
     */
    private void openContactsPage() {
        try {
            AnalyticsTracker.trackEvent(context, R.string.click_chat_contact);
            ArrayList<CheckinClassBean> classes = SessionState.checkinClasses;
            if (classes == null) {
                classes = new ArrayList<>();
            }

            // group the checked-in classes by kindergarten
            Map<String, ContactsKindergartenBean> map = new HashMap<>();
            Map<String, ArrayList<ContactsClassBean>> classMap = new HashMap<>();
            for (CheckinClassBean bean : classes) {
                ArrayList<ContactsClassBean> beans = classMap.get(bean.kindergartenid);
                if (beans == null) {
                    beans = new ArrayList<>();
                    classMap.put(bean.kindergartenid, beans);
                    // Runs only on the first class seen for an id, so the kindergarten name comes
                    // from that class even if later classes carry another name.
                    map.put(bean.kindergartenid, new ContactsKindergartenBean(bean.kindergartenname, bean.kindergartenid, beans));
                }
                beans.add(new ContactsClassBean(bean.classname, bean.classid, bean.checkinid));
            }
            ContactsClassActivity.start(context, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null type returns early and keeps the previous layout. The bottom line is shown first so
     * that only TAB4 ends up hiding it, and the tab strip shows only for TAB2.
     */
    public void updateTab(TabType type, String title, boolean withSwitchAccount) {
        if (type == null) {
            return;
        }
        tabType = type;
        bottomLine.setVisibility(View.VISIBLE);
        titleView.setText(title);
        tabLayout.setVisibility(tabType == TabType.TAB2 ? View.VISIBLE : View.GONE);
        switch (type) {
            case TAB1:
                // Only TAB1 uses withSwitchAccount; every other type hides the switch-class area.
                switchClassLayout.setVisibility(withSwitchAccount ? View.VISIBLE : View.GONE);
                setPublishIconVisibility(publishIconVisibility);
                rightView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case TAB2:
                switchClassLayout.setVisibility(View.GONE);
                setPublishIconVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                break;
            case TAB3:
                switchClassLayout.setVisibility(View.GONE);
                setPublishIconVisibility(View.GONE);
                rightView.setText(R.string.contacts);
                // The contacts button shows only while a user is logged in; TAB4 applies the same
                // rule to its edit button.
                rightView.setVisibility(LoginChecker.isLoggedIn() ? View.VISIBLE : View.GONE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case TAB4:
                switchClassLayout.setVisibility(View.GONE);
                setPublishIconVisibility(View.GONE);
                rightView.setText(R.string.edit);
                rightView.setVisibility(LoginChecker.isLoggedIn() ? View.VISIBLE : View.GONE);
                titleView.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
                break;
            case TAB5:
                switchClassLayout.setVisibility(View.GONE);
                setPublishIconVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the same text in both the title and the class-name label, which setTargetAlpha fades
     * against each other.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        classNameView.setText(title);
    }

    /**
     * The bottom line stays visible only for an opaque white background (ARGB 0xFFFFFFFF). Any
     * other color, such as 0xFFF5F5F5, hides it and overrides what updateTab chose.
     */
    public void setColors(int backgroundColor, int foregroundColor) {
        titleLayout.setBackgroundColor(backgroundColor);
        switchIconView.clearColorFilter();
        switchIconView.setColorFilter(foregroundColor);
        titleView.setTextColor(foregroundColor);
        rightView.setTextColor(foregroundColor);
        bottomLine.setVisibility(backgroundColor == 0xFFFFFFFF ? View.VISIBLE : View.GONE);
    }

    public void setBabyAvatar(String url) {
        // Passes head_default for both drawable arguments together with the URL.
        ImageLoaders.displayWithRes(getContext(), R.drawable.head_default, R.drawable.head_default, url, babyAvatarView);
    }

    public void setPublishIconVisibility(int visibility)
    {
        publishIconVisibility = visibility;

    }

    public int getPublishIconVisibility()
    {
        return publishIconVisibility;
    }

    public void setMusicState(boolean playing)
    {
        // Visibility depends only on whether the notification manager holds a non-zero story id,
        // not on the playing argument.
        musicVisibility = MusicNotificationManager.getInstance().getStoryId() != 0L ? View.VISIBLE : View.GONE;
        musicPlaying = playing;
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setSwitchIconVisibility(int visibility) {
        switchClassLayout.setVisibility(visibility);
    }

    public void setRedDotVisibility(int visibility) {
        redDotView.setVisibility(visibility);
    }

    public ImageView getAvatarImageView() {
        return babyAvatarView;
    }

    /**
     * Cross-fades the two header states. A target of 1 shows the avatar and title fully and hides
     * the class name, while 0.3 gives the avatar and title 0.3 and the class name 0.7.
     */
    public void setTargetAlpha(float target) {
        babyAvatarView.setAlpha(target);
        titleView.setAlpha(target);
        classNameView.setAlpha(1 - target);
    }

    public SlidingTabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Selects which configuration updateTab applies and what the right button does.
     */
    public static enum TabType {
        TAB1, TAB2, TAB3, TAB4,TAB5;
    }
}
