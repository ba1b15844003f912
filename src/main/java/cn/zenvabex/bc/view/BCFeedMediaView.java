/*
 * Feed card for a video ad that shows the icon, title and alias and plays the video inline in a
 * new BCAdPlayerView. checkNetworkAndPlay gates playback: offline shows a toast, a mobile network
 * asks for confirmation, and otherwise playVideo runs. playVideo stops the player that
 * MediaPlayerManager.playerView points at, registers the new player there and embeds it. The
 * player's listener switches the card among idle (start button), loading (spinning progress),
 * playing and network-error (refresh button) states. resetPlayer returns to idle and pauses the
 * shared player.
 */
package cn.zenvabex.bc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvabex.bc.activities.MediaPlayActivity;
import cn.zenvabex.bc.model.BCData;
import cn.zenvabex.bc.player.widget.BCAdPlayerView;
import cn.zenvabex.bc.player.widget.BCPlayerAbstractVideoView;
import cn.zenvabex.bc.widget.CircleImageView;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.ImageLoadUtil;
import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.NetworkStatusUtil;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.ResourceUtil;
import com.melsaro.sdk.ShareListener;
import com.melsaro.sdk.StringUtils;

public class BCFeedMediaView extends FrameLayout {
    private Context context;
    private View contentView;
    private RelativeLayout nameLayout;
    private RelativeLayout aliasLayout;
    private RelativeLayout playerLayout;
    private RelativeLayout coverLayout;
    private ImageView startButton;
    private ImageView refreshButton;
    private CircleImageView progressView;
    private ImageView iconView;
    private BCData data;
    private ShareListener shareListener;
    private BCAdPlayerView adPlayer;
    private BCFeedView.BizZoomListener bizZoomListener;

    public BCFeedMediaView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BCFeedMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setBizZoomListener(BCFeedView.BizZoomListener bizZoomListener) {
        this.bizZoomListener = bizZoomListener;
    }

    private void initViews(){
        // Layout and view ids are looked up by name at runtime through ResourceUtil.
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bc_layout_feed_media"), null);
        addView(contentView);
        nameLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId(context, "layout_name"));
        aliasLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId(context,
                "layout_alias"));
        playerLayout = (RelativeLayout)
                contentView.findViewById(ResourceUtil.getViewId(context, "layout_player"));
        coverLayout = (RelativeLayout)
                contentView.findViewById(ResourceUtil.getViewId(context, "layout_cover"));
        startButton = (ImageView) contentView.findViewById(ResourceUtil.getViewId(context, "iv_start"));
        progressView = (CircleImageView) contentView.findViewById(ResourceUtil.getViewId(context, "iv_progress"));
        iconView = (ImageView) contentView.findViewById(ResourceUtil.getViewId(context, "cdv_icon"));
        progressView.setResource(ResourceUtil.getDrawableId(context,"player_new_loading"));
        refreshButton = (ImageView) contentView.findViewById(ResourceUtil.getViewId(context,"iv_refresh"));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the loading spinner or the player is visible, so repeated
                // taps do not build a second player.
                if(progressView.getVisibility() != VISIBLE && playerLayout.getVisibility()!= VISIBLE){
                    checkNetworkAndPlay();
                }
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(progressView.getVisibility() != VISIBLE && playerLayout.getVisibility() != VISIBLE) {
                    checkNetworkAndPlay();
                }
            }
        });
    }

    private void checkNetworkAndPlay() {
        if (NetworkStatusUtil.isNetworkAvailable(context)) {
            String netWorkType = NetworkTypeUtil.getNetworkType(context);
            // An empty network type is treated like WIFI and plays directly. Any other non-WIFI
            // type shows a mobile-data warning with continue and cancel buttons.
            if (!StringUtils.getInstance().isEmpty(netWorkType) && !netWorkType.equals("WIFI")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("正在使用移动数据网络，流量费用请咨询当地运营商");
                builder.setPositiveButton("继续欣赏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        playVideo();
                    }
                });
                builder.setNegativeButton("放弃欣赏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                // The dialog cannot be dismissed without choosing a button. Failures in create or
                // show are caught and logged, and then nothing plays.
                builder.setCancelable(false);
                try {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                playVideo();
            }
        }else{
            Toast.makeText(context, "暂无网络，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public BCData getData() {
        return data;
    }

    /**
     * The icon loads only when data is non-null. Title and alias are set only when non-empty, so
     * otherwise the previous text stays.
     */
    public void setData(BCData data){
        this.data = data;
        if(data != null){
            ImageLoadUtil.loadImage(context, BCCacheManager.getInstance(context).getIconUrl(data), iconView,  0, 0);
        }
        TextView nameText = (TextView) nameLayout.findViewById(ResourceUtil.getViewId(context, "tv_name"));
        TextView aliasText = (TextView) aliasLayout.findViewById(ResourceUtil.getViewId(context, "tv_custom_alias"));
        if(this.data != null && this.data.content != null
                && !StringUtils.getInstance().isEmpty(this.data.content.title)){
            nameText.setText(this.data.content.title);
        }
        if(this.data != null && !StringUtils.getInstance().isEmpty(this.data.customAlias)){
            aliasText.setText(this.data.customAlias);
        }
    }

    public void setShareListener(ShareListener shareListener){
        this.shareListener = shareListener;
    }

    private void playVideo() {
        // Marks feed playback, stops and pauses whatever player was active, then switches the card
        // to loading and clears any old player before building a new one.
        MediaPlayerManager.setFeedPlaying(true);
        // 停止当前播放器
        if (MediaPlayerManager.playerView != null) {
            MediaPlayerManager.playerView.notifyStop();
        }
        MediaPlayerManager.pause();

        startButton.setVisibility(INVISIBLE);
        refreshButton.setVisibility(INVISIBLE);
        progressView.setVisibility(VISIBLE);
        progressView.start();
        playerLayout.removeAllViews();
        // 播放器
        adPlayer = new BCAdPlayerView(context);
        // 在setData之前设置当前播放视图
        MediaPlayerManager.playerView = adPlayer;
        MediaPlayerManager.init(context, false);
        adPlayer.setIsContinue(false);
        adPlayer.bindAd();
        adPlayer.setData(data);
        adPlayer.setScreenMode(0);
        adPlayer.setShareListener(shareListener);
        // The height comes from getVideoHeight, which keeps the ad's aspect ratio.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, getVideoHeight());
        playerLayout.addView(adPlayer, params);

        adPlayer.setListener(new BCPlayerAbstractVideoView.PlayerListener() {
            @Override
            public void onPrepared() {
                // The start button reappears over the playing video, but its click handler ignores
                // taps while playerLayout is visible.
                startButton.setVisibility(View.VISIBLE);
                progressView.setVisibility(INVISIBLE);
                progressView.stop();
                refreshButton.setVisibility(INVISIBLE);
                playerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onForward() {
                if(bizZoomListener != null) {
                    bizZoomListener.onBizZoom();
                }
                // The current position is read before resetPlayer pauses and removes the inline
                // player.
                MediaPlayActivity.forward(context, data, shareListener, MediaPlayerManager.getCurrentPosition());
                resetPlayer();
            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onPlayError() {
                resetPlayer();
            }

            @Override
            public void onCompletion() {
                resetPlayer();
            }

            @Override
            public void onStop() {
                // Reached when another card's playVideo calls notifyStop. The card returns to
                // idle, and the pause is left to that caller.
                startButton.setVisibility(View.VISIBLE);
                progressView.setVisibility(INVISIBLE);
                progressView.stop();
                refreshButton.setVisibility(INVISIBLE);
                playerLayout.setVisibility(INVISIBLE);
                playerLayout.removeAllViews();
            }

            @Override
            public void onNetworkError() {
                MediaPlayerManager.pause();
                startButton.setVisibility(INVISIBLE);
                progressView.setVisibility(INVISIBLE);
                progressView.stop();
                // Shows the refresh button instead of the start button; both buttons retry through
                // checkNetworkAndPlay.
                refreshButton.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(INVISIBLE);
                playerLayout.removeAllViews();
            }

            @Override
            public void onPlayFinished() {
                MediaPlayerManager.pause();
                startButton.setVisibility(View.VISIBLE);
                progressView.setVisibility(INVISIBLE);
                progressView.stop();
                refreshButton.setVisibility(INVISIBLE);
                playerLayout.setVisibility(INVISIBLE);
                playerLayout.removeAllViews();
            }

            @Override
            public void onBarrageHostChanged(String barrageHost) {

            }
        });
    }

    /**
     * Defaults to 640x360 when the ad gives no size, and scales to the shorter screen side minus
     * 20 dp. Example: a 1080x2340 screen at density 3 gives 1080-60 = 1020, and 1020*360/640 =
     * 573.75, truncated to 573.
     */
    private int getVideoHeight() {
        double width = 640;
        double height = 360;
        if(data != null && data.content != null){
            if(data.content.cwidth != 0){
                width = data.content.cwidth;
            }
            if(data.content.cheight != 0) {
                height = data.content.cheight;
            }
        }
        double nHeight = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels) - ResourceUtil.dip2px(context, 20.0F);
        return (int) (nHeight * (height/width));
    }

    /**
     * Clears the feed-playing flag, shows the idle state, drops the player view and pauses the
     * shared player. Any exception is logged.
     */
    public void resetPlayer(){
        try {
            MediaPlayerManager.setFeedPlaying(false);
            startButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(INVISIBLE);
            progressView.stop();
            refreshButton.setVisibility(INVISIBLE);
            playerLayout.setVisibility(INVISIBLE);
            playerLayout.removeAllViews();
            MediaPlayerManager.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
