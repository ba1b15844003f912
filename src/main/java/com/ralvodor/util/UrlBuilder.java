/*
 * Adds query parameters only to URLs on the app's own domain and leaves every other URL unchanged.
 * isAppDomainUrl gates buildUrl by taking the host and matching it against DOMAIN.
 * buildDialogParams produces the parameter map for a dialog id and type.
 */
package com.ralvodor.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    public static final String DOMAIN = "app-domain.example";

    /**
     * 构建参数
     *
     * @param url
     * @param params
     * @return
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (isAppDomainUrl(url)) {
            return StringUtils.appendQueryString(url, params);
        }
        // Non-matching URLs, including those with no host, come back exactly as given, without the
        // params.
        return url;
    }

    /**
     * 参数构建
     *
     * @param dialogId
     * @param dialogType
     * @return
     */
    public static Map<String, String> buildDialogParams(String dialogId, int dialogType) {
        Map<String, String> params = new HashMap<>();
        params.put("dialogId", dialogId);
        // dialogType is stored as its decimal string, so 3 becomes "3".
        params.put("dialogType", String.valueOf(dialogType));
        return params;
    }

    public static boolean isAppDomainUrl(String url){
        String host = UriPathUtils.getHost(url);
        // A URL whose host is empty or could not be read is never treated as the app's domain.
        if (!TextUtils.isEmpty(host)) {
            return DomainMatcher.matchesDomain(new String[]{DOMAIN},host);
        }
        return false;
    }
}
