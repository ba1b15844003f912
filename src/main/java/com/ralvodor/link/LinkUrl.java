/*
 * Parses a link into a scheme (including "://"), a path and params, and rebuilds a string from
 * them. It recognises the same three shapes as LinkRouter.routeByQuery. Empty input, or input with
 * no "://", yields an instance with only an empty params map.
 */
package com.ralvodor.link;

import com.ralvodor.util.CheckUtil;

import java.util.HashMap;
import java.util.Map;

public class LinkUrl {

    public String scheme;
    public String path;
    public Map<String, String> params;


    /**
     * Instances come only from parse, and are then adjusted through the chained setters.
     */
    private LinkUrl() {

    }

    public LinkUrl setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public LinkUrl setPath(String path) {
        this.path = path;
        return this;
    }

    public LinkUrl setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public static LinkUrl parse(String url) {
        if (CheckUtil.isCharSequenceEmpty(url)) {
            return new LinkUrl().setParams(new HashMap<String, String>());
        }

        if (!url.contains("://")) {
            return new LinkUrl().setParams(new HashMap<String, String>());
        }

        String scheme = null, path = null;
        Map<String, String> params = null;

        scheme = url.substring(0, url.indexOf("://") + 3);
        params = new HashMap<>();
        if (url.contains("?")) {
            String[] split = url.split("\\?", -1);
            path = split[0].substring(scheme.length());
            String[] split2 = split[1].split("&");
            for (String s : split2) {
                String[] split3 = s.split("=");
                if (split3.length > 1) {
                    params.put(split3[0], split3[1]);
                }
            }

        } else if (url.contains("=")) {
            String[] split2 = url.substring(scheme.length()).split("&");
            for (String s : split2) {
                String[] split3 = s.split("=");
                if (split3.length > 1) {
                    params.put(split3[0], split3[1]);
                }
            }
            path = params.get(LinkRouter.TYPE_KEY);
        } else {
            path = url.substring(scheme.length());
        }

        return new LinkUrl().setScheme(scheme).setPath(path).setParams(params);
    }

    public String build() {
        StringBuilder buffer = new StringBuilder();
        // parse keeps "://" inside scheme, so none is added here; values are appended without
        // escaping and in HashMap order.
        buffer.append(scheme).append(path);
        if (!CheckUtil.isMapEmpty(params)) {
            int index = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first param is preceded by "?" and each later one by "&".
                buffer.append(index == 0 ? "?" : "&")
                        .append(entry.getKey())
                        .append("=")
                        .append(entry.getValue());
                ++index;
            }
        }
        return buffer.toString();
    }
}
