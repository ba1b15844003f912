/*
 * Plays an ad's video full screen. forward puts the data and start position into the intent and
 * stores the share listener in the AdActionManager singleton. onCreate reads them back, makes the
 * window full screen and keeps the screen on, registers a home-key receiver, builds the views, and
 * then loadCover shows the cover image and starts playback at once. The player is shared through
 * static MediaPlayerManager calls tied to the lifecycle: pause in onPause, resume in onResume,
 * release on exit. Every way out goes through exitPlayer.
 */
package cn.zenvabex.bc.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenvabex.bc.model.BCData;
import cn.zenvabex.bc.player.widget.BCAdPlayerView;
import cn.zenvabex.bc.player.widget.BCPlayerAbstractVideoView;
import cn.zenvabex.bc.widget.CircleImageView;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.ShareListener;
import com.melsaro.sdk.AdActionManager;
import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.ImageLoader;
import com.melsaro.sdk.ResourceUtil;

public class MediaPlayActivity extends Activity {

    private View rootView;
    private RelativeLayout backLayout;
    private RelativeLayout playerLayout;
    private RelativeLayout coverLayout;
    private BCAdPlayerView playerView;
    private ImageView startButton;
    private ImageView refreshButton;
    private CircleImageView progressView;
    private ShareListener shareListener;
    /**
     * Intent extra key for the ad data, which must be Serializable to travel in the intent.
     */
    private final static String EXTRA_DATA = "INTENT_ADDATA";
    private final static String EXTRA_POSITION = "INTENT_POSITION";
    private BCData bcData = null;
    /**
     * Start offset in milliseconds, divided by 1000 before seekTo: 65000 seeks to 65. Zero or less
     * plays from the start.
     */
    private int position = 0;
    /**
     * Does nothing when the context or data is null. The listener is stored in the singleton, not
     * the intent, because loadCover reads it back from there.
     */
    public static void forward(Context context, BCData data, ShareListener shareListener, int position){
        if (context != null && data != null){
            Intent intent = new Intent(context, MediaPlayActivity.class);
            intent.putExtra(EXTRA_DATA, data);
            intent.putExtra(EXTRA_POSITION, position);
            AdActionManager.getInstance(context).setShareListener(shareListener);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar, and keep screen on stops the display sleeping during
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Listens for system dialog close broadcasts to notice the home key; the receiver is
        // unregistered in onDestroy.
        this.registerReceiver(homeKeyReceiver, mFilter);

        bcData = (BCData)getIntent().getSerializableExtra(EXTRA_DATA);
        position = this.getIntent().getIntExtra(EXTRA_POSITION,0);

        initViews();
        loadCover();
    }

    /**
     * Inflates the layout without a parent and looks up views by name. Start and refresh restart
     * playback only while the player layout is hidden, that is before preparation or after an
     * error.
     */
    private void initViews(){
        rootView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "bc_activity_mediaplayer"), null);
        setContentView(rootView);
        backLayout = (RelativeLayout)rootView.findViewById(ResourceUtil.getId(this, "layout_back"));
        playerLayout = (RelativeLayout)rootView.findViewById(ResourceUtil.getId(this, "layout_player"));
        coverLayout = (RelativeLayout)rootView.findViewById(ResourceUtil.getId(this, "layout_cover"));
        startButton = (ImageView)rootView.findViewById(ResourceUtil.getId(this, "iv_start"));
        refreshButton =  (ImageView)rootView.findViewById(ResourceUtil.getId(this, "iv_refresh"));
        progressView = (CircleImageView)rootView.findViewById(ResourceUtil.getId(this, "iv_progress"));
        progressView.setResource(ResourceUtil.getDrawableId(this, "player_new_loading"));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerLayout.getVisibility() != RelativeLayout.VISIBLE){
                    startPlayer();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerLayout.getVisibility() != RelativeLayout.VISIBLE){
                    startPlayer();
                }
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPlayer();
            }
        });
    }

    /**
     * The cover is sized from the screen width: 1080 gives 1080 × 1.641025641025641 ≈ 1772 wide
     * and 1080 high, centred and cropped. Old cover views are removed first so a reload does not
     * stack them. The player stays invisible until onPrepared.
     */
    private void loadCover(){
        shareListener = AdActionManager.getInstance(this).getShareListener();
        playerLayout.setVisibility(RelativeLayout.INVISIBLE);
        int screenWidth = NetworkTypeUtil.getScreenWidth();
        double scaleLrh = (double)screenWidth * 1.641025641025641;
        ImageView coverImageView = new ImageView(this);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)scaleLrh, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverLayout.removeAllViews();
        coverLayout.addView(coverImageView, params);
        ImageLoader.loadImage(this, BCCacheManager.getInstance(this).getCoverImage(bcData), coverImageView, 0, 0);
        startPlayer();
    }

    /**
     * Each call builds a new player view, replacing any earlier one both in the layout and in
     * MediaPlayerManager.playerView. The spinner runs until onPrepared or onPlayError stops it.
     */
    private void startPlayer(){
        MediaPlayerManager.init(this, false);
        refreshButton.setVisibility(ImageView.INVISIBLE);
        startButton.setVisibility(ImageView.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
        playerLayout.removeAllViews();

        playerView = new BCAdPlayerView(this);
        MediaPlayerManager.playerView = playerView;

        playerView.bindAd();
        playerView.setData(bcData);
        playerView.setScreenMode(1);
        playerView.setShareListener(shareListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerLayout.addView(playerView, layoutParams);
        playerView.setListener(new BCPlayerAbstractVideoView.PlayerListener() {
            @Override
            public void onPrepared() {
                startButton.setVisibility(ImageView.INVISIBLE);
                refreshButton.setVisibility(ImageView.INVISIBLE);
                progressView.setVisibility(ImageView.INVISIBLE);
                progressView.stop();
                playerLayout.setVisibility(RelativeLayout.VISIBLE);
                if (position > 0){
                    MediaPlayerManager.seekTo(position/1000);
                }
            }

            @Override
            public void onCompletion() {
                exitPlayer();
            }

            public void onPlayStart() {
            }

            public void onBackClick() {
                exitPlayer();
            }

            public void onPlayPause() {
            }

            public void onCloseClick() {
                exitPlayer();
            }

            @Override
            public void onPlayError() {
                MediaPlayerManager.reset();
                startButton.setVisibility(ImageView.INVISIBLE);
                progressView.setVisibility(ImageView.INVISIBLE);
                progressView.stop();
                refreshButton.setVisibility(ImageView.VISIBLE);
                playerLayout.setVisibility(RelativeLayout.INVISIBLE);
                playerLayout.removeAllViews();
            }

            @Override
            public void onExitFullScreen() {
                exitPlayer();
            }

            public void onInfo(String s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaPlayerManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitPlayer();
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayerManager.pause();

    }

    /**
     * Finishes first and then releases the shared player; an exception from release is printed and
     * swallowed, so exiting never fails because of it.
     */
    private void exitPlayer(){
        finish();
        try{
            MediaPlayerManager.release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reacts to CLOSE_SYSTEM_DIALOGS: reason "homekey" tells the player manager, "recentapps" does
     * nothing, and a missing reason matches neither since TextUtils.equals is false for null
     * against a string.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_DIALOG_REASON_KEY = "reason";
        String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    MediaPlayerManager.onHomePressed();
                }else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {

                }
            }
        }
    };
}
