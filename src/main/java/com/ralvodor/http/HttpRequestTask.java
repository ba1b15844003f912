/*
 * Runs one HTTP request synchronously and writes its outcome back onto the RequestParam. execute
 * rewrites the host to a resolved address, builds a GET or form POST through OkHttpUtils with
 * tracking headers, and executes it. It then records the code and the body or error, decrypts
 * successful bodies and caches JSON bodies whose errcode is 0. Any Exception is caught and stored,
 * and the same RequestParam is emitted as a one-item Observable.
 */
package com.ralvodor.http;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigStore;
import com.ralvodor.util.StringUtils;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * 同步执行请求（含DNS解析），将结果写入RequestParam后包装为Observable返回
 */
public class HttpRequestTask implements Func1 {

    /**
     * Store for response bodies keyed by cacheKey, taken once from ApiClient's user prefs; when
     * null, nothing is cached.
     */
    private ConfigStore responseCache;

    public HttpRequestTask() {
        ApiClient apiClient = ApiClient.getInstance();
        responseCache = apiClient.getUserPrefs();
    }

    @Override
    public Object call(Object reqParam) {
        // Raw Func1 entry point; an argument that is not a RequestParam throws ClassCastException.
        return execute((RequestParam) reqParam);
    }

    public Observable<RequestParam> execute(RequestParam reqParam) {
        String url = reqParam.url;
        long requestStart, dnsStart, dnsEnd;

        // dns resolve
        String domain = DnspodUtil.extractHost(url);
        dnsStart = requestStart = System.currentTimeMillis();

        ApiClient apiClient = ApiClient.getInstance();
        if (apiClient.isTrackRequests()) { // 新解析
            // The first address in the semicolon-separated answer replaces every occurrence of the
            // host text in the URL, e.g. "a;b" gives a; a null answer or host leaves the URL as it
            // was.
            String replacer = MSDKDnsResolver.getInstance().getAddrByName(domain);
            if (replacer != null) {
                replacer = replacer.split(";")[0];
            }
            if (replacer != null && domain != null) {
                url = url.replace(domain, replacer);
            }
        } else { // 原解析
            url = DnspodUtil.resolveHost(url);
        }
        dnsEnd = System.currentTimeMillis();

        // 请求发起时间取设定的起始时间与当前时间中较晚者
        if (reqParam.startTime > requestStart) {
            requestStart = reqParam.startTime;
        }

        String tag = apiClient.getRequestTag();
        int method = reqParam.method;

        com.zhy.http.okhttp.request.RequestCall builder;
        if (method == ApiClient.METHOD_GET) { // get
            com.zhy.http.okhttp.builder.GetBuilder gb = com.zhy.http.okhttp.OkHttpUtils.get();
            Map<String, String> headers = reqParam.headers;
            if (!CheckUtil.isMapEmpty(headers)) {
                gb.headers(headers);
            }

            // Host keeps the original domain because the URL may now hold an address;
            // trackDnsResolved is the lookup time in ms, e.g. 1000 to 1040 gives 40. The encrypted
            // params go into the query string.
            gb.addHeader("Host", domain).addHeader("User-Agent", tag)
                    .addHeader("trackRequestStart", String.valueOf(requestStart))
                    .addHeader("trackDnsResolved", String.valueOf(dnsEnd - dnsStart))
                    .url(StringUtils.appendQueryString(url, reqParam.buildParams(true)))
                    .tag(reqParam.callback);

            builder = gb.build();

        } else { // post

            com.zhy.http.okhttp.builder.PostFormBuilder pb = com.zhy.http.okhttp.OkHttpUtils.post();

            Map<String, String> headers = reqParam.headers;
            if (!CheckUtil.isMapEmpty(headers)) {
                pb.headers(headers);
            }

            // Unlike GET, only the clientid/platform/version values go into the query string, and
            // the encrypted params form the body.
            pb.addHeader("Host", domain).addHeader("User-Agent", tag)
                    .addHeader("trackRequestStart", String.valueOf(requestStart))
                    .addHeader("trackDnsResolved", String.valueOf(dnsEnd - dnsStart))
                    .url(StringUtils.appendQueryString(url, reqParam.getCommonHeaders()))
                    .params(reqParam.buildParams(false))
                    .tag(reqParam.callback);

            builder = pb.build();
        }

        long timeout = reqParam.getTimeout();
        // Timeouts are overridden only when they differ from the 15 s default, e.g. 30000 sets
        // connect, read and write to 30000 ms.
        if (timeout != 15 * DateUtils.SECOND_IN_MILLIS) {
            builder.connTimeOut(timeout).readTimeOut(timeout).writeTimeOut(timeout);
        }

        try {
            Response response = builder.execute();
            int code = response.code();
            String body = response.body().string();
            reqParam.responseCode = code;


            // On a non-2xx code, error holds a dump of the request and response; the body stays
            // undecrypted and cachedBody is left as it was.
            if (!response.isSuccessful()) {
                Request r = response.request();
                String error = String.format("request:{ method=%s, tag=%s, headers=%s, url=%s }\n" +
                                "response:{ protocol=%s, code=%s, message=%s, headers=%s, result=%s }",
                        r.method(), r.tag(), r.headers(), r.url(),
                        response.protocol(), code, response.message(), response.headers(), body);
                reqParam.error = new Exception(error);
                reqParam.fromCache = false;

            } else { // 成功
                body = EncryptUtil.decryptResponse(body);

                // fromCache is true only if caching is on and the decrypted body equals a
                // non-empty earlier cachedBody; the new body then becomes cachedBody for the next
                // comparison.
                reqParam.fromCache = reqParam.isLoadCache() && !TextUtils.isEmpty(reqParam.cachedBody) && TextUtils.equals(body, reqParam.cachedBody);
                reqParam.cachedBody = body;
            }

            // errcode为0的请求结果才缓存
            if (reqParam.isLoadCache()
                    && !TextUtils.isEmpty(body)
                    && responseCache != null) {

                // A body that is not a JSON object throws here and is recorded as the error by the
                // catch below; a missing errcode reads as -1 and is not cached.
                JSONObject jsonObject = new JSONObject(body);

                int errcode = jsonObject.optInt("errcode", -1);
                if (errcode == 0) {
                    responseCache.put(reqParam.cacheKey, body);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            reqParam.error = e;
        }

        return Observable.just(reqParam);
    }
}
