/*
 * Shows a bottom-anchored dialog with an app's icon, name, description, version and developer,
 * plus a progress button that drives a download through an InstallDialogListener. Taps on the
 * button are routed by the current state value to listener calls. Download events come back
 * through a DownloadCallback that onCreate registers with AdCacheFileDownloadManager and dismiss
 * unregisters; each event is filtered by uuid and moves the state through setState, which relabels
 * the button on the main thread. setListener and setAutoStart must be called before the dialog is
 * first shown, because onCreate ends by reading both in refreshButton.
 */
package com.norrinix.downloaddialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.norrinix.AdInfo2;
import com.norrinix.cache.downloader.AdCacheFileDownloadManager;
import com.norrinix.AdLog;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.MiitInfoHolder;
import com.norrinix.MainThreadPoster;
import com.norrinix.DownloadCallback;

/**
 * 安装弹窗
 */
public class EasyInstallDialog extends Dialog {
    public final String tag = "EasyInstallDialog";
    public Context context;

    public ImageView closeImage;

    public ProgressButton progressButton;
    public TextView versionNumber;
    public TextView appName;
    public TextView description;
    public TextView developers;

    public ImageView appIcon;
    public View permissionLayout;
    public ReaperAppMiitInfo appInfo;
    public boolean downloadStarted = false;
    /**
     * Last value passed to updateProgress, written on the caller's thread before the view is
     * updated.
     */
    public int progress = 0;
    public boolean autoStart = false;
    public InstallDialogListener listener;

    /**
     * Button states. The click handler maps only idle, downloading, paused and resuming to
     * listener calls, so taps in the downloaded, installed or pending states do nothing.
     */
    public final int stateIdle = 0;
    public final int stateDownloading = 1;
    public final int statePaused = 2;
    public final int stateResuming = 3;
    public final int stateDownloaded = 4;
    public final int stateInstalled = 5;
    public final int statePending = 6;
    public int state = stateIdle;

    /**
     * Download this dialog tracks; every callback compares it with the event's uuid through
     * TextUtils.equals, which also counts two nulls as equal.
     */
    public String uuid;

    public DownloadCallback downloadCallback;

    public EasyInstallDialog(Context context, String uuid, ReaperAppMiitInfo appInfo) {
        super(context);
        this.context = context;
        this.uuid = uuid;
        this.appInfo = appInfo;
    }

    public void setListener(InstallDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the screen width in pixels from the resources' display metrics, not the width of any
     * parent view.
     */
    private int getDialogWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Copies the window's current attributes, sets full width, wrap-content height and bottom
     * gravity, then sets width again to the pixel screen width, so the dialog spans the screen
     * along its bottom edge.
     */
    private void applyWindowLayout() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window dialogWindow = getWindow();

        // Starting from a copy keeps every other window attribute, so only size and gravity
        // change.
        params.copyFrom(dialogWindow.getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = getDialogWidth(context);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reaper_easy_install_dialog_layout);
        // Replaces the default dialog background so only what the layout draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        applyWindowLayout();
        progressButton = findViewById(R.id.download_progress);
        appName = (TextView) findViewById(R.id.app_name);
        description = (TextView) findViewById(R.id.description);
        versionNumber = (TextView) findViewById(R.id.version_number);
        developers = (TextView) findViewById(R.id.developers);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        permissionLayout = findViewById(R.id.permission_layout);

        // With no app info, every text view keeps its layout default and the permission area stays
        // visible; the permission links then only log.
        if (appInfo != null) {
            // The same drawable serves as placeholder while loading and as the error image, so a
            // failed icon load still shows an image.
            Glide
                    .with(context)
                    .load(appInfo.getIconUrl())
                    .placeholder(R.drawable.reaper_notification_download_end)
                    .error(R.drawable.reaper_notification_download_end)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(appIcon);
            // TextUtils.isEmpty is true for both null and "", and in either case the view is set
            // to GONE so no blank row is left.
            if (!TextUtils.isEmpty(appInfo.getAppName())) {
                appName.setText(appInfo.getAppName());
            } else {
                appName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(appInfo.getAppDesc())) {
                description.setText(appInfo.getAppDesc());
            } else {
                description.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(appInfo.getVersionName())) {
                // The version is inserted into a resource format string, so the label text comes
                // from resources and only the value comes from appInfo.
                versionNumber.setText(
                        String.format(context.getResources().getString(R.string
                                .reaper_install_dialog_version_name), appInfo.getVersionName()));
            } else {
                versionNumber.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(appInfo.getAuthorName())) {
                developers.setText(
                        String.format(context.getResources().getString(R.string
                                .reaper_install_dialog_develop), appInfo.getAuthorName()));

            } else {
                developers.setVisibility(View.GONE);
            }
            // The permission area stays visible if there is a privacy agreement or at least one
            // permission. It is hidden only when both are missing, for example a null agreement
            // and an empty list.
            if (!TextUtils.isEmpty(appInfo.getPrivacyAgreement()) ||
                    (appInfo.getPermissions() != null && appInfo.getPermissions().size() != 0)) {
            } else {
                permissionLayout.setVisibility(View.GONE);
            }
        } else {
            AdLog.debug(tag, "reaperAppMiitInfo = null");
        }

        // Both links open PermissionActivity; the boolean only selects which tab is shown first.
        findViewById(R.id.user_permissions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionPage(true);
                AdLog.debug(tag, "user permissions click");
            }
        });
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionPage(false);
                AdLog.debug(tag, "privacy policy click");
            }
        });


        // The handler changes state itself only on a tap while paused. Every other transition
        // waits for a download callback: a tap while idle calls dialogDownLoad, and the label
        // changes only once onDownloadStart or onDownloadPending arrives.
        this.progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the switch still runs, but every case checks for null, so a
                // tap only logs and the state does not change.
                if (listener == null) {
                    AdLog.debug(tag, "idialogInstallListen = null\nstate = " + state);
                }
                switch (state) {
                    case stateIdle:
                        if (listener != null) {
                            listener.dialogDownLoad();
                        }
                        break;
                    case stateDownloading:
                        if (listener != null) {
                            listener.dialogPause();
                        }
                        break;
                    case statePaused:
                        if (listener != null) {
                            listener.dialogResume();
                            // Sets resuming at once, so a second tap before any new event is
                            // treated as a pause request.
                            setState(stateResuming);
                        }
                        break;
                    case stateResuming:
                        if (listener != null) {
                            listener.dialogPause();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        this.closeImage = findViewById(R.id.close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The download manager reports events for every download, so each handler acts only when
        // the event's uuid matches this dialog's.
        downloadCallback = new DownloadCallback() {
            @Override
            public void onDownloadFailed(String uuid, Throwable throwable) {
                // The uuid parameter hides the field here, which is why the comparison uses the
                // qualified outer this.
                if (TextUtils.equals(uuid, EasyInstallDialog.this.uuid)) {
                    AdLog.debug(tag, "onDownloadFailed uuid: " + uuid + ", throwable: " + throwable);
                    setState(stateIdle);
                }
            }

            @Override
            public void onDownloadPause(String uuid) {
                if (TextUtils.equals(uuid, EasyInstallDialog.this.uuid)) {
                    AdLog.debug(tag, "onDownloadPause uuid: " + uuid);
                    setState(statePaused);
                }
            }

            @Override
            public void onDownloadComplete(String uuid, String fileName) {
                if (TextUtils.equals(uuid, EasyInstallDialog.this.uuid)) {
                    AdLog.debug(tag, "onDownloadComplete uuid: " + uuid + ", fileName: " + fileName);
                    setState(stateDownloaded);
                }
            }

            @Override
            public void onDownloadProgress(AdInfo2 adInfo2, int progress) {
                // Here uuid is the field, because the event carries an AdInfo2. adInfo2 must not
                // be null, since getUuid is called on it.
                if (TextUtils.equals(uuid, adInfo2.getUuid())) {
                    AdLog.debug(tag, "onDownloadProgress progress: " + progress
                            + ", " + adInfo2);
                    updateProgress(progress);
                }
            }

            @Override
            public void onDownloadStart(AdInfo2 adInfo2) {
                if (TextUtils.equals(uuid, adInfo2.getUuid())) {
                    AdLog.debug(tag, "onDownloadStart " + adInfo2);
                    // If the state is still paused when the start event arrives, it becomes
                    // resuming. A resume tap has already set resuming, so on that path the start
                    // event leads to downloading.
                    if (getState() == statePaused) {
                        setState(stateResuming);
                    } else {
                        setState(stateDownloading);
                    }
                }
            }

            @Override
            public void onDownloadPending(AdInfo2 adInfo2) {
                if (TextUtils.equals(uuid, adInfo2.getUuid())) {
                    AdLog.debug(tag, "onDownloadPending " + adInfo2);
                    // setState for pending resets the progress bar to zero and shows a waiting
                    // label.
                    setState(statePending);
                }
            }

            // Install failure, installing and app activation events only log and leave the state
            // and button unchanged.
            @Override
            public void onInstallFailed(AdInfo2 adInfo2) {
                if (TextUtils.equals(uuid, adInfo2.getUuid())) {
                    AdLog.debug(tag, "onInstallFailed " + adInfo2);
                }
            }

            @Override
            public void onInstalling(AdInfo2 adInfo2) {
                if (TextUtils.equals(uuid, adInfo2.getUuid())) {
                    AdLog.debug(tag, "onInstalling " + adInfo2);
                }
            }

            @Override
            public void onInstalled(AdInfo2 adInfo2) {
                if (TextUtils.equals(uuid, adInfo2.getUuid())) {
                    AdLog.debug(tag, "onInstalled " + adInfo2);
                    // setState for installed shows the success text and dismisses the dialog,
                    // which also unregisters this callback.
                    setState(stateInstalled);
                }
            }

            @Override
            public void onAppActive(AdInfo2 adInfo2) {
                if (TextUtils.equals(uuid, adInfo2.getUuid())) {
                    AdLog.debug(tag, "onAppActive " + adInfo2);
                }
            }
        };
        // The registration lasts until dismiss removes this same callback instance.
        AdCacheFileDownloadManager.getInstance(context).addDownloadCallback(downloadCallback);
        // Runs last so that the views and the callback exist before the listener is asked to start
        // a download.
        refreshButton();
    }

    /**
     * The app info is passed through the MiitInfoHolder singleton, not the intent. The intent
     * carries only the flag that selects the starting tab.
     */
    private void showPermissionPage(boolean firstShow) {
        if (appInfo != null) {
            Intent intent = new Intent();
            MiitInfoHolder.getInstance().setAppMiitInfo(appInfo);
            intent.putExtra("permissionFirst", firstShow);
            intent.setClass(context, PermissionActivity.class);
            context.startActivity(intent);
        } else {
            AdLog.debug(tag, "reaperAppMiitInfo = null");
        }
    }

    /**
     * Any failure from super.show is caught and only logged, so callers never see an exception
     * from show.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Throwable e) {
            AdLog.error("dialog show fail ,activity has been destory");
        }
    }

    /**
     * Sets only the field; the button text is not touched until refreshButton or a later setState.
     * With autoStart true, the first tap calls dialogPause because the state is already
     * downloading.
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        if (autoStart) {
            //开始下载则变成下载中的状态
            state = stateDownloading;
        } else {
            state = stateIdle;
        }
    }

    /**
     * With autoStart, the listener is asked to download right away and the label is left to the
     * state callbacks. Otherwise the listener is told the dialog is idle, and the download label
     * is set even when there is no listener.
     */
    private void refreshButton() {
        if (autoStart) {
            downloadStarted = true;
            if (listener != null) {
                listener.dialogDownLoad();
            }
        } else {
            downloadStarted = false;
            if (listener != null) {
                listener.dialogIdle();
            }
            progressButton.setText(context.getResources().getString(R.string.reaper_install_dialog_download));
        }
    }

    /**
     * Safe to call from any thread; the field is set at once and the view is changed on the main
     * thread. Progress moves the state to stateDownloading unless it is paused, so a resuming
     * state is replaced by downloading once progress arrives.
     */
    public void updateProgress(final int progress) {
        this.progress = progress;
        MainThreadPoster.post(new MainThreadPoster.MainThreadTask() {
            @Override
            public void run() {
                progressButton.setProgress(progress);
                if (state != stateDownloading && state != statePaused) {
                    progressButton.setText(context.getResources().getString(R.string
                            .reaper_install_dialog_downloading));
                    state = stateDownloading;
                }
            }
        });
    }

    public int getState() {
        return state;
    }

    /**
     * The field is written at once on the calling thread, so getState returns the newest state
     * before the view catches up. The posted task switches on the captured parameter, so each task
     * applies its own state even if later calls change the field. Labels change only when a
     * listener is set, and only the downloaded and installed states dismiss the dialog.
     */
    public void setState(final int state) {
        this.state = state;
        MainThreadPoster.post(new MainThreadPoster.MainThreadTask() {
            @Override
            public void run() {
                switch (state) {
                    case stateIdle:
                        if (listener != null) {
                            progressButton.setText(context.getResources().getString(R.string
                                    .reaper_install_dialog_download));
                        }
                        break;
                    case stateDownloading:
                        if (listener != null) {
                            progressButton.setText(context.getResources().getString(R.string
                                    .reaper_install_dialog_downloading));
                        }
                        // Posts a further task that sets the bar to zero. Because the state field
                        // is now downloading, that task leaves the label alone.
                        updateProgress(0);
                        break;
                    case statePaused:
                        if (listener != null) {
                            progressButton.setText(context.getResources().getString(R.string
                                    .reaper_install_dialog_continue));
                        }
                        break;
                    case stateResuming:
                        if (listener != null) {
                            progressButton.setText(context.getResources().getString(R.string
                                    .reaper_install_dialog_downloading));
                        }
                        break;
                    case stateDownloaded:
                        if (listener != null) {
                            progressButton.setText(context.getResources().getString(R.string
                                    .reaper_install_dialog_download_success));
                            dismiss();
                        }
                        break;
                    case stateInstalled:
                        if (listener != null) {
                            progressButton.setText(context.getResources().getString(R.string
                                    .reaper_install_dialog_install_success));
                            dismiss();
                        }
                        break;
                    case statePending:
                        if (listener != null) {
                            updateProgress(0);
                            progressButton.setText("等待下载");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Implemented by the dialog's owner. The dialog calls it from button taps, from refreshButton
     * when onCreate finishes, and from dismiss.
     */
    public interface InstallDialogListener {
        void dialogIdle();

        void dialogDownLoad();

        void dialogInstall();

        void dialogPause();

        void dialogResume();

        void dialogDismiss();
    }

    /**
     * The listener is notified first, then the callback is removed, then the window closes. If
     * dialogDismiss throws, the catch skips both later steps and only logs.
     */
    @Override
    public void dismiss() {
        try {
            if (listener != null) {
                listener.dialogDismiss();
            }
            AdCacheFileDownloadManager.getInstance(context).removeDownloadCallback(downloadCallback);
            super.dismiss();
        } catch (Throwable e) {
            AdLog.error("dialog dismiss fail ,activity has been destory");
        }
    }
}
