/*
 * Binds a habit check-in card: the poster's name and avatar, the expression-rendered content, and
 * the habit's title, tint colour and icon from item.ext.task. Tapping the card builds an Intent
 * for HabitInfoDetailActivity from the bean's task, check-in and user fields, starts it, logs the
 * task ids and records an analytics event. bindAdapter stores a listener, but onClick here does
 * not use it.
 */
package com.ralvodor.module.classchat2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

/**
 * 好习惯打卡
 */
public class HabitHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {
    private ClassLifeAdapter2.ClassLifeListener listener;
    private final ImageView avatar;
    private final TextView nameText;
    private final TextViewConsume contentText;
    private final ImageView habitIcon;
    private final View container;

    private final TextView habitTitle;
    private final View habitBackground;

    public HabitHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.imgUserIcon);
        nameText = (TextView) itemView.findViewById(R.id.textUserName);
        contentText = (TextViewConsume) itemView.findViewById(R.id.textContent);
        habitIcon = (ImageView) itemView.findViewById(R.id.classlife_habit_icon);
        habitBackground = itemView.findViewById(R.id.classlife_habit_view);
        container = (View) itemView.findViewById(R.id.timeline_item); // main card view holder

        habitTitle = (TextView) itemView.findViewById(R.id.classlife_habit_title);
        container.setOnClickListener(this);

    }

    /**
     * 依附adapter，主要用来找listener
     */
    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... obj) {
        if (obj != null && obj.length > 0) {
            if (obj[0] instanceof ClassLifeAdapter2.ClassLifeListener) {
                listener = (ClassLifeAdapter2.ClassLifeListener) obj[0];
            }
        }
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        container.setTag(data);
        ClassChatItemDataBean item = data.chatListBean.data;
        nameText.setText(item.nick);

        // Items that aren't habit items get an empty title.
        String title = data.isHabitItem() ? item.ext.task.title : "";
        habitTitle.setText(title);

        ExpressionUtil.getInstance(getContext()).setExpressionText(contentText, item.content);
        // After the avatar loads, the task colour string is parsed, falling back to the _87DA77
        // resource, and applied to a mutated copy of the background so other views sharing that
        // drawable keep their colour; the background must be a GradientDrawable for the cast to
        // work.
        ImageLoaders.displayWithDefault(getContext(), ImageUrlHelper.addOriginalSuffix(item.photo), avatar);
        // ==============处理好习惯背景色和图标===============
        int color = StringUtils.parseColorOrDefault(item.ext.task.color, getContext().getResources().getColor(R.color._87DA77));
        ((GradientDrawable) habitBackground.getBackground().mutate()).setColor(color);
        String habitUrl = ImageUrlHelper.addOriginalSuffix(item.ext.task.image_url);
        ImageLoaders.displayWithRes(getContext(), 0, 0, habitUrl, habitIcon);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.timeline_item) {
            ClassLifeBean bean = (ClassLifeBean) v.getTag();
            // 打开好习惯详情
            Context ct = getContext();
            // The try wraps every field read and the activity start, so a null field or a failed
            // start is logged rather than crashing the tap.
            try {
                Intent intent = new Intent(ct, HabitInfoDetailActivity.class);
                intent.putExtra("HABIT_TASKID", bean.chatListBean.data.ext.task.taskid);
                intent.putExtra("checkinid", bean.getUserCheckinId());
                intent.putExtra("HABIT_TEMPLATEID", bean.chatListBean.data.ext.task.templateid);
                intent.putExtra("babyid", bean.user.babyId);
                intent.putExtra("BABY_NAME", bean.user.babyName);
                intent.putExtra("classname", bean.user.classname);
                intent.putExtra("kindergartennametemp", bean.user.kindergartenname);
                // A checkinid of "2" picks the daily category here and the daily event below; any
                // other value picks the task ones.
                if (bean.chatListBean.data.checkinid.equals("2")) {
                    intent.putExtra("CATEGORY", ct.getString(R.string.event_daily_star_done));
                } else {
                    intent.putExtra("CATEGORY", ct.getString(R.string.event_task_star_done));
                }
                ct.startActivity(intent);
                // This logs the task and template ids at error level after the activity has been
                // started.
                AppLog.logErrorTagged("startHabit", "==bean.data.ext.task.taskid=>" + bean.chatListBean.data.ext.task.taskid + "bean.data.ext.task.templateid===>"
                        + bean.chatListBean.data.ext.task.templateid);
                if (bean.chatListBean.data.checkinid.equals("2")) {
                    AnalyticsTracker.trackEvent(ct, ct.getString(R.string.event_daily));
                } else {
                    AnalyticsTracker.trackEvent(ct, ct.getString(R.string.event_task));
                }
            } catch (Exception e) {
                AppLog.logVerboseThrowableFormat("好习惯动态点击", e);
            }

        }
    }
}
