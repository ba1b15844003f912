/*
 * Switches a chat screen between the soft keyboard and an emoticon panel that takes the same
 * space. Setup is a chain that starts with with(activity), then calls setContentView,
 * setPanelView, setInputText and usually hideInput; switchPanel needs all three views set. To stop
 * the content jumping during a swap, switchPanel pins the content's parent to its current pixel
 * height, swaps keyboard and panel, and restores the parent's weight 150 ms later. Keyboard
 * visibility is inferred from the window's visible frame, and each positive measured height is
 * saved in private shared preferences.
 */
package com.ralvodor.module.chatting.expression;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 管理软键盘与面板之间的切换
 */
public class InputDetector {
    private Activity activity;
    private EditText inputText;
    private View contentView;
    private View panelView;

    private InputDetector() {}

    /**
     * 获取InputDetector实例
     *
     * @return InputDetector instance
     */
    public static InputDetector with(Activity activity) {
        InputDetector detector = new InputDetector();
        detector.activity = activity;
        // The preferences are opened once per detector and are written every time
        // measureSoftInputHeight finds a positive height.
        detector.prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return detector;
    }

    /**
     * 绑定内容区域View
     *
     * @param contentView content layout
     * @return InputDetector instance
     */
    public InputDetector setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 绑定表情以及添加内容区域View
     *
     * @param panelView emotion panel layout
     * @return InputDetector instance
     */
    public InputDetector setPanelView(View panelView) {
        this.panelView = panelView;
        return this;
    }

    /**
     * 绑定输入框EditText并请求焦点
     *
     * @param inputText input {@link EditText}
     * @return InputDetector instance
     */
    public InputDetector setInputText(EditText inputText) {
        this.inputText = inputText;
        this.inputText.requestFocus();
        return this;
    }

    /**
     * 设置窗口输入模式并隐藏软键盘
     *
     * @return InputDetector instance
     */
    public InputDetector hideInput() {
        // ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus. ADJUST_RESIZE makes
        // the window resize instead of pan when the keyboard opens. setInputText must come before
        // this call, because hideSoftInput dereferences inputText.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput(inputText);
        return this;
    }

    /**
     * 显示软键盘
     *
     * @param editText view
     */
    public static void showSoftInput(final EditText editText) {
        if (!editText.isFocusable()) {
            editText.setFocusable(true);
        }
        if (!editText.isFocused()) {
            editText.requestFocus();
        }
        // The show request is posted to the view's message queue so that it runs after the focus
        // changes above are processed. The null check covers a missing input method service.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
            }
        });
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param context context
     */
    public static void hideSoftInput(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View focusView = context.getCurrentFocus();
        if (inputMethodManager != null && focusView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否展示
     */
    public boolean isKeyboardShowing() {
        // Any non-zero result counts as showing, including a negative one. Calling this also
        // stores the measured height as a side effect.
        return measureSoftInputHeight() != 0;
    }

    /**
     * 计算软键盘的高度
     */
    public int measureSoftInputHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // 获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // The raw height is the gap between the root view's height and the bottom of the visible
        // frame. With a 1920-pixel root and a frame ending at 1100, the gap is 820.
        int softInputHeight = screenHeight - r.bottom;

        // Subtracting the navigation bar keeps the bar from reading as an open keyboard. With the
        // keyboard hidden, a root of 1920 and a frame bottom of 1794 give a gap of 126, and taking
        // off a 126-pixel bar leaves 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // 减去虚拟导航栏的高度
            softInputHeight -= getNavigationBarHeight();
        }

        if (softInputHeight < 0) {
            Log.w("InputDetector", "Warning: value of softInputHeight is below zero!");
        }

        // Only positive heights are stored, so a zero or negative reading never overwrites a saved
        // value.
        if (softInputHeight > 0) {
            prefs.edit().putInt(SOFT_INPUT_HEIGHT_KEY, softInputHeight).apply();
        }
        return softInputHeight;
    }

    /**
     * 虚拟导航的高度。没有虚拟导航时返回0。
     *
     * @return softBar height
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // 这两个方法获得的高度不同。
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) return realHeight - usableHeight;

        return 0;
    }

    /**
     * 切换面板
     *
     * @param isEmotion 需要切换成的面板
     */
    public void switchPanel(boolean isEmotion) {
        if (isEmotion) {
            // 切换成表情面板
            if (isKeyboardShowing()) {
                // 键盘显示, 则隐藏键盘,显示表情
                lockContentHeight(); // 锁定内容高度，防止跳闪
                showPanel();
                unlockContentHeight(); // 延时释放内容高度
            } else {
                // 键盘隐藏, 则显示表情, 隐藏软键盘
                showPanel();
            }
        } else {
            // 切换成键盘
            if (panelView.isShown()) {
                // The same lock applies while the panel is hidden and the keyboard is requested.
                // That request runs later through a posted Runnable, which is why the unlock is
                // delayed.
                lockContentHeight(); // 锁定内容高度，防止跳闪
                hidePanel(true);
                unlockContentHeight(); // 延时释放内容高度
            } else {
                // 没表情, 则显示键盘，隐藏表情
                hidePanel(true);
            }
        }
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        // The content's parent must be laid out by a LinearLayout, or the cast of its params
        // fails. A fixed pixel height with weight 0 stops the parent from stretching into space
        // freed by the keyboard or panel.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        params.height = parent.getHeight();
        params.weight = 0.0F;
    }

    private static final long DETECT_DELAY = 150L;

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeight() {
        // DETECT_DELAY gives the keyboard time to finish opening or closing. Restoring weight 1
        // and requesting layout lets the parent share leftover space again. The fixed height
        // written by lockContentHeight stays in the params.
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                // 延时之后
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
                params.weight = 1.0F;
                parent.requestLayout();
            }
        }, DETECT_DELAY);
    }

    // 隐藏软键盘并显示面板
    private void showPanel() {
        hideSoftInput(inputText);
        panelView.setVisibility(View.VISIBLE);
    }

    // 隐藏面板，需要时显示软键盘
    private void hidePanel(boolean showInputIfCancel) {
        panelView.setVisibility(View.GONE);
        // switchPanel passes true at both of its call sites, so hiding the panel there always asks
        // for the keyboard.
        if (showInputIfCancel) {
            // 隐藏面板后，如果需要显示软键盘，使之显示。
            showSoftInput(inputText);
        }
    }

    private static final String SOFT_INPUT_HEIGHT_KEY = "soft_input_height";
    private static final String PREFS_NAME = "com.example.emotioninputdetector";
    private SharedPreferences prefs;
}
