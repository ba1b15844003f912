/*
 * Shows one entry of a class chat's top list and reports taps to a TopItemListener. bind chooses
 * between a fixed grey R.string.classchat_alltop row (localType 1) and the message content. It
 * shows the top line, block and icon only on the first child (childPos 0), and stores the bean as
 * a tag on itemView. onClick reads that tag back and passes it to the listener taken from args[1]
 * in bindAdapter.
 */
package com.ralvodor.module.classchat2;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.TextViewConsume;

public class TopListHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {
    private View dividerView, arrowView, blockView, topLineView;
    private TextViewConsume contentView;
    private int contentColor;
    /**
     * Grey text colour used for the localType 1 row; other rows use contentColor from resources.
     */
    private int topColor = 0xffb4b5b6;
    private TopItemListener topClickListener;
    private View topIconView;

    public TopListHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.textMesContent);
        dividerView = itemView.findViewById(R.id.item_divider);
        arrowView = itemView.findViewById(R.id.icon_arrow);
        contentColor = getContext().getResources().getColor(R.color.text_item_content);
        topIconView = itemView.findViewById(R.id.tv_icon_top_msg);
        blockView = itemView.findViewById(R.id.view_block);
        topLineView = itemView.findViewById(R.id.line_top);

        itemView.findViewById(R.id.class_toplist_item).setOnClickListener(this);
    }

    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... args) {
        // The listener is read from the second argument and args[0] is not used here; without a
        // listener, taps are ignored.
        if (args != null && args.length > 1) {
            if (args[1] instanceof TopItemListener) {
                topClickListener = (TopItemListener) args[1];
            }
        }
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        ClassChatListBean topItem = data.topItemBean;

        // topItemBean must not be null, because it is dereferenced without a check. A null topData
        // shows empty content.
        ClassChatItemDataBean topData = topItem.data;
        // localType 1 shows a fixed string with no divider or arrow; every other type shows the
        // message content through ExpressionUtil's plain-text variant.
        if (topItem.localType == 1) {
            dividerView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            contentView.setTextColor(topColor);
            contentView.setText(R.string.classchat_alltop);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            contentView.setTextColor(contentColor);
            ExpressionUtil.getInstance(getContext()).setPlainExpressionText(contentView, topData != null ? topData.content : "");
        }

        // Only the first child, childPos 0, shows the top line, block and icon; all later children
        // hide them.
        if (data.childPos == 0) {
            topLineView.setVisibility(View.VISIBLE);
            blockView.setVisibility(View.VISIBLE);
            topIconView.setVisibility(View.VISIBLE);
        } else {
            topLineView.setVisibility(View.GONE);
            blockView.setVisibility(View.GONE);
            topIconView.setVisibility(View.GONE);
        }

        // The tag is written on each bind, so a recycled holder reports the bean it shows now.
        itemView.setTag(R.id.class_toplist_item, topItem);
    }

    @Override
    public void onClick(View v) {

        if (topClickListener != null) {
            switch (v.getId()) {
                case R.id.class_toplist_item:
                    // The bean comes from itemView's tag rather than a field, so it is whatever
                    // the latest bind stored.
                    ClassChatListBean tag = (ClassChatListBean) itemView.getTag(R.id.class_toplist_item);
                    topClickListener.onTopItemClick(tag);
                    break;
                default:
                    break;
            }
        }
    }

    public interface TopItemListener {
        void onTopItemClick(ClassChatListBean classChatListBean);
    }
}
