/*
 * handleActivityResult takes the same three values as an Activity's onActivityResult, so the host
 * passes its results on; each of the four share methods targets one destination.
 */
package com.ralvodor.module.habit.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * The habit share panel's actions: the card picture, taking a photo for it, and sharing it in the
 * app, to WeChat, WeChat moments or Weibo.
 */
public interface HabitFinishView {

    Bitmap getShareBitmap();

    void shareCard();

    void openCamera();

    void handleActivityResult(int requestCode, int resultCode, Intent intent);

    void shareBeiliao();

    void shareWechat();

    void shareFriends();

    void shareWeibo();
}
