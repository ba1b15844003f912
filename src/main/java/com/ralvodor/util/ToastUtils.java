/*
 * Shows short toasts through Toaster, either with a custom layout in the centre or in the default
 * style at the centre or bottom; style or view and gravity are set again before each show.
 */
package com.ralvodor.util;

import android.view.Gravity;

import com.ralvodor.sharelibrary.R;
import com.lib.toast.Toaster;
import com.lib.toast.style.DefaultToastStyle;

public class ToastUtils {

    /**
     * Bottom offset in pixels, 64dp converted once on first use; 0 means not yet computed.
     */
    private static int toastYOffset;

    public static void showCustomToast(String text){
        // Sets a custom layout and no style, unlike the other methods, which each set the default
        // style.
        Toaster.setView(R.layout.layout_beimiao_toast);
        Toaster.setGravity(Gravity.CENTER);
        Toaster.show(text);
    }

    public static void showBottomToastRes(int resId){
        Toaster.setStyle(new DefaultToastStyle());
        Toaster.setGravity(Gravity.BOTTOM,0,getToastYOffset());
        Toaster.show(resId);
    }

    public static void showBottomToast(String message){
        Toaster.setStyle(new DefaultToastStyle());
        Toaster.setGravity(Gravity.BOTTOM,0,getToastYOffset());
        Toaster.show(message);
    }

    private static int getToastYOffset(){
        if(toastYOffset == 0){
            toastYOffset = DisplayUtil.dipToPx(64.0F);
        }
        return toastYOffset;
    }

    public static void showCenterToastRes(int resId){
        Toaster.setStyle(new DefaultToastStyle());
        Toaster.setGravity(Gravity.CENTER);
        Toaster.show(resId);
    }

    public static void showCenterToast(String message){
        Toaster.setStyle(new DefaultToastStyle());
        Toaster.setGravity(Gravity.CENTER);
        Toaster.show(message);
    }

}
