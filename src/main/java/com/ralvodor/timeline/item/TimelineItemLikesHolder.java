/*
 * Renders the entry's like list as one line, a like icon followed by each liker's nick with an
 * ideographic comma between names. Each nick carries a clickable span that reports its own
 * LikeData to the inherited actionListener. The divider below shows only when the entry has
 * replies.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.view.TextViewConsume;

import java.util.ArrayList;

public class TimelineItemLikesHolder extends BaseTimelineHolder {

    private TextViewConsume likeListView;
    /**
     * Decoded once per holder and shared by the icon spans of every bind.
     */
    private final Bitmap likeIcon;
    private View divider;

    public interface LikeClickListener {

        void onLikeClick(Context context, TimelineBean bean, ClassChatItemDataBean.LikeData likeData);
    }

    public TimelineItemLikesHolder(View itemView) {
        super(itemView);
        likeListView = (TextViewConsume) itemView.findViewById(R.id.text_item_zanlist);
        likeIcon = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.timeline_bm_item_like);
        divider = itemView.findViewById(R.id.line);
        // Link movement is what lets the nick spans receive taps.
        likeListView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());

    }

    @Override
    public void bind(int position, TimelineBean bean) {
        likeListView.setText(buildLikeText(getContext(), bean));
        divider.setVisibility(bean.chatListBean.hasReply() ? View.VISIBLE : View.GONE);

    }

    private CharSequence buildLikeText(Context context, TimelineBean bean) {
        // "S" is a placeholder character that the image span over 0–1 draws as the icon; the space
        // separates it from the first name.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("S ");
        ImageSpan likeSpan = new ImageSpan(context, likeIcon, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(likeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ArrayList<ClassChatItemDataBean.LikeData> like = bean.chatListBean.data.like;
        // The like list must be non-null; null entries in it are skipped.
        int count = like.size();
        for (int i = 0; i < count; i++) {
            ClassChatItemDataBean.LikeData data = like.get(i);
            if (data == null) {
                continue;
            }
            if (i > 0) {
                spannableString.append("、");
            }
            spannableString.append(buildLikeName(bean, data));
        }
        return spannableString;
    }

    private CharSequence buildLikeName(final TimelineBean bean, final ClassChatItemDataBean.LikeData likeData) {
        SpannableStringBuilder nickString = new SpannableStringBuilder(likeData.nick);
        ClickableSpan likeClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Nicks are drawn dark grey without the default link underline.
                ds.setColor(0xFF333333);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Each span captures its own bean and LikeData, so a tap reports the liker it was
                // built for.
                actionListener.onLikeClick(getContext(), bean, likeData);
            }
        };
        nickString.setSpan(likeClickSpan, 0, nickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return nickString;


    }
}
