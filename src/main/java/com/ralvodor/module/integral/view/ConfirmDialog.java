/*
 * Shows a centered, title-less dialog with a transparent window background, filling its optional
 * image, title, message and single OK button from a DialogConfirmBean. The constructor prepares
 * the window first, then reads dimensions, inflates the layout, looks up the views and binds the
 * bean. setBean swaps the bean and binds again, so one instance can be reused. Binding also writes
 * back into the bean, storing default labels and a no-op click listener on it. show and dismiss
 * catch any exception and only print it.
 */
package com.ralvodor.module.integral.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.DialogConfirmBean;

public class ConfirmDialog extends Dialog {
    private View contentView;
    public DialogConfirmBean bean;
    public Context context;
    public ImageView imageView;
    public TextView titleText;
    public TextView contentText;
    public Button okButton;

    private int spacing;
    /**
     * buttonWidth and buttonHeight are pixel sizes given to the OK button when the bean's btnType
     * is -1.
     */
    private int buttonWidth; // 按钮宽
    private int buttonHeight; // 按钮高

    /**
     * 普通对话框
     */
    public ConfirmDialog(Context context) {
        this(context, null);
    }


    public ConfirmDialog(Context context, DialogConfirmBean bean) {
        super(context);
        this.context = context;
        this.bean = bean;
        initViews();
    }

    private void initViews() {
        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been added to the window.
        setupWindow();
        Resources res = context.getApplicationContext().getResources();
        spacing = res.getDimensionPixelOffset(R.dimen.dp_5);
        buttonHeight = res.getDimensionPixelOffset(R.dimen.dp_44);
        buttonWidth = res.getDimensionPixelOffset(R.dimen.dp_100);

        contentView = View.inflate(context, R.layout.layout_dialog_toask, null);
        // This is the default when no bean is given; bindData replaces it with the bean's setting.
        setCanceledOnTouchOutside(false);
        setContentView(contentView);

        imageView = (ImageView) contentView.findViewById(R.id.dialog_img);
        contentText = (TextView) contentView.findViewById(R.id.dialogContent);
        okButton = (Button) contentView.findViewById(R.id.dialog_right_btn);
        titleText = (TextView) contentView.findViewById(R.id.dialogTitle);
        titleText.getPaint().setFakeBoldText(true);
        bindData();
    }

    private void bindData() {
        // With no bean, the views keep whatever the layout declares and no click listener is set.
        if (bean == null) return;
        if (bean.mDrawableImg != null) {
            showView(imageView);
            imageView.setImageDrawable(bean.mDrawableImg);
        } else {
            hideView(imageView);
        }
        titleText.setGravity(bean.titleGravity);
        if (!TextUtils.isEmpty(bean.mTitle)) {
            showView(titleText);
            titleText.setText(bean.mTitle);
        } else {
            hideView(titleText);
        }
        contentText.setGravity(bean.contentGravity);
        if (!TextUtils.isEmpty(bean.mContent)) {
            showView(contentText);
            contentText.setText(bean.mContent);
        } else {
            hideView(contentText);
        }
        // A no-op listener is stored back into the bean, so the button always gets a listener and
        // the dialog reference below always has an object to land on.
        if (bean.mOnClickBtn == null) {
            bean.mOnClickBtn = new ButtonClickListener() {
                @Override
                public void onButtonClick(View v, int rightId) {
                }
            };
        }
        bean.mOnClickBtn.dialog = this;
        okButton.setOnClickListener(bean.mOnClickBtn);
        // Tag 1 matches the rightId value that KuaixinEditContentActivity's listener treats as
        // confirm.
        okButton.setTag(1);
        // The button is hidden first so that only the switch decides its visibility. btnType -1
        // leaves it hidden but sizes it buttonWidth by buttonHeight with zero weight, which
        // assumes its parent is a LinearLayout. Every other value shows it.
        hideView(okButton);
        switch (bean.btnType) {
            case -1:
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0);
                okButton.setLayoutParams(params);
                break;
            case 1:
                showView(okButton);
                break;
            default:
                showView(okButton);
                break;
        }
        // Empty labels get defaults written into the bean, so a rebind or a later reader sees the
        // filled-in text.
        if (TextUtils.isEmpty(bean.mOkText)) {
            bean.mOkText = "确认";
        }
        if (TextUtils.isEmpty(bean.mCancelText)) {
            bean.mCancelText = "取消";
        }
        okButton.setText(bean.mOkText);
        // Applied last so the bean's choices replace the setting made in initViews.
        setCancelable(bean.cancelable);
        setCanceledOnTouchOutside(bean.canceledOnTouchOutside);
    }

    private void setupWindow() {
        Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_52);
        // Side padding on the decor view keeps the dialog away from the screen edges even when its
        // content is wide.
        window.getDecorView().setPadding(padding, 0, padding, 0);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window lets the layout's own background define the dialog's visible shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }

    private void showView(View v) {
        // Only GONE views are shown and only VISIBLE views hidden; both helpers leave INVISIBLE
        // views and null alone.
        if (v != null && v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setBean(DialogConfirmBean bean) {
        this.bean = bean;// 设置完属性再更新绑定数据
        bindData();
    }

    public DialogConfirmBean getBean() {
        return bean;
    }

    @Override
    public void show() {//避免上下文为空后show抛出的异常
        // Any failure is only printed, so the caller gets no sign that the dialog did not appear.
        try {
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss() {//避免上下文为空后dismiss抛出的异常
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
