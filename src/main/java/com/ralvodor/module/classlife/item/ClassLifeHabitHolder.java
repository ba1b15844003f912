/*
 * Binds a class-life row for a habit check-in, showing the poster's name, avatar and text with the
 * task's title, tinted badge and icon, and opens the habit detail screen when the row is tapped.
 * bind stores the bean as the row's tag, and onClick reads that tag back to fill the detail intent
 * and choose an analytics event.
 */
package com.ralvodor.module.classlife.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.ralvodor.v3.contract.ChatListActions;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

public class ClassLifeHabitHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {

    private ChatListActions.ActionCallback callback;

    private final View timelineItem;
    private ImageView avatar;
    private TextView nameView;
    private TextViewConsume contentView;
    private ImageView habitIcon;
    private View habitView;
    private TextView habitTitle;

    public ClassLifeHabitHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.imgUserIcon);
        nameView = (TextView) itemView.findViewById(R.id.textUserName);
        contentView = (TextViewConsume) itemView.findViewById(R.id.textContent);
        habitIcon = (ImageView) itemView.findViewById(R.id.classlife_habit_icon);
        habitView = itemView.findViewById(R.id.classlife_habit_view);
        timelineItem = itemView.findViewById(R.id.timeline_item);
        habitTitle = (TextView) itemView.findViewById(R.id.classlife_habit_title);

        // Only the row itself listens for taps, and the bean it needs arrives through the tag set
        // in bind.
        timelineItem.setOnClickListener(this);
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... extras) {
        // Missing or empty extras leave callback unset, and a first extra of any other type is
        // ignored.
        if (extras == null || extras.length <= 0) return;
        if (extras[0] instanceof ChatListActions.ActionCallback) {
            callback = (ChatListActions.ActionCallback) extras[0];
        }
    }

    @Override
    public void bind(int position, ClassLifeBean data) {

        // onClick casts this tag back, so it must be refreshed on every rebind or a recycled row
        // would open the previously bound item.
        timelineItem.setTag(data);

        final ClassChatItemDataBean itemData = data.chatListBean.data;

        nameView.setText(itemData.nick);
        // Non-habit items get an empty title so a recycled view does not keep an old one.
        habitTitle.setText(data.isHabitItem() ? itemData.ext.task.title : "");
        ExpressionUtil.getInstance(getContext()).setExpressionText(contentView, itemData.content);

        ImageLoaders.displayWithDefault(getContext(), ImageUrlUtil.formatUrl(itemData.photo), avatar);

        // The _87DA77 resource color is passed as the fallback for the task's color string.
        int color = StringUtils.parseColorOrDefault(itemData.ext.task.color, getContext().getResources().getColor(R.color._87DA77));
        ((GradientDrawable) habitView.getBackground().mutate()).setColor(color);

        String icon = ImageUrlUtil.formatUrl(itemData.ext.task.image_url);
        ImageLoaders.displayWithRes(getContext(), 0, 0, icon, habitIcon);
    }

    @Override
    public void onClick(View v) {
        // Builds the habit detail intent from the tagged bean: task and template ids, check-in id,
        // baby id and name, class and kindergarten names, and a CATEGORY label.
        if (v.getId() == R.id.timeline_item) {
            // 好习惯动态跳转
            final ClassLifeBean data = (ClassLifeBean) v.getTag();

            final Context context = getContext();
            try {
                Intent intent = new Intent(context, HabitInfoDetailActivity.class);
                intent.putExtra("HABIT_TASKID", data.chatListBean.data.ext.task.taskid);
                intent.putExtra("checkinid", data.getUserCheckinId());
                intent.putExtra("HABIT_TEMPLATEID", data.chatListBean.data.ext.task.templateid);
                intent.putExtra("babyid", data.user.babyId);
                intent.putExtra("BABY_NAME", data.user.babyName);
                intent.putExtra("classname", data.user.classname); //班级名
                intent.putExtra("kindergartennametemp", data.user.kindergartenname); //园所名

                // This compares the item data's checkinid, not the getUserCheckinId value sent
                // above; "2" selects the daily label and, later, the daily analytics event, and
                // any other value selects the task ones.
                if (data.chatListBean.data.checkinid.equals("2")) {
                    intent.putExtra("CATEGORY", context.getString(R.string.event_daily_star_done));
                } else {
                    intent.putExtra("CATEGORY", context.getString(R.string.event_task_star_done));
                }

                // The log line and analytics event follow startActivity, so a failure there skips
                // both.
                context.startActivity(intent);

                AppLog.logDebugTagged("startHabit", "==bean.data.ext.task.taskid=>" + data.chatListBean.data.ext.task.taskid
                        + "bean.data.ext.task.templateid===>" + data.chatListBean.data.ext.task.templateid);

                if (data.chatListBean.data.checkinid.equals("2")) {
                    MobclickAgent.onEvent(context, context.getString(R.string.event_daily));
                } else {
                    MobclickAgent.onEvent(context, context.getString(R.string.event_task));
                }
            } catch (Exception e) {
                // Any exception, for example from a null task or user field, is logged instead of
                // crashing the list, and no step after the failing one runs.
                AppLog.logInfoThrowable("好习惯动态点击", e);
            }
        }
    }

}
