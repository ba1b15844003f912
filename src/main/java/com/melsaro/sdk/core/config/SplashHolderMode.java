/*
 * Two splash holder modes, each carrying an integer code.
 */
package com.melsaro.sdk.core.config;

import android.support.annotation.Keep;

/**
 * 设置开屏底图样式
 *
 *
 */
@Keep
public enum SplashHolderMode {

    DEFAULT(1),

    GlIDE(2);

    final int mode;

    SplashHolderMode(int mode) {
        this.mode = mode;
    }
}
