/*
 * Tracks whether an ad view has been seen on screen by stepping through handler messages and
 * reporting each stage to a JADExposureListener. Message 1 reports pre-exposure once the view is
 * visible. Message 2 then polls every second until the view has an on-screen rect and reports
 * exposure. Messages 3 and 4 require the view to pass the 50 ratio test twice, one second apart,
 * before reportExposureForced sends the delayed exposure and the cached report URLs. ExposureState
 * flags keep each callback from firing twice, and a missing or hidden view clears every pending
 * message.
 */
package com.jd.ad.sdk.exposure;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import com.jd.ad.sdk.bl.exposuremonitor.JADExposureListener;
import com.jd.ad.sdk.cache.ExposureIdStore;
import com.jd.ad.sdk.cache.ExposureResultCache;
import com.jd.ad.sdk.device.DeviceInfo;
import com.jd.ad.sdk.display.ScreenUtils;
import com.jd.ad.sdk.dl.common.CommonConstants;
import com.jd.ad.sdk.error.ErrorCode;
import com.jd.ad.sdk.logger.Logger;
import com.jd.ad.sdk.model.ExposureResult;
import com.jd.ad.sdk.model.ExposureState;
import com.jd.ad.sdk.report.ExposureReporter;
import com.jd.ad.sdk.report.ReportManager;
import com.jd.ad.sdk.util.ExposureRecord;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the exposure checks through handler messages:
 * 1 = pre-exposure, 2 = exposure, 3 and 4 = confirmation of a valid exposure.
 */
public class ExposureChecker implements ExposureHandler.Callback2 {
    /**
     * Held weakly and read only in reportExposureForced, where it leads to the exposure id and its
     * cached report URLs; without it an error report is sent instead.
     */
    public WeakReference<String> traceIdRef;
    /**
     * reportExposureForced sets this to null after its report, so the later listener checks in
     * messages 1 and 2 skip their callbacks.
     */
    public volatile JADExposureListener listener;
    /**
     * Holds the preExposed, exposed and delayExposed flags, one per callback, so that re-sent
     * messages never repeat a report.
     */
    public final ExposureState exposureState = new ExposureState();
    /**
     * When 1, the ratio compares the view's full area to the screen area; otherwise it compares
     * the on-screen part of the view to the view's own area.
     */
    public int exposureType;
    public ExposureHandler handler;
    /**
     * Held weakly so this checker does not keep the view alive; once the view is collected, the
     * next message clears the handler queue.
     */
    public WeakReference<View> viewRef;

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        if (what == 1) {
            View view = getView();
            if (view == null) {
                ExposureHandler exposureHandler = this.handler;
                if (exposureHandler != null) {
                    exposureHandler.removeCallbacksAndMessages(null);
                }
                return;
            }
            // A view that is not visible re-sends 1 with no delay. The view stays
            // referenced, so this keeps polling until it becomes visible or is collected.
            if (view.getVisibility() != View.VISIBLE) {
                ExposureHandler exposureHandler = this.handler;
                if (exposureHandler != null) {
                    exposureHandler.sendEmptyMessage(1);
                }
                return;
            }
            // Pre-exposure is reported at most once, but the chain still moves on to message 2
            // below even when the listener is null.
            if (this.listener != null && this.exposureState != null && !this.exposureState.preExposed) {
                Rect rect = new Rect();
                int visibleWidth;
                int visibleHeight = 0;
                // A false result means no part of the view is on screen, and the JSON then reports
                // zero visible width and height.
                if (view.getGlobalVisibleRect(rect)) {
                    visibleWidth = rect.width();
                    visibleHeight = rect.height();
                } else {
                    visibleWidth = 0;
                }
                int width = view.getWidth();
                int height = view.getHeight();
                int ratio;
                // For example, a 540x960 view on a 1080x1920 screen passes 518400 and 2073600 to
                // calculateRatio. The JSON then reports the screen size as width and height, and
                // the full view size as the visible size.
                if (this.exposureType == 1) {
                    int screenWidth = ScreenUtils.getScreenWidth(DeviceInfo.getContext());
                    int screenHeight = ScreenUtils.getScreenHeight(DeviceInfo.getContext());
                    ratio = ExposureRecord.calculateRatio(height * width, screenWidth * screenHeight);
                    visibleWidth = width;
                    visibleHeight = height;
                    width = screenWidth;
                    height = screenHeight;
                } else {
                    ratio = ExposureRecord.calculateRatio(visibleHeight * visibleWidth, width * height);
                }
                JADExposureListener exposureListener = this.listener;
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("visible_area", ratio);
                    jSONObject.put("width", width);
                    jSONObject.put("height", height);
                    jSONObject.put("visible_width", visibleWidth);
                    jSONObject.put("visible_height", visibleHeight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                exposureListener.onPreExposure(jSONObject.toString());
                this.exposureState.preExposed = true;
            }
            // This runs whether or not the pre-exposure callback fired, so message 2 always
            // follows a visible view.
            ExposureHandler exposureHandler2 = this.handler;
            if (exposureHandler2 != null) {
                exposureHandler2.sendEmptyMessage(2);
            }
            return;
        }
        if (what == 2) {
            View view = getView();
            // Unlike message 1, a hidden view here ends the chain instead of polling.
            if (view == null || view.getVisibility() != View.VISIBLE) {
                ExposureHandler exposureHandler = this.handler;
                if (exposureHandler != null) {
                    exposureHandler.removeCallbacksAndMessages(null);
                }
                return;
            }
            boolean isVisible = false;
            View visibleView = getView();
            if (visibleView != null) {
                Rect visibleRect = new Rect();
                // Any on-screen rect of at least 1x1 pixel counts as exposure; no area threshold
                // applies at this stage.
                if (visibleView.getGlobalVisibleRect(visibleRect) && visibleRect.width() >= 1 && visibleRect.height() >= 1) {
                    isVisible = true;
                }
            }
            if (!isVisible) {
                ExposureHandler exposureHandler3 = this.handler;
                if (exposureHandler3 != null) {
                    // Retries once per second until some part of the view is on screen.
                    exposureHandler3.sendEmptyMessageDelayed(2, 1000L);
                }
                return;
            }
            // The exposure JSON is built the same way as the pre-exposure JSON, but from the
            // current rect.
            if (this.listener != null && this.exposureState != null && !this.exposureState.exposed) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int visibleWidth = rect.width();
                int visibleHeight = rect.height();
                int width = view.getWidth();
                int height = view.getHeight();
                int ratio;
                if (this.exposureType == 1) {
                    int screenWidth = ScreenUtils.getScreenWidth(DeviceInfo.getContext());
                    int screenHeight = ScreenUtils.getScreenHeight(DeviceInfo.getContext());
                    ratio = ExposureRecord.calculateRatio(height * width, screenWidth * screenHeight);
                    visibleWidth = width;
                    visibleHeight = height;
                    width = screenWidth;
                    height = screenHeight;
                } else {
                    ratio = ExposureRecord.calculateRatio(visibleHeight * visibleWidth, width * height);
                }
                JADExposureListener exposureListener = this.listener;
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("visible_area", ratio);
                    jSONObject.put("width", width);
                    jSONObject.put("height", height);
                    jSONObject.put("visible_width", visibleWidth);
                    jSONObject.put("visible_height", visibleHeight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                exposureListener.onExposure(jSONObject.toString());
                this.exposureState.exposed = true;
            }
            ExposureHandler exposureHandler4 = this.handler;
            if (exposureHandler4 != null) {
                // Moves straight on to the first of the two confirmation checks.
                exposureHandler4.sendEmptyMessage(3);
            }
            return;
        }
        if (what == 3) {
            View view = getView();
            if (view == null || view.getVisibility() != View.VISIBLE) {
                ExposureHandler exposureHandler = this.handler;
                if (exposureHandler != null) {
                    exposureHandler.removeCallbacksAndMessages(null);
                }
                return;
            }
            // Message 3 is the first check and needs a ratio of at least 50; when it passes,
            // message 4 repeats the check one second later.
            if (!rectVisibleEnough()) {
                ExposureHandler exposureHandler5 = this.handler;
                if (exposureHandler5 != null) {
                    exposureHandler5.sendEmptyMessageDelayed(3, 1000L);
                }
                return;
            }
            ExposureHandler exposureHandler7 = this.handler;
            if (exposureHandler7 != null) {
                exposureHandler7.sendEmptyMessageDelayed(4, 1000L);
            }
            return;
        }
        if (what == 4) {
            View view = getView();
            if (view == null || view.getVisibility() != View.VISIBLE) {
                ExposureHandler exposureHandler = this.handler;
                if (exposureHandler != null) {
                    exposureHandler.removeCallbacksAndMessages(null);
                }
                return;
            }
            // A failed second check falls back to message 3 after a second, so the ratio must pass
            // on two checks one second apart without a failure between them.
            if (!rectVisibleEnough()) {
                ExposureHandler exposureHandler8 = this.handler;
                if (exposureHandler8 != null) {
                    exposureHandler8.sendEmptyMessageDelayed(3, 1000L);
                }
                return;
            }
            // reportExposureForced repeats the visibility test. Whether or not it reports, the
            // queue is cleared just below, so the chain stops here.
            if (this.exposureState != null && !this.exposureState.delayExposed) {
                reportExposureForced(false, CommonConstants.ExposureType.EXPOSURE_VALID.getIndex());
            }
            ExposureHandler exposureHandler9 = this.handler;
            if (exposureHandler9 != null) {
                exposureHandler9.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Returns null when no view was attached or the view has been collected.
     */
    public final View getView() {
        WeakReference<View> weakReference = this.viewRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Reports the delayed exposure with a JSON of the ratio and sizes. It then sends the cached
     * report URLs, or an error report when no trace id is held. Finally it sets the listener and
     * handler to null so that no later message can report again. It returns without effect if the
     * view is under the 50 ratio, missing, or the listener is already null.
     */
    public final void reportExposureForced(boolean force, int exposureTypeIndex) {
        if (!rectVisibleEnough()) {
            return;
        }
        View view = getView();
        if (this.listener == null || view == null) {
            return;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int visibleWidth = rect.width();
        int visibleHeight = rect.height();
        int width = view.getWidth();
        int height = view.getHeight();
        int ratio;
        if (this.exposureType == 1) {
            int screenWidth = ScreenUtils.getScreenWidth(DeviceInfo.getContext());
            int screenHeight = ScreenUtils.getScreenHeight(DeviceInfo.getContext());
            ratio = ExposureRecord.calculateRatio(height * width, screenWidth * screenHeight);
            visibleWidth = width;
            visibleHeight = height;
            width = screenWidth;
            height = screenHeight;
        } else {
            ratio = ExposureRecord.calculateRatio(visibleHeight * visibleWidth, width * height);
        }
        // Uses the same threshold of 50 as rectVisibleEnough.
        boolean visibleEnough = ratio >= 50;
        if (visibleEnough || force) {
            if (this.exposureState != null) {
                // The flag is set before the callback so that message 4 skips this method
                // afterwards.
                this.exposureState.delayExposed = true;
            }
            JADExposureListener exposureListener = this.listener;
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("visible_area", ratio);
                jSONObject.put("width", width);
                jSONObject.put("height", height);
                jSONObject.put("visible_width", visibleWidth);
                jSONObject.put("visible_height", visibleHeight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            exposureListener.onDelayExposure(1000L, jSONObject.toString(), exposureTypeIndex);
            // Looks up the exposure id from the trace id, then the cached ExposureResult; a
            // missing result or URL list sends an empty array.
            if (this.traceIdRef != null && this.traceIdRef.get() != null) {
                String exposureId = ExposureIdStore.Holder.INSTANCE.getExposureId(this.traceIdRef.get());
                ExposureResult exposureResult = ExposureResultCache.Holder.INSTANCE.getResult(exposureId);
                List reportUrls;
                String[] urls;
                if (exposureResult != null && (reportUrls = exposureResult.reportUrls) != null) {
                    urls = (String[]) reportUrls.toArray(new String[0]);
                } else {
                    urls = new String[0];
                }
                Logger.d("\u3010GwEvent\u3011\u53cd\u4f5c\u5f0a - \u66dd\u5149 - \u4e0a\u62a5");
                ExposureReporter.Holder.INSTANCE.report(urls);
            } else {
                // Without a trace id no URLs can be found, so a server-report error is logged with
                // an empty first argument.
                ErrorCode errorCode = ErrorCode.EXPOSURE_SERVER_REPORT_ERROR;
                ReportManager.reportError("", errorCode.code, errorCode.getMessage());
            }
            // Any message still queued is removed and the handler field is set to null, so later
            // sends in handleMessage do nothing.
            this.listener = null;
            ExposureHandler exposureHandler = this.handler;
            if (exposureHandler != null) {
                exposureHandler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
        }
    }

    /**
     * Returns false for a missing view or one with no on-screen rect. Otherwise it returns true
     * when the ratio, computed the same way as in handleMessage, reaches 50. For exposureType 1
     * the visible rect only serves as the on-screen test.
     */
    public final boolean rectVisibleEnough() {
        View view = getView();
        if (view != null) {
            Rect rect = new Rect();
            if (!view.getGlobalVisibleRect(rect)) {
                return false;
            }
            int width = view.getWidth();
            int height = view.getHeight();
            int ratio = this.exposureType == 1
                    ? ExposureRecord.calculateRatio(height * width,
                    ScreenUtils.getScreenWidth(DeviceInfo.getContext())
                    * ScreenUtils.getScreenHeight(DeviceInfo.getContext()))
                    : ExposureRecord.calculateRatio(rect.height() * rect.width(), width * height);
            if (ratio >= 50) {
                return true;
            }
        }
        return false;
    }
}
