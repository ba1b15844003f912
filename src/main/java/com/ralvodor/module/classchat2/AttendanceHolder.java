/*
 * Binds an attendance card in the feed. It shows the poster's name, avatar and post time, plus the
 * child's name, advice, status text and image from the item's attendance_info. Tapping the card
 * container records an analytics event and opens the URL stored in the container's tag.
 */
package com.ralvodor.module.classchat2;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.AttendanceBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考勤管理Holder
 */
public class AttendanceHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {
    private final CommonViewHolder viewHelper;
    /**
     * Uses a month-day hour:minute pattern, built once per holder and reused on every bind, with
     * the default locale and time zone.
     */
    SimpleDateFormat timeFormat;

    public AttendanceHolder(View itemView) {
        super(itemView);
        viewHelper = CommonViewHolder.getHolder(itemView);
        timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        // A non-attendance item leaves every view showing whatever the previous bind set.
        if (!data.isAttendenceItem()) {
            return;
        }
        ClassChatItemDataBean item = data.chatListBean.data;
        AttendanceBean bean = item.attendance_info;
        // The chain ends by storing bean.url as the container's tag, which onClick casts back to a
        // String for AppRouter.
        viewHelper.setText(R.id.textUserName, item.nick) // 姓名
                .setText(R.id.text_time, formatTime(item.createdatetime)) // 时间
                .setText(R.id.tv_baby_name,bean.baby_name) //宝宝姓名
                .setText( R.id.tv_baby_advice,bean.advice_text) //宝宝建议
                .setText( R.id.tv_baby_status,bean.baby_status_text) //宝宝状态
                .setTag(R.id.lin_container, bean.url)
                .setOnClickListener(R.id.lin_container, this);

        ImageView icon = (ImageView) viewHelper.getView(R.id.imgUserIcon);
        ImageLoaders.displayWithDefault(getContext(), item.photo, icon);
        ImageView iv = (ImageView) viewHelper.getView(R.id.iv_attendance);
        ImageLoaders.displayWithDefault(getContext(), bean.baby_image, iv);
    }

    /**
     * 格式化时间
     */
    private CharSequence formatTime(String time) {
        // The stored time is in seconds and is scaled to milliseconds for Date, so "60" becomes
        // 60000; a value that can't be parsed or is "0" gives 0 and an empty string.
        long t = StringUtils.parseLongOrDefault(time, 0L) * 1000L;
        if (t == 0) {
            return "";
        }
        return timeFormat.format(new Date(t));
    }

    @Override
    public void onClick(View v) {
        // The only handled id is the container, whose String tag was set in bind.
        switch (v.getId()) {
            case R.id.lin_container:
                // 打点
                AnalyticsTracker.trackEvent(getContext(), R.string.event_feed_attendance_click);
                //跳转界面
                AppRouter.createIntent(v.getContext(),(String)v.getTag());
                break;
            default:
                break;
        }
    }
}
