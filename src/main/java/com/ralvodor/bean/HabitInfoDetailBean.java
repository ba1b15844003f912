/*
 * Holds a habit's detail: InfoBean with text, share data and audio, a list of TasksBean entries, a
 * medal, community PostsBean entries, and class, kindergarten and baby ids and names. InfoBean
 * turns its animation fields into JSON through GsonUtil, and PostsBean builds a styled title once
 * and caches it.
 */
package com.ralvodor.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.Custom.TextColorSpan;

import java.util.List;

public class HabitInfoDetailBean extends BaseBean {

    public InfoBean info;
    public List<TasksBean> tasks;
    public MedalBean medal;
    public List<PostsBean> posts;

    public int classid;
    public int kindergartenid;
    public int babyid;
    public String classname;
    public String kindergartenname;
    public String babyname;

    public static class InfoBean {
        public String name;
        public String icon;
        public List<String> babys;
        public String banner;
        public String share_text;
        public String share_pic;
        public String share_bg;
        public String summary;
        public String article_title;
        public String article_pic;
        public String article_url;
        public String color;
        public String community_tags;
        public String plate_id;
        public List<AudiosBean> audios;
        public String anim_url;
        public int taskid;
        public int join_count;
        public String tomorrow_article;
        public String push_time;// 推送时间
        public String desc_url;//老师同学获取解说H5的url链接，点击跳转解说界面（礼物）
        public String templateid;//模板id

        /**
         * Builds a new AnimBean from anim_url, color and audios on each call and returns
         * GsonUtil's JSON for it, so later changes to these fields show up in the next result.
         */
        public String getAnimJsonData(){
            AnimBean animBean = new AnimBean(anim_url, color, audios);
            return GsonUtil.toJson(animBean);
        }

    }

    public static class TasksBean {
        public int subtaskid;
        public int taskid;
        public int order;
        public int day;
        public int templateid;

        /**
         * recordid and today start at 0 and stay so unless set.
         */
        public int recordid = 0;
        public int today = 0;

        /**
         * True only when order equals 21; any other order, including larger ones, gives false.
         */
        public boolean isLastDay() {
            return order == 21;
        }
    }

    public static class MedalBean {
        public int level;
        public String url;
        public String name;
    }

    public static class PostsBean {
        public String title;
        public String plate_id;
        public String post_id;
        public int view_count;
        public int reply_count;
        public String avatar;
        public String nick;
        public String image;
        public long reply_date;
        public int top;
        public int hot;
        public int recommend;

        /**
         * Cache for getTitleSpan, null until its first call.
         */
        private SpannableStringBuilder titleSpan;

        /**
         * Builds the span on the first call and returns the same object afterwards, so later
         * changes to top, recommend, hot or title are not reflected and the first call's Context
         * is the one used for colors. Each tag is a three-character block whose color span uses
         * SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next to it does not take on the color.
         */
        public SpannableStringBuilder getTitleSpan(Context context) {
            if (titleSpan == null) {
                titleSpan = new SpannableStringBuilder();
                if (this.top == 1) {
                    final int start1 = titleSpan.length();
                    titleSpan.append(" 顶 ");
                    final int end1 = titleSpan.length();
                    titleSpan.setSpan(TextColorSpan.getColorSpan(context, 0xff51a9e0), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Example: top and recommend 1, hot 0, title "Hi" give " 顶 " over 0 to 3, a space
                // at 3, " 精 " over 4 to 7, then "Hi" from 7; with top 0 the space still precedes "
                // 精 ".
                if (this.recommend == 1) {
                    titleSpan.append(" ");
                    final int start2 = titleSpan.length();
                    titleSpan.append(" 精 ");
                    final int end2 = titleSpan.length();
                    titleSpan.setSpan(TextColorSpan.getColorSpan(context, 0xffff560c), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (this.hot == 1) {
                    titleSpan.append(" ");
                    final int start3 = titleSpan.length();
                    titleSpan.append(" 火 ");
                    final int end3 = titleSpan.length();
                    titleSpan.setSpan(TextColorSpan.getColorSpan(context, 0xff80c200), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleSpan.append(this.title);
            }
            return titleSpan;
        }
    }

    public static class AudiosBean {

        public String name;
        public String url;
        public int size;
        public int duration;
        public int play_duration;   //播放条音频的时长, 单位为秒
        public String image_url;

        public int pos;             //历史用户播放的位置, 单位为秒
        public List<Float> pause;   //需要暂停的时间点
    }

}
