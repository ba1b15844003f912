/*
 * Measures files and directory trees and turns byte counts into text. getFileLength reads one
 * file's length and creates the file when it is absent. getDirectorySize and getFileCount walk a
 * directory recursively, and formatSize turns a byte count into a B, K, M or G string. The shared
 * instance is created on the first getInstance call and holds no state.
 */
package com.ralvodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 文件大小工具.
 */
public class FileSizeUtil {

    private static FileSizeUtil instance;

    public static FileSizeUtil getInstance() {
        if (instance == null) {
            instance = new FileSizeUtil();
        }
        return instance;
    }

    /**
     * 获取一个文件的长度，文件不存在时创建该文件.
     *
     * @param f 文件
     * @return 文件长度
     * @throws Exception
     */
    public long getFileLength(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The length comes from available() on a new stream. A missing file is created
                // empty instead and reported as 0.
                size = fis.available();
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        } else {
            f.createNewFile();
            AppLog.logDebug("文件不存在");
        }
        return size;
    }

    /**
     * 获取目录文件大小.
     *
     * @param dir 目录文件
     * @return 文件大小
     * @throws Exception
     */
    public long getDirectorySize(File dir) throws Exception {
        long dirSize = 0;
        if (dir != null && dir.exists()) {
            // listFiles returns null for a plain file or an unreadable directory, which counts
            // as empty.
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    dirSize += getDirectorySize(files[i]);
                } else {
                    // Plain file sizes add up through every level of nesting: a 10-byte file
                    // beside a subdirectory holding a 5-byte file gives 15.
                    dirSize += files[i].length();
                }
            }
        }
        return dirSize;
    }

    /**
     * 格式化单位.
     *
     * @param size 大小
     * @return String
     */
    public String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Each branch divides by the next power of 1024 and keeps two decimals. For example, 1536
        // is under 1048576, so it becomes 1536/1024 = 1.5, printed as 1.50K.
        if (size < 1024L) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576L) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824L) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public long getFileCount(File dir) {

        File[] fl = dir.listFiles();
        if (fl == null) {
            return 0; // a plain file or an unreadable directory
        }
        // Starts from every entry here, then for each subdirectory adds its count and subtracts 1
        // for the subdirectory itself, so only non-directory entries are counted. Three files plus
        // a subdirectory with two files gives 4, then 2 + 4 - 1 = 5.
        long sumCount = fl.length;
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].isDirectory()) {
                long fileCount = getFileCount(fl[i]);
                sumCount = fileCount + sumCount - 1;
            }
        }

        return sumCount;

    }

}
