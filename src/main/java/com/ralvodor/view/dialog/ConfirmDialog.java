/*
 * Shows a centered confirmation dialog filled from a DialogConfirmBean: a title, an optional
 * image, content text and up to two buttons. The constructor runs setupWindow, inflates the
 * layout, finds the views and calls bindData; setBean binds again from a new bean, which is how
 * DialogConfirmBean.show fills a dialog built without one. Both buttons share the bean's
 * ButtonClickListener, which dismisses this dialog and receives 0 for the left button and 1 for
 * the right. show and dismiss print exceptions instead of throwing them.
 */
package com.ralvodor.view.dialog;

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

import com.ralvodor.sharelibrary.R;

public class ConfirmDialog extends Dialog {
    public DialogConfirmBean bean;
    public Context context ;
    public TextView titleView;
    public ImageView imageView;
    public TextView contentView ;
    public Button leftButton;
    public Button rightButton;

    /**
     * Button sizes are read once in initView, in pixels, and bindData uses them to lay out the
     * buttons for each btnType.
     */
    private int buttonMargin;
    private int buttonHeight;
    private int buttonWidth;
    private View contentLayout;

    public ConfirmDialog(Context context){
        this(context,null);
    }

    public ConfirmDialog (Context context,DialogConfirmBean bean) {
        super(context);
        this.context = context ;
        this.bean = bean ;

        initView();

     }

    private void initView(){
        // Must come before setContentView, because the no-title feature request is only accepted
        // before content is added.
        setupWindow();

        Resources res = context.getApplicationContext().getResources();

        buttonMargin = res.getDimensionPixelOffset(R.dimen.dp_5);

        buttonHeight = res.getDimensionPixelOffset(R.dimen.dp_44);

        buttonWidth = res.getDimensionPixelOffset(R.dimen.dp_100);

        contentLayout = View.inflate(context,R.layout.layout_dialog_confirm,null);

        // Off here, so a dialog with no bean cannot be dismissed by touching outside; bindData
        // later replaces this with the bean's value.
        setCanceledOnTouchOutside(false);

        setContentView(contentLayout);

        imageView = (ImageView) contentLayout.findViewById(R.id.dialog_img);
        contentView = (TextView) contentLayout.findViewById(R.id.dialogContent);
        rightButton = (Button) contentLayout.findViewById(R.id.dialog_right_btn);
        leftButton = (Button) contentLayout.findViewById(R.id.dialog_left_btn);
        titleView = (TextView) contentLayout.findViewById(R.id.dialogTitle);

        titleView.getPaint().setFakeBoldText(true);

        // With the null bean from the one-argument constructor this returns at once, leaving the
        // layout's defaults until setBean is called.
        bindData();

     }

    private void bindData() {

        if(bean == null){
            return;
        }

        if(bean.mDrawableImg != null){
            showView(imageView);
            imageView.setImageDrawable(bean.mDrawableImg);
        }else{
            hideView(imageView);
        }

        // Gravity is applied before the emptiness check, so it is set even on a hidden title.
        titleView.setGravity(bean.titleGravity);
        if(!TextUtils.isEmpty(bean.mTitle)){
            showView(titleView);
            titleView.setText(bean.mTitle);
        }else{
            hideView(titleView);
        }

        contentView.setGravity(bean.contentGravity);
        if(!TextUtils.isEmpty(bean.mContent)){
            showView(contentView);
            contentView.setText(bean.mContent);
        }else{
            hideView(contentView);
        }

        // A no-op listener is installed so the buttons still dismiss the dialog; it is written
        // into the bean, which keeps it afterward.
        if(bean.mOnClickBtn == null){
            bean.mOnClickBtn = new ButtonClickListener() {
                @Override
                public void onButtonClick(View v, int index) {

                }
            };
        }
        // The listener holds a single dialog, so a bean reused for a second dialog dismisses
        // whichever dialog bound it last.
        bean.mOnClickBtn.dialog = this ;
        rightButton.setOnClickListener(bean.mOnClickBtn);
        leftButton.setOnClickListener(bean.mOnClickBtn);
        // These tags are the index that ButtonClickListener passes to onButtonClick.
        rightButton.setTag(1);
        leftButton.setTag(0);


        // Both buttons start hidden, and the switch shows the ones btnType asks for.
        hideView(rightButton);
        hideView(leftButton);
        switch (bean.btnType){
            case 1:
                // A single visible button gets a fixed buttonWidth and weight 0 instead of
                // stretching; the hidden button gets the same params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight,0);
                showView(rightButton);
                leftButton.setLayoutParams(params);
                rightButton.setLayoutParams(params);
                break;

            case -1:
                params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight,0);
                showView(leftButton);
                leftButton.setLayoutParams(params);
                rightButton.setLayoutParams(params);
                break;

            default:
                // Two buttons share the row with weight 1 each. Each has buttonMargin on its inner
                // side, so the gap between them is twice buttonMargin.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight,1);
                params.setMargins(0,0,buttonMargin,0);
                showView(rightButton);
                showView(leftButton);
                leftButton.setLayoutParams(params);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight,1);
                params.setMargins(buttonMargin,0,0,0);
                rightButton.setLayoutParams(params);
                break;
        }

        // Empty texts are replaced by the 确认 and 取消 defaults, and the defaults are saved back into
        // the bean.
        if(TextUtils.isEmpty(bean.mOkText)){
            bean.mOkText = "确认";
        }
        if(TextUtils.isEmpty(bean.mCancelText)){
            bean.mCancelText = "取消";
        }

        leftButton.setText(bean.mCancelText);
        rightButton.setText(bean.mOkText);

        // Applied last, so these replace the false set in initView.
        setCancelable(bean.cancelable);
        setCanceledOnTouchOutside(bean.canceledOnTouchOutside);

     }

    /* 设置window布局 */
    private void setupWindow() {
        Window window = getWindow();
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Horizontal decor padding on both sides insets the dialog from the screen edges even
        // though its width is MATCH_PARENT.
        int pad = context.getResources().getDimensionPixelOffset(R.dimen.dp_52);
        View view = window.getDecorView();
        view.setPadding(pad, 0, pad, 0);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏

        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 软键盘默认隐藏，弹出时平移窗口内容
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 手机宽
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }

    /**
     * Only a GONE view is made visible; an INVISIBLE view is left as it is, and hideView likewise
     * acts only on a VISIBLE view.
     */
    private void showView(View view){
        if(view != null && view.getVisibility() == View.GONE){
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view){
        if(view != null && view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.GONE);
        }
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public void setBean(DialogConfirmBean bean) {
        this.bean = bean;
        bindData();
    }

    public DialogConfirmBean getBean() {
        return bean;
    }

    @Override
    public void show() {
        // Any exception from showing, such as a window token that is no longer valid, is printed
        // instead of thrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
