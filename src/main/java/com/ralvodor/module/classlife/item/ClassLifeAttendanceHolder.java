/*
 * Binds an attendance entry of the class-life feed: the poster's nickname, avatar and post time,
 * plus the child's name, advice text, status text and image. The entry's url is stored as the
 * container's view tag, and a tap logs an analytics event and hands that url to AppRouter. Items
 * that are not attendance items return early in bind, leaving the recycled views unchanged.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.AttendanceBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassLifeAttendanceHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {

    private final CommonViewHolder viewHelper;
    /**
     * One formatter per holder, pattern month-day hour:minute, used only through formatTime.
     */
    SimpleDateFormat dateFormat;

    public ClassLifeAttendanceHolder(View itemView) {
        super(itemView);
        viewHelper = CommonViewHolder.getHolder(itemView);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    @Override
    public void bind(int position, ClassLifeBean item) {
        if (!item.isAttendenceItem()) {
            return;
        }
        ClassChatItemDataBean bean = item.chatListBean.data;
        // attendance_info is read without a null check, so any item passing isAttendenceItem must
        // carry it.
        AttendanceBean baby = bean.attendance_info;
        viewHelper.setText(R.id.textUserName, bean.nick)
                .setText(R.id.text_time, formatTime(bean.createdatetime))
                .setText(R.id.tv_baby_name, baby.baby_name)
                .setText(R.id.tv_baby_advice, baby.advice_text)
                .setText(R.id.tv_baby_status, baby.baby_status_text)
                .setTag(R.id.lin_container, baby.url)
                .setOnClickListener(R.id.lin_container, this);

        // Images are loaded after the text is set, each with the holder's context.
        ImageView icon = (ImageView) viewHelper.getView(R.id.imgUserIcon);
        ImageLoaders.displayImage(getContext(), bean.photo, icon);
        ImageView attendance = (ImageView) viewHelper.getView(R.id.iv_attendance);
        ImageLoaders.displayImage(getContext(), baby.baby_image, attendance);
    }

    private CharSequence formatTime(String string) {
        // createdatetime holds seconds as text and is scaled to milliseconds: "1500000000" becomes
        // 1500000000000; a missing or unparsable value parses to 0 and yields an empty time.
        long time = StringUtils.parseLongOrDefault(string, 0L) * 1000L;
        if (time == 0) {
            return "";
        }
        return dateFormat.format(new Date(time));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_container) {
            AnalyticsTracker.trackEvent(this.getContext(), R.string.event_feed_attendance_click);
            // The tag set in bind is cast back to the url string that AppRouter receives.
            AppRouter.createIntent(v.getContext(), (String) v.getTag());
        }
    }
}
