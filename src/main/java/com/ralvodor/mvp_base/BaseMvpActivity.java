/*
 * Activity base that gets its presenter from initPresenter and attaches itself as the view before
 * super.onCreate runs. It detaches in onDestroy so the presenter drops its reference to the
 * activity.
 */
package com.ralvodor.mvp_base;

import android.os.Bundle;

import com.ralvodor.activity.FrameBaseActivity;

public abstract class BaseMvpActivity <V, T extends BasePresenter<V>> extends FrameBaseActivity {
    public T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = initPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    public abstract T initPresenter();

}
