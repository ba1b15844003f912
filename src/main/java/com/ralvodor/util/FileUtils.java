/*
 * Builds absolute paths for the app's download and media folders: private subfolders under the
 * app's files dir, the shared camera folder, and the video folder from StorageUtils. A folder is
 * created when it does not yet exist.
 */
package com.ralvodor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The app's own folders for downloaded files (created when missing). */
public class FileUtils {

    /** Kindergarten skin files (tab icons, logos). */
    public static String getStyleDir(Context context) {
        return getSubDir(context, "style");
    }

    /** A folder under the app's files dir. */
    public static String getSubDir(Context context, String name) {
        // Every private folder (style, pdf) goes through here, so each name becomes a direct child
        // of getFilesDir.
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The shared external storage folder, or "" when no external storage is mounted. */
    public static String getExternalStorageRoot() {
        // Any state other than MEDIA_MOUNTED, including read-only storage, gives the empty string.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Where a downloaded video named name is kept: the video folder (StorageUtils.getVideoCacheDir) plus the name. */
    public static String getFilePath(Context context, String name) {
        // A null name gives the video folder's own path.
        return new File(StorageUtils.getVideoCacheDir(), name == null ? "" : name).getAbsolutePath();
    }

    /** The camera folder of the shared pictures (DCIM/Camera), created when missing. */
    public static String getCameraDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Downloaded PDF files. */
    public static String getPdfCacheDir(Context context) {
        return getSubDir(context, "pdf");
    }
}
