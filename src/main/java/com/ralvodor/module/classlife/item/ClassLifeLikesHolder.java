/*
 * Renders the likes row of a timeline entry as one line of text. A leading glyph character is
 * followed by the nicks of the entry's likes, separated by commas.
 */
package com.ralvodor.module.classlife.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatItemDataBean.LikeData;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.sharelibrary.view.TypefaceInSpan;

import java.util.ArrayList;

/**
 * 点赞holder
 */
public class ClassLifeLikesHolder extends RecyclerViewHolder<ClassLifeBean> {
    /**
     * Text view that receives the built likes string on each bind.
     */
    TextViewConsume likesView;

    public ClassLifeLikesHolder(View itemView) {
        super(itemView);

        likesView = itemView.findViewById(R.id.text_item_zanlist);
    }

    @Override
    public void bind(int pos, ClassLifeBean lifeBean) {
        likesView.setText(buildLikesText(getContext(), lifeBean));
    }

    private CharSequence buildLikesText(Context context, ClassLifeBean lifeBean) {
        // Null entries in the like list are skipped, and each nick is appended in list order.
        ArrayList<LikeData> likes = lifeBean.chatListBean.data.like;
        int len = likes.size();

        StringBuilder likeStr = new StringBuilder("S" + " ");

        for (int i = 0; i < len; i++) {
            LikeData like = likes.get(i);
            if (like == null) {
                continue;
            }

            // 前缀加个逗号
            if (i == 0) {
                likeStr.append(like.nick);
            } else {
                likeStr.append(", ").append(like.nick);
            }
        }

        SpannableStringBuilder sp = new SpannableStringBuilder(likeStr);
        TypefaceInSpan typeFace = TextFont.FontHelper.createSpan(context);
        typeFace.setTextColor(ContextCompat.getColor(context, R.color.nine6));

        // The span covers only the first character, the "S" prefix, giving it the icon typeface
        // and colour; the names stay in the view's normal font.
        sp.setSpan(typeFace, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
