/*
 * Shows an attendance record in the timeline: the poster's avatar, name and post time, one
 * sentence built from the child's name, status and advice, and a photo whose size is worked out
 * once in the constructor. The bound bean and position are kept in fields and the bean is also
 * tagged on the item, so an item click can reach the listener's attendance handler after the
 * rapid-click and intercept checks.
 */
package com.ralvodor.timeline.item;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.bean.AttendanceBean;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimelineAttendanceHolder extends BaseTimelineHolder implements View.OnClickListener {
    private CommonViewHolder helper;
    private TimelineBean bean;
    private int position;
    private SimpleDateFormat sdf;
    private ImageView userIcon;

    private int avatarSize;
    private int[] imageSize;

    public TimelineAttendanceHolder(View view) {
        super(view);
        helper = CommonViewHolder.getHolder(view);
        userIcon = (ImageView) helper.getView(R.id.imgUserIcon);

        sdf = new SimpleDateFormat("MM-dd HH:mm");
        // The target width is 40% of the screen width, for example 432 px on a 1080 px screen.
        // computeImageSize combines it with "125x94" into the width and height pair applied on
        // every bind.
        avatarSize = (int) (DisplayUtil.getScreenWidth(getContext()) * .4f);
        imageSize = ImageUrlHelper.computeImageSize(getContext(), false, "125x94", avatarSize);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.bean = bean;

        ClassChatItemDataBean data = bean.chatListBean.data;
        AttendanceBean attendanceInfo = data.attendance_info;

        loadImage(data.photo, userIcon);

        // Name and status are joined with no separator, and the advice follows after a comma.
        String content = String.format("%s%s,%s", attendanceInfo.baby_name, attendanceInfo.baby_status_text,
                attendanceInfo.advice_text);

        helper.setText(R.id.textUserName, data.nick).setText(R.id.tv_time, formatTime(data.createdatetime))
                .setText(R.id.textContent, content);
        helper.setSize(R.id.image, imageSize[0], imageSize[1]).setImageUrl(R.id.image,
                ImageUrlHelper.addOriginalSuffix(attendanceInfo.baby_image));

        helper.setTag(R.id.timeline_item, bean).setOnClickListener(R.id.timeline_item, this);
    }

    private CharSequence formatTime(String createdateTime) {
        // createdatetime holds seconds and is scaled to milliseconds. An unparsable value, or
        // zero, gives 0, which shows an empty time rather than the epoch.
        long mills = StringUtils.parseLongOrDefault(createdateTime, 0L) * 1000L;
        if (mills == 0) {
            return "";
        }
        return sdf.format(new Date(mills));
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick())
            return;

        // init must have set actionListener before any click arrives. A true result from
        // interceptClick stops the attendance handler from running.
        if (actionListener.interceptClick(this, position)) {
            return;
        }

        if (v.getId() == R.id.timeline_item) {
            actionListener.onAttendanceClick(getContext(), bean);
        }

    }

}
