/*
 * Keeps the per-kindergarten skin style configuration. fetchSkinStyle pulls the style list from
 * the server at most once a minute, downloads each style's images into the style directory as
 * files named by kid plus a suffix, then stores the re-serialized list in LocalPrefs under one
 * key. The getters reparse that stored JSON on every call and turn one entry into a
 * KindergartenStyleBean, attaching local file paths found through the same kid-plus-suffix naming.
 * The selected kid and a league id, both kept in LocalPrefs, decide which entry
 * getCurrentKindergartenStyle returns. A separate request reports brand update info through a
 * callback.
 */
package com.ralvodor.skinchange;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.bean.SkinStyleBean;
import com.ralvodor.sharelibrary.bean.SuperBrandUpdateInfoBean;
import com.ralvodor.uploadvideo.VideoUploader;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import prefs.LocalPrefs;

/**
 * Used only through static members and static state; no instance is ever needed.
 */
public abstract class SkinStyleManager {
    private static final String TAG = "SkinStyleManager";
    /**
     * Prefs key holding the whole serialized SkinStyleBean; every getter here reparses it, so its
     * shape must stay readable by GsonUtil.fromJson(..., SkinStyleBean.class).
     */
    private static final String SKIN_STYLE_KEY = "SKIN_STYLE";
    public static final String CUSTOM_ICON_STATE_KEY = "CUSTOM_APPLICATION_ICON_STATE";

    // 当前选中的幼儿园id
    public static final String CURRENT_KID_KEY = "CURRENT_SELECTED_KID";

    /**
     * Read by getCurrentKindergartenStyle as the fallback league when no entry matches the
     * selected kid; it defaults to 0 when absent.
     */
    public static final String LEAGUE_ID_KEY = "KEY_HONGYING_LEAGUE_ID";

    public static final String TV_URL_KEY = "KEY_HONGYING_TV_URL";

    /**
     * Minimum gap between style requests: 60 * 1000 = 60 000 ms, one minute.
     */
    private static final long REQUEST_INTERVAL_MS = 60 * 1000;

    /**
     * Returns 0 when no kid has been stored, and getCurrentKindergartenStyle then looks up kid 0
     * before falling back to the league.
     */
    public static int getSelectedKid() {
        return LocalPrefs.getInt(CURRENT_KID_KEY, 0);
    }

    /**
     * Takes effect on the next getCurrentKindergartenStyle call, since no style is held in memory
     * between calls.
     */
    public static void setSelectedKid(int kid) {
        AppLog.logDebug("设置幼儿园id=" + kid);
        LocalPrefs.putInt(CURRENT_KID_KEY, kid);
    }

    /**
     * Time the last style request started in this process; it starts at 0, so the first
     * fetchSkinStyle call always passes the interval check, and it is not persisted across
     * restarts.
     */
    private static long lastRequestTime;

    /**
     * 获取缓存的第一个皮肤样式
     */
    public static SkinStyleBean.StyleBean getCachedSkinStyle() {
        // An empty prefs value returns null here before the uploader's forced type is touched, so
        // that setting keeps whatever value it had.
        String json = LocalPrefs.getString(SKIN_STYLE_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        SkinStyleBean skinStyleBean = GsonUtil.fromJson(json, SkinStyleBean.class);
        if (skinStyleBean == null || ListUtil.isEmpty(skinStyleBean.styleList)) {
            // A stored list with no styles clears the forced upload type, while a non-empty one
            // below forces Qiniu, so each call of this getter also re-syncs the uploader.
            VideoUploader.getInstance().setForcedType(null);
            return null;
        }

        VideoUploader.getInstance().setForcedType(VideoUploader.UploadType.Qiniu);

        // Only the first style is returned; nav colors are blanked and the tab icon dropped on
        // this freshly parsed copy, leaving the JSON in prefs unchanged.
        SkinStyleBean.StyleBean styleBean = skinStyleBean.styleList.get(0);
        styleBean.navTextColor = "";
        styleBean.navColor = "";
        styleBean.tabIcon = null;

        return styleBean;
    }

    /**
     * Chooses the parent or teacher endpoint from platform, requests the style list and, on a
     * successful reply, downloads images and then caches the list; failures are ignored.
     */
    public static void fetchSkinStyle(final Context context, Platform platform) {
        final long currentTimeMillis = System.currentTimeMillis();
        // Example: a call at 100 000 ms after one at 50 000 ms gives 50 000 < 60 000 and returns;
        // a call at 110 000 ms gives exactly 60 000, passes and resets the stamp.
        if (currentTimeMillis - lastRequestTime < REQUEST_INTERVAL_MS) {
            // 1分钟之内只请求一次，避免多次重复请求
            AppLog.logDebugTagged(TAG, "1分钟内只请求一次换肤接口...");
            return;
        }
        // The stamp is set before the request goes out, so a failed or still-pending request also
        // blocks further calls for a minute.
        lastRequestTime = currentTimeMillis;

        // Any platform other than PARENT gets the teacher endpoint.
        int apiStringId = (platform == Platform.PARENT) ? R.string.bm_parent_style_list : R.string.bm_teacher_style_list;
        RequestParam params = new RequestParam();
        ApiClient.getInstance().getApi3(apiStringId, params, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int statusCode, String response) {
                SkinStyleBean skinStyleBean = GsonUtil.fromJson(response, SkinStyleBean.class);
                // A null parse or an unsuccessful reply leaves both the cached list and the files
                // untouched.
                if (skinStyleBean == null || !skinStyleBean.isSuccess()) {
                    return;
                }

                // Downloads must run before the new list is saved: each downloader compares the
                // new image URL with the one in the still-old cached entry, and saving first would
                // make them equal, so a changed image would be skipped whenever an older file with
                // the same name exists.
                downloadStyleResources(context, skinStyleBean);

                // The bean is serialized back rather than storing the raw response, so the cache
                // holds what SkinStyleBean carries.
                String json = GsonUtil.toJson(skinStyleBean);
                String oldJson = LocalPrefs.getString(SKIN_STYLE_KEY, "");
                // Writing only on change skips a redundant prefs write when the list matches the
                // previous one.
                if (!TextUtils.equals(oldJson, json)) {
                    LocalPrefs.putString(SKIN_STYLE_KEY, json);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });
    }

    /**
     * Receives update info only when the reply parsed, reported success and carried a non-empty
     * downloadUrl.
     */
    public interface UpdateInfoCallback {
        void onshowUpdateInfo(SuperBrandUpdateInfoBean superBean);
    }

    /**
     * Unlike fetchSkinStyle, this request is not throttled and caches nothing; the parsed bean is
     * only handed to callback.
     */
    public static void fetchCommonBrandUpdateInfo(final Context context, Platform platform, final UpdateInfoCallback callback) {
        int apiStringId =
                (platform == Platform.PARENT) ? R.string.bm_parent_common_brand_updateInfo : R.string.bm_teacher_common_brand_updateInfo;
        RequestParam params = new RequestParam();
        params.setHandleResult(false);
        params.setLoadCache(false);
        ApiClient.getInstance().getApi3(apiStringId, params, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int statusCode, String response) {
                SuperBrandUpdateInfoBean  superBeanInfo = GsonUtil.fromJson(response, SuperBrandUpdateInfoBean.class);
                // Any of these three conditions ends the call silently, so callers get no signal
                // for a failed reply or an empty download URL.
                if (superBeanInfo == null || !superBeanInfo.isSuccess() || TextUtils.isEmpty(superBeanInfo.downloadUrl)) {
                    return;
                }
                // callback may be null, in which case the reply is parsed and discarded.
                if (callback != null) {
                    callback.onshowUpdateInfo(superBeanInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });
    }

    /**
     * Each downloader walks the whole list on its own and only starts asynchronous requests, so
     * this returns before any file is written.
     */
    private static void downloadStyleResources(final Context context, SkinStyleBean skinStyleBean) {
        if (ListUtil.isEmpty(skinStyleBean.styleList)) {
            // 没有换肤选项
            return;
        }

        downloadTabIcons(context, skinStyleBean);
        downloadTvLogos(context, skinStyleBean);
        downloadTimelineBrandLogos(context, skinStyleBean);
        downloadHomeLogos(context, skinStyleBean);
        downloadBottomLogos(context, skinStyleBean);
    }

    /**
     * File names are the kid followed by one of these suffixes; for example kid 12 gives
     * 12_icon.png or 12_homelogo.png in the style directory. The getLocal*Path lookups build the
     * same names, so renaming a suffix orphans files already downloaded.
     */
    private static final String ICON_SUFFIX = "_icon.png";
    private static final String TV_SUFFIX = "_tv.png";
    private static final String BRAND_SUFFIX = "_brand.png";
    private static final String HOME_LOGO_SUFFIX = "_homelogo.png";
    private static final String BOTTOM_LOGO_SUFFIX = "_bottomlogo.png";

    /**
     * Downloads each style's home logo unless the file for that kid already exists and the cached
     * entry carries the same URL.
     */
    private static void downloadHomeLogos(final Context context, SkinStyleBean skinStyleBean) {
        for (SkinStyleBean.StyleBean style : skinStyleBean.styleList) {
            if (style == null || TextUtils.isEmpty(style.homeLogo)) {
                continue;
            }

            KindergartenStyleBean oldStyle = getKindergartenStyle(context, style.kid);
            final String localPath = getLocalHomeLogoPath(context, style.kid);
            // Example: with 12_homelogo.png present and the cached homeLogo equal to the new one,
            // the entry is skipped; a changed URL, no cached entry or a missing file starts a
            // download to the same file name.
            if (!TextUtils.isEmpty(localPath) && oldStyle != null && TextUtils.equals(style.homeLogo, oldStyle.homeLogo)) {
                // 本地已有对应的icon,并且icon的路径也没有改变
                continue;
            }

            final String fileName = style.kid + HOME_LOGO_SUFFIX;
            // The callback only logs; no prefs or bean is updated when the file arrives, because
            // later lookups find it by name on disk.
            final FileCallBack fileCallback = new FileCallBack(FileUtils.getStyleDir(context), fileName) {

                @Override
                public void onError(Call call, Exception e, int i) {
                    AppLog.logVerboseThrowableFormat("首页icon下载失败," + fileName, e);
                }

                @Override
                public void onResponse(File file, int i) {
                    AppLog.logInfo("首页icon下载成功，" + file.getAbsolutePath());
                }
            };
            downloadFile(style.homeLogo, fileCallback);
        }
    }

    /**
     * Same skip rule as the home logo, applied to bottomBrandLogo and the file named with the
     * bottom logo suffix.
     */
    private static void downloadBottomLogos(final Context context, SkinStyleBean skinStyleBean) {
        for (SkinStyleBean.StyleBean style : skinStyleBean.styleList) {
            if (style == null || TextUtils.isEmpty(style.bottomBrandLogo)) {
                continue;
            }

            KindergartenStyleBean oldStyle = getKindergartenStyle(context, style.kid);
            final String localPath = getLocalBottomLogoPath(context, style.kid);
            if (!TextUtils.isEmpty(localPath) && oldStyle != null && TextUtils.equals(style.bottomBrandLogo, oldStyle.bottomBrandLogo)) {
                // 本地已有对应的icon，并且icon的路径也没有改变
                continue;
            }

            final String fileName = style.kid + BOTTOM_LOGO_SUFFIX;
            final FileCallBack fileCallback = new FileCallBack(FileUtils.getStyleDir(context), fileName) {
                @Override
                public void onError(Call call, Exception e, int i) {
                    AppLog.logVerboseThrowableFormat("动态分享底部的icon下载失败," + fileName, e);
                }

                @Override
                public void onResponse(File file, int i) {
                    AppLog.logInfo("动态分享底部的icon下载成功，" + file.getAbsolutePath());
                }
            };
            downloadFile(style.bottomBrandLogo, fileCallback);
        }
    }

    /**
     * Tab icons use the tabIcon2x URL; the skip test compares it with the cached bean's tabIcon
     * field.
     */
    private static void downloadTabIcons(final Context context, SkinStyleBean skinStyleBean) {
        for (SkinStyleBean.StyleBean s : skinStyleBean.styleList) {
            if (s.tabIcon == null || TextUtils.isEmpty(s.tabIcon.tabIcon2x)) {
                continue;
            }

            KindergartenStyleBean oldStyle = getKindergartenStyle(context, s.kid);
            String localPath = getLocalTabIconPath(context, s.kid);
            if (!TextUtils.isEmpty(localPath) && oldStyle != null && TextUtils.equals(s.tabIcon.tabIcon2x, oldStyle.tabIcon)) {
                // 本地已有对应的icon,并且icon的路径也没有改变
                continue;
            }

            final String fileName = s.kid + ICON_SUFFIX;
            FileCallBack fileCallback = new FileCallBack(FileUtils.getStyleDir(context), fileName) {
                @Override
                public void inProgress(float progress, long total, int id) {

                }

                @Override
                public void onResponse(File response, int id) {
                    AppLog.logDebugTagged(TAG, "定制icon下载完成，icon路径->" + response.getAbsolutePath());
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AppLog.logVerboseThrowableTagged(TAG, "定制icon下载失败->", e);
                }
            };
            downloadFile(s.tabIcon.tabIcon2x, fileCallback);
        }
    }

    /**
     * TV logos follow the same rule, compared with the cached tvLogo and saved under the kid
     * followed by the TV suffix.
     */
    private static void downloadTvLogos(final Context context, SkinStyleBean skinStyleBean) {
        for (SkinStyleBean.StyleBean s : skinStyleBean.styleList) {
            if (TextUtils.isEmpty(s.tvLogo)) {
                continue;
            }

            KindergartenStyleBean oldStyle = getKindergartenStyle(context, s.kid);
            String localPath = getLocalTvLogoPath(context, s.kid);
            if (!TextUtils.isEmpty(localPath) && oldStyle != null && TextUtils.equals(s.tvLogo, oldStyle.tvLogo)) {
                // 本地已有对应的icon,并且icon的路径也没有改变
                continue;
            }

            final String fileName = s.kid + TV_SUFFIX;
            FileCallBack fileCallback = new FileCallBack(FileUtils.getStyleDir(context), fileName) {
                @Override
                public void inProgress(float progress, long total, int id) {
                }

                @Override
                public void onResponse(File response, int id) {
                    AppLog.logDebugTagged(TAG, "电视台icon下载完成，icon路径->" + response.getAbsolutePath());
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AppLog.logVerboseThrowableTagged(TAG, "电视台icon下载失败->", e);
                }
            };
            downloadFile(s.tvLogo, fileCallback);
        }
    }

    /**
     * Timeline brand logos follow the same rule, compared with the cached timelineBrandLogo and
     * saved under the kid followed by the brand suffix.
     */
    private static void downloadTimelineBrandLogos(final Context context, SkinStyleBean skinStyleBean) {
        for (SkinStyleBean.StyleBean s : skinStyleBean.styleList) {
            if (TextUtils.isEmpty(s.timelineBrandLogo)) {
                continue;
            }

            KindergartenStyleBean oldStyle = getKindergartenStyle(context, s.kid);
            String localPath = getLocalBrandLogoPath(context, s.kid);
            if (!TextUtils.isEmpty(localPath) && oldStyle != null && TextUtils.equals(s.timelineBrandLogo, oldStyle.timelineBrandLogo)) {
                // 本地已有对应的icon,并且icon的路径也没有改变
                continue;
            }

            final String fileName = s.kid + BRAND_SUFFIX;
            FileCallBack fileCallback = new FileCallBack(FileUtils.getStyleDir(context), fileName) {
                @Override
                public void inProgress(float progress, long total, int id) {
                }

                @Override
                public void onResponse(File response, int id) {
                    AppLog.logDebugTagged(TAG, "动态水印icon下载完成，icon路径->" + response.getAbsolutePath());
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    AppLog.logVerboseThrowableTagged(TAG, "动态水印icon下载失败->", e);
                }
            };
            downloadFile(s.timelineBrandLogo, fileCallback);
        }
    }

    /**
     * Reparses the cached JSON on every call and builds a bean from the first entry whose kid
     * matches; it returns null for an empty cache, an empty list or no match.
     */
    public static KindergartenStyleBean getKindergartenStyle(Context context, int kid) {
        String json = LocalPrefs.getString(SKIN_STYLE_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        SkinStyleBean skinStyleBean = GsonUtil.fromJson(json, SkinStyleBean.class);
        if (skinStyleBean == null || ListUtil.isEmpty(skinStyleBean.styleList)) {
            return null;
        }

        for (SkinStyleBean.StyleBean s : skinStyleBean.styleList) {
            if (s.kid == kid) {
                // These edits touch only the freshly parsed copy, never the stored JSON; the bean
                // built below receives the blanked nav colors.
                s.navColor = "";
                s.navTextColor = "";
                s.tabIcon = null;
                String tabIcoPath = "";
                if (s.tabIcon != null && !TextUtils.isEmpty(s.tabIcon.tabIcon2x)) {
                    tabIcoPath = getLocalTabIconPath(context, kid);
                }

                // Local path fields follow one rule: empty string when the entry has no URL, null
                // when it has a URL but the file is not on disk yet, otherwise the absolute file
                // path.
                String tvLogoPath = "";
                if (!TextUtils.isEmpty(s.tvLogo)) {
                    tvLogoPath = getLocalTvLogoPath(context, kid);
                }

                String brandLogoPath = "";
                if (!TextUtils.isEmpty(s.timelineBrandLogo)) {
                    brandLogoPath = getLocalBrandLogoPath(context, kid);
                }

                String originalIcon = s.tabIcon != null ? s.tabIcon.tabIcon2x : "";
                String originalTvLogo = s.tvLogo != null ? s.tvLogo : "";
                String originalBrandLogo = s.timelineBrandLogo != null ? s.timelineBrandLogo : "";
                // Missing URLs and a missing leagueId become empty strings rather than null in the
                // bean.
                String leagueId = s.leagueId != null ? s.leagueId : "";

                KindergartenStyleBean tempBean =
                        new KindergartenStyleBean(s.kid, s.navColor, s.navTextColor, originalIcon, tabIcoPath,
                                originalTvLogo, tvLogoPath, originalBrandLogo, brandLogoPath, leagueId);
                tempBean.webRegex = StringUtils.toStringOrEmpty(s.webRegex);
                tempBean.headerBgColor = s.backgroudColor;
                tempBean.homeLogo = s.homeLogo;
                tempBean.shareLinkLogo = s.shareLinkLogo;
                tempBean.homeLogoLocalPath = "";
                // The home and bottom logo local paths use the same empty, null or absolute-path
                // rule as the other images.
                if (!TextUtils.isEmpty(s.homeLogo)) {
                    tempBean.homeLogoLocalPath = getLocalHomeLogoPath(context, kid);
                }

                tempBean.bottomBrandLogo = s.bottomBrandLogo;
                tempBean.bottomBrandLogoLocalPath = "";
                if (!TextUtils.isEmpty(s.bottomBrandLogo)) {
                    tempBean.bottomBrandLogoLocalPath = getLocalBottomLogoPath(context, kid);
                }
                tempBean.shareBrandTitle = s.shareBrandTitle;
                tempBean.shareBrandDesc = s.shareBrandDesc;

                return tempBean;
            }
        }

        return null;
    }

    /**
     * Builds the same bean as getKindergartenStyle, but selects the first entry whose leagueId,
     * taken as a number, equals targetLeagueId.
     */
    public static KindergartenStyleBean getKindergartenStyleByLeague(Context context, int targetLeagueId) {
        String json = LocalPrefs.getString(SKIN_STYLE_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        SkinStyleBean skinStyleBean = GsonUtil.fromJson(json, SkinStyleBean.class);
        if (skinStyleBean == null || ListUtil.isEmpty(skinStyleBean.styleList)) {
            return null;
        }

        for (SkinStyleBean.StyleBean s : skinStyleBean.styleList) {
            // Each entry's leagueId string is parsed with -1 as the default before comparing it
            // with the target.
            int leagueId = StringUtils.parseIntOrDefault(s.leagueId, -1);
            if (leagueId != targetLeagueId) {
                continue;
            }

            s.navColor = "";
            s.navTextColor = "";
            s.tabIcon = null;
            int kid = s.kid;
            String tabIcoPath = "";
            if (s.tabIcon != null && !TextUtils.isEmpty(s.tabIcon.tabIcon2x)) {
                tabIcoPath = getLocalTabIconPath(context, kid);
            }

            String tvLogoPath = "";
            if (!TextUtils.isEmpty(s.tvLogo)) {
                tvLogoPath = getLocalTvLogoPath(context, kid);
            }

            String brandLogoPath = "";
            if (!TextUtils.isEmpty(s.timelineBrandLogo)) {
                brandLogoPath = getLocalBrandLogoPath(context, kid);
            }

            String originalIcon = s.tabIcon != null ? s.tabIcon.tabIcon2x : "";
            String originalTvLogo = s.tvLogo != null ? s.tvLogo : "";
            String originalBrandLogo = s.timelineBrandLogo != null ? s.timelineBrandLogo : "";

            // The bean's leagueId is rebuilt from targetLeagueId rather than copied from the
            // entry's own string.
            KindergartenStyleBean tempBean =
                    new KindergartenStyleBean(kid, s.navColor, s.navTextColor, originalIcon, tabIcoPath, originalTvLogo,
                            tvLogoPath, originalBrandLogo, brandLogoPath, String.valueOf(targetLeagueId));
            tempBean.webRegex = StringUtils.toStringOrEmpty(s.webRegex);
            tempBean.headerBgColor = s.backgroudColor;
            tempBean.homeLogo = s.homeLogo;
            tempBean.shareLinkLogo = s.shareLinkLogo;
            tempBean.homeLogoLocalPath = "";
            if (!TextUtils.isEmpty(s.homeLogo)) {
                tempBean.homeLogoLocalPath = getLocalHomeLogoPath(context, kid);
            }

            tempBean.bottomBrandLogo = s.bottomBrandLogo;
            tempBean.bottomBrandLogoLocalPath = "";
            if (!TextUtils.isEmpty(s.bottomBrandLogo)) {
                tempBean.bottomBrandLogoLocalPath = getLocalBottomLogoPath(context, kid);
            }
            tempBean.shareBrandTitle = s.shareBrandTitle;
            tempBean.shareBrandDesc = s.shareBrandDesc;

            return tempBean;
        }

        return null;
    }

    /**
     * Looks up the selected kid first and tries the stored league id only when that gives null;
     * both default to 0 when unset.
     */
    public static KindergartenStyleBean getCurrentKindergartenStyle(Context context) {
        KindergartenStyleBean styleBean = getKindergartenStyle(context, getSelectedKid());

        return styleBean == null ? getKindergartenStyleByLeague(context, LocalPrefs.getInt(LEAGUE_ID_KEY, 0))
                : styleBean;
    }

    /**
     * Returns a fixed color resource; the cached style does not affect it.
     */
    public static int getHighlightColor(Context context) {
        return context.getResources().getColor(R.color._fddd33);
    }

    public static int getDarkTextColor(Context context) {
        return context.getResources().getColor(R.color._333333);
    }

    /**
     * Returns the absolute path of the kid's tab icon file when it exists and null otherwise; it
     * only checks the disk and never downloads.
     */
    private static String getLocalTabIconPath(Context context, int kid) {
        final String destFileDir = FileUtils.getStyleDir(context);
        String result = null;
        File file = new File(destFileDir, kid + ICON_SUFFIX);
        if (file.exists()) {
            result = file.getAbsolutePath();
        }

        return result;
    }

    /**
     * Same existence check for the kid's TV logo file.
     */
    private static String getLocalTvLogoPath(Context context, int kid) {
        final String destFileDir = FileUtils.getStyleDir(context);
        String result = null;
        File file = new File(destFileDir, kid + TV_SUFFIX);
        if (file.exists()) {
            result = file.getAbsolutePath();
        }

        return result;
    }

    /**
     * Same existence check for the kid's timeline brand logo file.
     */
    private static String getLocalBrandLogoPath(Context context, int kid) {
        final String destFileDir = FileUtils.getStyleDir(context);
        String result = null;
        File file = new File(destFileDir, kid + BRAND_SUFFIX);
        if (file.exists()) {
            result = file.getAbsolutePath();
        }

        return result;
    }

    /**
     * Same existence check for the kid's home logo file.
     */
    private static String getLocalHomeLogoPath(Context context, int kid) {
        final String destFileDir = FileUtils.getStyleDir(context);
        String result = null;
        File file = new File(destFileDir, kid + HOME_LOGO_SUFFIX);
        if (file.exists()) {
            result = file.getAbsolutePath();
        }

        return result;
    }

    /**
     * Same existence check for the kid's bottom logo file.
     */
    private static String getLocalBottomLogoPath(Context context, int kid) {
        final String destFileDir = FileUtils.getStyleDir(context);
        String result = null;
        File file = new File(destFileDir, kid + BOTTOM_LOGO_SUFFIX);
        if (file.exists()) {
            result = file.getAbsolutePath();
        }

        return result;
    }

    /**
     * Empty or null URLs are ignored, so callers need not check them; the request runs
     * asynchronously and reports only through fileCallback.
     */
    private static void downloadFile(String originalUrl, FileCallBack fileCallback) {
        if (TextUtils.isEmpty(originalUrl)) {
            return;
        }

        OkHttpUtils.get().url(originalUrl).build().execute(fileCallback);
    }

    /**
     * True only when the kid's cached entry exists and its leagueId string equals one of the
     * listed alias names; a missing entry gives false, and an entry without a leagueId compares as
     * an empty string.
     */
    public static boolean isSpecialLeague(Context context, int kid) {
        KindergartenStyleBean bean = getKindergartenStyle(context, kid);
        if (bean == null) {
            return false;
        }

        // List.contains uses String.equals, so the match is exact and case-sensitive.
        return Arrays.asList(
                IconAliasNames.ALIAS_LEAGUE_MAIN,
                IconAliasNames.ALIAS_LEAGUE_MAIN_DEMO,
                IconAliasNames.ALIAS_LEAGUE_TEST,
                IconAliasNames.ALIAS_PARTNER_DEMO,
                IconAliasNames.ALIAS_PARTNER,
                IconAliasNames.ALIAS_PARTNER_2,
                IconAliasNames.ALIAS_PARTNER_3,
                IconAliasNames.ALIAS_LEAGUE_EXTRA,
                IconAliasNames.ALIAS_LEAGUE_MAIN_NEW
        ).contains(bean.leagueId);
    }
}
