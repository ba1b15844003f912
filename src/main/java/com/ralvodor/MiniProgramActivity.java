/*
 * Acts as a pass-through screen with no layout. processBiz reads a mini program name and an
 * optional path from the launching intent. It passes them to MiniProgramLauncher together with the
 * WX_APP_ID meta-data value, then finishes at once.
 */
package com.ralvodor;

import android.text.TextUtils;
import android.view.View;

import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.miniprogram.MiniProgramLauncher;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.ToastUtils;

public class MiniProgramActivity extends FrameBaseActivity{
    @Override
    protected void loadLayout() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processBiz() {
        final String miniProgramName = getIntent().getStringExtra("MINI_PROGRAM_NAME");
        final String miniProgramPath = getIntent().getStringExtra("MINI_PROGRAM_PATH");
        // An empty or absent name stops here with a toast, before anything is launched. A null
        // path is passed on unchanged.
        if(TextUtils.isEmpty(miniProgramName)){
            ToastUtils.showBottomToast("小程序的userName不能为空");
            finish();
            return;
        }
        // The last argument is true only when AppConfig.BUILD_TYPE equals "release", which it does
        // in the build shown.
        MiniProgramLauncher.launchMiniProgram(this,
                ConfigUtil.getMetaString(this,"WX_APP_ID"),
                miniProgramName,
                miniProgramPath,TextUtils.equals(AppConfig.BUILD_TYPE, "release"));
        finish();

    }

    @Override
    public void onClick(View v) {

    }
}
