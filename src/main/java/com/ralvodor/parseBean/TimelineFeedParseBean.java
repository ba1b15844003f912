/*
 * Parses a class feed response and turns it into the flat row list a class timeline shows.
 * listMainInClass walks main and emits, for each entry, a body row and the picture rows from
 * mapImageItem. After those come either habit-join rows, or a button row followed by the framed
 * likes and replies from mapReplyItems. addTopList rebuilds at most five pinned rows at the head
 * of the caller's list, and getLastTime picks the paging cursor from main.
 */
package com.ralvodor.parseBean;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.ClassChatItemExtData.ClassChatItemHabitJoin;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.timeline.bean.PostInfoBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.sharelibrary.bean.live.LiveProgrammeBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class TimelineFeedParseBean extends BaseBean {
    public String checkinid;

    public String camera;

    public String card;

    public String ckUrl; // 计步签到地址

    public String habit;

    public CheckinClassBean checkin;

    public ArrayList<ClassChatListBean> top;

    public ArrayList<ClassChatListBean> main;

    public List<MusicStoryBean.MusicStory> story;

    public int moretop; // 是否有更多置顶,1有

    public int count_review;

    public int isDisplay;// 1:显示直播
    public String programmeListPageUrl;
    public LiveProgrammeBean programme;//正在直播的节目

    public int habitcount; // 总记录数

    public String watchurl; // 是否需要强制查看作息时间表

    /**
     * Returns the createdatetime of the last main entry, or "0" when main is null or empty. The
     * fallback runs only when main is non-empty and that last value is exactly "0". It then reads
     * the entry at main_count - 2, provided that index lies inside main: with main_count 3 and
     * four entries it reads main.get(1). A null createdatetime is returned as is.
     */
    public String getLastTime(int main_count) {
        String lastTime = "0";
        if (main != null && !main.isEmpty()) {
            lastTime = main.get(main.size() - 1).createdatetime;
        }

        if ("0".equals(lastTime) && main_count > 1 && main != null && main_count - 2 < main.size()) {

            ClassChatListBean bean = main.get(main_count - 2);

            if (bean != null) {
                lastTime = bean.createdatetime;
            }
        }

        return lastTime;
    }

    /**
     * Replaces the pinned rows at the front of mData. The previous rows in mTopData are removed,
     * then mTopData is refilled with at most five rows wrapping top items, each with its index as
     * childPos, and the batch is inserted at position 0. A trailing row wrapping
     * ClassChatListBean(1) is added when moretop is 1 or the cap of five is reached, so seven top
     * items give six rows. When mData or top is null, nothing changes. A null mTopData is replaced
     * by a local list.
     */
    public void addTopList(List<ClassLifeBean> mData,List<ClassLifeBean> mTopData) {
        if (mData == null) return;
        if (mTopData == null) mTopData = new ArrayList<>();
        if (top != null) {
            mData.removeAll(mTopData);
            mTopData.clear();
            int size = top.size();
            if (size > 5) size = 5;
            for (int i = 0; i < size; i++) {
                ClassChatListBean topItem = top.get(i);
                ClassLifeBean bean = new ClassLifeBean();
                bean.topItemBean = topItem;
                bean.childPos = i;
                mTopData.add(bean);
            }
            if (moretop == 1 || size == 5) {
                ClassLifeBean bean = new ClassLifeBean();
                bean.topItemBean = new ClassChatListBean(1);
                mTopData.add(bean);
            }
            mData.addAll(0, mTopData);

        }
    }

    /**
     * 将班级服务接口返回的时光列表对象封装成需要显示的内容列表
     */
    public List<ClassLifeBean> listMainInClass(Context context,CheckinClassBean bean) {
        // Rows for each entry always come in this order: body, pictures, then joins or buttons. A
        // null or empty main yields an empty list.
        List<ClassLifeBean> items = new ArrayList<>();
        final int listSize = main != null ? main.size() : 0;
        for (int i = 0; i < listSize; i++) {
            ClassChatListBean chatItem = main.get(i);
            //正文内容
            items.add(new ClassLifeBean(chatItem,bean));

            //图片内容
            mapImageItem(items, chatItem,bean);

            //功能按钮和评论
            // 签到按钮和习惯项
            if (chatItem.hasHabitJoins()) {
                // Joins are split into rows of seven. A row starts whenever j is a multiple of 7
                // and records j as childPos, so 15 joins give rows at 0, 7 and 14 holding 7, 7 and
                // 1.
                int joinSize = chatItem.data.ext.task.joins.size();
                ClassLifeBean joinItem = null;
                //每行7个
                for (int j = 0; j < joinSize; j++) {
                    ClassChatItemHabitJoin join = chatItem.data.ext.task.joins.get(j);
                    if (j % 7 == 0) {
                        joinItem = new ClassLifeBean(chatItem,bean);
                        joinItem.joins = new ArrayList<>();
                        items.add(joinItem);
                        joinItem.childPos = j;
                    }
                    if (joinItem != null) joinItem.joins.add(join);
                }
            } else if (chatItem.hasLikeButtons()) {
                // Only entries without habit joins reach this branch, so only they get a button
                // row and the likes and replies block.
                ClassLifeBean buttonItem = new ClassLifeBean(chatItem,bean);
                buttonItem.isButtonItem = true;
                items.add(buttonItem);

                //评论
                mapReplyItems(items, chatItem,bean);
            }

            // This check runs for every entry, whichever branch ran above.
            if (chatItem.isAttendanceItem()) {
                AnalyticsTracker.trackEvent(context, R.string.event_feed_attendance_load);
            }
        }
        return items;
    }

    /**
     * Adds the picture rows for one entry by chunking data.vpics into rows. The column count
     * depends on the kind of entry and the number of pictures. Entries whose data uses link
     * content get no rows.
     */
    private void mapImageItem(List<ClassLifeBean> mContents, ClassChatListBean currClassChat,CheckinClassBean bean) {
        //链接帖子不需要显示图片
        if (currClassChat != null && (currClassChat.data == null || !currClassChat.data.useLinkContent())) {

            // A post item that has thumbnails but no vpics copies the thumbnails into data.vpics,
            // so the chunking below shows them.
            if (currClassChat.isPostItem()) {
                PostInfoBean postInfoBean = currClassChat.data.post_info;
                ClassChatItemDataBean dataBean = currClassChat.data;
                if (!CheckUtil.isCollectionEmpty(postInfoBean.thumbnail)) {
                    if (CheckUtil.isCollectionEmpty(dataBean.vpics)) {
                        dataBean.vpics.addAll(postInfoBean.thumbnail);
                    }
                }
            }

            //是否有视频图片
            ClassLifeBean imageItem = null;
            int num = currClassChat.getPicSize();
            // Ordinary entries without video use 1 column for one picture, 3 for nine and 4
            // otherwise; with video they use 4 when there are also pictures. Feed and post items
            // use 1 column for one picture and 3 otherwise.
            int mColumnCount = 1;
            if (!currClassChat.isFeed() && !currClassChat.isPostItem()) {
                // The video cover becomes its own row carrying video_thum, and it is single-column
                // only when there are no pictures.
                if (currClassChat.hasVideo()) {
                    imageItem = new ClassLifeBean(currClassChat,bean);
                    imageItem.hasVideoStart = true;
                    imageItem.vpics = new ArrayList<>();
                    imageItem.vpics.add(currClassChat.data.video_thum);
                    if (num == 0) imageItem.column = 1;
                    mContents.add(imageItem);
                    if (num != 0) {
                        mColumnCount = 4;
                    }
                } else if (num != 1) {
                    if (num == 9) {
                        mColumnCount = 3;
                    } else {
                        mColumnCount = 4;
                    }
                }
            } else if (num != 1) {
                mColumnCount = 3;
            }

            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    String item = currClassChat.data.vpics.get(i);
                    // With video, a row breaks when i + 1 is a multiple of the column count,
                    // because the cover already fills the first slot. With four columns and five
                    // pictures, pictures 0 to 2 join the cover row, and the row starting at i = 3
                    // holds pictures 3 and 4.
                    if (currClassChat.hasVideo()) {
                        if ((i + 1) % mColumnCount == 0) {
                            imageItem = new ClassLifeBean(currClassChat,bean);
                            imageItem.vpics = new ArrayList<>();
                            imageItem.childPos = i;
                            mContents.add(imageItem);
                        }
                    } else {
                        // Without video, rows start at multiples of the column count, so nine
                        // pictures in three columns give rows at 0, 3 and 6.
                        if (i % mColumnCount == 0) {
                            // 每行开始一个新的图片项
                            imageItem = new ClassLifeBean(currClassChat,bean);
                            imageItem.vpics = new ArrayList<>();
                            imageItem.childPos = i;
                            mContents.add(imageItem);
                        }
                    }

                    if (imageItem != null) {
                        imageItem.vpics.add(item);
                        imageItem.column = mColumnCount;
                    }
                }
            }
        }
    }

    /**
     * Frames likes and replies. It adds a top corner row, then one row with the like list, then
     * one row per reply with its index as childPos and the class bean as user, then a bottom
     * corner row. With neither likes nor replies, nothing is added.
     */
    private void mapReplyItems(List<ClassLifeBean> items, ClassChatListBean chatItem, CheckinClassBean bean) {
        boolean hasLikes = chatItem.hasLikes();
        boolean hasReply = chatItem.hasReply();
        if (hasLikes || hasReply) {
            //回复框顶端
            ClassLifeBean replyItem = new ClassLifeBean(chatItem);
            replyItem.isCornerTop = true;
            items.add(replyItem);
        }

        if (hasLikes) {
            //点赞人列表
            ClassLifeBean replyItem = new ClassLifeBean(chatItem);
            replyItem.likeList = chatItem.data.like;
            items.add(replyItem);
        }

        if (hasReply) {
            //评论列表
            int size = chatItem.data.reply_data.size();
            for (int j = 0; j < size; j++) {
                ClassChatItemDataBean.ReplyData item = chatItem.data.reply_data.get(j);
                ClassLifeBean replyItem = new ClassLifeBean(chatItem);
                replyItem.user = bean;
                replyItem.reply = item;
                replyItem.childPos = j;
                items.add(replyItem);
            }
        }

        if (hasLikes || hasReply) {
            //回复框底端
            ClassLifeBean replyItem = new ClassLifeBean(chatItem);
            replyItem.isCornerBottom = true;
            items.add(replyItem);
        }
    }

    /**
     * Live content is shown only when isDisplay is exactly 1.
     */
    public boolean isDisplayLive() {
        return isDisplay == 1;
    }

}
