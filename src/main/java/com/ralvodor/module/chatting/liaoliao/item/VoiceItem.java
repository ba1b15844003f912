/*
 * Renders a voice message whose speaker icon is animated from outside by the playback code.
 * bindView draws the frame the item currently holds and keeps the icon view. nextFrame and
 * resetFrame then change it in place without a rebind. The unread dot depends on the message's
 * listened flag at bind time, and nextFrame hides it as soon as playback reports progress.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;

/**
 * A voice message: its length and a speaker icon that steps through its frames while it plays
 * (nextFrame on each progress report, resetFrame when playback ends). A received message not yet
 * listened to shows a red dot. Tapping the bubble plays it (through the presenter).
 */
public class VoiceItem extends MessageItem {

    /**
     * Frame 0 is the still icon, and frame indexes into this array.
     */
    private static final int[] FRAMES = {R.drawable.chatting_voice_frame_0, R.drawable.chatting_voice_frame_1,
            R.drawable.chatting_voice_frame_2};

    /**
     * Kept on the item, not the view, so an item rebound mid-playback redraws the frame it had
     * reached.
     */
    private int frame;
    /**
     * The icon from the latest bind. It is null until bindView runs, which is why the frame
     * methods check it.
     */
    private ImageView voiceView;

    public VoiceItem(EMMessage data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return data.direct == EMMessage.Direct.SEND ? R.layout.im_sent_voice : R.layout.im_received_voice;
    }

    @Override
    public void bindView(ViewHolder holder) {
        super.bindView(holder);
        // Non-voice bodies show a length of 0.
        int length = data.getBody() instanceof VoiceMessageBody ? ((VoiceMessageBody) data.getBody()).getLength() : 0;
        viewHelper.setText(R.id.tv_length, getFormattedString(R.string.chatting_voice_seconds, length))
                .setVisible(R.id.iv_unread_voice, data.direct == EMMessage.Direct.RECEIVE && !data.isListened());
        voiceView = viewHelper.getView(R.id.iv_voice);
        voiceView.setImageResource(FRAMES[frame]);
        setLongClickGuard(holder.itemView, viewHelper.getView(R.id.rel_content), this);
    }

    /** Shows the next frame of the playing animation. */
    public void nextFrame() {
        // Cycles 0, 1, 2, then back to 0, because the modulo keeps the index inside FRAMES.
        frame = (frame + 1) % FRAMES.length;
        if (voiceView != null) {
            voiceView.setImageResource(FRAMES[frame]);
        }
        // viewHelper is null before the first bind, so the dot can only be hidden once the item
        // has been bound.
        if (viewHelper != null) {
            // Playing marks the message listened.
            viewHelper.setVisible(R.id.iv_unread_voice, false);
        }
    }

    /** Back to the still icon. */
    public void resetFrame() {
        // Also resets the stored index, so the next playback starts from the still frame.
        frame = 0;
        if (voiceView != null) {
            voiceView.setImageResource(FRAMES[0]);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showPopupMenu(v.getContext(), new String[]{getString(R.string.chatting_delete)});
        return true;
    }
}
