/*
 * A title bar card whose five clickable controls pass their clicks to a TitleCallback supplied
 * through setPresent. initView binds the controls and registers the card as their click handler.
 * Each setter shows its control only when given non-empty text, so passing null or an empty string
 * hides it. Clicks that come before setPresent are ignored.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;

import mvp.card.base.BaseCard;
import mvp.card.base.PresenterAware;

public class TitleCard extends BaseCard
        implements View.OnClickListener, PresenterAware<TitleCard.TitleCallback> {

    private View leftButtonView;
    private TextView backText;
    private TextView cancelText;
    private Button shareButton;
    private Button rightButton;
    private Button commitButton;
    /**
     * Null until setPresent is called, and onClick returns early while it is null.
     */
    private TitleCallback callback;
    private TextView titleText;

    public interface TitleCallback {

        void onLeftClick();

        void onRightClick();

        void onCommitClick();

        void onShareClick();

        void onCancelClick();
    }

    @Override
    public void setPresent(TitleCallback listener) {
        callback = listener;
    }

    public TitleCard(Context context) {
        super(context);
    }

    public TitleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {

        leftButtonView = findViewById(R.id.navi_bar_leftbtn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        backText = (TextView) findViewById(R.id.text_back);

        cancelText = (TextView) findViewById(R.id.navi_left_cancel);
        shareButton = (Button) findViewById(R.id.btnShare);
        rightButton = (Button) findViewById(R.id.right_btn);
        commitButton = (Button) findViewById(R.id.btn_commit);

        // The left listener sits on the button container, not on backText, so the container's id
        // is the one that reaches onLeftClick.
        leftButtonView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitleText(String title) {
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * 设置返回键内容
     *
     * @param text 返回文字
     */
    public void setBackText(String text) {
        // Visibility is switched on the whole left button container, not on the text, so an empty
        // back text hides the back control entirely.
        leftButtonView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        backText.setText(text);
    }

    /**
     * 设置右键内容
     *
     * @param text 右键文字
     */
    public void setRightText(String text) {
        rightButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The text is set even when the button is hidden, so it is already in place if a later
        // call shows the button.
        rightButton.setText(text);
    }

    /**
     * 设置分享键内容
     *
     * @param text 分享键文字
     */
    public void setShareText(String text) {
        shareButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        shareButton.setText(text);
    }

    /**
     * 设置提交键内容
     *
     * @param text 提交键文字
     */
    public void setCommitText(String text) {
        commitButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        commitButton.setText(text);
    }

    /**
     * 设置取消键内容
     *
     * @param text 取消键文字
     */
    public void setCancelText(String text) {
        cancelText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        cancelText.setText(text);
    }

    @Override
    public void onClick(View v) {

        if (callback == null) {
            return;
        }

        int id = v.getId();
        // Each of the five registered ids maps to one callback method, and any other id does
        // nothing.
        switch (id) {
            case R.id.navi_bar_leftbtn:
                callback.onLeftClick();
                break;
            case R.id.navi_left_cancel:
                callback.onCancelClick();
                break;
            case R.id.btnShare:
                callback.onShareClick();
                break;
            case R.id.right_btn:
                callback.onRightClick();
                break;
            case R.id.btn_commit:
                callback.onCommitClick();
                break;
            default:
                break;
        }
    }
}
