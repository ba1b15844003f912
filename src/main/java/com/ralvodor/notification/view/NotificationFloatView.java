/*
 * Floating notification card inflated from a layout resource, showing an icon, title, content, a
 * status line and a close button. initViews, which every constructor calls, inflates the layout
 * into this view and caches the child views, so the setters work right after construction. The two
 * bind methods fill every field at once and differ only in whether the status comes from a count
 * or from ready-made text.
 */
package com.ralvodor.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageLoaders;
import com.windin.notification.R;

/**
 * 消息管理器中的悬浮控件
 */
public class NotificationFloatView extends RelativeLayout {

    private ImageView closeButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView statusView;

    public NotificationFloatView(Context context) {
        super(context);
        initViews();
    }

    public NotificationFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NotificationFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views directly as children, which
        // the findViewById calls below then look up.
        LayoutInflater.from(getContext()).inflate(R.layout.bm_notification_layout_class_float, this);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        statusView = (TextView) findViewById(R.id.tv_status);
    }

    public void bindWithStatusCount(String iconUrl, String title, String content, int count, OnClickListener closeListener) {
        setTitle(title);
        setIcon(iconUrl);
        setContent(content);
        setStatus(count);
        setCloseListener(closeListener);
    }

    public void bindWithStatusText(String iconUrl, String title, String content, String status, OnClickListener closeListener) {
        setTitle(title);
        setIcon(iconUrl);
        setContent(content);
        setStatus(status);
        setCloseListener(closeListener);
    }

    public void setIcon(String iconUrl) {
        // Image loading is left to ImageLoaders.displayWithDefault, using this view's context.
        ImageLoaders.displayWithDefault(getContext(), iconUrl, iconView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setStatus(int count) {
        // The count is first turned into display text by formatCount and then inserted into a
        // string resource.
        statusView.setText(getContext().getString(R.string.bm_notification_float_unack, formatCount(count)));
    }

    public void setStatus(String statusText) {
        statusView.setText(statusText);
    }

    public void setCloseListener(OnClickListener closeListener) {
        closeButton.setOnClickListener(closeListener);
    }

    /**
     * Negatives give "0", values above 99 give "99+" (for example, 150), and anything else gives
     * its decimal text, such as "7".
     */
    private String formatCount(int count) {
        if (count < 0) {
            return "0";
        }
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }
}
