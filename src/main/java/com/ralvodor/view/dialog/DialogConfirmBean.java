/*
 * Holds the settings for a confirmation dialog, with chained setters that each return this same
 * bean. show builds a ConfirmDialog, binds this bean to it with setBean and shows it.
 * ConfirmDialog fills in empty button texts and a missing listener by writing them back into these
 * fields.
 */
package com.ralvodor.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class DialogConfirmBean {

    /**
     * Left at its default of 0, both buttons are shown.
     */
    public int btnType; // -1：只显示左边按钮，1：只显示右边按钮，其他值：两个按钮都显示

    public Drawable mDrawableImg ;
    public CharSequence mContent ;
    public CharSequence mTitle ;

    public int titleGravity = Gravity.CENTER;
    public int contentGravity = Gravity.CENTER;

    public CharSequence mCancelText ;
    public CharSequence mOkText ;
    public ButtonClickListener mOnClickBtn ;

    /**
     * Both default to false, so unless they are set, a ConfirmDialog built from this bean is
     * closed by neither the back key nor an outside touch.
     */
    public boolean cancelable = false ;
    public boolean canceledOnTouchOutside = false ;

    public static DialogConfirmBean build(){
        return new DialogConfirmBean();
    }

    public DialogConfirmBean setmDrawableImg(Drawable mDrawableImg) {
        this.mDrawableImg = mDrawableImg;
        return this;
    }

    public DialogConfirmBean setmContent(CharSequence mContent) {
        this.mContent = mContent;
        return this;
    }

    public DialogConfirmBean setmTitle(CharSequence mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public DialogConfirmBean setBtnType(int btnType) {
        this.btnType = btnType;
        return this;
    }

    public DialogConfirmBean setmCancelText(CharSequence mCancelText) {
        this.mCancelText = mCancelText;
        return this;
    }

    public DialogConfirmBean setmOkText(CharSequence mOkText) {
        this.mOkText = mOkText;
        return this;
    }

    public DialogConfirmBean setmOnClickBtn(ButtonClickListener mOnClickBtn) {
        this.mOnClickBtn = mOnClickBtn;
        return this;
    }

    public DialogConfirmBean setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogConfirmBean setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogConfirmBean setTitleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
        return this;
    }

    public DialogConfirmBean setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public ConfirmDialog show(Context context){
        // Built without a bean, so the constructor's bindData does nothing and setBean binds this
        // bean once.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setBean(this);
        dialog.show();
        return dialog;
    }

}
