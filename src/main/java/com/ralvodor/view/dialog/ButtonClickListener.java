/*
 * Dismisses the attached dialog if it is showing, then passes the clicked view's Integer tag on as
 * the button index.
 */
package com.ralvodor.view.dialog;

import android.app.Dialog;
import android.view.View;

public abstract class ButtonClickListener implements View.OnClickListener {

    public Dialog dialog ;

    @Override
    public void onClick(View v) {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        onButtonClick(v, (Integer)v.getTag());
    }

    public abstract void onButtonClick(View v, int index);
}
