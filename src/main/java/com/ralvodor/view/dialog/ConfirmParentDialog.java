/*
 * Shows a centered confirmation dialog like ConfirmDialog, but its layout comes from getLayoutId
 * and it does no button sizing of its own. bindData sets image, title, content and button
 * visibility from a DialogConfirmBean, and wires both buttons to the bean's ButtonClickListener
 * with tags 0 and 1. It does not read the bean's gravity or cancel fields, so touching outside
 * stays disabled as set in initView.
 */
package com.ralvodor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

public class ConfirmParentDialog extends Dialog {
    public DialogConfirmBean bean;
    public Context context ;
    public TextView titleView;
    public ImageView imageView;
    public TextView contentView ;
    public Button leftButton;
    public Button rightButton;

    public ConfirmParentDialog(Context context){
        this(context,null);
    }

    public ConfirmParentDialog (Context context,DialogConfirmBean bean) {
        super(context);
        this.context = context ;
        this.bean = bean ;

        initView();

     }

    private void initView(){
        setupWindow();
        View contentLayout = View.inflate(context,getLayoutId(), null);
        setCanceledOnTouchOutside(false);

        setContentView(contentLayout);
        imageView = (ImageView) contentLayout.findViewById(R.id.dialog_img);
        contentView = (TextView) contentLayout.findViewById(R.id.dialogContent);
        rightButton = (Button) contentLayout.findViewById(R.id.dialog_right_btn);
        leftButton = (Button) contentLayout.findViewById(R.id.dialog_left_btn);
        titleView = (TextView) contentLayout.findViewById(R.id.dialogTitle);
        // With a null bean this returns at once, leaving the layout's defaults until setBean is
        // called.
        bindData();

     }

    /**
     * Subclasses may return another layout here. The method runs during construction, before any
     * subclass fields are initialized, and the layout must contain the five view ids that initView
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dialog_confirm_parent;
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

        if(!TextUtils.isEmpty(bean.mTitle)){
            showView(titleView);
            titleView.setText(bean.mTitle);
        }else{
            hideView(titleView);
        }

        if(!TextUtils.isEmpty(bean.mContent)){
            showView(contentView);
            contentView.setText(bean.mContent);
        }else{
            hideView(contentView);
        }

        // A no-op listener is installed so the buttons still dismiss the dialog; it stays stored
        // in the bean.
        if(bean.mOnClickBtn == null){
            bean.mOnClickBtn = new ButtonClickListener() {
                @Override
                public void onButtonClick(View v, int index) {

                }
            };
        }
        bean.mOnClickBtn.dialog = this;
        rightButton.setOnClickListener(bean.mOnClickBtn);
        leftButton.setOnClickListener(bean.mOnClickBtn);
        // These tags become the index passed to onButtonClick.
        rightButton.setTag(1);
        leftButton.setTag(0);

        hideView(rightButton);
        hideView(leftButton);

        // Button sizes come from the layout; only visibility changes here.
        switch (bean.btnType){
            case 1:
                showView(rightButton);
                break;

            case -1:
                showView(leftButton);
                break;

            default:
                showView(rightButton);
                showView(leftButton);
                break;
        }

        // Defaults for empty texts are saved back into the bean.
        if(TextUtils.isEmpty(bean.mOkText))bean.mOkText = "确认";
        if(TextUtils.isEmpty(bean.mCancelText))bean.mCancelText = "取消";

        leftButton.setText(bean.mCancelText);
        rightButton.setText(bean.mOkText);
     }

    /* 设置window布局 */
    private void setupWindow() {
        Window window = getWindow();
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        View view = window.getDecorView();
        // No padding here, so the content spans the full screen width.
        view.setPadding(0, 0, 0, 0);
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
     * Switches only between GONE and VISIBLE; an INVISIBLE view is left as it is.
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

    /**
     * Binds all views again from the new bean; a null bean leaves the current views as they are.
     */
    public void setBean(DialogConfirmBean bean) {
        this.bean = bean;
        bindData();
    }

    public DialogConfirmBean getBean() {
        return bean;
    }

}
