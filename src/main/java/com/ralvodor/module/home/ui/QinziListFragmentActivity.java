/*
 * Hosts a single QinziListFragment in the frame activity, with a back button and the baby_time
 * title; start passes no extras because the fragment always requests its fixed list type.
 */
package com.ralvodor.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.base.FrameBaseFragmentActivity;

public class QinziListFragmentActivity extends FrameBaseFragmentActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, QinziListFragmentActivity.class));
    }

    @Override
    protected Fragment createFragment() {
        return new QinziListFragment();
    }

    @Override
    protected void initData() {
        setBackBtnVisible(true);
        setTitleText(getString(R.string.baby_time));
    }

}
