/*
 * Shows a bottom menu for a timeline item, asks for confirmation, then posts a delete or hide
 * request for that item under the current check-in id. showMoreMenu leads to showConfirmDialog.
 * That in turn calls sendTimelineAction only when the confirm dialog reports button id 1. The
 * callback is read when the response arrives, so setting it right after showMoreMenu is enough. It
 * runs only on a successful reply.
 */
package com.ralvodor.module.classchat3;

import android.content.Context;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.TimeLineDelParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的更多菜单，弹出删除菜单并确认后发送操作请求
 */

class TimelineActionHelper {

    private Context context;
    private String checkinId;
    private Runnable callback;

    TimelineActionHelper(Context context, CheckinClassBean checkinBean) {
        this.context = context;
        // With no current class, an empty check-in id is sent.
        checkinId = checkinBean != null ? checkinBean.checkinid : "";
    }

    void setCallback(Runnable callback) {
        this.callback = callback;
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    void showMoreMenu(ClassChatItemDataBean data) {
        final String timelineId = data.timelineid;
        final String status = data.status;
        BottomMenuDialog dialog = new BottomMenuDialog(context);
        // The menu offers only the delete item; 3 is just the initial capacity.
        final List<String> items = new ArrayList<>(3);
        items.add(getString(R.string.delete_more));
        dialog.setItems(items);
        dialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position maps to an empty label, which matches no branch.
                String item = position >= 0 ? items.get(position) : "";
                // Items are matched by their displayed text. Hide or unhide labels lead to type 2,
                // and the delete label leads to type 1.
                if (item.equals(getString(R.string.cls_hide_cancel)) || item.equals(getString(R.string.cls_hide))) {
                    showConfirmDialog(2, status, timelineId);
                } else if (item.equals(getString(R.string.delete_more))) {
                    showConfirmDialog(1, status, timelineId);
                }
            }
        });
        DialogUtil.showDialog(dialog);
    }

    private void showConfirmDialog(final int type, String status, final String timelineId) {
        // Type 1 shows the delete prompt. For type 2, status "3" shows the cancel-hide prompt; any
        // other status shows the hide prompt.
        String content = type == 1 ? getString(R.string.delete_timeline) : ("3".equals(status) ? getString(R.string.yincang_timeline_cancel) : getString(R.string.yincang_timeline));
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setBean(new DialogConfirmBean().setBtnType(0).setmContent(content).setmOnClickBtn(new ButtonClickListener() {

            @Override
            public void onButtonClick(View view, int id) {
                // Only button id 1 sends the request; any other button just closes the dialog.
                if (id == 1) {
                    sendTimelineAction(type, timelineId);
                }
            }
        }));
        DialogUtil.showDialog(dialog);
    }

    /**
     * 发送动态操作的网络请求
     *
     * @param type       1.删除，2.隐藏/取消隐藏
     * @param timelineId 时光轴的Id
     */
    private void sendTimelineAction(int type, String timelineId) {
        RequestParam param = new RequestParam();
        param.addParam("checkinid", checkinId);
        param.addParam("timelineid", timelineId);
        // The type goes out as text, "1" or "2".
        param.addParam("type", String.valueOf(type));
        ApiClient.getInstance().getApi3(R.string.parent_timeline_delete, param, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int statusType, String content) {
                TimeLineDelParseBean data = GsonUtil.fromJson(content, TimeLineDelParseBean.class);
                // A reply that fails to parse or is not a success does nothing at all: no callback
                // and no toast.
                if (data != null && data.isSuccess()) {
                    if (callback != null) {
                        // The callback runs before the success toast.
                        callback.run();
                    }
                    ToastUtils.showBottomToastRes(R.string.chatdetail_tip3);
                }
            }

            @Override
            public void onFailure(int statusType, Throwable error) {
                // On a network failure the list is left unchanged, a retry-later toast is shown
                // and the error is logged.
                ToastUtils.showBottomToastRes(R.string.classdetail_try_later);
                AppLog.logInfoThrowable("", error);
            }
        });
    }
}
