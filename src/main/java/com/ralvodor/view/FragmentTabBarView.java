/*
 * Builds a bottom bar of five tabs by inflating a layout into itself and keeping each tab's
 * container, icons, title and red-dot badge in public fields. There are two ways to mark the
 * selected tab. selectTab swaps each tab's bottom image between pressed and normal drawables and
 * its title colour between dark and gray. applyStyle uses a theme bean to tint icons with a
 * navigation colour and can replace the home icon with an image decoded from a local file. Both go
 * through all five tabs on every call and end by recording the index in selectedIndex.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;

/**
 * describe: Fragment底部TAB按钮处理类
 */
public class FragmentTabBarView extends RelativeLayout {

    /**
     * Tab indices in bar order, compared against the index argument of selectTab and applyStyle;
     * an index outside 0..4 leaves every tab in its unselected look.
     */
    private static final int TAB_HOME = 0; //首页
    private static final int TAB_DISCOVERY = 1; //发现
    private static final int TAB_CHAT = 2; //聊天
    private static final int TAB_MY = 3; //我的
    private static final int TAB_NOTIFICATION = 4; //通知中心

    /**
     * These are colour resource ids, not ARGB values, so they are resolved with
     * getResources().getColor before use.
     */
    private static final int COLOR_NAV_DEFAULT = R.color._ffe100;
    private static final int COLOR_WHITE = R.color.white;
    private static final int COLOR_TEXT_GRAY = R.color._999999;
    private static final int COLOR_TEXT_DARK = R.color._333333;

    private Context context;
    /**
     * Written by selectTab and applyStyle at the end of each call.
     */
    private int selectedIndex; //当前选中的TAB索引

    public View rootView;
    public LinearLayout bottomTabBar; //底部Tab类

    /*--幼儿园首页--*/
    public RelativeLayout tab1Container;
    public ImageView tab1BottomIcon;
    public ImageView tab1Icon;
    public ImageView tab1CustomIcon; //自定义icon
    public TextView tab1Title;
    public TextView tab1RedDot;

    /*--发现--*/
    public RelativeLayout tab2Container;
    public ImageView tab2BottomIcon;
    public ImageView tab2Icon;
    public TextView tab2Title;
    public TextView tab2RedDot;

    /*--聊天--*/
    public RelativeLayout tab3Container;
    public ImageView tab3BottomIcon;
    public ImageView tab3Icon;
    public TextView tab3Title;
    public TextView tab3RedDot;

    /*--我的--*/
    public RelativeLayout tab4Container;
    public ImageView tab4BottomIcon;
    public ImageView tab4Icon;
    public TextView tab4Title;
    public TextView tab4RedDot;

    /*--通知--*/
    public RelativeLayout tab5Container;
    public ImageView tab5BottomIcon;
    public ImageView tab5Icon;
    public TextView tab5Title;
    public TextView tab5RedDot;

    /** The tab the notification bubble on the home timeline points at: the notification tab. */
    public View anchorTab;

    public FragmentTabBarView(Context context) {
        super(context);
        initViews(context);
    }

    public FragmentTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FragmentTabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shared by all three constructors, so the views are found the same way whether the bar is
     * created in code or from XML.
     */
    private void initViews(Context context) {
        this.context = context;
        /*匹配布局*/
        rootView = inflate(context, R.layout.layout_main_bottom_tab_view, this);
        bottomTabBar = (LinearLayout) rootView.findViewById(R.id.lin_bottom_tab_bar);

        //1. 幼儿园首页按钮
        tab1Container = (RelativeLayout) rootView.findViewById(R.id.rel_tab1);
        tab1BottomIcon = (ImageView) rootView.findViewById(R.id.iv_tab1_bottom);
        tab1Icon = (ImageView) rootView.findViewById(R.id.iv_tab1);
        tab1CustomIcon = (ImageView) rootView.findViewById(R.id.iv_custom_tab1);
        tab1Title = (TextView) rootView.findViewById(R.id.tv_tab1_title);
        tab1RedDot = (TextView) rootView.findViewById(R.id.tv_tab1_red_dot);

        //2. 发现按钮
        tab2Container = (RelativeLayout) rootView.findViewById(R.id.rel_tab2);
        tab2BottomIcon = (ImageView) rootView.findViewById(R.id.iv_tab2_bottom);
        tab2Icon = (ImageView) rootView.findViewById(R.id.iv_tab2);
        tab2Title = (TextView) rootView.findViewById(R.id.tv_tab2_title);
        tab2RedDot = (TextView) rootView.findViewById(R.id.tv_tab2_red_dot);

        //3. 聊天按钮
        tab3Container = (RelativeLayout) rootView.findViewById(R.id.rel_tab3);
        tab3BottomIcon = (ImageView) rootView.findViewById(R.id.iv_tab3_bottom);
        tab3Icon = (ImageView) rootView.findViewById(R.id.iv_tab3);
        tab3Title = (TextView) rootView.findViewById(R.id.tv_tab3_title);
        tab3RedDot = (TextView) rootView.findViewById(R.id.tv_tab3_red_dot);

        //4. 我的按钮
        tab4Container = (RelativeLayout) rootView.findViewById(R.id.rel_tab4);
        tab4BottomIcon = (ImageView) rootView.findViewById(R.id.iv_tab4_bottom);
        tab4Icon = (ImageView) rootView.findViewById(R.id.iv_tab4);
        tab4Title = (TextView) rootView.findViewById(R.id.tv_tab4_title);
        tab4RedDot = (TextView) rootView.findViewById(R.id.tv_tab4_red_dot);

        //5. 通知按钮
        tab5Container = (RelativeLayout) rootView.findViewById(R.id.rel_tab5);
        tab5BottomIcon = (ImageView) rootView.findViewById(R.id.iv_tab5_bottom);
        tab5Icon = (ImageView) rootView.findViewById(R.id.iv_tab5);
        tab5Title = (TextView) rootView.findViewById(R.id.tv_tab5_title);
        tab5RedDot = (TextView) rootView.findViewById(R.id.tv_tab5_red_dot);
        anchorTab = tab5Container;
    }

    /**
     * 选中TAB按钮
     * @param index  TAB下标
     * @param selectedByClick 点击触发
     */
    public void selectTab(int index, boolean selectedByClick) {
        //处理首页按钮
        if (index == TAB_HOME) {
            tab1BottomIcon.setImageResource(R.drawable.bm_icon_tab_home_pressed);
        } else {
            tab1BottomIcon.setImageResource(R.drawable.bm_icon_tab_home_normal);
        }
        // The title is dark for the selected tab and gray for the others; every tab is set on each
        // call, so the previous selection is cleared without tracking it.
        tab1Title.setTextColor(index == TAB_HOME ? getResources().getColor(COLOR_TEXT_DARK) : getResources().getColor(
                COLOR_TEXT_GRAY));

        //处理发现按钮
        if (index == TAB_DISCOVERY) {
            tab2BottomIcon.setImageResource(R.drawable.bm_icon_tab_discovery_pressed);
        } else {
            tab2BottomIcon.setImageResource(R.drawable.bm_icon_tab_discovery_normal);
        }
        tab2Title.setTextColor(index == TAB_DISCOVERY ? getResources().getColor(COLOR_TEXT_DARK) : getResources()
                .getColor(COLOR_TEXT_GRAY));

        //处理聊天按钮
        if (index == TAB_CHAT) {
            tab3BottomIcon.setImageResource(R.drawable.bm_icon_tab_chat_pressed);
        } else {
            tab3BottomIcon.setImageResource(R.drawable.bm_icon_tab_chat_normal);
        }
        tab3Title.setTextColor(index == TAB_CHAT ? getResources().getColor(COLOR_TEXT_DARK) : getResources().getColor
                (COLOR_TEXT_GRAY));

        //处理我的按钮
        if (index == TAB_MY) {
            tab4BottomIcon.setImageResource(R.drawable.bm_icon_tab_my_pressed);
        } else {
            tab4BottomIcon.setImageResource(R.drawable.bm_icon_tab_my_normal);
        }
        tab4Title.setTextColor(index == TAB_MY ? getResources().getColor(COLOR_TEXT_DARK) : getResources().getColor
                (COLOR_TEXT_GRAY));

        //处理通知按钮
        if (index == TAB_NOTIFICATION) {
            tab5BottomIcon.setImageResource(R.drawable.bm_icon_tab_notification_pressed);
        } else {
            tab5BottomIcon.setImageResource(R.drawable.bm_icon_tab_notification_normal);
        }
        tab5Title.setTextColor(index == TAB_NOTIFICATION ? getResources().getColor(COLOR_TEXT_DARK) : getResources().getColor
                (COLOR_TEXT_GRAY));

        selectedIndex = index;
    }

    /**
     * 设置首页Tab主题样式
     * @param index TAB索引
     * @param barStyleBean 底部TAB样式Bean
     */
    public void applyStyle(int index, @NonNull KindergartenStyleBean barStyleBean) {
        /*--处理首页Tab--*/
        tab1BottomIcon.setImageResource(R.drawable.bm_new_icon_tab6_bottom);
        tab1Icon.setVisibility(index == TAB_HOME ? View.GONE : View.VISIBLE);
        boolean tab1Customable = false; //是否可定制首页Tab

        // An empty or white nav colour (compared case-insensitively) is replaced in the bean
        // itself with "#ffe100", so the caller's bean keeps the changed value; white would
        // otherwise match the white tint given to unselected bottom icons.
        if (TextUtils.isEmpty(barStyleBean.navColor) || barStyleBean.navColor.equalsIgnoreCase("#ffffff")) {
            barStyleBean.navColor = "#ffe100";
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // navColor must be a colour string such as "#rrggbb"; the top icon of every tab is tinted
        // with it, though the selected tab's top icon is hidden.
        tab1Icon.setColorFilter(Color.parseColor(barStyleBean.navColor));
        tab2Icon.setColorFilter(Color.parseColor(barStyleBean.navColor));
        tab3Icon.setColorFilter(Color.parseColor(barStyleBean.navColor));
        tab4Icon.setColorFilter(Color.parseColor(barStyleBean.navColor));
        tab5Icon.setColorFilter(Color.parseColor(barStyleBean.navColor));

        //应用首页Tab icon
        if (index == TAB_HOME) {
            // The custom home icon is used only when both the icon field and its local path are
            // non-empty and the file decodes; BitmapFactory.decodeFile returns null for a missing
            // or undecodable file, which falls through to the tinted default.
            if (!TextUtils.isEmpty(barStyleBean.tabIcon) && !TextUtils.isEmpty(barStyleBean.tabIconLocalPath)) {
                Bitmap iconBitmap = BitmapFactory.decodeFile(barStyleBean.tabIconLocalPath);
                if (iconBitmap != null) {
                    tab1CustomIcon.setImageBitmap(iconBitmap);
                    tab1CustomIcon.setVisibility(View.VISIBLE);
                    tab1Title.setVisibility(View.VISIBLE);
                    tab1Customable = true;
                }
            }

            // Fallback for the selected home tab: the standard bottom image is tinted with the nav
            // colour and the custom image is hidden.
            if (!tab1Customable) {
                tab1BottomIcon.setColorFilter(Color.parseColor(barStyleBean.navColor));

                tab1CustomIcon.setVisibility(View.GONE);
                tab1Title.setVisibility(View.VISIBLE);
            }

        } else {
            // When home is not selected, its bottom image is tinted white and any custom icon is
            // hidden, matching the other unselected tabs.
            tab1BottomIcon.setColorFilter(getResources().getColor(COLOR_WHITE));
            tab1Title.setVisibility(View.VISIBLE);
            tab1CustomIcon.setVisibility(View.GONE);
        }

        //2.设置其余TAB
        tab2BottomIcon.setImageResource(R.drawable.bm_icon_tab2_bottom);
        // The remaining tabs follow one rule: the selected tab hides its top icon and tints its
        // bottom image with the nav colour, while the others show the top icon and tint the bottom
        // image white.
        tab2Icon.setVisibility(index == TAB_DISCOVERY ? View.GONE : View.VISIBLE);
        tab2BottomIcon.setColorFilter(index == TAB_DISCOVERY ? Color.parseColor(barStyleBean.navColor) : getResources()
                .getColor(COLOR_WHITE));

        tab3BottomIcon.setImageResource(R.drawable.bm_new_icon_tab3_bottom);
        tab3Icon.setVisibility(index == TAB_CHAT ? View.GONE : View.VISIBLE);
        tab3BottomIcon.setColorFilter(index == TAB_CHAT ? Color.parseColor(barStyleBean.navColor) : getResources()
                .getColor(COLOR_WHITE));

        tab4BottomIcon.setImageResource(R.drawable.bm_new_icon_tab4_bottom);
        tab4Icon.setVisibility(index == TAB_MY ? View.GONE : View.VISIBLE);
        tab4BottomIcon.setColorFilter(index == TAB_MY ? Color.parseColor(barStyleBean.navColor) : getResources()
                .getColor(COLOR_WHITE));

        tab5BottomIcon.setImageResource(R.drawable.bm_new_icon_tab5_bottom);
        tab5Icon.setVisibility(index == TAB_NOTIFICATION ? View.GONE : View.VISIBLE);
        tab5BottomIcon.setColorFilter(index == TAB_NOTIFICATION ? Color.parseColor(barStyleBean.navColor) : getResources()
                .getColor(COLOR_WHITE));

        selectedIndex = index;
    }

    private void startIconAnimation(ImageView iconView){
        // The cast throws ClassCastException if the ImageView holds a drawable that is not an
        // AnimationDrawable; a null drawable is skipped.
        AnimationDrawable animation = (AnimationDrawable) iconView.getDrawable();
        if (animation != null){
            animation.start();
        }
    }
}
