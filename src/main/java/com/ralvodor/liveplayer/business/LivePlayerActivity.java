/*
 * Plays one video stream, live or recorded, in a PLVideoView using the URL and live flag carried
 * in the launch intent. initView finds the views, then initData reads the intent, applies player
 * options, registers the player listeners and attaches the media controller. onResume and onPause
 * start and pause playback and flip the paused flag. Player errors and the end of a live stream go
 * through scheduleRetry, which posts a delayed message to the main-thread handler, and the handler
 * reloads the path and starts it again. The handler and showToast both read paused, so neither
 * retries nor toasts act while the screen is in the background.
 */
package com.ralvodor.liveplayer.business;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvodor.liveplayer.R;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.liveplayer.widget.BeiliaoMediaController;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

public class LivePlayerActivity extends ModuleBaseActivity {
  private static final String TAG = "LivePlayerActivity";
  /**
   * The what value of the only message the handler acts on; it ignores any other what.
   */
  private static final int RETRY_WHAT = 1;

  protected BeiliaoMediaController mediaController;
  private PLVideoView videoView;

  private View loadingView;
  private View notFoundView;
  /**
   * URL used on start and on each retry, and replaced by tryPlayVideo; if it is null or empty,
   * onResume and the retry handler do nothing.
   */
  private String videoPath = null;

  /**
   * Display aspect index that onClickSwitchScreen cycles through 0 to 4.
   */
  private int aspectMode = 1;

  /**
   * Stays true until onResume and becomes true again in onPause; while it is true the retry
   * handler and showToast return early.
   */
  private boolean paused = true;
  private View coverView = null;

  /**
   * 1 for a live stream and 0 for playback; it decides between retry and toast on completion,
   * gates the not-found view on one error code and is written into the live-streaming option.
   */
  private int liveStreaming = 1;
  /**
   * Value passed as the mediacodec option; it comes from the intent (0 when absent) and is forced
   * to 0 by error -2003.
   */
  private int mediaCodec = 1;

  private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
      Log.d(TAG, "onInfo: " + what + ", " + extra);
      return false;
    }
  };

  private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
      Log.e(TAG, "Error happened, errorCode = " + errorCode);
      // Each case only decides whether to reconnect: retryable codes go to scheduleRetry, and the
      // rest fall through to hiding the loading and not-found views.
      boolean retry = false;
      switch (errorCode) {
        case -2:
          retry = false;
          showToast("Invalid URL !");
          break;
        case -875574520:
          // Only live streams show the not-found view for this code; playback retries without it.
          if (liveStreaming == 1) {
            showNotFound();
          }
          retry = true;
          break;
        case -111:
          retry = false;
          showToast("Connection refused !");
          break;
        case -110:
          retry = true;
          showToast("Connection timeout !");
          break;
        case -541478725:
          retry = false;
          showToast("Empty playlist !");
          break;
        case -11:
          retry = true;
          showToast("Stream disconnected !");
          break;
        case -5:
          retry = true;
          showToast("Network IO Error !");
          break;
        case -825242872:
          retry = false;
          showToast("Unauthorized Error !");
          break;
        case -2001:
          retry = true;
          showToast("Prepare timeout !");
          break;
        case -2002:
          retry = true;
          break;
        case -2003:
          // 硬解失败, 切换为软解后重试
          retry = true;
          // The field is updated as well, so a later setLiveStreaming call rebuilds the options
          // with the same codec value.
          mediaCodec = 0;
          applyAvOptions(mediaCodec);
          break;
        case -1:
          retry = false;
          break;
        default:
          retry = false;
          showToast("unknown error !");
          break;
      }
      if (retry) {
        scheduleRetry();
      } else {
        // With no retry coming, clear the spinner and the not-found notice so neither stays on
        // screen.
        onPlaybackStarted();
      }
      // Return true means the error has been handled
      return true;
    }
  };

  private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
      Log.d(TAG, "Play Completed !");
      // The end of a playback stream is final, while the end of a live stream is treated as a drop
      // and reconnected.
      if (liveStreaming != 1) {
        showToast(getString(R.string.bm_live_player_play_completed));
      } else {
        scheduleRetry();
      }
    }
  };

  private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
      Log.d(TAG, "onBufferingUpdate: " + percent);
      // A buffering update means data is arriving, so a not-found notice left by an earlier error
      // is removed.
      hideNotFound();
    }
  };

  private PLMediaPlayer.OnSeekCompleteListener seekListener = new PLMediaPlayer.OnSeekCompleteListener() {
    @Override
    public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
      Log.d(TAG, "onSeekComplete !");
    }
  };

  private PLMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height, int sar_num, int sar_den) {
      Log.d(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height + ", sar = " + sar_num + ", den = " + sar_den);
    }
  };

  /**
   * Runs on the main looper so it can touch videoView. Its checks run in order: ignore other
   * messages, give up while paused (onResume restarts instead), re-queue every 500 ms while the
   * network is unavailable, skip an empty path, and only then reload and start.
   */
  protected Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case RETRY_WHAT:
          break;
        default:
          return;
      }
      if (paused) {
        return;
      }
      if (!ConfigUtil.isNetworkAvailable(LivePlayerActivity.this)) {
        scheduleRetry();
        return;
      }
      if (TextUtils.isEmpty(videoPath)) {
        return;
      }
      if( videoView != null ) {
        videoView.setVideoPath(videoPath);
        videoView.start();
      }
    }
  };

  // 启动直播
  public static void startInLive(Context context, String url) {
    // initData reads these extras back; no mediaCodec or programmeId is put, so those read as 0
    // and null.
    Intent intent = new Intent(context, LivePlayerActivity.class);
    intent.putExtra("videoPath", url);
    intent.putExtra("liveStreaming", 1);
    ActivityNavigator.startIntent(context, intent);
  }

  // 启动回播
  public static void startInPlayback(Context context, String url) {
    Intent intent = new Intent(context, LivePlayerActivity.class);
    intent.putExtra("videoPath", url);
    intent.putExtra("liveStreaming", 0);
    ActivityNavigator.startIntent(context, intent);
  }

  @Override
  protected boolean useCustomTitleBar() {
    return true;
  }

  @Override
  protected void loadLayout() {
    // The screen stays on during playback, and the listener hides the bars again each time the
    // system shows them.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.bm_live_player_activity);
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) { // 系统栏重新出现时, 将其再次隐藏
        hideSystemBars();
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      hideSystemBars();
    }
  }

  private void hideSystemBars() {
    // These flags are applied again from the visibility listener and from the focus and
    // configuration callbacks, because sticky immersive mode lets a swipe bring the bars back.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | // 内容显示不受屏幕 显示/隐藏 状态栏的影响
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // 内容显示不受屏幕 显示/隐藏 菜单栏的影响
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // 隐藏菜单栏
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |   // 粘性沉浸模式
        0);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The bar-hiding flags are applied again after each configuration change.
    hideSystemBars();
  }

  @Override
  protected void initListener() {
    // 暂无需监听
  }

  @Override
  public void onClick(View v) {
    // 暂无需监听点击事件
  }

  @Override
  protected void initView() {
    videoView = findViewById(R.id.VideoView);
    coverView = (ImageView) findViewById(R.id.CoverView);
    // The view manages the cover and the buffering indicator. The loading view starts visible
    // until an error path hides it.
    videoView.setCoverView(coverView);
    loadingView = findViewById(R.id.LoadingView);
    notFoundView = findViewById(R.id.tv_tips_404);
    videoView.setBufferingIndicator(loadingView);
    loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void initData() {
    // initView must run first, because videoView is used here and in applyAvOptions without a null
    // check.
    String videoPath = getIntent().getStringExtra("videoPath");
    this.videoPath = videoPath;

    liveStreaming = getIntent().getIntExtra("liveStreaming", 1);
    mediaCodec = getIntent().getIntExtra("mediaCodec", 0);
    // The options are set before the video path is given to the view.
    applyAvOptions(mediaCodec);

    videoView.setOnInfoListener(infoListener);
    videoView.setOnVideoSizeChangedListener(sizeChangedListener);
    videoView.setOnBufferingUpdateListener(bufferingListener);
    videoView.setOnCompletionListener(completionListener);
    videoView.setOnSeekCompleteListener(seekListener);
    videoView.setOnErrorListener(errorListener);

    videoView.setVideoPath(videoPath);
    // The view starts in mode 2 while aspectMode is still 1, so the first switch computes 2 as
    // well.
    videoView.setDisplayAspectRatio(2);

    String programmeId = getIntent().getStringExtra("programmeId");
    // The controller is told whether the stream is live, then added to container_streaming and
    // shown at once.
    mediaController = new BeiliaoMediaController(this, programmeId, liveStreaming == 1);
    videoView.setMediaController(mediaController);
    FrameLayout flContainer = findViewById(R.id.container_streaming);
    flContainer.addView(mediaController);
    mediaController.show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.paused = false;
    // Clearing paused here also lets a retry that is already queued go ahead when it fires.
    if (!TextUtils.isEmpty(videoPath)) {
      videoView.start();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.paused = true;
    // Because paused is set first, a retry that fires after this returns early instead of
    // restarting playback in the background.
    videoView.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(null != mediaController) {
      mediaController.cancelPendingMessages();
    }
    videoView.stopPlayback();
  }

  public void setWaiting(boolean waiting) {
    // empty
  }

  public void onClickSwitchScreen(View v) {
    // Pre-increment, then modulo 5: from 1 it goes to 2, then 3, 4, 0 and back to 1. The toast
    // reads the ratio back from the view, not from aspectMode.
    aspectMode = (++aspectMode) % 5;
    videoView.setDisplayAspectRatio(aspectMode);
    switch (videoView.getDisplayAspectRatio()) {
      case 0:
        showToast("Origin mode");
        break;
      case 2:
        showToast("Paved parent !");
        break;
      case 1:
        showToast("Fit parent !");
        break;
      case 3:
        showToast("16 : 9 !");
        break;
      case 4:
        showToast("4 : 3 !");
        break;
    }
  }

  public void setLiveStreaming(boolean isLiveStreaming) {
    // The options are rebuilt because both live-streaming and delay-optimization depend on this
    // flag.
    liveStreaming = isLiveStreaming ? 1 : 0;
    applyAvOptions(mediaCodec);
  }

  /**
   * Builds a fresh option set on each call from liveStreaming and the given codec flag, so
   * videoView must already exist.
   */
  private void applyAvOptions(int mediaCodec) {
    // 配置播放参数
    AVOptions options = new AVOptions();
    // Both timeouts are 10 * 1000 = 10000, and probesize is 128 * 1024 = 131072.
    options.setInteger("timeout", 10 * 1000);
    options.setInteger("get-av-frame-timeout", 10 * 1000); // 拉流超时
    options.setInteger("probesize", 128 * 1024);
    options.setInteger("live-streaming", liveStreaming);
    if (liveStreaming == 1) {
      options.setInteger("delay-optimization", 1); // 设置延迟优化
    }
    // 1 -> hw codec enable, 0 -> disable
    options.setInteger("mediacodec", mediaCodec);
    options.setInteger("start-on-prepared", 0);

    videoView.setAVOptions(options);
  }

  private void showNotFound() {
    notFoundView.setVisibility(View.VISIBLE);
  }

  private void showToast(final String message) {
    // Toasts are dropped while paused. Posting to the UI thread lets the player callbacks call
    // this from any thread.
    if (paused) {
      return;
    }
    runOnUiThread(() -> ToastUtils.showBottomToast(message));
  }

  private void scheduleRetry() {
    loadingView.setVisibility(View.VISIBLE);
    // Clearing every queued message keeps at most one retry pending, so a burst of errors gives
    // one reload 500 ms after the last one.
    handler.removeCallbacksAndMessages(null);
    handler.sendMessageDelayed(handler.obtainMessage(RETRY_WHAT), 500);
  }

  private void onPlaybackStarted() {
    hideNotFound();
    loadingView.setVisibility(View.GONE);

  }

  private void hideNotFound() {
      notFoundView.setVisibility(View.GONE);
  }

  /**
   * 更换播放地址并重新尝试播放
   */
  public void tryPlayVideo(String videoPath) {
    // The new path is loaded by the retry handler after the 500 ms delay, and only if the screen
    // is not paused and the network is available.
    this.videoPath = videoPath;
    scheduleRetry();
  }
}
