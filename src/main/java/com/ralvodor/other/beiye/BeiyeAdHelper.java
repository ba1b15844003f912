/*
 * Turns a parsed ImpBean into network side effects: impression pings, click pings, opening the
 * landing page or deeplink, and downloading and installing an advertised APK. A helper is bound to
 * one view and becomes its touch listener, so the last down and up coordinates and the view size
 * can be substituted into __DOWN_X__-style macros in tracking URLs. All pings go through
 * reportUrls, which sends each raw URL once per helper, forgets it again on failure and queues it
 * in failedClickUrls for the next click to resend. Only one download runs at a time per helper,
 * guarded by downloading. After a finished download the install-tracking links are stored in
 * LocalPrefs for BeiyeInstallReceiver to send.
 */
package com.ralvodor.other.beiye;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.ralvodor.http.ProgressHttpCallback;
import com.ralvodor.http.download.FileDownloader;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.beiye.BeiyeAdBean.ExtDownloadBean;
import com.ralvodor.other.beiye.BeiyeAdBean.ImpBean;
import com.ralvodor.other.beiye.BeiyeAdBean.ImpBean.ExtBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.Md5Util;
import com.ralvodor.util.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;
import prefs.LocalPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BeiyeAdHelper implements View.OnTouchListener {
    /**
     * Preferences key shared with BeiyeInstallReceiver; the code below writes the literal string
     * rather than this constant, so the two must stay equal.
     */
    public static final String INSTALLED_LINKS_KEY = "com.ralvodor.other.beiye.APP_INSTALLED_LINKS";
    /**
     * Set from outside; when non-null it replaces __ACTION_CODE__ in URLs sent with macro
     * replacement.
     */
    public String actionCode;
    private final Context context;
    private int downX;
    private int downY;
    /**
     * True while an APK download, or the link lookup before it, is in flight. Every completion
     * path resets it, and a second request made meanwhile is logged and dropped.
     */
    private boolean downloading;
    /**
     * Raw click-tracking URLs whose request failed. An entry is removed when a later send of the
     * same URL succeeds, and the list is resent at the end of each handleClick.
     */
    private List<String> failedClickUrls;
    /**
     * Impression URLs whose request failed; trackImpression hands a copy of this list to
     * reportUrls on every call.
     */
    private List<String> failedImpressionUrls;
    private int height;
    /**
     * Substituted for __PLAY_TIME__ only when greater than zero; otherwise the macro is left in
     * the URL.
     */
    public int playTime;
    /**
     * Raw, pre-macro URLs already sent or in flight, used by reportUrls to drop duplicates. A
     * single template is therefore sent once even when the touch coordinates differ.
     */
    private List<Object> reportedUrls;
    /**
     * Impression URLs already dispatched by trackImpression; entries are never removed, even when
     * the request fails.
     */
    private List<Object> trackedImpressionUrls;
    /**
     * Fetched once per helper from BeiyeAdLoader and sent as the User-Agent header on every
     * request.
     */
    private String userAgent;
    private int upX;
    private int upY;
    private int width;

    /** A helper for the ad shown in this view (it records where the view is touched). */
    public static BeiyeAdHelper create(View view) {
        return new BeiyeAdHelper(view);
    }

    /**
     * Touch coordinates start at -999, so a macro sent before any touch reads -999. Width and
     * height stay 0 until the first ACTION_DOWN.
     */
    private BeiyeAdHelper(View view) {
        this.downloading = false;
        this.trackedImpressionUrls = new ArrayList();
        this.failedImpressionUrls = new ArrayList();
        this.reportedUrls = new ArrayList();
        this.failedClickUrls = new ArrayList();

        // Replaces any touch listener the view already had.
        view.setOnTouchListener(this);
        this.context = view.getContext();
        this.upY = -999;
        this.upX = -999;
        this.downY = -999;
        this.downX = -999;
        this.userAgent = new BeiyeAdLoader(this.context).getUserAgent();
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, and the view size is sampled on each down.
        // Every path returns false, so the event is never consumed and click handlers on the view
        // still fire.
        switch(event.getAction()) {
            case 1: {
                this.upX = (int) event.getX();
                this.upY = (int) event.getY();
                break;
            }
            case 0: {
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                this.width = view.getWidth();
                this.height = view.getHeight();
                return false;
            }
            default: {
                return false;
            }
        }

        return false;
    }

    public boolean trackImpression(ImpBean imp) {
        return this.trackImpression(imp, null);
    }

    /**
     * Sends each impression URL of imp at most once per helper and returns true if at least one
     * was newly dispatched. It returns false for a null imp, a null imptk, or when all URLs were
     * sent before. The optional builder gets an onStart param for each dispatched URL and an
     * onError param for each failure, each followed by send().
     */
    public boolean trackImpression(ImpBean imp, final AdRequestBuilder adRequestBuilder) {
        if (imp == null) return false;
        if(imp.imptk == null) return false;

        boolean ret = false;
        for (String url : imp.imptk) {
            if(!this.trackedImpressionUrls.contains(url)) {
                ret = true;
                this.trackedImpressionUrls.add(url);
                OkHttpUtils.get().addHeader("User-Agent", this.userAgent).url(url).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(final String response, final int id) {
                        AppLog.logInfo(String.format("[%s],url= %s", response, url));
                    }

                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                        AppLog.logError("" + e);
                        if(adRequestBuilder != null) {
                            adRequestBuilder.addParam("onError", url).send();
                        }

                        BeiyeAdHelper.this.failedImpressionUrls.add(url);
                    }
                });
                if(adRequestBuilder != null) {
                    adRequestBuilder.addParam("onStart", url).send();
                }
            }
        }

        // Earlier failed impressions are resent through reportUrls as a snapshot copy, without
        // macro replacement.
        if(!CheckUtil.isCollectionEmpty(this.failedImpressionUrls)) {
            this.reportUrls(new ArrayList<>(this.failedImpressionUrls), false, null);
        }

        return ret;
    }

    /** An impression the ad server actually filled: it carries an image, video or text creative. */
    public boolean isValidImp(ImpBean imp) {
        return imp != null && (!CheckUtil.isCollectionEmpty(imp.image)
                || !CheckUtil.isCollectionEmpty(imp.video) || !CheckUtil.isCollectionEmpty(imp.word));
    }

    public boolean click(ImpBean imp) {
        return this.handleClick(imp, true);
    }

    /**
     * With isJump false, only the click pings are sent. With isJump true, action 2 starts an APK
     * download: ext.ptype 1 resolves the real link first through downloadAndInstall, otherwise
     * link itself is downloaded. Any other action tries deeplink and falls back to openLink with
     * link when no activity resolves the deeplink or launching it throws; deeplinktk is reported
     * only on a successful launch. Returns true when at least one clicktk URL was newly sent.
     */
    public boolean handleClick(ImpBean imp, boolean isJump) {
        if(imp == null) {
            return false;
        }

        if(isJump) {
            if(imp.action == 2) {
                // String.valueOf turns a null link into the text "null" rather than throwing.
                String link = String.valueOf(imp.link);
                // downloadAndInstall reads imp.ext fields without a null check, which this ext !=
                // null test guarantees.
                if(imp.ext != null && imp.ext.ptype == 1) {
                    // Only this path substitutes the touch macros into the download link itself.
                    this.downloadAndInstall(imp, this.replaceClickMacros(link));
                }
                else {
                    this.downloadApk(imp, link);
                }
            }
            else if(!CheckUtil.isCharSequenceEmpty(imp.deeplink)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                                                        .setData(Uri.parse(imp.deeplink))
                                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when no installed app handles the deeplink URI.
                    if(intent.resolveActivity(this.context.getPackageManager()) != null) {
                        this.context.startActivity(intent);
                        this.reportUrls(imp.deeplinktk, true, null);
                    }
                    else {
                        this.openLink(this.context, imp.link);
                    }
                }
                catch(Exception e) {
                    this.openLink(this.context, imp.link);
                }
            }
            else {
                this.openLink(this.context, imp.link);
            }
        }

        // Click URLs get their touch, action-code and play-time macros filled in. Failed ones are
        // resent afterwards in raw form, because they were stored before substitution and go out
        // with needReplace false.
        boolean ret = this.reportUrls(imp.clicktk, true, null);
        if(!CheckUtil.isCollectionEmpty(this.failedClickUrls)) {
            this.reportUrls(new ArrayList<>(this.failedClickUrls));
        }

        return ret;
    }

    /**
     * AppRouter builds the intent for link. FLAG_ACTIVITY_NEW_TASK is needed because the view's
     * context may not be an Activity.
     */
    private void openLink(Context context, String link) {
        Intent intent = AppRouter.createIntent(context, link, false, "");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Same touch substitutions as reportUrls, but without __ACTION_CODE__ and __PLAY_TIME__. For
     * example, after a down at (10,20), "x=__DOWN_X__" becomes "x=10".
     */
    private String replaceClickMacros(@NonNull String url) {
        return url.replace("__DOWN_X__", String.valueOf(this.downX))
                   .replace("__DOWN_Y__", String.valueOf(this.downY))
                   .replace("__UP_X__", String.valueOf(this.upX))
                   .replace("__UP_Y__", String.valueOf(this.upY))
                   .replace("__WIDTH__", String.valueOf(this.width))
                   .replace("__HEIGHT__", String.valueOf(this.height));
    }

    public boolean reportUrls(final List<String> list) {
        return reportUrls(list, false, null);
    }

    /**
     * Fires a GET for each item not yet reported and returns true if any was sent; a null or empty
     * list, or one holding only duplicates, gives false. The item is marked reported before the
     * request, so a repeated call cannot send it twice. On error the mark is removed and the item
     * goes to failedClickUrls; on success it is removed from there. The optional callback receives
     * both outcomes.
     */
    public boolean reportUrls(final List<String> list, final boolean needReplace, final StringCallback callback) {

        boolean ret = false;
        if (!CheckUtil.isCollectionEmpty(list)) {
            for (final String item : list) {
                if(this.reportedUrls.contains(item)) {
                    AppLog.logWarn(String.format("bootimg \u91cd\u590durl, item= %s", item));
                    continue;
                }

                AppLog.logInfo(String.format("bootimg \u4e0a\u62a5url, item= %s", item));
                this.reportedUrls.add(item);
                String url = item;
                if(needReplace) {
                    // For example, a down at (10,20) on a 300-wide view turns
                    // "d=__DOWN_X__,__DOWN_Y__&w=__WIDTH__" into "d=10,20&w=300".
                    url = item.replace("__DOWN_X__", String.valueOf(this.downX))
                            .replace("__DOWN_Y__", String.valueOf(this.downY))
                            .replace("__UP_X__", String.valueOf(this.upX))
                            .replace("__UP_Y__", String.valueOf(this.upY))
                            .replace("__WIDTH__", String.valueOf(this.width))
                            .replace("__HEIGHT__", String.valueOf(this.height));
                    if (this.actionCode != null) {
                        url = url.replaceAll("__ACTION_CODE__", this.actionCode);
                    }
                    if (this.playTime > 0) {
                        url = url.replaceAll("__PLAY_TIME__", String.valueOf(this.playTime));
                    }
                }
                OkHttpUtils.get().addHeader("User-Agent", this.userAgent).url(url).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(final String response, final int id) {
                        if(callback != null) {
                            callback.onResponse(response, id);
                        }

                        BeiyeAdHelper.this.failedClickUrls.remove(item);
                    }

                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                        if(callback != null) {
                            callback.onError(call, e, id);
                        }

                        AppLog.logWarn(String.format("bootimg \u4e0a\u62a5\u5931\u8d25url= %s", item));
                        BeiyeAdHelper.this.reportedUrls.remove(item);
                        BeiyeAdHelper.this.failedClickUrls.add(item);
                    }
                });
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Unlike create, stores the helper under R.id.tv_tag. Repeated calls for one view therefore
     * share its dedup lists and touch coordinates instead of resetting them.
     */
    public static BeiyeAdHelper attach(@NonNull View view) {
        // Reuses the helper already stored on the view's tag
        Object tag = view.getTag(R.id.tv_tag);
        if(tag instanceof BeiyeAdHelper) {
            return (BeiyeAdHelper)tag;
        }

        BeiyeAdHelper helper = new BeiyeAdHelper(view);
        view.setTag(R.id.tv_tag, helper);
        return helper;
    }

    /**
     * Two-step download: GETs url and parses the body as an ExtDownloadBean, reports ext.ds with
     * its click id, then downloads dstlink. On success it reports ext.df and ext.is, saves
     * ext.inst with touch macros and __CLICK_ID__ filled in, and starts the install. A missing
     * data object or any failure clears downloading so the next click can try again.
     */
    private void downloadAndInstall(final ImpBean imp, final String url) {
        if(this.downloading) {
            AppLog.logError("bootimg \u6b63\u5728\u4e0b\u8f7d" + url);
            return;
        }

        this.downloading = true;

        OkHttpUtils.get().url(url).addHeader("User-Agent", this.userAgent).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(final Response response, final int id) throws Exception {
                return parseResponse(response, id);
            }

            @Override
            public void onResponse(final Object obj, final int id) {
                handleDownloadBean(((ExtDownloadBean)obj), id);
            }

            public ExtDownloadBean parseResponse(final Response response, final int id) throws Exception {
                return GsonUtil.fromJson(response.body().string(), ExtDownloadBean.class);
            }

            @Override
            public void onError(final Call call, final Exception e, final int id) {
                BeiyeAdHelper.this.downloading = false;
            }

            public void handleDownloadBean(final ExtDownloadBean downloadBean, final int id) {
                if(downloadBean == null || downloadBean.data == null) {
                    BeiyeAdHelper.this.downloading = false;
                }
                else {
                    // A missing click id becomes an empty string, so the __CLICK_ID__ replacement
                    // in reportClick never receives null.
                    final String clickid = downloadBean.data.clickid == null ? "" : downloadBean.data.clickid;
                    String dstlink = downloadBean.data.dstlink;
                    BeiyeAdHelper.this.reportClick(imp.ext.ds, clickid);
                    // The file name is the MD5 of the lookup url, so the same ad always maps to
                    // the same .apk in the app directory.
                    String fileName = Md5Util.md5(url);
                    final File apkFile = new File(StorageUtils.getAppDir(), fileName + ".apk");
                    FileDownloader.getInstance().download(BeiyeAdHelper.this.context, dstlink, apkFile, new ProgressHttpCallback() {
                        @Override
                        public void onProgress(final int code, final float progress, final long total) {
                        }

                        @Override
                        public void onSuccess(final int code, final String result) {
                            BeiyeAdHelper.this.downloading = false;
                            BeiyeAdHelper.this.reportClick(imp.ext.df, clickid);
                            BeiyeAdHelper.this.reportClick(imp.ext.is, clickid);
                            List<String> inst = imp.ext.inst;
                            if(!CheckUtil.isCollectionEmpty(inst)) {
                                List<String> links = new ArrayList<>();
                                int i = 0;
                                while(true) {
                                    if(i >= inst.size()) {
                                        break;
                                    }

                                    String link = inst.get(i);
                                    ++i;
                                    links.add(BeiyeAdHelper.this.replaceClickMacros(link).replace("__CLICK_ID__", clickid));
                                }

                                // Overwrites any earlier stored list; only the latest download's
                                // install links remain until BeiyeInstallReceiver sends and clears
                                // them.
                                LocalPrefs.putString("com.ralvodor.other.beiye.APP_INSTALLED_LINKS", GsonUtil.toJson(links));
                            }

                            ConfigUtil.installApk(apkFile.getAbsolutePath(), BeiyeAdHelper.this.context);
                        }

                        @Override
                        public void onFailure(final int code, final Throwable error) {
                            BeiyeAdHelper.this.downloading = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * One-step download of url itself. A missing ext is replaced by an empty ExtBean, so extBean
     * is never null. Unlike downloadAndInstall, ds, df and is go out without macro substitution,
     * and inst is stored as received.
     */
    private void downloadApk(@NonNull ImpBean imp, final String url) {
        if(this.downloading) {
            AppLog.logError("bootimg \u6b63\u5728\u4e0b\u8f7d" + url);
            return;
        }

        this.downloading = true;
        final ExtBean extBean;
        if(imp.ext != null) {
            extBean = imp.ext;
        }
        else {
            extBean = new ExtBean();
        }

        AppLog.logInfo("bootimg \u5f00\u59cb\u4e0b\u8f7d " + url);
        AppLog.logInfo(String.format("bootimg \u4e0a\u62a5 %s", "ext.ds"));
        // ds is reported when the download starts, before the file transfer begins.
        this.reportUrls(extBean.ds);
        String fileName = Md5Util.md5(url);
        final File apkFile = new File(StorageUtils.getAppDir(), fileName + ".apk");
        FileDownloader.getInstance().download(this.context, url, apkFile, new ProgressHttpCallback() {
            @Override
            public void onProgress(final int code, final float progress, final long total) {
            }

            @Override
            public void onSuccess(final int code, final String result) {
                BeiyeAdHelper.this.downloading = false;
                AppLog.logInfo(String.format("bootimg \u4e0a\u62a5 %s", "ext.df"));
                BeiyeAdHelper.this.reportUrls(extBean.df);
                AppLog.logInfo(String.format("bootimg \u4e0a\u62a5 %s", "ext.is"));
                BeiyeAdHelper.this.reportUrls(extBean.is);
                // Overwrites the stored install links under the same key as INSTALLED_LINKS_KEY,
                // for BeiyeInstallReceiver to read.
                LocalPrefs.putString("com.ralvodor.other.beiye.APP_INSTALLED_LINKS", GsonUtil.toJson(extBean.inst));
                ConfigUtil.installApk(apkFile.getAbsolutePath(), BeiyeAdHelper.this.context);
            }

            @Override
            public void onFailure(final int code, final Throwable error) {
                BeiyeAdHelper.this.downloading = false;
            }
        });
    }

    /**
     * Copies clicktk with __CLICK_ID__ replaced, e.g. "c=__CLICK_ID__" with clickid "abc" becomes
     * "c=abc". The copies are then reported with touch macros filled in too, and deduplication
     * applies to the substituted copies. A null list sends nothing.
     */
    private void reportClick(List<String> clicktk, final String clickid) {
        if(clicktk == null) return;

        List<String> urls = new ArrayList<>();
        int i = 0;
        while(true) {
            if(i >= clicktk.size()) {
                break;
            }

            String url = clicktk.get(i);
            ++i;
            urls.add(url.replace("__CLICK_ID__", clickid));
        }
        this.reportUrls(urls, true, null);
    }
}
