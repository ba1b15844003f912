/*
 * Handles taps on tool entries for a checked-in class. Depending on the tapped tool, its url is
 * opened through AppRouter, replaced by a class-exit confirmation flow, or, when the tool equals
 * the one given as selectedTool, swapped for a list of the tools past the first four. setTools
 * supplies that selected tool and the full list. Exiting a class goes through two dialogs and then
 * a remove request, whose success posts a CheckinClassUpdateEvent and shows a toast.
 */
package com.ralvodor.module.home.classtimeline;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ToolBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.CheckinClassUpdateEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.home.ui.ParentToolsListActivity;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.dialog.ListDialog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.ToolsView;

import java.util.ArrayList;
import java.util.Arrays;

public class ToolActionHandler implements ToolsView.ToolClickListener {

    private final Context context;
    /**
     * Tool whose tap opens the overflow list instead of its own url.
     */
    private ToolBean selectedTool;
    private CheckinClassBean classBean;
    private ArrayList<ToolBean> toolList;

    public ToolActionHandler(Context context, CheckinClassBean classBean) {
        this.context = context;
        this.classBean = classBean;
    }

    public void setTools(ToolBean selectedTool, ArrayList<ToolBean> toolList) {
        this.selectedTool = selectedTool;
        this.toolList = toolList;
    }

    @Override
    public void onToolSelected(ToolBean tool) {
        // A null tool or one with an empty url is ignored.
        if (tool == null || CheckUtil.isCharSequenceEmpty(tool.url)) {
            return;
        }
        String url = tool.url;
        // Habit-management urls get the baby's name and photo appended after "?" or "&", chosen by
        // whether a query is already present; e.g. ".../manageHabit?x=1" becomes
        // ".../manageHabit?x=1&babyName=...&babyAvatar=...".
        if (classBean != null && url.contains("manageHabit")) {
            String connector = url.contains("?") ? "&" : "?";
            url = String.format("%s%sbabyName=%s&babyAvatar=%s", url, connector, classBean.babyName, classBean.babyPhoto);
        }
        // The overflow list holds tools from index 4 on; e.g. seven tools give indices 4 to 6, and
        // four or fewer give an empty list. It is opened with SessionState.currentCheckin, not
        // classBean.
        if (CheckUtil.isEqual(selectedTool, tool)) {
            CheckinClassBean checkinClassBean = SessionState.currentCheckin;
            ArrayList<ToolBean> arrayList = new ArrayList<>();
            int count = CheckUtil.sizeOfCollection(toolList);
            if (count > 4) {
                arrayList.addAll(toolList.subList(4, toolList.size()));
            }
            ParentToolsListActivity.start(context, checkinClassBean, arrayList);
        } else if(url.contains("manageClassLogout")){//退班
            showExitDialog();
        }else{
            AppRouter.createIntent(context, url);
        }
    }

    private ListDialog exitDialog;// 退班对话框
    private AlertDialog moreDialog; // 更多对话框
    private String[] exitTips;//退班提示信息

    /**
     * Builds a new list dialog on each call showing four exit tips; its left button opens a second
     * confirmation, and only that confirmation's click handler dismisses the list dialog and sends
     * the exit request.
     */
    public void showExitDialog() {
        Context context = this.context;
        exitTips = new String[]{
                context.getString(R.string.exit_class_tip_content_1),
                context.getString(R.string.exit_class_tip_content_2),
                context.getString(R.string.exit_class_tip_content_3),
                context.getString(R.string.exit_class_tip_content_4)};

        exitDialog = new ListDialog.ListDialogBuilder(context)
                .setTitle(context.getString(R.string.exit_class_tip_title))
                .setItems(Arrays.asList(exitTips))
                .setLeftText(context.getString(R.string.ok))
                .setRightText(context.getString(R.string.cancel))
                .setLeftListener(new ListDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        String content = context.getString(R.string.more_dialog_content);
                        String title = context.getString(R.string.more_dialog_title);
                        String btnRight = context.getString(R.string.btn_no);
                        String btnleft = context.getString(R.string.btn_yes);
                        // The dialog is kept in a field, while the list dialog it dismisses is
                        // read from exitDialog when clicked.
                        moreDialog = DialogUtil.buildDialog(context, content, title, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitDialog.dismiss();
                                requestExitClass();
                            }
                        }, null, btnleft, btnRight, 8);
                    }
                })
                .build();
        exitDialog.show();
    }

    /**
     * 退班接口
     */
    private void requestExitClass() {
        // Without a class bean there are no ids to send, so no request is made.
        if (classBean == null) {
            return;
        }
        RequestParam param = new RequestParam();
        param.addParam("classid", classBean.classid);
        param.addParam("babyid", classBean.babyId);
        param.addParam("kid", classBean.kindergartenid);
        ApiClient.getInstance().getApi3(R.string.parent_class_remove, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int httpStatusCode, String responseBody) {
                BaseBean baseBean = GsonUtil.fromJson(responseBody, BaseBean.class);
                // An unparseable or unsuccessful reply is silently ignored; only a success posts
                // the update event so subscribers can react to the removed class.
                if (baseBean == null || !baseBean.isSuccess()) {
                    return;
                }
                EventBusHelper.post(new CheckinClassUpdateEvent(classBean));
                if(classBean != null){
                    ToastUtils.showBottomToast(context.getString(R.string.timeline_class_logout, classBean.classname));
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Throwable error) {
                // Any failure shows the same generic load-failure toast.
                ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
            }
        });
    }
}
