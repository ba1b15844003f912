/*
 * Dialog that slides up from the bottom of the screen, full width and as tall as its content, with
 * no title and a transparent background; a touch outside closes it. show and dismiss catch and log
 * window exceptions instead of letting them crash the caller.
 */
package com.ralvodor.sharelibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AppLog;

/**
 * 从底部弹出的弹框
 */
public class BottomMenuDialog extends Dialog{

	public BottomMenuDialog(Context context) {
		super(context);
		Window window = this.getWindow();
		// The no-title feature must be requested before any content is set, which is why it
		// happens in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The attributes object is changed in place to get full width, content height and bottom
		// gravity.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setWindowAnimations(R.style.dialog_bottom_menu_animstyle);//设置动画
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		try {
			// Window errors, such as showing after the host activity has gone, are logged and
			// swallowed here.
			super.show();
		} catch (Exception e) {
			AppLog.logVerboseThrowableFormat("", e);
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			AppLog.logVerboseThrowableFormat("", e);
		}
	}
}
