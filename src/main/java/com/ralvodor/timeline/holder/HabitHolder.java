/*
 * Shows a habit check-in row: an avatar, a nick, expression content, and a habit badge whose
 * title, background color and icon come from the bean's ext.task. bind stores the position and
 * tags the row with the bean, and a click opens the habit detail unless the listener consumes it
 * through onHolderClick.
 */
package com.ralvodor.timeline.holder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

/**
 * 习惯打卡动态
 *
 */

public class HabitHolder extends BaseTimelineHolder implements View.OnClickListener {
    private ImageView avatar;
    private TextView nameView;

    private TextViewConsume contentView;

    private final View itemContainer;

    private int position;

    // 习惯图标
    private ImageView habitIcon;

    private View habitBackground;

    private TextView habitTitle;

    public HabitHolder(View root) {
        super(root);
        avatar = (ImageView) root.findViewById(R.id.imgUserIcon);
        nameView = (TextView) root.findViewById(R.id.textUserName);
        contentView = (TextViewConsume) root.findViewById(R.id.textContent);
        habitIcon = (ImageView) root.findViewById(R.id.classlife_habit_icon);
        habitBackground = root.findViewById(R.id.classlife_habit_view);
        itemContainer = root.findViewById(R.id.timeline_item);
        habitTitle = (TextView) root.findViewById(R.id.classlife_habit_title);
        itemContainer.setOnClickListener(this);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        itemContainer.setTag(bean);

        final ClassChatItemDataBean item = bean.chatListBean.data;
        nameView.setText(item.nick);
        loadImage(item.photo, avatar);
        // The title is cleared for beans that are not habit items. The color and icon below still
        // read item.ext.task, so every bean bound here needs ext.task set.
        habitTitle.setText(bean.isHabitItem() ? item.ext.task.title : "");
        ExpressionUtil.getInstance(getContext()).setExpressionText(contentView, item.content);

        // A color that cannot be parsed falls back to 0xff87da77.
        int color = StringUtils.parseColorOrDefault(item.ext.task.color, 0xff87da77);
        // mutate() gives this view its own drawable state, so setting this row's color does not
        // change the shared background of other rows built from the same resource.
        GradientDrawable background = (GradientDrawable)habitBackground.getBackground().mutate();
        background.setColor(color);
        String habitIconUrl = ImageUrlHelper.addOriginalSuffix(item.ext.task.image_url);
        ImageLoaders.displayWithRes(getContext(), 0, 0, habitIconUrl, habitIcon);
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()) {
            return;
        }

        // forbidden the list item click
        if (actionListener.onHolderClick(this, position)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.timeline_item) {
            actionListener.openHabitDetail(getContext(), (TimelineBean) v.getTag());
        }
    }
}
