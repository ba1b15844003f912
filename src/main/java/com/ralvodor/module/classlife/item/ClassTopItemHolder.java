/*
 * Shows a pinned post in the class-life list, or, when localType is 1, a row with the
 * classchat_alltop label. bind picks the text, color and arrow for the row. It shows the pin icon,
 * block and top line only on the group's first child, where childPos is 0. It also tags the item's
 * ClassChatListBean on itemView, and a tap on the class_toplist_item view hands that bean to the
 * OnTopItemClickListener taken from init's second argument.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.TextViewConsume;

/**
 * 班级圈里面的置顶item，显示有不同
 */
public class ClassTopItemHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {
    private TextViewConsume contentText;
    private OnTopItemClickListener listener;
    private View dividerView, arrowView;
    /**
     * Fixed color int for the all-top label row; every other row uses contentColor, which is read
     * from resources in the constructor.
     */
    private int allTopColor = -4934218;
    private int contentColor;
    private View topIcon, blockView, topLine;

    public ClassTopItemHolder(View itemView) {
        super(itemView);
        contentText = itemView.findViewById(R.id.textMesContent);
        dividerView = itemView.findViewById(R.id.item_divider);
        arrowView = itemView.findViewById(R.id.icon_arrow);
        contentColor = getContext().getResources().getColor(R.color.text_item_content);
        topIcon = itemView.findViewById(R.id.tv_icon_top_msg);
        blockView = itemView.findViewById(R.id.view_block);
        topLine = itemView.findViewById(R.id.line_top);
        itemView.findViewById(R.id.class_toplist_item).setOnClickListener(this);
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... args) {
        // Only the second extra argument is checked; without a matching listener, taps do nothing.
        if (args != null && args.length > 1) {
            if (args[1] instanceof OnTopItemClickListener) {
                this.listener = (OnTopItemClickListener) args[1];
            }
        }
    }

    @Override
    public void bind(int position, ClassLifeBean item) {
        ClassChatListBean topItemBean = item.topItemBean;
        ClassChatItemDataBean data = topItemBean.data;
        // Both branches set the divider, arrow and color, so a recycled view never keeps the other
        // row type's look.
        if (topItemBean.localType == 1) {
            dividerView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            contentText.setTextColor(allTopColor);
            contentText.setText(R.string.classchat_alltop);

        } else {
            dividerView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            contentText.setTextColor(contentColor);
            // A missing data object shows empty text instead of failing.
            ExpressionUtil.getInstance(getContext()).setExpressionText(contentText, data != null ? data.content : "");
        }
        if (item.childPos == 0) {
            //第一个需要展示顶部icon
            topLine.setVisibility(View.VISIBLE);
            blockView.setVisibility(View.VISIBLE);
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
            blockView.setVisibility(View.GONE);
            topIcon.setVisibility(View.GONE);
        }

        // The bean is tagged on itemView, but the click listener is on the class_toplist_item
        // child, so onClick reads the tag from itemView.
        itemView.setTag(R.id.class_toplist_item, item.topItemBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.class_toplist_item) {
            if (listener != null) {
                // The bean comes from the itemView tag set in the latest bind, so the listener
                // receives the row currently shown.
                listener.onTopItemClick((ClassChatListBean) itemView.getTag(R.id.class_toplist_item));
            }
        }

    }

    public interface OnTopItemClickListener {
        void onTopItemClick(ClassChatListBean contentData);
    }

}
