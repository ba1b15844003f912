/*
 * Runs onThrottledClick only when CheckUtil.isRapidClick reports no accepted click within the last
 * 500 ms.
 */
package com.ralvodor.util;

import android.view.View;

/**
 * 防止按钮快速重复点击的 OnClickListener
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    public abstract void onThrottledClick(View view);

    @Override
    public void onClick(View view) {
        if (!CheckUtil.isRapidClick()) {
            this.onThrottledClick(view);
        }

    }
}
