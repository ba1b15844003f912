/*
 * Completes the guide with four videos and a top image, and routes the OK click. If no new login
 * is required and a chat username is saved, it signs in to chat, saves cookies and opens the main
 * screen. Otherwise it opens the login screen. In both cases the guide finishes.
 */
package com.ralvodor.module.guide;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.util.PublicUtils;

import prefs.LocalPrefs;

public class ParentAppGuideActivity extends AppGuideActivity {

    @Override
    public void onClick(View v) {
        // The base class stops the video before this screen is left.
        super.onClick(v);
        // The branch is taken only when no login is needed (signed in) and a chat username is saved.
        // The saved password is used with that username.
        if (!LoginChecker.shouldShowNewVersionLogin(this) && !TextUtils.isEmpty(LocalPrefs.getString(
                "CHAT_HUANLIAO_USERNAME", ""))) {
            // 有登录信息，但是尚未登陆过环信，自动登录一下环信
            ChatHelper.loginHuanxin(this, LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""),
                    LocalPrefs.getString("CHAT_HUANLIAO_PASSWORD", ""));
            PublicUtils.saveCookies(this);
            Intent intent = new Intent();
            // The main screen's class is set on the intent by the helper, and the extras ask it to
            // refresh and select its home page.
            IntentHelper.setMainClass(this, intent);
            intent.putExtra("refresh", true);
            intent.putExtra("Class", "ClassHome");
            startActivity(intent);
            applyFadeTransition();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            applyFadeTransition();
        }
        // Finishing removes the guide from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected int[] getVideoResIds() {
        // Four pages, which matches the base class showing the OK button on page index 3, the last
        // one.
        return new int[]{R.raw.guide_video_1, R.raw.guide_video_2, R.raw.guide_video_3, R.raw.guide_video_4};
    }

    @Override
    protected int getTopImageRes() {
        return R.drawable.app_guide_top_image;
    }

    private void applyFadeTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
