/*
 * Manages the cached splash-screen assets. fetchBootImage asks the server for boot configuration
 * at most once a minute, and only for a logged-in user. It stores the raw JSON, and
 * applyBootConfig then decides which ad image or video, brand image, bottom logo and extra image
 * to download. Each download writes a fixed file name under the external storage root and, on
 * success, records the matching JSON or URL in LocalPrefs. The readers that return parsed beans or
 * brand paths need both the file and its pref entry. canShowAd checks per-ad display intervals
 * against timestamps kept in LocalPrefs.
 */
package com.ralvodor.ad;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralvodor.R;
import com.ralvodor.ad2.AdExposureManager;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.parseBean.BootimgParseBean;
import com.ralvodor.tracker.support.DeviceInfo;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.SystemInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import prefs.LocalPrefs;

public class AdUtil {

    private static final String TAG = "AdUtil";

    /**
     * Static and held only in memory, so the one-minute throttle resets whenever the process
     * restarts.
     */
    private static long lastRequestTime = 0;
    /**
     * 60 * 1000 = 60000 ms, one minute between boot requests.
     */
    private static final int REQUEST_INTERVAL_MS = 60 * 1000;

    /**
     * 广告图片存储的名字
     */
    private static final String AD_IMAGE_FILE = "beiliao_ad_image.png";
    /**
     * 广告视频存储的名字
     */
    private static final String AD_VIDEO_FILE = "beiliao_ad_video.mp4";

    /**
     * 幼儿园定制的启动图文件名和key
     */
    private static final String BRAND_IMAGE_FILE = "brand_iamge.png";
    private static final String BRAND_BOTTOM_LOGO_FILE = "brand_bottom_logo.png";
    /**
     * These keys hold the source URL of the last brand image and logo that downloaded
     * successfully. applyBootConfig compares them with the server's URLs to decide whether to
     * download again.
     */
    private static final String BRAND_IMAGE_KEY = "AD_BRAND_IMAGE_KEY";
    private static final String BRAND_BOTTOM_LOGO_KEY = "AD_BRAND_BOTTOM_LOGO_KEY";

    /**
     * inmobi相关
     */
    private static final String INMOBI_IMAGE_KEY = "INMOBI_AD_IMAGE_KEY";
    private static final String INMOBI_IMAGE_FILE = "inmobi_ad_image.png";

    /**
     * 启动图数据缓存
     */
    public static final String BOOT_PARSE_BEAN_KEY = "BOOT_PARSE_BEAN";


    /**
     * 拉启动广告数据
     */
    public static void fetchBootImage(final Context context) {
        // A logged-out call returns before lastRequestTime is touched, so it does not use up the
        // throttle window.
        boolean isLoggedIn = LoginChecker.isLoggedIn();
        if (!isLoggedIn) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // For example, a call 30 s after the last request returns here, while one at 60 s or later
        // goes through. The time is recorded before the request is sent, so a failed request still
        // blocks retries for a minute.
        if (curTime - lastRequestTime < REQUEST_INTERVAL_MS) {
            AppLog.logWarnFormat(TAG, "发请求，获取广告图...60000s内只请求一次启动图");
            return;
        }
        lastRequestTime = curTime;
        RequestParam param = new RequestParam(false);
        //添加ua参数
        String ua = AdExposureManager.getUserAgent(context);
        // Base64.DEFAULT wraps long output and ends it with a newline, and that newline is part of
        // the value sent.
        ua = Base64.encodeToString(ua.getBytes(), Base64.DEFAULT);
        param.addParam("ua", ua);
        //添加android_id
        String androidId = DeviceInfo.getAndroidId(context);
        param.addParam("android_id", androidId);

        param.addParam("realImei", SystemInfo.getOaid(context));
        ApiClient.getInstance().getApi3(R.string.parent_activityad_bootimg, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String jsonResp) {
                // The raw response is cached before parsing, even when errcode is non-zero or
                // parsing fails. getBootParseBean reads this cache later.
                LocalPrefs.putString(BOOT_PARSE_BEAN_KEY, jsonResp);
                BootimgParseBean bean = GsonUtil.fromJson(jsonResp, BootimgParseBean.class);
                // Only a parsed response with errcode 0 can change the downloaded assets.
                if (bean != null && bean.errcode == 0) {
                    applyBootConfig(context, bean);
                }
            }

            @Override
            public void onFailure(int id, Throwable error) {
                AppLog.logDebugFormat(TAG, "广告图请求失败...");
            }
        });
    }

    /**
     * Parses the JSON cached by fetchBootImage. When nothing has been cached, the input is an
     * empty string.
     */
    public static BootimgParseBean getBootParseBean(Context context) {
        String json = LocalPrefs.getString(BOOT_PARSE_BEAN_KEY, "");
        return GsonUtil.fromJson(json, BootimgParseBean.class);
    }

    /**
     * 获取广告图
     */
    public static BootimgParseBean.Bootimg getBootimg(Context context) {
        // A cached image or video file alone is not enough. The Bootimg JSON saved after a
        // successful download must also exist, and the result is parsed from that JSON, not from
        // the file.
        String imgPath = getAdImagePath(context);
        String videoPath = getAdVideoPath(context);
        String bootimgJson = LocalPrefs.getString("AD_SP_IMG_URL_KYE", "");
        if ((TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(videoPath)) || TextUtils.isEmpty(bootimgJson)) {
            return null;
        }
        BootimgParseBean.Bootimg bootimg = GsonUtil.fromJson(bootimgJson, BootimgParseBean.Bootimg.class);
        return bootimg;
    }

    /**
     * 获取inmobi广告图
     */
    public static BootimgParseBean.Inmobi getInmobiImage(Context context) {
        String imgPath = getInmobiImageFile(context);
        String gson = LocalPrefs.getString(INMOBI_IMAGE_KEY, "");
        if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(gson)) {
            return null;
        }
        BootimgParseBean.Inmobi bootimg = GsonUtil.fromJson(gson, BootimgParseBean.Inmobi.class);
        return bootimg;
    }

    /**
     * 获取幼儿园定制的启动页图
     */
    public static String getBrandImagePath(Context context) {
        // The pref holds the source URL, not a path, and only gates the lookup. The result is ""
        // when the pref is empty or the file is missing.
        String path = LocalPrefs.getString(BRAND_IMAGE_KEY, "");
        if (!TextUtils.isEmpty(path)) {
            path = getBrandImageFile(context);
        } else {
            path = "";
        }
        return path;
    }

    /**
     * 获取幼儿园定制的启动页图底部logo
     */
    public static String getBrandBottomLogoPath(Context context) {
        String path = LocalPrefs.getString(BRAND_BOTTOM_LOGO_KEY, "");
        if (!TextUtils.isEmpty(path)) {
            path = getBrandBottomLogoFile(context);
        } else {
            path = "";
        }
        return path;
    }

    /**
     * 获取广告原图
     */
    public static String getAdImagePath(Context context) {
        // Returns null for a missing file, while the brand and INMOBI file getters return "".
        // Callers in this class test with TextUtils.isEmpty, which covers both.
        File file = new File(StorageUtils.getExternalStorageRoot(), AD_IMAGE_FILE);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 获取广告的视频
     */
    public static String getAdVideoPath(Context context) {
        File file = new File(StorageUtils.getExternalStorageRoot(), AD_VIDEO_FILE);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 幼儿园定制的启动页图
     */
    public static String getBrandImageFile(Context context) {
        File file = new File(StorageUtils.getExternalStorageRoot(), BRAND_IMAGE_FILE);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * inmobi 广告原图
     */
    public static String getInmobiImageFile(Context context) {
        File file = new File(StorageUtils.getExternalStorageRoot(), INMOBI_IMAGE_FILE);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * 幼儿园定制的启动页图底部logo
     */
    public static String getBrandBottomLogoFile(Context context) {
        File file = new File(StorageUtils.getExternalStorageRoot(), BRAND_BOTTOM_LOGO_FILE);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }


    private static void applyBootConfig(Context context, BootimgParseBean bootInfo) {
        if (bootInfo.bootimg != null && !bootInfo.bootimg.isEmpty()) {//广告数据不为空，本地没有文件或数据有更新就下载广告图
            // Only the first entry of the list is used.
            BootimgParseBean.Bootimg bootimg = bootInfo.bootimg.get(0);
            String bootimgJson = GsonUtil.toJson(bootimg);
            String imgPath;
            // media_type 1 checks the video file; any other value checks the image file.
            if (bootimg.media_type == 1) {
                imgPath = getAdVideoPath(context);
            } else {
                imgPath = getAdImagePath(context);
            }

            String bootimgJsonSP = LocalPrefs.getString("AD_SP_IMG_URL_KYE", "");
            // Downloads when the file for this media type is missing, or when the saved JSON
            // differs and the entry has a cover URL. For example, an unchanged JSON with the file
            // present does nothing. A missing file with an empty cover reaches startDownload,
            // which returns at once.
            if (TextUtils.isEmpty(imgPath) || (!TextUtils.equals(bootimgJsonSP, bootimgJson) && !TextUtils.isEmpty(bootimg.cover))) {
                downloadBootimg(context, bootimg);
            }
        } else {
            // Clearing the saved JSON makes getBootimg return null, even if an old file is still
            // on disk.
            LocalPrefs.putString("AD_SP_IMG_URL_KYE", "");
        }

        /**
         * 幼儿园定制的启动页图和底部logo
         */
        if (!TextUtils.isEmpty(bootInfo.bootLogoUrl)) {
            String brandImagefile = getBrandImageFile(context);
            String brandImageUrl = LocalPrefs.getString(BRAND_IMAGE_KEY, "");
            // Downloads again when the file is gone or the stored URL differs from the new
            // bootLogoUrl.
            if (TextUtils.isEmpty(brandImagefile) || !TextUtils.equals(bootInfo.bootLogoUrl, brandImageUrl)) {
                downloadBrandImage(context, bootInfo.bootLogoUrl);
            }

        } else {
            // Clearing the URL makes getBrandImagePath return "" without deleting the file.
            LocalPrefs.putString(BRAND_IMAGE_KEY, "");
        }
        if (!TextUtils.isEmpty(bootInfo.bootBottomUrl)) {
            String brandBottomLogofile = getBrandBottomLogoFile(context);
            String brandBottomLogoUrl = LocalPrefs.getString(BRAND_BOTTOM_LOGO_KEY, "");
            if (TextUtils.isEmpty(brandBottomLogofile) || !TextUtils.equals(bootInfo.bootBottomUrl, brandBottomLogoUrl)) {
                downloadBrandBottomLogo(context, bootInfo.bootBottomUrl);
            }
        } else {
            LocalPrefs.putString(BRAND_BOTTOM_LOGO_KEY, "");
        }

        /**
         * inmobi
         */
        if (bootInfo.inmobi != null) {
            // This image is downloaded on every successful response that has a URL. Unlike the
            // other assets, there is no comparison with the saved entry.
            if (!TextUtils.isEmpty(bootInfo.inmobi.url)) {
                downloadInmobiImage(context, bootInfo.inmobi);
            }
        } else {
            // Clearing the entry makes getInmobiImage return null.
            LocalPrefs.putString(INMOBI_IMAGE_KEY, "");
        }
    }

    /**
     * 下载广告图
     */
    public static void downloadBootimg(final Context context, final BootimgParseBean.Bootimg bootimg) {
        // The JSON is built before the download but saved only in onResponse, so the pref changes
        // only after a successful download. applyBootConfig compares against this saved value next
        // time.
        final String bootimgJson = GsonUtil.toJson(bootimg);
        if (bootimg.media_type == 1) {//视频
            // Both branches target a fixed file name, so each new download of a media type goes to
            // the same path as the previous one.
            startDownload(bootimg.cover, new FileCallBack(StorageUtils.getExternalStorageRoot(), AD_VIDEO_FILE) {
                @Override
                public void onResponse(File response, int id) {
                    AppLog.logDebug("广告视频下载成功...file=" + response.getAbsolutePath());
                    LocalPrefs.putString("AD_SP_IMG_URL_KYE", bootimgJson);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AppLog.logDebugFormat(TAG, "广告视频下载失败...");
                    // Deletes the partial video file after a failed video download.
                    File file = new File(StorageUtils.getExternalStorageRoot(), AD_VIDEO_FILE);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void inProgress(float progress, long total, int id) {

                }
            });
        } else {//非视频 走图片
            startDownload(bootimg.cover, new FileCallBack(StorageUtils.getExternalStorageRoot(), AD_IMAGE_FILE) {
                @Override
                public void onResponse(File response, int id) {
                    AppLog.logDebug("广告图下载成功...file=" + response.getAbsolutePath());
                    LocalPrefs.putString("AD_SP_IMG_URL_KYE", bootimgJson);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AppLog.logDebugFormat(TAG, "广告图下载失败...");
                    // As in the video branch, a failed download removes the file so getAdImagePath
                    // stops reporting it.
                    File file = new File(StorageUtils.getExternalStorageRoot(), AD_IMAGE_FILE);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void inProgress(float progress, long total, int id) {

                }
            });
        }
    }

    public static void downloadInmobiImage(final Context context, final BootimgParseBean.Inmobi bootimg) {
        final String gson = GsonUtil.toJson(bootimg);
        startDownload(bootimg.url, new FileCallBack(StorageUtils.getExternalStorageRoot(), INMOBI_IMAGE_FILE) {
            @Override
            public void onResponse(File response, int id) {
                AppLog.logDebug("Inmobi广告图下载成功...file=" + response.getAbsolutePath());
                // INMOBI_IMAGE_KEY is set only after success, so getInmobiImage needs both a
                // finished download and this entry.
                LocalPrefs.putString(INMOBI_IMAGE_KEY, gson);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AppLog.logDebugFormat(TAG, "Inmobi广告图下载失败...");
                File file = new File(StorageUtils.getExternalStorageRoot(), INMOBI_IMAGE_FILE);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {

            }
        });
    }

    /**
     * 下载幼儿园定制的启动图
     */
    public static void downloadBrandImage(final Context context, final String url) {
        startDownload(url, new FileCallBack(StorageUtils.getExternalStorageRoot(), BRAND_IMAGE_FILE) {
            @Override
            public void onResponse(File response, int id) {
                AppLog.logDebug("幼儿园定制的启动图下载成功...file=" + response.getAbsolutePath());
                // Storing the URL rather than the path lets applyBootConfig detect a changed
                // bootLogoUrl later.
                LocalPrefs.putString(BRAND_IMAGE_KEY, url);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AppLog.logDebugFormat(TAG, "幼儿园定制的启动图下载失败...");
                File file = new File(StorageUtils.getExternalStorageRoot(), BRAND_IMAGE_FILE);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {

            }
        });
    }

    /**
     * 下载幼儿园定制的启动图底部logo
     */
    public static void downloadBrandBottomLogo(Context context, final String url) {
        startDownload(url, new FileCallBack(StorageUtils.getExternalStorageRoot(), BRAND_BOTTOM_LOGO_FILE) {
            @Override
            public void onResponse(File response, int id) {
                AppLog.logDebug("幼儿园定制的启动页底部logo下载成功...file=" + response.getAbsolutePath());
                // The stored URL is what getBrandBottomLogoPath checks before it looks for the
                // file.
                LocalPrefs.putString(BRAND_BOTTOM_LOGO_KEY, url);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AppLog.logDebugFormat(TAG, "幼儿园定制的启动页底部logo下载失败...");
            }

            @Override
            public void inProgress(float progress, long total, int id) {

            }
        });
    }

    /**
     * Every download in this class goes through here. An empty or null URL returns without
     * starting a request, so neither onResponse nor onError of the callback runs.
     */
    public static void  startDownload(String url, FileCallBack stringCallback){
        if(TextUtils.isEmpty(url)){
            return;
        }
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(stringCallback);
    }

    /**
     * 是否能展示广告，分别对各个广告间隔进行配置
     * @param key 保存在是本地时间戳的key
     * @param interval 广告间隔，单位：小时
     */
    public static boolean canShowAd(String key, long interval) {
        // lastTime is compared with SystemClock.elapsedRealtime(), in milliseconds since boot.
        // With no stored value it defaults to 0, so the check passes once uptime reaches the
        // interval.
        long lastTime = LocalPrefs.getLong(key, 0);
        long elapsedRealTime = SystemClock.elapsedRealtime();
        long dValue = elapsedRealTime - lastTime;
        // Converts hours to milliseconds: an interval of 2 gives 2 * 60 * 60 * 1000 = 7,200,000
        // ms. An interval of 0 passes whenever dValue is not negative.
        long dInterval = interval * 60 * 60 * 1000;
        boolean result = dValue >= dInterval;
        Log.d(TAG, "[canShowAD] cost = " + dValue + ", limit = " + dInterval + ", result = " + result);
        return result;
    }
}
