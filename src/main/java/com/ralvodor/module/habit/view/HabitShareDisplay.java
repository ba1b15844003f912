/*
 * Gives share logic the two qrcode scroll views and opens either share dialog.
 */
package com.ralvodor.module.habit.view;

import android.widget.ScrollView;

public interface HabitShareDisplay {
    ScrollView getQrcodePhotoView();

    ScrollView getQrcodeView();

    void showSharePhotoDialog();

    void showShareDialog();
}
