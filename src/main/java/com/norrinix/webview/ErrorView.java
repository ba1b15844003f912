/*
 * Shows a full-frame error panel whose icon and reason text come from an inflated layout. The two
 * show methods make the panel visible, take focus, and set the bad-network or bad-request message
 * and picture. A tap anywhere on the panel calls the retry listener, if one is registered.
 */
package com.norrinix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.loader.R;

public class ErrorView extends FrameLayout {

    /**
     * May stay null; the click handler checks it, so a tap before a listener is set does nothing.
     */
    public OnRetryClickListener mOnRetryClickListener;

    public ImageView mImageView;
    public TextView mErrorTextView;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 网络错误布局区域
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.reaper_webview_layout_area_error, this);

        // Runs after inflation because it looks up the icon and reason views inside the inflated
        // layout; before that, findViewById would find neither.
        init();

    }

    private void init() {
        mImageView = (ImageView) this.findViewById(R.id.imgIcon);
        mErrorTextView = (TextView) this.findViewById(R.id.txtReason);
        // The listener sits on the whole frame rather than on a child button, so any tap inside
        // the panel counts as a retry.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onRetry();
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction, for example new
     * ErrorView(ctx).setOnRetryClickListener(l).
     */
    public ErrorView setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        this.mOnRetryClickListener = onRetryClickListener;
        return this;
    }

    public void showBadNetError() {
        // Both show methods share this step: visibility and focus first, then the message and icon
        // for their own case.
        show();
        mErrorTextView.setText(getContext().getString(R.string.reaper_tips_error_bad_net));
        mImageView.setImageResource(R.drawable.reaper_webview_icon_bad_net);
    }

    public void showBadRequestError() {
        show();
        mErrorTextView.setText(getContext().getString(R.string.reaper_tips_error_bad_request));
        mImageView.setImageResource(R.drawable.reaper_webview_icon_request_failed);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        requestFocus();
    }

    public void gone() {
        setVisibility(View.GONE);
    }

    public interface OnRetryClickListener {
        public void onRetry();
    }
}
