/*
 * Drives the about screen: a version check on load, an update dialog that starts the APK download,
 * the privacy and local web pages, and log upload. handleResponse writes the version fields, and
 * the dialog listener reads them later when a button is clicked. hasUpdate decides whether the
 * check button opens the dialog or shows a "latest version" toast. The screen must assign
 * openWebView and close before load(), because load() and the version response both change their
 * visibility. The constructor registers LogUploader with LogFileManager, which receives
 * onLogWritten calls and posts the log file.
 */
package com.ralvodor.module.setting.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.WebLocalH5Aty;
import com.ralvodor.bean.VersionBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.setting.view.AboutUsAty;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LogFileManager;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.ApkUtil;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import prefs.LocalPrefs;

public class AboutUsPresenter extends BasePresenter {
    /**
     * Set to true only when a check succeeds with a non-empty download URL. It stays false until
     * then, including after a failed check.
     */
    private boolean hasUpdate = false;
    /**
     * These public views must be set by the owning screen before load(); otherwise the visibility
     * calls fail.
     */
    public TextView openWebView;
    public TextView close;

    /**
     * These are filled only by a successful version response. The dialog listener reads them at
     * click time, so a click always uses the latest response.
     */
    private String latestVersion;
    private String updateContent;
    private String updateTitle;
    private String downloadUrl;
    private String apkPath;
    /**
     * Built on the first update dialog and then reused. This is safe because its listener reads
     * the fields when clicked, not when the dialog is created.
     */
    private DialogConfirmBean confirmDialog;
    public AboutUsPresenter(Context context){
        super(context);
        LogFileManager.getInstance().setListener(new LogUploader(context));
    }

    public void close(){
        activity.finish();
    }

    public void openWebView() {
        startActivity(WebLocalH5Aty.class, null);
    }

    public void openPrivacyProtocol(){
        String title = context.getString(R.string.bm_phone_verification_2);
        context.startActivity(new Intent(context, WebLocalH5Aty.class)
                .putExtra("LOCAL_H5_URL", context.getString(R.string.privacy_protocol))
                .putExtra("title", title.replaceAll("《|》", "")));
    }

    public void openAboutUs() {
        startActivity(AboutUsAty.class, null);
    }

    public void uploadLog(){
        LogFileManager.getInstance().uploadLogFile(true);
    }

    @Override
    public void load() {
        // checkVersion only sends the request, and the view is hidden right away. It is shown
        // again only if the response reports an update.
        checkVersion();
        openWebView.setVisibility(View.GONE);
    }

    public void checkVersion() {

        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        // The log upload in LogUploader sends the same platform value.
        params.addParam("platform", "2");
        params.addParam("versionName", ConfigUtil.getVersionName(appContext));
        params.addParam("versionCode", ConfigUtil.getVersionCode(appContext));
        // The shared load callback passes its first argument to handleResponse as reqCode. This
        // response is handled only if that argument equals R.string.parent_update.
        ApiClient.getInstance().getApi3(R.string.parent_update, params, load);
    }

    public void onCheckVersionClicked(){
        MobclickAgent.onEvent(context, appContext.getString(R.string.event_setting_about_beiliao_check_version));
        // Before a check has succeeded, or when the server sent no URL, the toast shows the
        // installed version name instead of the dialog.
        if (hasUpdate) {
            showUpdateDialog();
        } else {
            ToastUtils.showBottomToast(appContext.getString(R.string.setting_latest_version, ConfigUtil.getVersionName(appContext)));
        }
    }

    private void showUpdateDialog(){
        if(confirmDialog == null){
            confirmDialog = new DialogConfirmBean();
            confirmDialog.mContent = appContext.getString(R.string.updateVersion);
            confirmDialog.mOnClickBtn = new ButtonClickListener() {
                @Override
                public void onButtonClick(View button, int which) {
                    // Only button 1 starts the download, and only when both the path and the URL
                    // are set. Both are set together only after a response carrying a non-empty
                    // URL.
                    if (which == 1 && !TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(downloadUrl)) {
                        ToastUtils.showBottomToastRes(R.string.uploading);
                        ApkUtil.getInstance().setDownloadTag(latestVersion)
                            .setTitle(updateTitle).setDescription(updateContent).download(context, apkPath, downloadUrl, true);
                    }
                }
            };
        }
        showDialog(confirmDialog);
    }

    @Override
    protected void handleResponse(int reqCode, String content){
        if(reqCode == R.string.parent_update) {
            VersionBean resp = GsonUtil.fromJson(content, VersionBean.class);

            // A null or unparsable reply is mapped to errcode -1 with a null message and passed to
            // HttpErrorHandler.
            int errcode = resp == null ? -1 : resp.errcode;
            String errmsg = resp == null ? null : resp.errmsg;
            if (errcode == 0) {
                latestVersion = resp.latest;
                updateContent = resp.getContent();
                updateTitle = resp.getTitle();

                // downloadUrl is assigned even when it is empty. That makes the dialog condition
                // fail rather than reuse a URL from an earlier response.
                downloadUrl = resp.url;
                if(!TextUtils.isEmpty(resp.url)) {
                    // The file name is the version appended to a fixed prefix, so a latest value
                    // of X gives <common dir>/beiliaoparentX.apk.
                    apkPath = StorageUtils.getCommonFileDir() + "/beiliaoparent" + latestVersion + ".apk";
                    hasUpdate = true;
                    openWebView.setVisibility(View.VISIBLE);
                    close.setVisibility(View.GONE);
                } else {
                    // With no URL, the update entry is hidden, the close view shows the version
                    // tip instead, and hasUpdate is cleared.
                    openWebView.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    close.setText(appContext.getString(R.string.setting_version_tip));
                    hasUpdate = false;
                }
            } else {
                HttpErrorHandler.showErrorMessage(appContext, errcode, errmsg);
            }
        }
    }

    /**
     * The uploader is registered in the constructor. For each written log file it shows progress,
     * builds the upload URL and posts the file as multipart.
     */
    private class LogUploader implements LogFileManager.LogWriteListener{
        /**
         * The context is held weakly, so this registered listener does not keep it alive.
         * Callbacks after it is collected do nothing.
         */
        private WeakReference<Context> contextRef;
        /**
         * The placeholders are the server base, version name, platform and mobile. The base is
         * joined to "parent" with no separator added.
         */
        private String logUrlFormat = "%sparent/system/log?version=%s&platform=%s&mobile=%s";
        public LogUploader(Context context){
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onLogWritten(String logFile) {
            // If the context is gone, the method returns before any progress dialog appears, so
            // there is nothing left to dismiss.
            if(contextRef.get() == null) return;

            DialogUtil.showProgress(contextRef.get(), appContext.getString(R.string.log_uploading));
            String serverUrl = ConfigUtil.getMetaString(contextRef.get(), "SERVER_API3");
            String version = ConfigUtil.getVersionName(contextRef.get());
            String platform = "2";
            // With no stored mobile, the default is an empty string and the URL ends with
            // "mobile=".
            String mobile = LocalPrefs.getString("mobile", "");

            String url = String.format(logUrlFormat, serverUrl, version, platform, mobile);
            RequestParam request = new RequestParam(false);
            request.addParam("filetoday", LogFileManager.getInstance().getLogFile(0));
            ApiClient.getInstance().postMultipart(url, request, new EmptyHttpCallback() {
                @Override
                public void onProgress(int statusCode, float process) {
                    AppLog.logInfo("process=" + process);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    AppLog.logInfo("日志上传成功"+content);

                    BaseBean resp = GsonUtil.fromJson(content, BaseBean.class);
                    // The success toast appears only for errcode 0. Other replies dismiss the
                    // progress dialog without any message.
                    if(resp!=null && resp.errcode == 0) {
                        ToastUtils.showBottomToastRes(R.string.upload_success);
                    }
                    DialogUtil.dismissProgress();
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    AppLog.logInfo("日志上传失败"+error);
                    // Success and failure both dismiss the progress dialog that was shown before
                    // the request.
                    ToastUtils.showBottomToastRes(R.string.upload_fail);
                    DialogUtil.dismissProgress();
                }
            });
        }
    }
}
