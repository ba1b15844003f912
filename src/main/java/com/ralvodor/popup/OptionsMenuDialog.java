/*
 * Builds a bottom menu with one centered, clickable text row per option string, a divider after
 * each row, and a cancel view taken from the layout. Each row carries its option index as its view
 * tag, and the cancel view carries options.length. This lets one click handler report the position
 * to the listener and then close the dialog. The dialog spans the full screen width, is offset by
 * the screen height on the y axis, animates with the menu style and closes on outside touches.
 * show and dismiss log any exception instead of throwing it.
 */
package com.ralvodor.popup;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;

public class OptionsMenuDialog implements View.OnClickListener {

    private final String[] options;

    private OnOptionClickListener listener;

    private Dialog dialog;
    private final Context context;

    /**
     * 设置事件监听器
     */
    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示选项弹框
     */
    public void show() {
        // Any exception from showing is logged with an empty message rather than passed to the
        // caller.
        try {
            dialog.show();
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    /**
     * 隐藏选项弹框
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    public OptionsMenuDialog(Context context, String[] options) {
        this.context = context;
        this.options = options;
        // Row and divider heights are converted from 50 dp and 1 dp into pixels for the current
        // screen density.
        int itemHeight = DisplayUtil.dipToPx(context, 50);
        int lineHeight = DisplayUtil.dipToPx(context, 1);
        int textColor = context.getResources().getColor(R.color.format_blue);
        View view = View.inflate(context, R.layout.options_publish, null);

        LinearLayout menuGroup = (LinearLayout) view.findViewById(R.id.menu_group);
        // 菜单
        for (int i = 0; i < options.length; i++) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            textView.setBackgroundResource(R.drawable.list_item_selector);
            textView.setTextColor(textColor);
            textView.setTextSize(16);
            textView.setText(options[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setOnClickListener(this);
            menuGroup.addView(textView);

            View divider = new View(context);
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
            divider.setBackgroundResource(R.color.line_list_item);
            menuGroup.addView(divider);
        }

        //  取消
        View cancel = view.findViewById(R.id.text_cancel);
        // The cancel tag is one past the last option index, so with three options a cancel click
        // reports position 3 to the listener.
        cancel.setTag(options.length);
        cancel.setOnClickListener(this);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // The y offset is the full screen height in pixels; the changed attributes are applied
        // through onWindowAttributesChanged on the next line.
        params.y = displayMetrics.heightPixels;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View clickedView) {
        // Every tag set in the constructor is an Integer, so unboxing yields the option index, or
        // options.length for cancel. The listener, if set, runs before the dialog is dismissed.
        int index = (Integer) clickedView.getTag();
        if (listener != null) {
            listener.onItemClick(clickedView, index);
        }

        dismiss();
    }

    /**
     * 事件监听器
     */
    public interface OnOptionClickListener {

        /**
         * 选项点击事件
         */
        void onItemClick(View clickedView, int position);
    }

}
