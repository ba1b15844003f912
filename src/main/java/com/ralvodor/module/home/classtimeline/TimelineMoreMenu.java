/*
 * Shows a bottom menu for one timeline post and carries out the chosen action: sharing it, or
 * confirming and sending a delete or hide request. The constructor captures the post and its
 * user's checkin id and opens the menu at once. The item listener matches the chosen text against
 * string resources, and share picks a share path based on the post's content. confirmDeleteOrHide
 * leads to requestDelete, which calls TimelineChangeListener on success; since the listener is
 * only read in that network callback, setListener can be called right after construction.
 */
package com.ralvodor.module.home.classtimeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.SharePhotoesActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.TimeLineDelParseBean;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.tracker.support.ProductConfig;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的更多菜单：分享、删除
 **/
class TimelineMoreMenu {
    /**
     * Checkin id of the post's user, sent with every delete or hide request.
     */
    private String checkinId;
    private TimelineBean timeline;
    private Context context;
    private TimelineChangeListener listener;

    public TimelineMoreMenu(Context context, TimelineBean timeline) {
        this.context = context;
        this.checkinId = timeline.user.checkinid;
        this.timeline = timeline;
        showMenu();
    }

    void setListener(TimelineChangeListener listener) {
        this.listener = listener;
    }

    private String getText(int resId) {
        return context.getString(resId);
    }

    private void showMenu() {
        // The post data must be present here. timelineId and status are captured for the confirm
        // step.
        final ClassChatItemDataBean data = timeline.chatListBean.data;
        final String timelineId = data.timelineid;
        final String status = data.status;
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(context);

        final List<String> items = new ArrayList<>();

        // Items are added only when the post allows them, so the list can be empty.
        if (timeline != null && timeline.showShareItem()) {
            items.add(getText(R.string.share));
        }

        if (timeline != null && timeline.showDeleteItem()) {
            items.add(getText(R.string.delete_more));
        }

        bottomMenuDialog.setItems(items);
        bottomMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String item = "";
                // A negative position leaves item empty, which matches none of the branches.
                if (position >= 0) {
                    item = items.get(position);
                }
                // Items are matched by their displayed text rather than by position, so each
                // branch runs only if its item was added.
                if (item.equals(getText(R.string.cls_hide_cancel)) || item.equals(getText(R.string.cls_hide))) {//取消隐藏/隐藏
                    confirmDeleteOrHide(2, status, timelineId);
                } else if (item.equals(getText(R.string.delete_more))) {//删除贴子
                    confirmDeleteOrHide(1, status, timelineId);
                } else if (item.equals(getText(R.string.share))) {//分享
                    share(timeline);
                }
            }
        });
        DialogUtil.showDialog(bottomMenuDialog);
    }

    private void share(TimelineBean bean) {
        ClassChatListBean listBean = bean.chatListBean;
        ClassChatItemDataBean chatdata = listBean.data;
        CheckinClassBean classBean = CheckinClassBean.build(bean.user);

        // The context is cast to Activity before any branch runs, so this menu must be built with
        // an Activity context.
        Activity act = (Activity) context;
        String title = chatdata.content;
        String img = "";
        String url = "";
        // The share screen opens at picture 0, or at -1 when the post has no pictures.
        int position = (chatdata.pics == null || chatdata.pics.isEmpty()) ? -1 : 0;
        // Style "6" posts share a link with their first picture and an empty URL. A post with no
        // pictures but a video shares its thumbnail and video URL. Every other post opens the
        // photo share screen.
        if ("6".equals(chatdata.style)) {
            url = "";
            img = chatdata.getFirstPicture();
            ShareUtil.shareLink(act, title, "", img, url);
        } else if (listBean.getPicSize() == 0 && listBean.hasVideo()) {
            img = chatdata.video_thum;
            url = chatdata.video_url;
            ShareUtil.shareLink(act, title, "", img, url);
        } else {
            // The share page URL is the REQUEST_ECARD_LOOK meta value, followed by the post's
            // unique id and the product tag as saasName.
            url = ConfigUtil.getMetaString(context, "REQUEST_ECARD_LOOK")
                    + chatdata.unique_id + "?saasName=" + ProductConfig.getProductTag();

            Intent it = new Intent(context, SharePhotoesActivity.class);
            it.putExtra("postion", position);
            it.putExtra("url", url);
            if (classBean != null) {
                it.putExtra("kindergartenname", classBean.kindergartenname);
            }
            // A detail bean is copied field by field from the list item and passed to the share
            // screen.
            ClassChatDetailBean vd = new ClassChatDetailBean();
            vd.vpics = chatdata.vpics;
            vd.pics = chatdata.pics;
            vd.timelineid = chatdata.timelineid;
            vd.unique_id = chatdata.unique_id;
            vd.nick = chatdata.nick;
            vd.kindergartenid = chatdata.kindergartenid;
            vd.classid = chatdata.classid;
            vd.content = chatdata.content;
            vd.size = chatdata.size;
            // The post's own class name is used first; otherwise the checkin class's name, or an
            // empty string when there is none.
            if (!CheckUtil.isCharSequenceEmpty(chatdata.classname)) {
                vd.classname = chatdata.classname;
            } else {
                vd.classname = classBean != null ? classBean.classname : "";
            }
            vd.photo = chatdata.photo;
            it.putExtra("detailBean", vd);
            it.putExtra("checkinBean", classBean);
            context.startActivity(it);
        }
    }

    /**
     * Type 1 asks about deleting. Any other type asks about hiding, and status "3" selects the
     * unhide message instead.
     */
    private void confirmDeleteOrHide(final int type, String status, final String timelineId) {
        String message = "";
        if (type == 1) {
            message = getText(R.string.delete_timeline);
        } else {
            if ("3".equals(status)) { //已隐藏
                message = getText(R.string.yincang_timeline_cancel);
            } else { //未隐藏
                message = getText(R.string.yincang_timeline);
            }
        }
        ConfirmDialog mDelConfirmDialog = new ConfirmDialog(context);
        mDelConfirmDialog.setBean(new DialogConfirmBean().setBtnType(0).setmContent(message)
                .setmOnClickBtn(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view, int btn) {
                        // Only button 1 sends the request; any other button sends nothing.
                        if (btn == 1) {
                            requestDelete(type, timelineId);
                        }
                    }
                }));
        DialogUtil.showDialog(mDelConfirmDialog);
    }

    /**
     * Sends checkinid, timelineid and the type from confirmDeleteOrHide to the same endpoint for
     * both delete and hide.
     */
    private void requestDelete(final int type, String timelineId) {
        RequestParam param = new RequestParam();
        param.addParam("checkinid", checkinId);
        param.addParam("timelineid", timelineId);
        param.addParam("type", String.valueOf(type));
        ApiClient.getInstance().getApi3(R.string.parent_timeline_delete, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String s) {
                TimeLineDelParseBean bean = GsonUtil.fromJson(s, TimeLineDelParseBean.class);
                // A response that cannot be parsed or is not successful shows nothing. On success,
                // the listener is notified before the toast appears.
                if (bean != null && bean.isSuccess()) {
                    if (listener != null) {
                        listener.onTimelineChanged();
                    }
                    ToastUtils.showBottomToastRes(R.string.chatdetail_tip3);
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                // A network failure shows a try-later toast and logs the error.
                ToastUtils.showBottomToastRes(R.string.classdetail_try_later);
                AppLog.logInfoThrowable("请求失败", throwable);
            }
        });
    }

    /**
     * Called after the server confirms a delete or hide.
     */
    public interface TimelineChangeListener {
        void onTimelineChanged();
    }

}
