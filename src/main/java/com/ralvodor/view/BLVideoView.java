/*
 * Plays a muted video from a file path, stretched to whatever size the parent gives. playVideo
 * sets the path, installs prepared and error handlers that forward to an optional
 * VideoEventListener, and starts playback. The prepared handler mutes the player, clears the
 * background once the first frame renders, and hands completion and buffering callbacks to the
 * listener.
 */
package com.ralvodor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.ralvodor.crashreport.CrashReporter;

public class BLVideoView extends VideoView {

    private static final String TAG = "BLVideoView";

    public BLVideoView(Context context) {
        super(context);
    }

    public BLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fill the size given by the parent, ignoring the video's aspect ratio
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void playVideo(String filePath) {
        playVideo(filePath, null);
    }

    public void playVideo(String filePath, final VideoEventListener listener) {
        setVideoPath(filePath);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared(mp);
                }
                //视频声音关闭
                mp.setVolume(0f, 0f);
                // 加载完成消除黑屏
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what== MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Returning true marks every info event as handled, including events other
                        // than rendering start.
                        return true;
                    }
                });

                // With a null listener these calls clear any completion and buffering listener on
                // the player.
                mp.setOnCompletionListener(listener);
                mp.setOnBufferingUpdateListener (listener);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                CrashReporter.postException(new Exception( "splash video onError->what=" + what + " extra=" + extra));
                if(listener!=null){
                    listener.onError(mp,what,extra);
                }
                // Every error is reported to CrashReporter first, and returning true tells
                // VideoView the error was handled, so it shows no error dialog of its own.
                return true;
            }
        });

        // VideoView holds this start request until preparation finishes, so playback begins once
        // the file is ready.
        start();
    }

    public interface VideoEventListener extends MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    }

}
