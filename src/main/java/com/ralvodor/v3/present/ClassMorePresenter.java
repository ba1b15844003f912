/*
 * Drives the class "more" menu screen. The constructor reads the class bean and the button list
 * from the hosting activity's intent and pushes them into the ClassMenuCard, whose click callbacks
 * then land here. Member and chat-list clicks start other activities that carry the same class
 * bean. Logout shows a tip list dialog, then a confirmation dialog, and only after confirmation
 * asks ClassApi to remove the kid from the class. The result comes back through ExitClassCallback,
 * which on success posts a CheckinClassUpdateEvent and closes the activity.
 */
package com.ralvodor.v3.present;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.AddFromClassListAty;
import com.ralvodor.activity.ClassChatListActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.event.CheckinClassUpdateEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.dialog.ListDialog;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.v3.api.ClassApi;
import com.ralvodor.v3.card.ClassMenuCard;

import java.util.ArrayList;
import java.util.Arrays;

public class ClassMorePresenter implements ClassMenuCard.ClassMenuListener {

    private final Activity activity;
    private final ClassMenuCard view;
    private ClassApi classModel;
    private final CheckinClassBean classBean;
    /**
     * Created once per presenter and reused for every removal request, so repeated logout attempts
     * share the same callback.
     */
    private HttpCallback exitCallback = new ExitClassCallback();
    private String[] exitTips;
    private ListDialog exitDialog;
    private AlertDialog alertDialog;

    private ArrayList<LifeManageItem> moreButtons;
    private boolean showKaoqin = false;
    public static final String KEY_SHOW_KAOQIN = "key_showKaoqin";

    public ClassMorePresenter(Activity activity, ClassMenuCard view) {
        this.view = view;
        this.activity = activity;
        classModel = new ClassApi();
        Intent intent = activity.getIntent();
        // Null when the intent lacks the "CheckinClassBean" extra; the logout label below is only
        // set when it is present.
        classBean = intent.getParcelableExtra("CheckinClassBean");
        // Unchecked cast of the "moreButtons" extra; it is null when the extra is absent and is
        // handed to renderItems as is.
        moreButtons = (ArrayList<LifeManageItem>) intent.getSerializableExtra("moreButtons");
        if (classBean != null) {
            this.view.setLogoutText(activity.getString(R.string.more_logout));
        }
        // Defaults to false when the launching intent did not set KEY_SHOW_KAOQIN.
        this.showKaoqin = intent.getBooleanExtra(KEY_SHOW_KAOQIN, false);

        // Runs after the intent has been read, so the card renders whatever list was passed in.
        view.renderItems(moreButtons);
    }

    @Override
    public void onMembersClick() {
        Intent intent = new Intent(activity, AddFromClassListAty.class);
        intent.putExtra("CheckinClassBean", classBean);
        // The check-in id is sent both inside the bean and as its own "checkinid" extra.
        intent.putExtra("checkinid", classBean.checkinid);
        activity.startActivity(intent);
    }

    @Override
    public void onNoticeClick() {
        // The three chat-list entries differ only in the "style" code passed to
        // ClassChatListActivity: 2 here, 4 for caipu and 3 for kecheng.
        openChatList(2);
    }

    @Override
    public void onCaipuClick() {
        openChatList(4);
    }

    @Override
    public void onKechengClick() {
        openChatList(3);
    }

    @Override
    public void onLogoutClick() {
        // The tip texts and the dialog are rebuilt on every logout click rather than cached.
        exitTips = new String[]{
                activity.getString(R.string.exit_class_tip_content_1),
                activity.getString(R.string.exit_class_tip_content_2),
                activity.getString(R.string.exit_class_tip_content_3),
                activity.getString(R.string.exit_class_tip_content_4)
        };
        // The left (OK) button does not exit directly; it only builds and shows the second
        // confirmation dialog. No listener is set on the right (cancel) button here.
        exitDialog = new ListDialog.ListDialogBuilder(activity)
                .setTitle(activity.getString(R.string.exit_class_tip_title))
                .setItems(Arrays.asList(exitTips))
                .setLeftText(activity.getString(R.string.ok))
                .setRightText(activity.getString(R.string.cancel))
                .setLeftListener(new ListDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        String content = activity.getString(R.string.more_dialog_content);
                        String title = activity.getString(R.string.more_dialog_title);
                        String left = activity.getString(R.string.btn_no);
                        String right = activity.getString(R.string.btn_yes);

                        // On confirmation, this click listener dismisses the tip list dialog and
                        // sends the removal request; the second listener is null.
                        alertDialog = DialogUtil.buildDialog(activity, content, title, 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        exitDialog.dismiss();
                                        // Uses classid, kindergartenid and babyId from the intent
                                        // bean; the activity stays open until exitCallback reports
                                        // success.
                                        classModel.removeKidFromClass(classBean.classid, classBean.kindergartenid, classBean.babyId, exitCallback);
                                    }
                                }, null,
                                right, left,
                                8);
                    }
                }).build();
        // Only the tip list is shown here; alertDialog is created later, inside the left-button
        // callback.
        exitDialog.show();
    }

    /**
     * Shared launcher for the chat list: the style code selects the list kind, and the class bean
     * goes under "classInfo".
     */
    private void openChatList(int style) {
        Intent intent = new Intent(activity, ClassChatListActivity.class);
        intent.putExtra("style", style);
        intent.putExtra("classInfo", classBean);
        activity.startActivity(intent);
    }

    private class ExitClassCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int tag, String result) {
            // The tag filters responses so that only the class-removal request is handled.
            if (tag == R.string.parent_class_remove) {
                BaseBean exitRet = GsonUtil.fromJson(result, BaseBean.class);
                onExitResult(exitRet);
            }
        }

        private void onExitResult(BaseBean exitRet) {
            // Success means a parsed body with errcode 0; a null parse or any other code leaves
            // the screen open without a message.
            if (exitRet != null && exitRet.errcode == 0) {
                // The event is posted before finishing so that subscribers can refresh their class
                // data.
                EventBusHelper.post(new CheckinClassUpdateEvent(classBean));
                activity.finish();
            }
        }
    }
}
