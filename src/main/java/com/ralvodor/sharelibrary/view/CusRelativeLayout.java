/*
 * Wraps one list with a title bar and swaps a loading spinner, an empty-text view and a failure
 * view with a retry button in place of, or over, that list. The constructors read XML attributes
 * in initAttributes, which inflates every state view and sets its layout params but attaches none
 * of them. The list and title are attached in onFinishInflate, or at once by the code-only
 * constructor. After that the show and hide methods attach and detach state views with addView and
 * removeView, and visibilityFlags records which ones are attached. Retry behavior comes from a
 * FailViewCallback or a FailViewRule, given before or together with the fail call.
 */
package com.ralvodor.sharelibrary.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AnimationFactory;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RefreshListView;

/**
 * 带有TitleView、加载中、 列表为空 、 加载失败 、刷新新列表
 */
public class CusRelativeLayout extends RelativeLayout {

    // 标记
    private static final int FLAG_LIST = 2;
    private static final int FLAG_LOADING = 4;
    private static final int FLAG_FAIL = 8;
    private static final int FLAG_EMPTY = 16;

    /**
     * Title bar height in dp, which dpToPx converts to pixels. For example, 45dp at density 2.0
     * gives 90px, used as both the title height and the offset of the content below it.
     */
    private static final int TITLE_BAR_HEIGHT = 45;
    /**
     * Holds one FLAG_* bit for each state view, set while that view is attached as a child. Show
     * and hide methods test the bit first, so addView is not repeated on a view this layout
     * already holds, which would throw, and removeView is skipped for a view that is already
     * detached.
     */
    private int visibilityFlags;// 显示标记
    public RefreshListView refreshListView;// 可刷新的列表
    public XExpandableListView expandableListView;// 可展开的列表
    public ListView systemListView;//系统默认的listview
    public TextView emptyView;// 空
    public View titleView;// 头部标题view
    public TextView titleText;
    public View backView;//返回按钮View
    public TextView backText;// 返回
    public TextFont leftText;// 返回左侧icon
    public Button rightMostButton;// 右侧按钮
    public Button rightButton;//右侧次级按钮
    public View bottomLine;// 标题下的横线
    public View failView;// 加载失败
    public ImageView loadingView;// 加载中
    public String emptyText;
    public ImageView naviBarRightImage;


    private DisplayMetrics displayMetrics;
    private Context context;

    /**
     * Holds the one list built by initListView (system, expandable or refresh). It stays null when
     * cus_has_listview is false, which makes showListView and hideListView do nothing.
     */
    private ListView currentListView;

    //加载失败时的回调，重新加载(根据需求)
    private FailViewCallback failViewCallback;

    //加载失败时的规则，根据FailViewRule接口来实现什么景下展示和交互(根据需求)
    private FailViewRule failViewRule;

    /**
     * Returns the dp constant 45, not a pixel value.
     */
    public int getTitleBarHeight() {
        return TITLE_BAR_HEIGHT;
    }

    public CusRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null);
        // Created in code, so onFinishInflate never runs to add the list and the title.
        showListView();
        if (titleView != null) {
            addView(titleView);
        }
    }

    public CusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * With null attrs (the code constructor), the title and list are both built, emptyText stays
     * unset and no margin override applies.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        boolean hasListView = true; // 默认有listview
        boolean hasTitleView = true; // 默认有titleview
        // -1 means cus_margin_top was not given; any value of 0 or more is an explicit pixel
        // offset.
        int topMargin = -1;
        TypedArray typedArray = null;
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CusRelativeLayout);
            emptyText = (String) typedArray.getText(R.styleable.CusRelativeLayout_cus_empty_text);
            if (emptyText == null) {
                emptyText = context.getString(R.string.userhome_allempty);
            }

            topMargin = typedArray.getDimensionPixelOffset(R.styleable.CusRelativeLayout_cus_margin_top, -1);
            hasTitleView = typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_has_titleview, true);
            hasListView = typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_has_listview, true);
        }

        // These are inflated with a null root, so they start detached; the show methods attach
        // them later.
        loadingView = (ImageView) inflate(this.context, R.layout.bm_layout_cus_loadview, null);
        emptyView = (TextView) inflate(this.context, R.layout.bm_layout_cus_emptyview, null);
        failView = inflate(this.context, R.layout.bm_layout_cus_failview, null);
        failView.setVisibility(View.VISIBLE);// failView始终有效

        // One params object is shared by the system or refresh list, the empty view and the fail
        // view, so all of them start at the same offset.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int defaultMargin = dpToPx(TITLE_BAR_HEIGHT);
        // With a title, the offset is always the title height and cus_margin_top is ignored.
        // Without a title, an explicit value becomes the margin. A missing value leaves params
        // with no margin but still passes the default height to initListView, where only the
        // expandable list uses it, as top padding.
        if (hasTitleView) {
            initTitleView(typedArray, defaultMargin);
            params.setMargins(0, defaultMargin, 0, 0);
            topMargin = defaultMargin;
        } else {
            if (topMargin >= 0) {
                params.setMargins(0, topMargin, 0, 0);
            } else {
                topMargin = defaultMargin;
            }
        }

        if (hasListView) {
            initListView(typedArray, params, topMargin);
        }

        emptyView.setLayoutParams(params);
        failView.setLayoutParams(params);

        initLoadingView();
        initBackButton();
    }

    /**
     * Finds the title bar's children by id and sizes the bar to height pixels. Attribute styling
     * and the white background apply only when typedArray is non-null.
     */
    private void initTitleView(TypedArray typedArray, int height) {
        titleView = inflate(context, R.layout.bm_layout_cus_titleview, null);

        /*右侧按钮*/
        rightMostButton = (Button) titleView.findViewById(R.id.btn_right_most);
        rightButton = (Button) titleView.findViewById(R.id.btn_right);

        /*标题名*/
        titleText = (TextView) titleView.findViewById(R.id.tv_title);

        backView = titleView.findViewById(R.id.btn_back);
        leftText = (TextFont) backView.findViewById(R.id.text_left);
        backText = (TextView) backView.findViewById(R.id.text_back);

        /*赋值一条灰色的线*/
        bottomLine = titleView.findViewById(R.id.view_bottom_line);

        /*获取消息右上角的item*/
        naviBarRightImage = (ImageView) titleView.findViewById(R.id.navi_bar_rightbtn);

        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        titleView.setLayoutParams(p);

        if (typedArray != null) {
            // The back area is hidden unless cus_has_titleview_btn_back_visible is true. This runs
            // before initBackButton, which binds a click only to a visible back area.
            backView.setVisibility(typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_has_titleview_btn_back_visible, false) ? View.VISIBLE : View.GONE);
            boolean isCancelStyle = typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_is_btn_cancel, false);
            if (isCancelStyle) {// 取消状态切换
                setViewVisibile(backView);
                setViewGone(leftText);
                backText.setText(R.string.cancel);
                backText.setTextColor(getResources().getColor(R.color._454545));
            }
            //是否显示TitleView底部的分割线
            bottomLine.setVisibility(typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_title_bottom_line_visible, true) ? View.VISIBLE : View.GONE);
            titleView.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Fixed at 60dp wide and centered with no top margin, so it centers on the whole layout, title
     * area included.
     */
    private void initLoadingView() {
        LayoutParams p = new LayoutParams(dpToPx(60), LayoutParams.WRAP_CONTENT);
        p.addRule(CENTER_IN_PARENT);
        loadingView.setLayoutParams(p);
    }

    /**
     * The system list wins if cus_system_listview is true, then the expandable list, and otherwise
     * the refresh list. With no attributes, the refresh list is used and the title-tap scroll is
     * not bound.
     */
    private void initListView(TypedArray typedArray, LayoutParams listParams, int topMargin) {
        if (typedArray != null && typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_system_listview, false)) {//系统的listview
            currentListView = systemListView = (ListView) inflate(context, R.layout.bm_layout_cus_systemlistview, null);
            systemListView.setLayoutParams(listParams);
        } else if (typedArray != null && typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_is_expandlistview, false)) {
            currentListView = expandableListView = (XExpandableListView) inflate(context, R.layout.bm_layout_cus_expandablelistview, null);
            // The expandable list fills the whole layout and takes topMargin as padding instead of
            // a margin, so it spans the area behind the title while its first items start below
            // it.
            expandableListView.setPadding(0, topMargin, 0, 0);
            expandableListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            currentListView = refreshListView = (RefreshListView) inflate(context, R.layout.bm_layout_cus_listview, null);
            refreshListView.setLayoutParams(listParams);
        }

        if (typedArray != null && typedArray.getBoolean(R.styleable.CusRelativeLayout_cus_click_titleview_listview_go_to_up, true)) {
            bindTitleScrollToTop();
        }
    }

    /**
     * Binds only if the back area is visible right now. Tapping finishes the hosting Activity, so
     * the context must be an Activity or the cast throws.
     */
    private void initBackButton() {
        if (backView != null && backView.getVisibility() == View.VISIBLE) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) (v.getContext())).finish();
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the XML children are added, so the list and then the title are appended last.
        // Because the title comes after the list, it draws above the expandable list that extends
        // behind it.
        showListView(); // 初始显示列表

        if (titleView != null) {
            addView(titleView); // 放到listview后面
        }
    }

    /**
     * 点击titleview的时候移动到列表顶部
     */
    public void bindTitleScrollToTop() {
        // Only the refresh or expandable list gets this binding; with the system list, a title tap
        // does nothing. Calling this again replaces the title's click listener.
        if (titleView != null) {
            if (refreshListView != null) {
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshListView.smoothScrollToPosition(0, 0);
                    }
                });
            } else if (expandableListView != null) {
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandableListView.smoothScrollToPosition(0, 0);
                    }
                });
            }
        }
    }


    /**
     * 只显示主列表，(隐藏加载view、没有数据view、加载失败view)
     */
    public void showListView() {
        if (currentListView != null) {
            showList(currentListView);
        }
    }

    /**
     * Attaches the list if its flag is clear, then detaches the empty, fail and loading views,
     * leaving only the list and the title.
     */
    private void showList(ListView listView) {
        if (listView != null) {
            if (!hasFlag(FLAG_LIST)) {
                visibilityFlags |= FLAG_LIST;
                setViewVisibile(listView);
            }
            hideEmptyView();
            hideFailView();
            hideLoadingView();
        }
    }

    /**
     * 显示下拉刷新的背景view
     */
    @Deprecated
    public void showRefreshListView() {

        // Makes the refresh list visible and puts the spinner over it; the list flag is not
        // touched.
        if (refreshListView != null) {
            refreshListView.setVisibility(VISIBLE);
            // 显示加载中页面
            showLoadingView();
        }
    }


    /**
     * @deprecated use {@link #showFailViewWithRule(FailViewRule)}
     */
    @Deprecated
    public void showFailView() {
        // Does nothing unless a FailViewCallback was set first, through setFailViewCalback or
        // showFailViewWithCallback.
        if (failView != null && failViewCallback != null) {
            Button reload_button = (Button) failView.findViewById(R.id.button);
            reload_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry runs only with a connected network; otherwise a toast appears and
                    // the fail view stays.
                    if (isNetworkAvailable(failView.getContext())) {
                        failViewCallback.onRetry();
                    } else {
                        ToastUtils.showBottomToastRes(R.string.network_unavailable);
                    }
                }
            });

            // Attaches the fail view and detaches the other three. Nothing here hides the fail
            // view after onRetry, so it stays until another show method runs.
            if (!hasFlag(FLAG_FAIL)) {
                visibilityFlags |= FLAG_FAIL;
                setViewVisibile(failView);
            }
            hideEmptyView();
            hideLoadingView();
            hideListView();
        }
    }

    /**
     * 显示获取数据失败界面
     *
     * @deprecated use {@link #showFailViewWithRule(FailViewRule)}
     */
    @Deprecated
    public void showFailViewWithCallback(FailViewCallback failViewCallback) {
        this.failViewCallback = failViewCallback;
        showFailView();
    }

    /**
     * Stores the rule even when failView is null. If the rule reports handlesRetry, the rule only
     * receives onFailShown and no view changes; otherwise the fail view is shown with a bound
     * retry button.
     */
    public void showFailViewWithRule(FailViewRule rule) {
        this.failViewRule = rule;

        if (failView == null || failViewRule == null) {
            return;
        }

        if (failViewRule.handlesRetry()) {
            failViewRule.onFailShown();
        } else {
            Button reload_button = (Button) failView.findViewById(R.id.button);
            reload_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When online, onRetryClicked runs first. showListView then attaches the list
                    // and already detaches the fail view, so the hideFailView that follows finds
                    // its flag clear and does nothing.
                    if (isNetworkAvailable(failView.getContext())) {
                        failViewRule.onRetryClicked();
                        showListView();
                        hideFailView();
                    } else {
                        ToastUtils.showBottomToastRes(R.string.network_unavailable);
                    }
                }
            });

            if (!hasFlag(FLAG_FAIL)) {
                visibilityFlags |= FLAG_FAIL;
                setViewVisibile(failView);
            }
            hideEmptyView();
            hideLoadingView();
            hideListView();
        }
    }

    /**
     * The list stays attached, so the spinner, added after it, sits centered over the list while
     * the empty and fail views are removed. The animation restarts even when the spinner is
     * already showing.
     */
    public void showLoadingView() {
        if (loadingView != null) {
            AnimationFactory.setAnimating(loadingView, true);
            if (!hasFlag(FLAG_LOADING)) {
                visibilityFlags |= FLAG_LOADING;
                setViewVisibile(loadingView);
            }
            hideEmptyView();
            hideFailView();
        }
    }

    /**
     * The text is set on every call, so showEmptyText can change the message while the view is
     * already attached.
     */
    public void showEmptyView() {
        emptyView.setText(emptyText);
        if (!hasFlag(FLAG_EMPTY)) {
            visibilityFlags |= FLAG_EMPTY;
            setViewVisibile(emptyView);
        }
        hideLoadingView();
        hideFailView();
        hideListView();
    }

    public void showEmptyText(String emptytext) {
        this.emptyText = emptytext;
        showEmptyView();
    }

    public void hideListView() {
        ListView listView = currentListView;
        hideList(listView);
    }

    /**
     * Checks only the list flag. Without a list that flag is never set, so nothing happens.
     */
    private void hideList(ListView listview) {
        if (hasFlag(FLAG_LIST)) {
            visibilityFlags &= ~FLAG_LIST;
            setViewGone(listview);
        }
    }

    /**
     * Clears the click listener of the fail container itself before detaching it.
     */
    public void hideFailView() {
        if (hasFlag(FLAG_FAIL)) {
            visibilityFlags &= ~FLAG_FAIL;
            if (failView != null) {
                failView.setOnClickListener(null);
                setViewGone(failView);
            }
        }
    }

    public void hideLoadingView() {
        if (hasFlag(FLAG_LOADING)) {
            visibilityFlags &= ~FLAG_LOADING;
            // Stops the animation started by showLoadingView before the spinner is removed.
            AnimationFactory.stopAnimation(loadingView);
            setViewGone(loadingView);
        }
    }

    public void hideEmptyView() {
        if (hasFlag(FLAG_EMPTY)) {
            visibilityFlags &= ~FLAG_EMPTY;
            setViewGone(emptyView);
        }
    }

    /**
     * Shows a view by appending it as a child, so it draws above the children attached earlier.
     */
    private void setViewVisibile(View view) {
        if (view != null) {
            super.addView(view);
        }
    }

    private void setViewGone(View view) {
        if (view != null) {
            super.removeView(view);
        }
    }

    private boolean hasFlag(int flag) {
        return (flag & visibilityFlags) != 0;
    }

    /**
     * The result is truncated toward zero; for example, 45dp at density 1.5 gives 67.5, stored as
     * 67.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics());
    }

    /**
     * Caches the display metrics on first use.
     */
    private DisplayMetrics getMetrics() {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public void setFailViewRule(FailViewRule rule) {
        this.failViewRule = rule;
    }

    public void setFailViewCalback(FailViewCallback callback) {
        this.failViewCallback = callback;
    }

    /**
     * Returns false for a null context, for no active network, or for a network that is not
     * connected.
     */
    private boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                isNetworkAvailable = true;
            }
        }
        return isNetworkAvailable;
    }

    /**
     * Used by the deprecated showFailView path: onRetry runs when the retry button is tapped while
     * online.
     */
    public static interface FailViewCallback {
        public void onRetry();
    }

    /**
     * If handlesRetry returns true, only onFailShown is called and the caller manages the failure
     * state. If it returns false, this layout shows its fail view and, on a retry tap while
     * online, calls onRetryClicked and returns to the list.
     */
    public static interface FailViewRule {
        public boolean handlesRetry();

        public void onFailShown();

        public void onRetryClicked();
    }
}
