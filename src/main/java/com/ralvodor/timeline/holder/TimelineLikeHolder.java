/*
 * Renders the like line of a timeline entry as one spannable text: a heart bitmap drawn by an
 * ImageSpan over a placeholder character, then each liker's nickname as a clickable span,
 * separated by 、. The bitmap is decoded once per holder and reused by every bind. The divider
 * under the line is shown only when the entry also has replies.
 */
package com.ralvodor.timeline.holder;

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

/**
 * 时间线点赞列表View
 */
public class TimelineLikeHolder extends BaseTimelineHolder {

    private TextViewConsume likeView; // 喜欢列表布局
    private final Bitmap likeIcon;
    private View divider;

    public TimelineLikeHolder(View itemView) {
        super(itemView);
        likeView = (TextViewConsume) itemView.findViewById(R.id.text_item_zanlist);
        likeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.timeline_bm_item_like);
        divider = itemView.findViewById(R.id.line);

        // 点赞人的昵称可点击
        likeView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
    }

    @Override
    public void bind(int position, TimelineBean timelineBean) {
        likeView.setText(buildLikeText(getContext(), timelineBean));
        divider.setVisibility(timelineBean.chatListBean.hasReply() ? View.VISIBLE : View.GONE);
    }

    private CharSequence buildLikeText(Context c, final TimelineBean timeline) {
        // Index 0 is the placeholder that the ImageSpan covers with the icon, and the following
        // space separates the icon from the first nickname.
        SpannableStringBuilder builder = new SpannableStringBuilder("S" + " ");
        ImageSpan span = new ImageSpan(c, likeIcon, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ArrayList<ClassChatItemDataBean.LikeData> likes = timeline.chatListBean.data.like;
        ClassChatItemDataBean.LikeData liker;
        // Null likers are skipped. The separator is chosen by list index, so it goes before every
        // entry after the first.
        for (int i = 0, end = likes.size(); i < end; i++) {
            liker = likes.get(i);
            if (liker == null) {
                continue;
            }
            if (i > 0) {
                builder.append("、");
            }
            builder.append(buildLikerSpan(timeline, liker));
        }
        return builder;
    }

    /**
     * The span covers the whole nickname. It is drawn in dark gray with no underline, and a tap
     * sends this liker and the entry to onLikerClick.
     */
    private CharSequence buildLikerSpan(final TimelineBean timeline, final ClassChatItemDataBean.LikeData liker) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(liker.nick);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF333333);
                ds.setUnderlineText(false); //去除超链接的下划线
            }

            @Override
            public void onClick(View widget) {
                actionListener.onLikerClick(getContext(), timeline, liker);

            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Called with the liker whose nickname was tapped and the entry that holds the like list.
     */
    public interface LikerActionListener {
        /**
         * 某个人喜欢列表点击
         */
        void onLikerClick(Context c, TimelineBean timelineBean, ClassChatItemDataBean.LikeData liker);
    }
}
