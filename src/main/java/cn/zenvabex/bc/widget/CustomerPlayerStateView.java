/*
 * Shows a player state as either a spinning buffer indicator or a play/pause icon. setState picks
 * which of the two is visible and, when not buffering, which icon is shown. startBuffering and
 * stopBuffering separately start and stop the indicator's rotation, so showing it and spinning it
 * take two calls.
 */
package cn.zenvabex.bc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsaro.sdk.ResourceUtil;

/**
 * Description 状态
 */
public class CustomerPlayerStateView extends RelativeLayout {

    /**
     * State codes for setState. Any other value matches no case and leaves both views unchanged.
     */
    public static final int STATE_BUFFERING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_PLAYING = 2;

    private CircleImageView bufferView;
    private ImageView playPauseView;
    private Context context;

    public CustomerPlayerStateView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public CustomerPlayerStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, ResourceUtil.getLayoutId(context,"bc_player_layout_state_view"), null);
        // The cast requires the civ_buffer view in the layout to be a CircleImageView.
        bufferView = (CircleImageView)view.findViewById(ResourceUtil.getId(context,"civ_buffer"));
        playPauseView = (ImageView) view.findViewById(ResourceUtil.getId(context,"iv_start_or_pause"));
        addView(view);
    }

    public void setState(int state){
        switch (state){
            case STATE_BUFFERING:
                bufferView.setVisibility(VISIBLE);
                playPauseView.setVisibility(GONE);
                break;
            // When paused, the start icon is shown; when playing, the pause icon is shown. The
            // visible icon offers the opposite action.
            case STATE_PAUSED:
                bufferView.setVisibility(GONE);
                playPauseView.setVisibility(VISIBLE);
                playPauseView.setImageResource(ResourceUtil.getDrawableId(context, "player_new_start"));
                break;
            case STATE_PLAYING:
                bufferView.setVisibility(GONE);
                playPauseView.setVisibility(VISIBLE);
                playPauseView.setImageResource(ResourceUtil.getDrawableId(context, "player_new_pause"));
                break;
        }
    }

    public void setProgressResource(int res) {
        // Any exception from setting the indicator's drawable is caught and printed instead of
        // being thrown to the caller.
        try {
            bufferView.setResource(res);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the indicator's rotation. This does not change its visibility, which only setState
     * controls.
     */
    public void startBuffering() {
        bufferView.start();
    }

    public void stopBuffering() {
        bufferView.stop();
    }
}
