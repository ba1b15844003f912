/*
 * Shows who liked a class chat entry as one line of text: a prefix glyph, then the nicks from the
 * entry's like list separated by commas. The prefix is drawn in a custom typeface and colour.
 */
package com.ralvodor.module.classchat2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.sharelibrary.view.TypefaceInSpan;

import java.util.ArrayList;

/**
 * 点赞的 item
 */
public class ClassLikeListHolder extends BaseViewHolder<ClassLifeBean> {

    TextViewConsume likeList;

    public ClassLikeListHolder(View itemView) {
        super(itemView);
        likeList = itemView.findViewById(R.id.text_item_zanlist);
    }

    @Override
    public void bind(int position, ClassLifeBean vo) {
        likeList.setText(buildLikeText(getContext(), vo));
    }

    /**
     * Reads chatListBean.data.like without null checks. Null entries in the list are skipped, and
     * every nick after index 0 is preceded by ", ". For nicks "x" and "y" the text is "S x, y".
     */
    private CharSequence buildLikeText(Context mContext, ClassLifeBean classLifeBean) {
        ArrayList<ClassChatItemDataBean.LikeData> likeBeanList = classLifeBean.chatListBean.data.like;
        SpannableStringBuilder stringBuilder;
        final String prefix = "S ";
        StringBuilder source = new StringBuilder();
        source.append(prefix);

        final int mostManyNum = likeBeanList.size();
        for (int i = 0; i < mostManyNum; i++) {
            ClassChatItemDataBean.LikeData item = likeBeanList.get(i);
            if (item == null) {
                continue;
            }
            if (i == 0) {
                source.append(item.nick);//第一获取昵称
            } else {
                source.append(", ");
                source.append(item.nick);
            }
        }

        stringBuilder = new SpannableStringBuilder(source);
        int startIndex = 0;
        int endIndex = 1;
        TypefaceInSpan typefaceSpan = TextFont.FontHelper.createSpan(mContext);
        typefaceSpan.setTextColor(ContextCompat.getColor(mContext, R.color.nine6));
        // The span covers index 0 to 1, only the first character of the prefix; the space and the
        // nicks keep the view's own style.
        stringBuilder.setSpan(typefaceSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

}
