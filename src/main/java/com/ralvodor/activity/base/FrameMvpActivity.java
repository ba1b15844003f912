/*
 * Gives empty bodies for FrameBaseActivity's findViewById, setListener, onClick and refresh hooks,
 * so a subclass need override only those it uses.
 */
package com.ralvodor.activity.base;

import android.view.View;

import com.ralvodor.activity.FrameBaseActivity;

public abstract class FrameMvpActivity extends FrameBaseActivity {


    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refresh(Object... param) {
    }

}
