/* Stand-in for the Mercury ad SDK's ad file downloader (GIF splash material): fetches a URL into the BC ad
 * cache folder on the calling (background) thread; getLocalPath() says where it is once downloaded. */
package com.melsaro.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    /** Where BC ad files are cached; BCCacheManager sets it from the app's cache folder. */
    static File cacheDir;
    protected String url;

    public void setUrl(String url) {
        this.url = url;
    }

    static String fileName(String url) {
        return Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    protected File target() {
        return cacheDir == null || url == null || url.isEmpty() ? null : new File(cacheDir, fileName(url));
    }

    /** The downloaded copy's path, or "" when not downloaded yet. */
    public String getLocalPath() {
        File f = target();
        return f != null && f.isFile() && f.length() > 0 ? f.getAbsolutePath() : "";
    }

    /** Downloads the file; returns whether it is now on disk. */
    public boolean download() {
        File f = target();
        if (f == null) {
            return false;
        }
        f.getParentFile().mkdirs();
        File part = new File(f.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return part.renameTo(f);
        } catch (Exception e) {
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
