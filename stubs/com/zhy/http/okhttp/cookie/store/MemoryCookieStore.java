/* Stand-in for okhttputils: cookies kept in memory per host, replacing same-named ones, dropping expired ones. */
package com.zhy.http.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {
    private final Map<String, List<Cookie>> allCookies = new HashMap<>();

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> old = allCookies.get(url.host());
        if (old == null) {
            old = new ArrayList<>();
            allCookies.put(url.host(), old);
        }
        for (Cookie c : cookies) {
            Iterator<Cookie> it = old.iterator();
            while (it.hasNext()) {
                if (it.next().name().equals(c.name())) it.remove();
            }
            old.add(c);
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        // This stub returns a new list of the unexpired cookies that match the url, and drops
        // expired ones from the store; the library returns the stored per-host list itself,
        // unfiltered.
        List<Cookie> result = new ArrayList<>();
        List<Cookie> cookies = allCookies.get(url.host());
        if (cookies != null) {
            long now = System.currentTimeMillis();
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie c = it.next();
                if (c.expiresAt() < now) {
                    it.remove();
                } else if (c.matches(url)) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> all = new ArrayList<>();
        for (List<Cookie> l : allCookies.values()) all.addAll(l);
        return all;
    }

    @Override
    public synchronized boolean remove(HttpUrl url, Cookie cookie) {
        List<Cookie> cookies = allCookies.get(url.host());
        return cookies != null && cookies.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        allCookies.clear();
        return true;
    }
}
