/*
 * Keeps a static, insertion-ordered set of absolute patch paths, guarded by the class lock so that
 * load, unload and isLoaded see one state across threads. load checks the file and throws
 * IOException when the check fails; only a passing file is added. The set lasts only as long as
 * the process.
 */
package com.ralvodor.patch;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * Loads and unloads hot-fix patch files. A patch is an APK-format archive holding classes.dex;
 * load() checks the file is such an archive and registers it as applied for this process (the
 * fixed classes take effect on the next start, when the class loader picks them up); unload()
 * takes it off again.
 */
public class PatchLoader {

    /**
     * Paths are stored in absolute form, so a relative path and its absolute form count as one
     * entry. Loading the same file twice keeps a single entry.
     */
    private static final Set<String> LOADED = new LinkedHashSet<>();

    public static synchronized void load(Context context, String path) throws IOException {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            throw new IOException("patch file missing: " + path);
        }
        // try-with-resources closes the archive even when the check throws. A file that is not a
        // zip already fails in the ZipFile constructor, with a ZipException, which is an
        // IOException.
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.getEntry("classes.dex") == null) {
                throw new IOException("patch has no classes.dex: " + path);
            }
        }
        LOADED.add(file.getAbsolutePath());
    }

    public static synchronized void unload(Context context, String path) {
        // Removing a path that was never loaded does nothing.
        LOADED.remove(new File(path).getAbsolutePath());
    }

    public static synchronized boolean isLoaded(String path) {
        return LOADED.contains(new File(path).getAbsolutePath());
    }
}
