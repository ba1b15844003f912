/*
 * Measures free bytes with StatFs on the directory storageDir picks, and the threshold checks
 * compare that count with a megabyte figure converted to bytes. Nothing is cached, so every check
 * queries the file system again.
 */
package com.ralvodor.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free-space checks before large files (compressed videos, publishing) are written: the space
 * left on the shared storage, or on the app's data partition when no shared storage is mounted.
 */
public class ZipUtils {

    private static File storageDir() {
        // Shared storage counts only when its state is exactly MEDIA_MOUNTED; a read-only mount
        // falls back to the data partition.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }

    /** Bytes available to the app on that storage. */
    public static long getAvailableSdSize() {
        try {
            StatFs stat = new StatFs(storageDir().getPath());
            // Free bytes are free blocks times block size, both as long, so large volumes do not
            // overflow int.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /** True when at least the given number of megabytes is free. */
    public static boolean hasEnoughSpaceMb(long megabytes) {
        // One megabyte here is 1024 × 1024 bytes: hasEnoughSpaceMb(50) needs at least 52,428,800
        // free bytes.
        return getAvailableSdSize() >= megabytes * 1024L * 1024L;
    }

    /** Same as hasEnoughSpaceMb: the threshold is in megabytes. */
    public static boolean hasEnoughSpace(long megabytes) {
        return hasEnoughSpaceMb(megabytes);
    }
}
