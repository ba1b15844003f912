/*
 * Shows a version update prompt built from a VersionBean, with cancel and confirm buttons. It
 * falls back to a default title string when the bean's title is empty. A force value of "1" makes
 * the update forced: the dialog can't be cancelled, stays open on clicks, and cancel exits the
 * app. The confirm label and action depend on whether this version's APK already sits at its local
 * path; if so it is installed, otherwise downloaded. The download work goes through the ApkUtil
 * instance configured in the constructor.
 */
package com.ralvodor.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.VersionBean;
import com.ralvodor.event.AppExitEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.util.ActivityStack;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ApkUtil;
import com.ralvodor.view.RoundButton;

/**
 * 版本更新
 */

public class VersionUpdateDialog implements View.OnClickListener {

    public final View view;
    public final AlertDialog dialog;

    private String content;
    private String title;
    private boolean forced;
    private String latestVersion;
    private String url;

    private TextView titleView;
    private TextView contentView;
    private RoundButton cancelButton;
    private RoundButton sureButton;

    private final ApkUtil versionHelper;
    private final String apkPath;
    private final Context context;

    public VersionUpdateDialog(Context context, VersionBean versionBean) {
        this.context = context;
        this.content = versionBean.getContent();
        this.title = versionBean.getTitle();
        // Only the exact string "1" counts as forced; null or any other value makes the update
        // optional.
        this.forced = "1".equals(versionBean.force);
        this.latestVersion = versionBean.latest;
        this.url = versionBean.url;

        versionHelper = ApkUtil.getInstance().setDownloadTag(versionBean.latest).setTitle(title).setDescription(content);
        // The file name includes the latest version, so each version gets its own path and the
        // downloaded check looks only for this version's file.
        apkPath = StorageUtils.getCommonFileDir() + "/beiliaoparent" + latestVersion + ".apk";

        view = View.inflate(context, R.layout.check_result_dialog_fragment, null);
        titleView = (TextView) view.findViewById(R.id.check_result_title);
        contentView = (TextView) view.findViewById(R.id.check_result_content);
        cancelButton = (RoundButton) view.findViewById(R.id.check_result_cancel);
        sureButton = (RoundButton) view.findViewById(R.id.check_result_sure);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        String title = this.title;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.update_hint);
        }

        contentView.setText(content);

        boolean isDownloaded = versionHelper.isDownloaded(apkPath);
        sureButton.setText(isDownloaded ? R.string.update_install_now : R.string.update_now);

        dialog = DialogUtil.createViewDialog(context, view);
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches never close the dialog, and the back key closes it only when the update
        // is optional.
        dialog.setCancelable(!forced);
    }

    @Override
    public void onClick(View v) {
        // An optional dialog closes on any button click before the button's action runs.
        if (!forced && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // A null url, or one shorter than 5 characters, ends the click here with no download,
        // install or exit, even for a forced cancel.
        if (null == url || url.length() < 5) {
            return;
        }

        switch (v.getId()) {
            case R.id.check_result_cancel:
                if (forced) {
                    // After exiting and posting the exit event, the same download call as the
                    // optional case still runs, with false as its last argument.
                    ActivityStack.exitApp();
                    EventBusHelper.post(new AppExitEvent());
                }
                versionHelper.download(context, apkPath, url, false);
                break;
            case R.id.check_result_sure:
                // A click on confirm while a download is in progress does nothing.
                if (versionHelper.isDownloading()) {
                    return;
                }

                if (versionHelper.isDownloaded(apkPath)) {
                    // 直接安装
                    versionHelper.installApkAndExit(apkPath, context);
                } else {
                    // 下载安装
                    versionHelper.download(context, apkPath, url, true);
                }
                break;
        }
    }
}
