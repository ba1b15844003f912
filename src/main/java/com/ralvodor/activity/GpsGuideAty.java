/*
 * Shows a GPS guide whose confirm button opens location settings for a result, then finishes with
 * a result code chosen by the request code it used.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.ralvodor.R;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.view.RoundButton;

/**
 * 责任描述：GPS 引导页
 */
public class GpsGuideAty extends FrameBaseActivity {

    private RoundButton btnConfirm;

    private Intent launchIntent;

    @Override
    protected void loadLayout() {
        // Repeats the base class request; it still comes before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_gps_guide);
    }

    @Override
    protected void findViewById() {
        btnConfirm = (RoundButton) this.findViewById(R.id.btn_confirm);
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        launchIntent = getIntent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // IS_FRAGMENT_GPS picks request code 1002 instead of 1000, and that code decides
                // which result is returned when settings close.
                RegionDatabase.openLocationSettingsForResult(this,
                    launchIntent.getBooleanExtra("IS_FRAGMENT_GPS", false) ? 1002 : 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent();
        intent.putExtra("IS_NEARBY_KINDERGARTEN", true);
        intent.putExtra("IS_GPS", false);
        // The settings screen's resultCode is ignored. Request 1000 returns 1001 without data,
        // request 1002 returns 1014 with the extras above, and any other code finishes without
        // setting a result.
        if (requestCode == 1000) {
            setResult(1001);
        } else if (requestCode == 1002) {
            setResult(1014, intent);
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh(Object... param) {

    }

}
