/*
 * Shows a full-screen guide image that closes after two seconds, on a tap or on back, with a fade
 * in and a fade out. processBiz schedules the close on a handler. A tap first logs an analytics
 * event carrying the stored openid. onDestroy cancels the pending close and recycles the image.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.util.BitmapRecycler;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import prefs.LocalPrefs;

public class NewGuideActivity extends FrameBaseActivity {

    private View background;
    private Handler handler;

    /**
     * Delay in milliseconds before the guide closes on its own.
     */
    private static final int DELAY_MS = 2000;

    /**
     * The empty body does not call super, so no instance state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * Shared by the timer, the tap and the back key. It finishes the activity with a fade-out and
     * no entering animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newguide_bg:
                HashMap<String, String> event = new HashMap<>();
                event.put("openid", LocalPrefs.getString("openid", ""));
                MobclickAgent.onEvent(this, getString(R.string.event_mybeimiao_login_reward), event);

                onBackPressed();

                break;
        }
    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    protected void loadLayout() {
        // Runs before setContentView, so the guide fades in over the previous screen.
        overridePendingTransition(android.R.anim.fade_in, 0);
        setContentView(R.layout.activity_newguide);
    }

    @Override
    protected void findViewById() {
        // Swipe-to-finish is disabled, so only the tap, the back key or the timer closes the
        // guide.
        mSwipeBackLayout.setCanSwipeFinish(false);
        setStatusBarRescoure(com.ralvodor.R.color.translucent);
        background = findViewById(R.id.newguide_bg);
    }

    @Override
    protected void setListener() {
        background.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        handler = new GuideHandler(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the pending close runnable so that it cannot call onBackPressed after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_beimiao_login));
        super.onDestroy();
    }

    /**
     * Holds the context only weakly and overrides no message handling, so here it behaves as a
     * plain Handler.
     */
    private static class GuideHandler extends Handler {
        private WeakReference<Context> contextRef;

        public GuideHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

    }

}
