/*
 * Turns timeline records into the flat list of display rows the feed shows, and edits that list in
 * place. listMainInClass walks a page of ClassChatListBean records, mixes in DSP ad rows and slot
 * placeholders at positions tracked in an AdParamBean it updates for the next page, and calls
 * splitItem for each record. splitItem builds every row of a record from that record and the user:
 * a header typed by hasSetTimelineType, image grid rows, habit join rows, a like-button row with
 * like and reply rows, and a footer. removeItemLocal and updateItemLocal treat adjacent rows with
 * an equal chatListBean as one block that is removed or rebuilt together.
 */
package com.ralvodor.timeline.bean;

import com.ralvodor.bean.BrandChannelBean;
import com.ralvodor.bean.ToolBean;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.sharelibrary.bean.live.LiveProgrammeBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimelineFeedListParseBean extends BaseBean {

    public String        camera;
    public DspDataBean   dspData;
    public int           habitcount;
    public String        habit;
    public int           count_review;
    public int           moretop;
    public String        checkinid;
    public ArrayList<ClassChatListBean> main;
    public ArrayList<ClassChatListBean> top;
    public String        watchurl;
    public String        ckUrl;
    //自动滚动提示信息
    public Map<String, String> autoScrollCondition;
    public String        card;//中断流弹窗
    public List<TimelineHomeModuleBean> partData;
    public List<MusicStoryBean.MusicStory> story;
    public LiveProgrammeBean programme;
    public int isDisplay;// 是否显示home小插播 节目单
    public String programmeListPageUrl;//节目单页面url (h5)
    public List<ToolBean> toolbarList; //工具条
    public List<BrandChannelBean> plateTabList; //品牌馆

    /**
     * 获取需要移除的数据
     * 连续的为一个时间线，
     */
    public static int removeItemLocal(List<TimelineBean> feedList, int index) {
        // An index the check rejects yields -1 and leaves the list untouched; updateItemLocal
        // relies on this check having passed before it calls here.
        if (!CheckUtil.isCollectionIndexValid(feedList, index)) {
            return -1;
        }
        TimelineBean build = feedList.get(index);
        int removePos = index;
        //向上找到相同的 record
        for (; removePos >= 0; removePos--) {
            TimelineBean tempBean = feedList.get(removePos);
            if (!CheckUtil.isEqual(build.chatListBean, tempBean.chatListBean)) {
                // The first differing row lies just above the block, so stepping back one gives
                // the block's first index.
                removePos++;
                break;
            }
        }
        // When every row from index up to 0 matches, the loop ends with removePos at -1, so the
        // block starts at 0.
        if (removePos < 0) {
            removePos = 0;
        }
        //向下找到相同的record
        int endPos = 0;
        for (int pos = index; pos < feedList.size(); pos++) {
            TimelineBean tempBean = feedList.get(pos);
            if (CheckUtil.isEqual(build.chatListBean, tempBean.chatListBean)) {
                continue;
            } else {
                endPos = pos - 1;
                break;
            }
        }
        //循环到最后一个item
        if (endPos == 0 && CheckUtil.isEqual(build.chatListBean, feedList.get(feedList.size() - 1).chatListBean)) {
            endPos = feedList.size() - 1;
        }
        //Timeline.record 所有的item都需要移除掉
        for (int i = removePos; i <= endPos; i++) {
            feedList.remove(removePos);//removePos 一直不变，后面的元素会前移
        }
        // The block's old start is where updateItemLocal inserts the rebuilt rows.
        return removePos;
    }

    /**
     * 修改数据,局部刷新
     */
    public static void updateItemLocal(List<TimelineBean> feedList, int index) {
        if (!CheckUtil.isCollectionIndexValid(feedList, index)) {
            return;
        }

        // The row is read before removal because removing the block shifts later rows down.
        TimelineBean timelineBean = feedList.get(index);
        int removePos = removeItemLocal(feedList, index);
        List<TimelineBean> mapTimelineItem = null;
        //通过全量更新的数据转换
        mapTimelineItem = TimelineFeedListParseBean.splitItem(timelineBean.chatListBean, timelineBean.user);
        if (mapTimelineItem != null) {
            if (removePos >= 0) {
                feedList.addAll(removePos, mapTimelineItem);
            } else {
                feedList.addAll(mapTimelineItem);
            }
        }
    }

    /**
     * 对消息bean进行拆解.获取list
     * 将一个ClassChatListBean变为多个item
     */
    public static List<TimelineBean> listMainInClass(final List<ClassChatListBean> mainList, TimelineCheckinBean user) {
        // Without ad data no ad or slot rows are added, and the slot counters start from the
        // AdParamBean defaults.
        return listMainInClass(mainList, user, null);
    }

    /**
     * 对消息bean进行拆解.获取list
     *
     * @param mainList     消息数据集合
     * @param user         用户信息
     * @param optionalData 可能存在的广告数据等
     */
    public static List<TimelineBean> listMainInClass(final List<ClassChatListBean> mainList
            , TimelineCheckinBean user, AdParamBean optionalData) {
        final List<TimelineBean> timelineBeanList = new ArrayList<>();
        List<TimelineBean> adBeanList = new ArrayList<>();
        // With null optional data a fresh AdParamBean is used, so the bcIndex and bcOffset written
        // back below are lost to the caller.
        AdParamBean adParamBean = optionalData == null? new AdParamBean()
                :optionalData;
        int startAdIndexOrNeg1 = -1;
        if (adParamBean.dspData != null) {
            // adStartFrame is the record index before which all ad rows are inserted; it stays -1
            // when there is no DSP data.
            startAdIndexOrNeg1 = adParamBean.dspData.adStartFrame;
            List<BeiyeAdBean.ImpBean> impBeanList = adParamBean.dspData.bayescom != null ?
                    adParamBean.dspData.bayescom.imp : null;
            if (!CheckUtil.isCollectionEmpty(impBeanList)) {
                for (BeiyeAdBean.ImpBean impBean : impBeanList) {
                    TimelineBean item = new TimelineBean();
                    // One view type 16 row per impression, all inserted together as one group.
                    item.setViewType(16);
                    item.beiyeImpBean = impBean;
                    adBeanList.add(item);
                }
            }
        }
        List<TimelineBean> bcBeanList = new ArrayList<>();
        // Copied so matched positions can be removed below without changing the caller's list.
        List<Integer> bcIndexList = adParamBean.bcIndexList != null
                ? new ArrayList<>(adParamBean.bcIndexList) : new ArrayList<Integer>();
        if (adParamBean.bcIndexList != null) {
            int bcSize = adParamBean.bcIndexList.size();
            for (int i = 0; i < bcSize; i++) {
                TimelineBean item = new TimelineBean();
                // One view type 17 placeholder per target position; indexBc picks the next unused
                // one, continuing from earlier pages.
                item.setViewType(17);
                bcBeanList.add(item);
            }
        }
        int indexBc = adParamBean.bcIndex;
        int sizeBc = bcBeanList.size();
        AppLog.logInfo(bcIndexList);
        int mainSize = mainList != null ? mainList.size() : 0;
        for (int i = 0; i < mainSize; i++) {
            ClassChatListBean classChatListBean = mainList.get(i);

            // insertAt counts records and slots, 1-based, across pages; with targets [3, 6],
            // bcIndex 0, bcOffset 0 and five records, slots go before record 2 (1+2+0=3) and
            // before record 4 (4+1+1=6), giving positions r0, r1, slot, r2, r3, slot, r4.
            int insertAt = i + 1 + indexBc + adParamBean.bcOffset;
            if (indexBc < sizeBc && bcIndexList.contains(insertAt)) {
                // Removing the matched position keeps it from matching again.
                bcIndexList.remove((Integer) insertAt);
                TimelineBean timelineBean = bcBeanList.get(indexBc);
                AppLog.logInfo(String.format("bc=%s/%s, data=%s/%s, target=%s", indexBc, sizeBc, i, mainSize, insertAt));
                timelineBeanList.add(timelineBean);
                indexBc++;
            }
            // Ad rows come after any slot placeholder and before the record at the start index.
            if (i == startAdIndexOrNeg1) {
                timelineBeanList.addAll(adBeanList);
            }
            List<TimelineBean> splitItem = splitItem(classChatListBean, user);
            if (splitItem != null) {
                timelineBeanList.addAll(splitItem);
            }
        }
        // Written back so the next page's call continues slot numbering where this one stopped.
        adParamBean.bcIndex = indexBc;
        // The offset grows by the page's record count, since indexBc already counts the slots.
        adParamBean.bcOffset += mainSize;
        // A start index at or past the page size puts the ads after the last record; a negative
        // one never adds them.
        if (startAdIndexOrNeg1 >= mainSize) {
            timelineBeanList.addAll(adBeanList);
        }
        return timelineBeanList;
    }

    private static List<TimelineBean> splitItem(ClassChatListBean bean, TimelineCheckinBean user) {
        if (bean == null) {
            return null;
        }
        List<TimelineBean> timelineBeanList = new ArrayList<>();
        //头部的item
        TimelineBean timelineBean = new TimelineBean(bean, user);
        // Records no type check accepts produce no rows at all, and splitItem returns null.
        if (hasSetTimelineType(timelineBean)) {
            timelineBeanList.add(timelineBean);

            //postExt 视频首页转发需要 设置图片
            if (timelineBean.isPostItem()) {
                ClassChatItemDataBean data = timelineBean.chatListBean.data;
                // The header's image rows read vpics, so post thumbnails are copied into it.
                if (data.vpics == null) {
                    data.vpics = new ArrayList<>();
                }
                // containsAll keeps a repeated split of the same record, as in updateItemLocal,
                // from adding the thumbnails twice.
                if (!CheckUtil.isCollectionEmpty(data.post_info.thumbnail)
                        && !data.vpics.containsAll(data.post_info.thumbnail)) {
                    data.vpics.addAll(data.post_info.thumbnail);
                }
            }
            //图片&视频
            mapImageItem(timelineBeanList, bean, user, timelineBean);
            //习惯
            if (bean.hasHabitJoins()) {
                int size = bean.data.ext.task.joins.size();
                TimelineBean carryBean = null;
                for (int i = 0; i < size; i++) {
                    ClassChatItemExtData.ClassChatItemHabitJoin join = bean.data.ext.task.joins.get(i);

                    // Joins are grouped seven per row: 15 joins give rows starting at 0, 7 and 14
                    // holding 7, 7 and 1 joins, with childPos holding each row's first join index.
                    if (i % 7 == 0) {
                        carryBean = new TimelineBean(bean, user);
                        carryBean.joins = new ArrayList<>();
                        carryBean.childPos = i;
                        carryBean.setViewType(8);
                        timelineBeanList.add(carryBean);
                    }
                    if (carryBean != null) {
                        carryBean.joins.add(join);
                    }
                }
            }
            //点赞
            if (bean.hasLikeButtons()) {
                TimelineBean carryBean = new TimelineBean(bean, user);
                int picVideoCount = bean.data.getPicAndVideoSize();
                // More than nine pictures and videos means the grid cannot show them all, so the
                // like-button row offers expansion.
                carryBean.showExpandButton = picVideoCount > 9;
                carryBean.setViewType(2);
                timelineBeanList.add(carryBean);
                //点赞+评论
                mapReplyItems(timelineBeanList, bean, user);
            }
            //尾
            timelineBean = new TimelineBean(bean, user);
            // Every accepted record ends with a view type 6 footer row, which closes its block.
            timelineBean.setViewType(6);
            timelineBeanList.add(timelineBean);
            return timelineBeanList;
        }
        return null;
    }

    /**
     * 设置类型
     */
    private static boolean hasSetTimelineType(TimelineBean timelineBean) {
        // Checks run in this order and the first match wins, so a record passing several checks
        // gets the earliest type; only a record failing all of them returns false.
        if (timelineBean.isAttendenceItem()) {
            timelineBean.setViewType(10);
        } else if (timelineBean.isFeedItem()) {
            timelineBean.setViewType(9);
        } else if (timelineBean.isHabitItem()) {
            timelineBean.setViewType(7);
        } else if (timelineBean.isLinkItem()) {
            timelineBean.setViewType(11);
        } else if (timelineBean.isPostItem()) {
            timelineBean.setViewType(12);
        } else if (timelineBean.isMusicItem()) {
            timelineBean.setViewType(13);
        } else if (timelineBean.isTimelineItem()) {
            //普通的动态展示
            timelineBean.setViewType(0);
        } else {
            //如果条件都不满足，不show
            return false;
        }
        return true;
    }

    /**
     * 回复，点赞
     */
    private static void mapReplyItems(List<TimelineBean> timelineBeanList, ClassChatListBean bean, TimelineCheckinBean user) {
        // Likes and replies share one box framed by corner rows of view type 5, added only when at
        // least one of them is present.
        boolean hasLikes = bean.hasLikes();
        boolean hasReply = bean.hasReply();
        if (hasLikes || hasReply) {
            //加个顶部的图
            TimelineBean carryBean = new TimelineBean(bean, user);
            carryBean.isCornerTop = true;
            carryBean.setViewType(5);
            timelineBeanList.add(carryBean);
        }
        if (hasLikes) {
            //加个点赞
            TimelineBean carryBean = new TimelineBean(bean, user);
            // The whole like list goes on one view type 3 row.
            carryBean.likeList = bean.data.like;
            carryBean.setViewType(3);
            timelineBeanList.add(carryBean);
        }
        if (hasReply) {
            int replySize = bean.data.reply_data.size();
            for (int i = 0; i < replySize; i++) {
                ClassChatItemDataBean.ReplyData replyItemData = bean.data.reply_data.get(i);
                // Each reply gets its own view type 4 row, with childPos as its index in
                // reply_data.
                TimelineBean carryBean = new TimelineBean(bean, user);
                carryBean.reply = replyItemData;
                carryBean.childPos = i;
                carryBean.setViewType(4);
                timelineBeanList.add(carryBean);
            }
        }
        if (hasLikes || hasReply) {
            //加个底部的图
            TimelineBean carryBean = new TimelineBean(bean, user);
            carryBean.isCornerBottom = true;
            carryBean.setViewType(5);
            timelineBeanList.add(carryBean);
        }
    }

    /**
     * 图片的bean
     */
    private static void mapImageItem(List<TimelineBean> timelineBeanList, ClassChatListBean bean, TimelineCheckinBean
            user, TimelineBean timelineBean) {
        if (bean == null) {
            return;
        }
        List<String> subList = null;
        //头部最多取3张（含视频时取2张）
        final List<String> vPicList = (bean.data != null ? bean.data.vpics : null);
        if (vPicList != null) {
            // The header holds up to three pictures, or two when a video is present; subList gives
            // a view over vpics, not a copy.
            int subSize = Math.min(vPicList.size(), bean.hasVideo() ? 2 : 3);
            subList = vPicList.subList(0, subSize);
            //头部由视频或者图片各自一张数组展示
            timelineBean.vpics = subList;
            timelineBean.childPos = 0;
        }
        // pics is filled from vpics only when empty, so pics set elsewhere are kept.
        if (bean.data != null && CheckUtil.isCollectionEmpty(bean.data.pics) && bean.data.vpics != null) {
            bean.data.pics = new ArrayList<>(bean.data.vpics);
        }
        //不使用内嵌的连接形式的时候
        if (bean.data != null && !bean.data.useLinkContent() && bean.data.getPicAndVideoSize() > 3) {
            if (bean.isPostItem()) {
                PostInfoBean postInfoBean = bean.data.post_info;
                ClassChatItemDataBean data = bean.data;
                if (!CheckUtil.isCollectionEmpty(postInfoBean.thumbnail) &&
                        CheckUtil.isCollectionEmpty(data.vpics)) {
                    data.vpics.addAll(postInfoBean.thumbnail);
                }
            }
            // 有3张以上的图的时候
            final int picSize = bean.getPicSize();
            //有是否含有video
            final boolean hasVideo = bean.hasVideo();
            //头部已展示的数量，后面从这里开始添加
            final int headCount = hasVideo ? 2 : 3;
            //少于图片最多数量 则循环到结束
            if (picSize > headCount) {
                // Eight pictures at most with a video and nine without, since the video takes one
                // grid cell.
                int min = Math.min(picSize, (hasVideo ? 8 : 9));
                TimelineBean currentBean = null;
                // Rows of three start where the cell index is a multiple of three; without video
                // and nine pictures, rows cover indexes 3 to 5 and 6 to 8, while with video they
                // cover 2 to 4 and 5 to 7 because the video shifts cells by one.
                for (int i = headCount; i < min; i++) {
                    String pic_Url = bean.data.vpics.get(i);
                    //-1,视频的处理需要提前一个补位
                    if (hasVideo) {
                        // 视频占一个位置，按 i+1 对齐，每行3个
                        if ((i + 1) % 3 == 0) {
                            currentBean = new TimelineBean(bean, user);
                            currentBean.vpics = new ArrayList<>();
                            currentBean.childPos = i;
                            currentBean.setViewType(1);
                            timelineBeanList.add(currentBean);
                        }
                    } else {
                        if (i % 3 == 0) {
                            currentBean = new TimelineBean(bean, user);
                            currentBean.vpics = new ArrayList<>();
                            currentBean.childPos = i;
                            currentBean.setViewType(1);
                            timelineBeanList.add(currentBean);
                        }
                    }
                    // 遍历添加
                    if (currentBean != null) {
                        currentBean.vpics.add(pic_Url);
                    }
                }
            }
        }
    }

    public String getLastTime(int chatListPos) {
        // The last record's createdatetime is the time used; a null or empty main gives "0".
        String lastTime = main == null || main.isEmpty() ? "0" : main.get(main.size() - 1).createdatetime;
        //由于flag产生的空数据，用上一个数据的时间
        if ("0".equals(lastTime) && chatListPos > 1 && main != null && chatListPos - 2 < main.size()) {
            ClassChatListBean chatListBean = main.get(chatListPos - 2);
            if (chatListBean != null) {
                lastTime = chatListBean.createdatetime;
            }
        }
        return lastTime;
    }
}
