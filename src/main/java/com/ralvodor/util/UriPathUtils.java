/*
 * Stateless helpers that turn URLs into hosts, local paths into file URIs, and file or content
 * URIs back into file-system paths. getPath2() chooses a branch by scheme and document authority.
 * For content it cannot read directly, it asks the content resolver for the data column through
 * queryData(), which returns null on any failure.
 */
package com.ralvodor.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Conversions between local paths, file/content URIs and URL hosts.
 */
public class UriPathUtils {

    /** The host of a URL, or "" when it has none or can't be parsed. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // Uri.parse does not validate; text without a scheme, such as "a.b/c", has no host, so
            // the result is "".
            String host = Uri.parse(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /** A local path as a "file://" URI string; strings that already have a scheme are returned as they are. */
    public static String toFileUriString(String path) {
        if (path == null) {
            return null;
        }
        if (path.contains("://")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    /** The file path behind a file: or content: URI (media store or document provider), or null. */
    public static String getPath(Context context, Uri uri) {
        // Delegates directly; the two names give the same result.
        return getPath2(context, uri);
    }

    /** The file path behind a file: or content: URI (media store or document provider), or null. */
    public static String getPath2(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids look like "type:rest": split[0] is the type or volume, and split[1]
            // holds the rest only when there is a colon.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path; any other volume gives null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // A numeric download id is looked up in the public downloads table; an id that
                    // is not a number, such as one starting with "raw:", goes to the catch.
                    Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return queryData(context, content, null, null);
                } catch (NumberFormatException e) {
                    // A "raw:" id already holds the path after its four-character prefix.
                    return docId.startsWith("raw:") ? docId.substring(4) : null;
                }
            }
            // A media id without a colon, or any other authority, falls to the null at the end.
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri content;
                if ("image".equals(split[0])) {
                    content = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    content = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    content = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The part after the colon is the row id in the matching media table.
                return queryData(context, content, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Any other content URI is asked directly for its data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested; the first row's value is the path, and an empty
            // result gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any exception from the query is logged and gives null.
            AppLog.logWarn("query path failed: " + uri);
        } finally {
            // The cursor is closed on every path, including the early return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
