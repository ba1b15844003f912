/*
 * Stores drafts as strings in LocalPrefs, under a key built from a caller-given name and the
 * current openid, and shows two confirmation dialogs about using or saving a draft. Each dialog is
 * a ConfirmDialog configured through a DialogConfirmBean. Button index 0 runs the ok listener and
 * any other index runs the cancel listener, each with its own analytics event, and the dialog is
 * then dismissed.
 */
package com.ralvodor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import prefs.LocalPrefs;

/**
 * 草稿箱数据管理工具类。<br>
 */
public class DraftUtil {

    /**
     * None of these three names is read within this class.
     */
    public static final String DRAFT_JSON = "draftJson";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";

    /**
     * 构造草稿参数key
     */
    private static String getDraftKey(String key) {
        // openid is read on every call, so a draft saved under one openid is not found after it
        // changes. Key image with openid abc gives PublishInClassDraftTag_image_abc; with no
        // openid stored, it gives PublishInClassDraftTag_image_.
        return String.format("PublishInClassDraftTag_%s_%s", key, LocalPrefs.getString("openid", ""));
    }

    /**
     * 保存草稿
     */
    public static void saveDraft(String key, String jsonData) {
        // Overwrites any earlier draft for the same name and user. Saving an empty string can't be
        // told apart from having no draft.
        LocalPrefs.putString(getDraftKey(key), jsonData);
    }

    /**
     * 获取草稿
     */
    public static String getDraft(String key) {
        // Returns an empty string when nothing was saved for this name and user.
        return LocalPrefs.getString(getDraftKey(key), "");
    }

    /**
     * 是否使用草稿
     */
    public static Dialog showUseDraftDialog(Context context, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        DialogConfirmBean dialogConfirmBean = new DialogConfirmBean().setmContent(context.getString(R.string.bm_draft_use_title))
                .setmOkText(context.getString(R.string.bm_draft_continue))
                .setmCancelText(context.getString(R.string.bm_draft_cancel))
                .setmOnClickBtn(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, int index) {
                        // The analytics event is sent only when the matching listener is non-null,
                        // while the dialog is dismissed in every case.
                        if (index == 0) {
                            if (okListener != null) {
                                okListener.onClick(v);
                                AnalyticsTracker.trackEvent(context, R.string.event_edit_cancel_activity);
                            }
                        } else {
                            if (cancelListener != null) {
                                cancelListener.onClick(v);
                                AnalyticsTracker.trackEvent(context, R.string.event_edit_editing_activity);
                            }
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setBean(dialogConfirmBean);
        dialog.show();
        return dialog;
    }

    /**
     * 是否存为草稿
     */
    public static Dialog showSaveDraftDialog(Context context, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        DialogConfirmBean confirmBean = new DialogConfirmBean().setmContent(context.getString(R.string.bm_draft_save_title))
                .setmOkText(context.getString(R.string.bm_draft_save))
                .setmCancelText(context.getString(R.string.bm_draft_exit))
                .setmOnClickBtn(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, int index) {
                        // Same index rule as the use-draft dialog: 0 runs okListener and any other
                        // index runs cancelListener, each with its own event.
                        if (index == 0) {
                            if (okListener != null) {
                                okListener.onClick(v);
                                AnalyticsTracker.trackEvent(context, R.string.event_edit_quit_activity);
                            }
                        } else {
                            if (cancelListener != null) {
                                cancelListener.onClick(v);
                                AnalyticsTracker.trackEvent(context, R.string.event_edit_draft_activity);
                            }
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setBean(confirmBean);
        dialog.show();
        return dialog;
    }

}
