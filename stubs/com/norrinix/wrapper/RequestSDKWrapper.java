/* The Reaper ad aggregator's base of a network wrapper: init, the requester of one ad request, url resolving and event reporting per network. */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;

import com.norrinix.AdCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadResult;
import com.norrinix.AdReporter;
import com.norrinix.AdLog;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.DownloadCallback;
import com.norrinix.EventReportResult;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.SupperPolicy;

import java.util.Arrays;
import java.util.Map;

public abstract class RequestSDKWrapper {
    private static final String TAG = "RequestSDKWrapper";

    /** How long the aggregator waits for a network before the answer goes to the reporter instead. */
    public static final long DEFAULT_REQUEST_TIMEOUT_MS = 5000;

    public final Context context;
    public DownloadCallback downloadCallback;

    public RequestSDKWrapper(Context context) {
        this.context = context;
    }

    /** Whether the aggregator may use this network; a wrapper that can be switched off says so. */
    public boolean isSdkEnabled() {
        return true;
    }

    public abstract String getSdkName();

    public abstract String getSdkVersion();

    /** Whether the network's ads are only taken from a cache filled ahead. */
    public boolean isCacheOnly() {
        return false;
    }

    /** Whether the network only serves full-screen ads. */
    public boolean isFullScreenOnly() {
        return false;
    }

    /** Whether the network can load ads ahead of their show. */
    public boolean isSupportPreload() {
        return false;
    }

    /** Whether loaded ads of the network may be cached for a later show. */
    public boolean isSupportCache() {
        return false;
    }

    public abstract void initSdk(Map<String, Object> config);

    public abstract AsyncAdRequester createAdRequester(AdRequestParams requestParams, AdRequestCallback callback);

    public abstract void requestJumpUrl(AdInfo2 info, AdCallback callback) throws Exception;

    public abstract void requestDownloadUrl(AdInfo2 info, AdCallback callback) throws Exception;

    public abstract void release();

    public abstract EventReportResult onEvent(int event, AdInfo2 info) throws Exception;

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    // Failed results of a network that is asked over http.
    public AdLoadResult buildDecodeErrorResult(AdLoadResult.Builder builder) {
        return builder.setSuccess(false).setError("AD_DECODE_ERROR", "-1", "the answer could not be decrypted").build();
    }

    public AdLoadResult buildParseErrorResult(AdLoadResult.Builder builder) {
        return builder.setSuccess(false).setError("AD_PARSE_ERROR", "-1", "the answer is no json").build();
    }

    public AdLoadResult buildRequestBodyErrorResult(AdLoadResult.Builder builder) {
        return builder.setSuccess(false).setError("AD_REQUEST_BODY_ERROR", "-1", "the request body could not be built").build();
    }

    public AdLoadResult buildIoErrorResult(AdRequestParams requestParams, java.io.IOException e) {
        return requestParams.createResultBuilder().setSuccess(false).setError("AD_IO_ERROR", "-1", String.valueOf(e)).build();
    }

    /**
     * One request to a network that is asked over http: the subclass builds the request and reads the answer;
     * the call runs off the main thread and its result is delivered on the main looper.
     */
    public abstract class HttpAdRequester extends AsyncAdRequester {
        public HttpAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
            super(requestParams, callback);
        }

        public abstract okhttp3.Request buildRequest();

        /** An answer the network marks as an error by its status; its body says why. */
        public abstract boolean isErrorResponse(okhttp3.Response response);

        public abstract AdLoadResult parseErrorResponse(AdRequestParams requestParams, okhttp3.Response response);

        public abstract AdLoadResult parseResponse(AdRequestParams requestParams, okhttp3.Response response)
                throws java.io.IOException;

        @Override
        public void loadAd(final Activity activity) {
            new Thread(() -> {
                final AdLoadResult result = request();
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> deliver(activity, result));
            }, getSdkName() + "-request").start();
        }

        AdLoadResult request() {
            okhttp3.Response response = null;
            try {
                okhttp3.Request request = buildRequest();
                response = AdOkHttpClient.INSTANCE.getOkHttpClient().newCall(request).execute();
                if (isErrorResponse(response)) {
                    return parseErrorResponse(requestParams, response);
                }
                if (!response.isSuccessful()) {
                    return requestParams.createResultBuilder().setSuccess(false)
                            .setError("AD_LOAD_FAILED", String.valueOf(response.code()), response.message()).build();
                }
                return parseResponse(requestParams, response);
            } catch (java.io.IOException e) {
                return buildIoErrorResult(requestParams, e);
            } catch (RuntimeException e) {
                // e.g. a POST whose body could not be built
                AdLog.error(TAG, getSdkName() + " request failed: " + e);
                return requestParams.createResultBuilder().setSuccess(false)
                        .setError("AD_REQUEST_ERROR", "-1", String.valueOf(e)).build();
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }

        /** The answer goes to the caller, or, after the time-out, ads go to the reporter. */
        void deliver(Activity activity, AdLoadResult result) {
            hasResponse = true;
            if (isDirectReport()) {
                if (result.isSuccess()) {
                    AdReporter.getInstance().report(context, requestParams.getPosId(), requestParams.getRequestId(),
                            result.getAdInfos());
                    onDirectReportLoaded();
                } else {
                    onDirectReportFailed();
                }
            } else if (result.isSuccess()) {
                if (callback != null) {
                    callback.onResult(activity, result);
                }
            } else {
                onAdRequestFailedCallback(activity, result.getErrorReason(), result.getErrorCode(), result.getErrorMessage());
            }
        }
    }

    /**
     * One request to the network. Its answer goes to the callback while the aggregator still waits for it;
     * an answer after the time-out is "direct reported" instead.
     */
    public abstract class AsyncAdRequester {
        public final AdRequestParams requestParams;
        public final AdRequestCallback callback;
        public long requestTimeout = DEFAULT_REQUEST_TIMEOUT_MS;
        private final long startTime = System.currentTimeMillis();
        /** Set once the network answered, ad or error. */
        public volatile boolean hasResponse;
        /** The wrapper this request belongs to (for its context). */
        public final RequestSDKWrapper wrapper = RequestSDKWrapper.this;
        /** The price (ECPM, in cents) the network's ad came with, 0 while none came. */
        public volatile int price;

        public AsyncAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        public abstract void loadAd(Activity activity);

        /** The aggregator stopped waiting for this request: its answer is reported, not delivered. */
        public boolean isDirectReport() {
            return System.currentTimeMillis() - startTime > requestTimeout;
        }

        public void recordPrice(int price) {
            this.price = price;
        }

        /** Ads that came after the time-out go to the reporter instead of the caller. */
        public void onDirectReportResult(AdLoadHelper.AdLoadSession session) {
            AdReporter.getInstance().report(context, requestParams.getPosId(), requestParams.getRequestId(),
                    session.getResult().getAdInfos());
        }

        /** The same for a wrapper that builds its answer with an AdLoadResult.Builder. */
        public void onDirectReportResult(AdLoadResult.Builder result) {
            AdReporter.getInstance().report(context, requestParams.getPosId(), requestParams.getRequestId(),
                    result.build().getAdInfos());
        }

        public void onDirectReportLoaded() {
            AdLog.debug(TAG, getSdkName() + " ad loaded after the time-out, posId: " + requestParams.getPosId());
        }

        public void onDirectReportFailed() {
            AdLog.debug(TAG, getSdkName() + " ad failed after the time-out, posId: " + requestParams.getPosId());
        }

        /** A load failed: marks the answer, then fails the request, or only notes it when it came after the time-out. */
        public void onLoadFailed(Activity activity, int code, String message) {
            hasResponse = true;
            if (isDirectReport()) {
                onDirectReportFailed();
            } else {
                onAdLoadFailedCallback(activity, code, message);
            }
        }

        public void onAdLoadEmpty(Activity activity) {
            onAdRequestFailedCallback(activity, "AD_LOAD_EMPTY", "-1", "no ad");
        }

        public void onAdLoadFailedCallback(Activity activity, int code, String message) {
            onAdRequestFailedCallback(activity, "AD_LOAD_FAILED", String.valueOf(code), message);
        }

        /** Every ad type but reward video needs an activity to load on. */
        public void onActivityNull(Activity activity) {
            onAdRequestFailedCallback(activity, "ACTIVITY_NULL", "-1", "no activity to load " + requestParams.getAdsAdvType());
        }

        public void onUnsupportedAdType(Activity activity) {
            onAdRequestFailedCallback(activity, "AD_TYPE_UNSUPPORTED", "-1",
                    getSdkName() + " does not support " + requestParams.getAdsAdvType());
        }

        public void onUnsupportedPolicy(Activity activity, AdRequestPolicy policy) {
            onAdRequestFailedCallback(activity, "POLICY_UNSUPPORTED", "-1",
                    getSdkName() + " does not support " + (policy == null ? null : policy.getTypeName()));
        }

        public void onRequiredPolicyMissing(Activity activity, String policyName) {
            onAdRequestFailedCallback(activity, "POLICY_MISSING", "-1", "missing " + policyName);
        }

        /**
         * The request's policy when it is of the given type, or the one of that type that a super policy holds
         * (which then becomes the request's policy). Without one the request fails and null is returned.
         */
        public AdRequestPolicy takePolicy(Activity activity, int type) {
            AdRequestPolicy policy = requestParams.getAdRequestPolicy();
            if (policy != null && policy.getType() == type) {
                return policy;
            }
            if (policy != null && policy.getType() == AdRequestPolicy.TYPE_SUPPER) {
                AdRequestPolicy own = ((SupperPolicy) policy).getRequestPolicy(type);
                if (own != null && own.getType() == type) {
                    requestParams.setAdRequestPolicy(own);
                    return own;
                }
                onRequiredPolicyMissing(activity, AdRequestPolicy.nameOf(type));
                return null;
            }
            onUnsupportedPolicy(activity, policy);
            return null;
        }

        public void onRequiredPoliciesMissing(Activity activity, String[] policyNames) {
            onAdRequestFailedCallback(activity, "POLICY_MISSING", "-1", "missing " + Arrays.toString(policyNames));
        }

        public void onAdRequestFailedCallback(Activity activity, String reason, String code, String message) {
            AdLog.error(TAG, getSdkName() + " " + reason + " code: " + code + ", msg: " + message);
            if (callback != null) {
                callback.onResult(activity,
                        new AdLoadResult.Builder().setSuccess(false).setError(reason, code, message).build());
            }
        }
    }
}
