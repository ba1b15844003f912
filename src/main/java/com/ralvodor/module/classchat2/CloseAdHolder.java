/*
 * Binds a closable ad card that shows an avatar, a name and expression-rendered text. Taps go to
 * the ClassLifeAdapter2.ClassLifeListener passed in through bindAdapter. Tapping the card opens it
 * through the listener. Tapping the close button notifies the listener, removes the item from the
 * adapter's data and refreshes the list. onClick returns early while no listener is set, and the
 * close path also uses the adapter stored by bindAdapter.
 */
package com.ralvodor.module.classchat2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.widget.RoundedButtonDrawable;
import com.lantemex.ImageLoaders;

/**
 * 活动广告
 */
public class CloseAdHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {
    private ClassLifeAdapter2.ClassLifeListener listener;
    private BaseListAdapter adapter;
    private final ImageView avatar;
    private final TextView nameText;
    private final TextViewConsume contentText;
    private final View container;
    private final TextView closeText;

    public CloseAdHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.imgUserIcon);
        nameText = (TextView) itemView.findViewById(R.id.textUserName);
        contentText = (TextViewConsume) itemView.findViewById(R.id.textContent);
        closeText = (TextView) itemView.findViewById(R.id.tv_close_ad);

        // Shape
        RoundedButtonDrawable drawable = new RoundedButtonDrawable(0xFFEFEEEC, 0xFFEFEEEC);
        // The close button's rounded background is built in code from a RoundedButtonDrawable
        // given the same colour twice, with a corner ratio of 0.5.
        drawable.setCornerRatio(0.5f);
        closeText.setBackgroundDrawable(drawable);

        // set icon font
        closeText.setText(TextFont.FontHelper.createSpacedIcon(closeText.getContext(), '{'));
        // The close text is an icon-font character made by TextFont.FontHelper. Avatar taps reach
        // onClick but match neither handled id, so they do nothing.
        avatar.setOnClickListener(this);
        closeText.setOnClickListener(this);
        container = (View) itemView.findViewById(R.id.timeline_item);
        container.setOnClickListener(this);
    }

    /**
     * 依附adapter，主要用来找listener
     */
    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... obj) {
        // Only the first extra argument is checked; any other type leaves listener unchanged,
        // while the adapter is always stored.
        if (obj != null && obj.length > 0) {
            if (obj[0] instanceof ClassLifeAdapter2.ClassLifeListener) {
                listener = (ClassLifeAdapter2.ClassLifeListener) obj[0];
            }
        }
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        // Both clickable views carry the bean, so onClick acts on the item bound at the time of
        // the tap even after the view is recycled.
        container.setTag(data);
        closeText.setTag(data);
        ClassChatItemDataBean item = data.chatListBean.data;

        nameText.setText(item.nick);
        ExpressionUtil.getInstance(getContext()).setExpressionText(contentText, item.fcontent);
        ImageLoaders.displayWithDefault(getContext(), ImageUrlHelper.addOriginalSuffix(item.photo), avatar);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.timeline_item) {
            // open dynamic detail
            listener.onFeedItemClick(v.getContext(), (ClassLifeBean) v.getTag());
        } else if (id == R.id.tv_close_ad) {
            ClassLifeBean item = (ClassLifeBean) v.getTag();
            listener.onAdClose(v.getContext(), item);
            // The item removes itself from the adapter's backing list, then notifyDataSetChanged
            // redraws the whole list.
            item.removeFrom(adapter.getData());
            adapter.notifyDataSetChanged();
        }
    }
}
