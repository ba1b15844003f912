/*
 * Shows one video full screen. loadLayout sizes the player to the screen, reads a path and an
 * online flag from the launching intent, and starts playback. The player's back and close
 * callbacks both go to onBackPressed, which releases the player, asks for portrait if landscape
 * was requested, and finishes. Pause and resume pass through to the player, and configuration
 * changes resize it again.
 */
package com.ralvodor.videoplayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.util.AppLog;

public class BabyVideoPlayActivity extends FrameBaseActivity implements View.OnClickListener {
    private BabyVideoPlayer player;
    /**
     * Static, so it keeps the online flag of the most recent launch beyond this activity instance.
     */
    public static boolean isOnLinePlay = false;

    private BabyVideoPlayer.VideoPlayCallback playCallback = new BabyVideoPlayer.VideoPlayCallback() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }

        // Landscape switches to portrait with SHRINK. Any other requested orientation, including
        // unspecified, switches to landscape with EXPAND.
        public void onOrientationToggled() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                player.setPageType(BabyMediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                player.setPageType(BabyMediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onCloseClick() {
            onBackPressed();
        }

        @Override
        public void onPlayCompleted() {
            // The controller shows the finished state and its replay button by itself.
        }
    };

    @Override
    protected void processBiz() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release can run here after already running in onBackPressed.
        player.release();
    }

    public void playerStart(String videoPath, boolean isOnLine) {

        player.setVisibility(View.VISIBLE);
        player.setAutoHideController(false);
        player.playVideo(videoPath,isOnLine);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before loadLayout has assigned player.
        if (player == null) {
            return;
        }

        adjustPlayerSize();
    }

    private void adjustPlayerSize() {
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().invalidate();

        // The player's layout params take the screen size from DisplayUtil. The int casts
        // truncate, so 1080.0 becomes 1080.
        float w = com.ralvodor.util.DisplayUtil.getScreenWidth(this);
        float h = com.ralvodor.util.DisplayUtil.getScreenHeight(this);

        AppLog.logErrorTagged("VideoPlayer","========>w" + h + "h" + w);
        player.getLayoutParams().height = (int) h;
        player.getLayoutParams().width = (int) w;

    }

    @Override
    protected void loadLayout() {
        isSetStatusBar = false;
        setContentView(R.layout.player_video_layout);

        player = (BabyVideoPlayer)findViewById(R.id.video_player_item_1);
        // The player is sized before the callback is attached and playback begins.
        adjustPlayerSize();

        player.setVideoPlayCallback(playCallback);


        // A missing "isOnLine" extra defaults to false. A missing "pathVideo" passes null on to
        // playVideo.
        String videoPath = getIntent().getStringExtra("pathVideo");
        boolean online = getIntent().getBooleanExtra("isOnLine",false);
        isOnLinePlay = online;
        AppLog.logErrorTagged("VideoPlayer","====>" + videoPath + online);
        playerStart(videoPath,online);
    }

    @Override
    protected void findViewById() {
        // Swipe-to-finish is turned off, so leaving this screen goes through onBackPressed or the
        // player's callbacks.
        mSwipeBackLayout.setCanSwipeFinish(false);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing unless landscape was requested. player is null-checked because this can run
     * before the layout has loaded.
     */
    private void switchToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (player != null) {
                player.setPageType(BabyMediaController.PageType.SHRINK);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pauseVideo(true);
    }

    @Override
    protected void onResume(){
        super.onResume();
        player.resumeVideo();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            player.release();
        }

        switchToPortrait();

        finish();
    }
}
