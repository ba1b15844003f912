/*
 * Lets a parent choose what to publish into a class timeline and routes the choice to the right
 * screen. showPublishChooser stops for a missing class or context and for a graduated class.
 * Otherwise it caches whether storage read permission is held and shows a full-screen
 * TimelineDraftCreateView, whose callbacks dismiss the dialog and branch by type. Photo (type 0),
 * video (type 1) and text (type 3) go through openPublishWithDraft, which may offer a saved draft,
 * and then launchPublishActivity, which picks MediaSelectActivity or PublishInClassActivity.
 * Without the permission, photo and video first show an explanation and request permissions,
 * resuming the same path once they are granted.
 */
package com.ralvodor.v3.present;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.ralvodor.R;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.bean.PublishInClassDraftBean;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.kuaixin.KuaixinEditActivity;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DraftUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.feature.TimelineDraftCreateView;

public class PublishDraftPresenter {

    private final Context context;
    private final CheckinClassBean classBean;
    private AlertDialog loadingDialog;
    /**
     * Cached when the chooser opens and not updated after a grant; onGranted instead calls
     * openPublishWithDraft directly.
     */
    private boolean hasStoragePermission = false;

    public PublishDraftPresenter(Context context, CheckinClassBean classBean) {
        this.context = context;
        this.classBean = classBean;
    }

    /**
     * 显示发布类型选择的底部弹窗
     */
    public void showPublishChooser() {
        if (null == classBean || null == context) {
            return;
        }

        if (classBean.isGraduated()) {
            ToastUtils.showBottomToastRes(R.string.classchat_tips_graduate);
            return;
        }

        PermissionManager.getInstance().hasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the read permission decides whether the photo and video buttons open directly or
        // ask first.
        hasStoragePermission = PermissionManager.getInstance().hasPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Local final copy captured by the anonymous callbacks below; the calls that need the
        // field use PublishDraftPresenter.this.context.
        final Context context = this.context;
        // Clears media picked in an earlier flow before a new publish starts.
        MediaSelection.clearSelected();
        AnalyticsTracker.trackEvent(context, R.string.event_navigatio_release);
        final TimelineDraftCreateView createView = new TimelineDraftCreateView(context);
        // Kept in a field so that every chooser callback and the permission grant can dismiss the
        // same dialog.
        loadingDialog = DialogUtil.createFullScreenDialog(context, createView);
        createView.show();
        Window window = loadingDialog.getWindow();
        if (window != null) {
            // The window can be null; the bottom animation is only applied when it exists.
            window.setWindowAnimations(R.style.bm_anim_draft_bottom);
        }
        createView.setPresenter(new TimelineDraftCreateView.Presenter() {
            @Override
            public void onKuaixinClick() {
                DialogUtil.dismissDialog(loadingDialog);
                startKuaixinPublish(context);
            }

            @Override
            public void onVideoClick() {
                // With permission, the chooser closes and publishing starts; without it, the
                // chooser stays open behind the prompt.
                if (hasStoragePermission) {
                    DialogUtil.dismissDialog(loadingDialog);
                    openPublishWithDraft(PublishDraftPresenter.this.context, 1);
                } else {
                    // The positive "授权" button is bound to requestVideoPermission. The cast means
                    // this path needs the presenter's context to be an Activity.
                    DialogHelper.showDialog((Activity) PublishDraftPresenter.this.context, "提示", "发布视频需要读取存储卡的权限", "取消", "授权",
                            null, this::requestVideoPermission, false, true, true);
                }
            }

            // Takes a View only to match the dialog's click-listener signature; the view is not
            // used.
            private void requestVideoPermission(View view) {
                requestPermissionThenOpen(1);
            }

            @Override
            public void onPhotoClick() {
                if (hasStoragePermission) {
                    DialogUtil.dismissDialog(loadingDialog);
                    openPublishWithDraft(PublishDraftPresenter.this.context, 0);
                } else {
                    DialogHelper.showDialog((Activity) PublishDraftPresenter.this.context, "提示", "发布图片需要读取存储卡的权限", "取消", "授权",
                            null, this::requestImagePermission, false, true, true);
                }
            }

            // Same as the video variant, but resumes with type 0 for photos.
            private void requestImagePermission(View view) {
                requestPermissionThenOpen(0);
            }

            @Override
            public void onCloseClick() {
                DialogUtil.dismissDialog(loadingDialog);
                AnalyticsTracker.trackEvent(context, R.string.event_navigatio_release_cancel);
            }

            @Override
            public void onLeaveClick() {
                DialogUtil.dismissDialog(loadingDialog);
                AppRouter
                        .createIntent(context,
                                ConfigUtil.getMetaString(context, "CREATE_LEAVE_URL"));
            }

            @Override
            public void onTextClick() {
                DialogUtil.dismissDialog(loadingDialog);
                // Text publishing needs no storage check. As type 3 it reads the "image" draft in
                // openPublishWithDraft and lands in the default branch of launchPublishActivity.
                openPublishWithDraft(PublishDraftPresenter.this.context, 3);
            }

            // Required by the Presenter interface; nothing runs on start.
            @Override
            public void start() {

            }
        });
    }

    /**
     * Kuaixin skips the draft check and goes straight to image selection (mode 0, up to 50),
     * carrying a KuaixinPublishBean built from the class ids and names.
     */
    private void startKuaixinPublish(Context context) {
        KuaixinPublishBean kuaixinBean =
                KuaixinPublishBean.build(classBean.kindergartenid, classBean.checkinid,
                        classBean.classid, classBean.kindergartenname, classBean.classname);
        context.startActivity(new Intent(context, MediaSelectActivity.class)
                .putExtra("showCheckOriginal", true)
                .putExtra("select_mode", 0).putExtra("select_image_max", 50)
                .putExtra(KuaixinEditActivity.EXTRA_PUBLISHBEAN, kuaixinBean)
        );
    }

    /**
     * @param type 0:图片，1：视频
     */
    private void openPublishWithDraft(Context context, int type) {
        // Only the extras are filled here; the target class is set later by launchPublishActivity.
        Intent data = new Intent();
        data.putExtra("PUBLISH_TYPE", "TYPE_DONGTAI");
        data.putExtra("checkin", classBean);
        data.putExtra("INTENT_SELECT_PUBLISH",
                "INTENT_SELECT_PUBLISH");
        // Only type 1 maps to the "video" draft; 0, 3 and any other type read the "image" draft.
        String draftKind = type == 1 ? "video" : "image";
        final String draftJson = DraftUtil.getDraft(draftKind);
        // A missing or unparsable draft yields null and is treated the same as having no draft.
        PublishInClassDraftBean bean = GsonUtil.fromJson(draftJson, PublishInClassDraftBean.class);
        if (bean != null && bean.hasDraftData()) {
            // The first listener discards the draft and the second uses it; in both cases the same
            // prepared intent is launched.
            DraftUtil.showUseDraftDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DraftUtil.saveDraft(draftKind, ""); // 删除草稿后必须跳转到不使用草稿的分支
                    launchPublishActivity(type, data, false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The draft JSON is attached even when the video file is gone, so
                    // MediaSelectActivity also receives it in that case.
                    data.putExtra("draftJson", draftJson);
                    if (type == 1 && !bean.existVideoFile()) { // 使用草稿，但视频文件也被删除了
                        launchPublishActivity(type, data, false);
                    } else {
                        launchPublishActivity(type, data, true);
                    }
                }
            });
        } else {
            launchPublishActivity(type, data, false);
        }
    }

    /**
     * @param hasDraft 是否使用草稿
     */
    private void launchPublishActivity(int type, Intent data, boolean hasDraft) {
        Context context = this.context;
        // hasDraft sends photo or video straight to PublishInClassActivity; otherwise the user
        // selects media first. For example, type 0 without a draft opens MediaSelectActivity in
        // mode 0 with a 50-image limit.
        switch (type) {
            case 0: // 上传照片
                data.setClass(context,
                        hasDraft ? PublishInClassActivity.class : MediaSelectActivity.class);
                data.putExtra("select_mode", 0);
                data.putExtra("select_image_max", 50);
                data.putExtra("showCheckOriginal", true);
                break;
            // Video selection is limited to one item (mode 1, select_video_max 1).
            case 1: { // 上传视频
                data.setClass(context,
                        hasDraft ? PublishInClassActivity.class : MediaSelectActivity.class);
                data.putExtra("INTENT_SELECT_VIDEO_ONLY",
                        "INTENT_SELECT_VIDEO_ONLY");
                data.putExtra("select_mode", 1);
                data.putExtra("select_video_max", 1);
                break;
            }
            default:
                // Text (type 3) and any other type always open PublishInClassActivity, whatever
                // hasDraft is.
                data.setClass(context, PublishInClassActivity.class);
                break;
        }
        context.startActivity(data);
    }

    private void requestPermissionThenOpen(final int type) {
        // Both write and read storage are requested, although only read gates the chooser buttons.
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions((Activity) context, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                // On a grant, the chooser closes and the flow resumes with the same type.
                // hasStoragePermission keeps its old value.
                DialogUtil.dismissDialog(loadingDialog);
                openPublishWithDraft(context, type);
            }

            @Override
            public void onDenied(String permission) {
                // A denial is only logged; the chooser dialog stays open.
                AppLog.logInfo("reqPer onDenied, " + permission);
            }
        });
    }
}
