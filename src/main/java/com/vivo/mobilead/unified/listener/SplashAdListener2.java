/*
 * Callbacks a splash ad sends its host: onAdReady hands over the view to attach, then show, click,
 * skip or time-over follow, and onAdFailed reports load, request, show or price errors.
 */
package com.vivo.mobilead.unified.listener;

import android.view.View;

import com.vivo.mobilead.unified.base.UnifiedAdError;
import android.support.annotation.NonNull;

public interface SplashAdListener2 {

  /**
   * 广告渲染成功
   */
  void onAdReady(@NonNull View splashView);

  /**
   * 广告失败回调
   */
  void onAdFailed(@NonNull UnifiedAdError throwable);

  /**
   * 广告展示回调，渲染成功后，展示时回调
   */
  void onAdShow();

  /**
   * 广告点击
   */
  void onAdClick();

  /**
   * 开屏被跳过，用户主动跳过
   */
  void onAdSkip();

  /**
   * 倒计时结束回调
   */
  void onAdTimeOver();
}
