/*
 * Downloads an APK to a given path and can install it. The download is skipped when the file's MD5
 * matches the value stored after the last successful download under the current download tag.
 * Callers set the tag, title and description on the shared instance before calling download: the
 * tag picks the stored key, and the title and description go into the system download
 * notification. A single downloading flag lets only one download run at a time. Both callbacks
 * clear that flag and report to analytics the received-bytes difference since the download
 * started.
 */
package com.ralvodor.util;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.ProgressHttpCallback;
import com.ralvodor.http.download.FileDownloader;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.tracker.support.TrafficStatsUtil;

import prefs.LocalPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理
 */
public class ApkUtil {
    /**
     * Created lazily by getInstance; every setter returns it so calls can be chained.
     */
    private static ApkUtil instance;
    /**
     * Set just before a download starts and cleared in onSuccess and onFailure; a download call
     * made while it is set returns without doing anything.
     */
    private boolean downloading = false;
    private String apkFilePath;
    private String apkPath;
    private String downloadTag;
    /** 通知栏描述 */
    private CharSequence description;
    /** 通知栏标题 */
    private CharSequence title;
    private ProgressHttpCallback downloader;

    private ApkUtil() {

    }

    public static ApkUtil getInstance() {
        if (instance == null) {
            synchronized (ApkUtil.class) {
                if (instance == null) {
                    instance = new ApkUtil();
                }
            }
        }

        return instance;
    }

    /**
     * 此标志和md5共同为唯一，md5一致，此tag也一致，不同tag同一文件，历史记录不共享
     */
    public ApkUtil setDownloadTag(String downloadTag) {
        this.downloadTag = downloadTag;
        return instance;
    }

    public ApkUtil setDescription(CharSequence description) {
        this.description = description;
        return instance;
    }

    public ApkUtil setTitle(CharSequence title) {
        this.title = title;
        return instance;
    }

    public void download(final Context context, final String path, String url,
            final boolean isInstall) {
        apkPath = path;
        apkFilePath = path;
        // This check runs before the null-context, busy and empty-url checks, so a file that is
        // already downloaded can be installed even with no url.
        if (isDownloaded(apkFilePath)) {
            AppLog.logInfo("已下载" + apkFilePath);
            if (isInstall) {
                installApkAndExit(apkFilePath, context);
            }
            return;
        }

        final String savePath = path;
        if (context == null || downloading || TextUtils.isEmpty(url)) {
            return;
        }

        downloading = true;
        final File file = new File(apkFilePath);
        final Context ctx = context;
        // Baseline that reportTraffic subtracts from its own reading when a callback fires.
        downloadStartTraffic = TrafficStatsUtil.getRxBytes(ctx);
        downloader = new ProgressHttpCallback(
                new FileDownloader.RequestCustomizer() {
                    @Override
                    public DownloadManager.Request customize(DownloadManager.Request request) {
                        // The notification stays visible during the download and after it
                        // completes; title and description are read from the fields when the
                        // request is customized.
                        return request.setTitle(title).setDescription(description).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                }
        ) {

            @Override
            public void onProgress(int taskId, float progress, long total) {
                AppLog.logInfo(String.format("p=%s, total=%s", progress, total));
            }

            @Override
            public void onSuccess(int taskId, String result) {
                downloading = false;
                AppLog.logDebug("onSuccess");
                // The MD5 is stored only after a success, and that is what lets a later download
                // call with the same tag skip this file.
                saveMd5(savePath);
                if (isInstall) {
                    installApkAndExit(savePath, ctx);
                }
                reportTraffic(ctx);
            }

            @Override
            public void onFailure(int taskId, Throwable error) {
                downloading = false;
                AppLog.logVerboseThrowableFormat("onFailure->下载失败", error);
                // Cancels the request and deletes the file at the path, so no partial file is left
                // behind.
                if (downloader != null) {
                    ApiClient.getInstance().cancel(downloader);
                    FileUtil.deleteFile(savePath);
                }
                reportTraffic(ctx);
            }
        };
        FileDownloader.getInstance().download(ctx, url, file, downloader);
    }

    public static long downloadStartTraffic;

    public void reportTraffic(Context context) {
        long end = TrafficStatsUtil.getRxBytes(context);
        // For example, readings of 1,000 bytes at the start and 5,001,000 at the end report
        // "5000000".
        long consumeTraffic = end - downloadStartTraffic;
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("trafficvalue", "" + consumeTraffic);
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_apk_download_traffic), properties);
    }

    /**
     * 安装应用并结束当前进程
     */
    public void installApkAndExit(String apkPath, Context context) {

        ConfigUtil.installApk(apkPath, context);
        // Kills this app's own process right after handing the file to the installer.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 计算md5
     *
     * @param filePath
     * @return
     */
    private static String computeMd5(String filePath) {
        long time = System.currentTimeMillis();

        if (filePath == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(new File(filePath));
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, length);
            }
            // The digest is read as a positive number and written in hex, so leading zero bytes
            // are dropped; saving and checking both use this method, so the two values still
            // compare equal.
            BigInteger blgInteger = new BigInteger(1, messageDigest.digest());
            AppLog.logInfo("消耗的时间：" + (System.currentTimeMillis() - time) + "ms");
            return blgInteger.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logInfo("出现异常，消耗的时间：" + (System.currentTimeMillis() - time) + "ms");
            // On any error, such as a missing file, this falls back to the file length as text; a
            // missing file gives "0".
            return String.valueOf(new File(filePath).length());
        }

    }

    /**
     * 判断是否下载
     *
     * @param savePath 保存的路径
     * @return
     */
    public boolean isDownloaded(String savePath) {
        String md5 = computeMd5(savePath);
        // String concatenation makes an unset tag turn the key's end into "null".
        String s = LocalPrefs.getString("ApkUtil.downloaded" + downloadTag, "");
        AppLog.logDebug(String.format("md5=%s,s=%s", md5, s));
        if (md5.equals(s)) { // md5完全相等才是最新的
            return true;
        }
        return false;
    }

    private void saveMd5(String savePath) {
        String md5 = computeMd5(savePath);
        LocalPrefs.putString("ApkUtil.downloaded" + downloadTag, md5);
    }

    public boolean isDownloading() {
        return downloading;
    }
}
