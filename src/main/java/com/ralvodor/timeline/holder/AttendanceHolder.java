/*
 * Shows one attendance entry: the poster's avatar and nick, a post time, a sentence built from the
 * child's name, status and advice, and the child's photo at a fixed thumbnail size. bind stores
 * the position and bean so that onClick can pass them to the action listener. The listener may
 * consume the click through onHolderClick before openAttendance is called.
 */
package com.ralvodor.timeline.holder;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.bean.AttendanceBean;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考勤滚榜信息holder
 */

public class AttendanceHolder extends BaseTimelineHolder implements View.OnClickListener {
    private final CommonViewHolder helper;
    private SimpleDateFormat dateFormat;
    private TimelineBean bean;
    private int position;
    private int avatarSize;
    private ImageView avatarView;
    private int[] thumbSize;

    public AttendanceHolder(View root) {
        super(root);
        helper = CommonViewHolder.getHolder(root);
        avatarView = ((ImageView) helper.getView(R.id.imgUserIcon));
        // The pattern has no year, and this one format object is reused for every bind of this
        // holder.
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // The avatar width is 40% of the screen, truncated to an int, so 1080 px gives 432.
        // thumbSize is computed once from that width and the "125x94" spec and reused by every
        // bind.
        avatarSize = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.4f);
        thumbSize = ImageUrlHelper.computeImageSize(getContext(), false, "125x94", avatarSize);
    }


    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.bean = bean;

        // bean.chatListBean.data and its attendance_info must be non-null, because nothing here
        // checks them.
        ClassChatItemDataBean item = bean.chatListBean.data;
        AttendanceBean attendanceBean = item.attendance_info;
        // build the images
        loadImage(item.photo, avatarView);
        // The name and status are joined with no separator, then a comma comes before the advice,
        // so "A", "B", "C" gives "AB,C".
        String content = String.format("%s%s,%s",
            attendanceBean.baby_name, attendanceBean.baby_status_text, attendanceBean.advice_text);
        // build the content
        helper.setText(R.id.textUserName, item.nick)
            .setText(R.id.tv_time, formatTime(item.createdatetime))
            .setText(R.id.textContent, content)
            .setSize(R.id.image, thumbSize[0], thumbSize[1])
            .setImageUrl(R.id.image, ImageUrlHelper.addOriginalSuffix(attendanceBean.baby_image))
            .setTag(R.id.timeline_item, bean)
            .setOnClickListener(R.id.timeline_item, this);

    }

    private CharSequence formatTime(String time) {
        // The stored time is read as seconds and scaled to milliseconds, so "1500" becomes
        // 1500000. Any text that yields 0, including the default, gives an empty string instead of
        // a time at the epoch start.
        long dateTime = StringUtils.parseLongOrDefault(time, 0) * 1000;
        if (dateTime == 0) {
            return "";
        } else {
            return dateFormat.format(new Date(dateTime));
        }
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()) {
            return;
        }
        // actionListener must already be set through bindAdapter. A true result means the listener
        // handled the click and the row does nothing more.
        if (actionListener.onHolderClick(this, position)) {
            return;
        }
        if (v.getId() == R.id.timeline_item) {
            actionListener.openAttendance(getContext(), bean);
        }
    }
}
