/*
 * Shows a habit post: avatar, nickname, expression text, the habit task's title, a badge tinted
 * with the task colour, and the task icon. All habit data is read from data.ext.task. Only the
 * timeline_item view listens for clicks, which reach the listener's habit handler after the
 * rapid-click and intercept checks.
 */
package com.ralvodor.timeline.item;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

/**
 * 班级圈-习惯
 */
public class TimelineHabitHolder extends BaseTimelineHolder implements View.OnClickListener {

    private final View itemView;

    private TextViewConsume content;
    private ImageView userIcon;
    private ImageView habitIcon;
    private View habitView;
    private TextView habitTitle;
    private TextView userName;

    private int position;

    public TimelineHabitHolder(View itemView) {
        super(itemView);

        userIcon = (ImageView) itemView.findViewById(R.id.imgUserIcon);
        userName = (TextView) itemView.findViewById(R.id.textUserName);
        content = (TextViewConsume) itemView.findViewById(R.id.textContent);
        habitIcon = (ImageView) itemView.findViewById(R.id.classlife_habit_icon);
        habitView = itemView.findViewById(R.id.classlife_habit_view);
        // This field hides the holder's own itemView and holds the timeline_item child instead.
        // Every tag and click in this class therefore uses that child.
        this.itemView = itemView.findViewById(R.id.timeline_item);

        habitTitle = (TextView) itemView.findViewById(R.id.classlife_habit_title);

        this.itemView.setOnClickListener(this);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        itemView.setTag(bean);

        ClassChatItemDataBean data = bean.chatListBean.data;

        userName.setText(data.nick);

        loadImage(data.photo, userIcon);

        // Items that isHabitItem rejects get an empty title, so a recycled row does not keep a
        // stale one.
        habitTitle.setText(bean.isHabitItem() ? data.ext.task.title : "");

        ExpressionUtil.getInstance(getContext()).setExpressionText(content, data.content);
        // 习惯颜色, 默认 #87DA77
        int color = StringUtils.parseColorOrDefault(data.ext.task.color, -7873929);
        // The habit background must be a GradientDrawable; it is mutated before tinting, so only
        // this view gets the new colour.
        GradientDrawable gd = (GradientDrawable) habitView.getBackground().mutate();
        // The tint is applied to the mutated drawable, so it does not spread to other rows that
        // share the same background.
        gd.setColor(color);
        String url = ImageUrlHelper.addOriginalSuffix(data.ext.task.image_url);
        // Both resource arguments are 0, so no placeholder or error image is given. The URL passes
        // through addOriginalSuffix first.
        ImageLoaders.displayWithRes(getContext(), 0, 0, url, habitIcon);

    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick())
            return;

        if (actionListener.interceptClick(this, position)) {
            return;
        }

        if (v.getId() == R.id.timeline_item) {
            actionListener.onHabitClick(getContext(), (TimelineBean) v.getTag());
        }
    }

}
