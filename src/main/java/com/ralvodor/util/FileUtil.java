/*
 * Gathers static and instance helpers that read, write, copy, move, rename and delete files on
 * external storage, in the app's private files directory and in the shared Downloads collection.
 * Most static methods report failure by returning false, null or an empty string after logging.
 * copyFile, copyFileToPath, copyStream and exportToDownloads let IOException through. The instance
 * methods appendText, overwriteText and readText first require mounted external storage, then
 * create the target file and its directory through createFileIfMissing. readText keeps its reader
 * in a field of the one lazily created instance.
 */
package com.ralvodor.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

/**
 * 描述：文件工具.
 *
 */
public class FileUtil {

    /**
     * Relative path under the public Downloads directory; exportToDownloads passes it to
     * MediaStore as RELATIVE_PATH.
     */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS + File.separator + "com.ralvodor.teacher";

    /**
     * Each readText call sets this and closes it in its finally block. All callers of the one
     * instance share it.
     */
    private BufferedReader reader;

    private static FileUtil instance;

    /**
     * Encoding used to write and read files in the app's private files directory.
     */
    private static String charset = "UTF-8";

    private FileUtil() {

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    public final static String TAG = FileUtil.class.getSimpleName();

    /**
     * 从输入流读取bytes数组.
     *
     * @param in InputStream
     * @return byte[]
     */
    public static byte[] readBytes(InputStream in) {
        // Reads in 1024-byte chunks until read returns -1. On an IOException it returns the bytes
        // gathered so far. The input stream is left open for the caller.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024];
        int readlen; // 读取的长度
        try {
            while ((readlen = in.read(buf)) >= 0) {
                bos.write(buf, 0, readlen);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * 判断文件是否存在，不进行写操作
     *
     * @param fileName 文件路径
     * @return true-文件存在 false-不存在
     */
    public static boolean exists(String fileName) {
        return new File(fileName).exists();
    }

    /**
     * 删除文件.
     *
     * @param fileName 文件路径
     * @return 总是返回true
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

    /**
     * 递归删除目录,并删除目录自己
     *
     * @param dirName 目录路径
     */
    public static void deleteRecursively(File dirName) {
        if (dirName == null) {
            return;
        }
        // Children are removed before the directory itself, because File.delete removes a
        // directory only when it is empty.
        if (dirName.isDirectory()) {
            File[] dirs = dirName.listFiles();// 递归删除目录中的子目录下
            for (File dir : dirs) {
                deleteRecursively(dir);
            }
            dirName.delete();// 删除目录本身
        } else
            dirName.delete();// 是文件，直接删除
    }

    /**
     * 获取文件大小.
     *
     * @param fileName 文件路径
     * @return 文件大小
     */
    public static long getFileSize(String fileName) {
        File file = new File(fileName);
        long size = 0;
        if (!file.exists()) {
            return 0;
        }
        // File.length is read only after the existence check, so a missing path gives 0.
        size = file.length();
        return size;
    }

    /**
     * 向文件中写内容，以覆盖方式.
     *
     * @param fileName 文件路径
     * @param data     数据
     * @return true-写成功 false-失败
     */
    public static boolean writeFile(String fileName, String data) {
        if (fileName == null || "".equals(fileName.trim())) {
            return false;
        }
        // 创建需要的目录
        if (!createParentDirs(fileName)) {
            return false;
        }
        File f = new File(fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(f);
            // The writer uses the platform default charset and replaces any earlier content.
            // Closing the writer flushes it and closes the underlying stream.
            OutputStreamWriter out = new OutputStreamWriter(outputStream);
            out.append(data);
            out.close();
            return true;
        } catch (Exception e) {
            AppLog.logDebugThrowable("写文件失败", e);
            return false;
        }
    }

    /**
     * 创建目录.保证目录存在
     *
     * @param filePath 文件路径
     * @return true-成功 false-失败
     */
    public static boolean createParentDirs(String filePath) {
        if (filePath == null || "".equals(filePath.trim())) {
            return false;
        }
        // Every segment but the last is treated as a directory and created one level at a time,
        // always starting from the root. For example, "/sdcard/a/b.txt" splits into "", "sdcard",
        // "a", "b.txt", so "/sdcard" and then "/sdcard/a" are made. Empty segments from leading or
        // doubled slashes are skipped, and the first mkdir that fails ends the method with false.
        String[] dirs = filePath.split("/");
        String temp = "";
        for (int i = 0; i < dirs.length - 1; i++) {
            if (dirs[i] != null && !dirs[i].equals("")) {
                temp += "/" + dirs[i];
                if (!exists(temp) && !new File(temp).mkdir()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 在输入流和输出流之间拷贝数据 没有关闭流.
     *
     * @param in  InputStream
     * @param out OutputStream
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until end of stream. Neither stream is flushed or closed
        // here.
        byte[] buf = new byte[1024];
        int count = 0;
        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        return;
    }

    /**
     * 移动文件到某文件夹 File
     *
     * @param oldfile 原始File
     * @param dir     目标路径
     * @return boolean
     */
    public static boolean moveFileToDir(File oldfile, String dir) {
        File path = new File(dir);
        // The file keeps its name inside the target directory. The result is whatever renameTo
        // reports; no copy is tried when it returns false.
        File newFile = new File(path, oldfile.getName());
        return oldfile.renameTo(newFile);
    }

    /**
     * 移动文件到某文件夹 File
     *
     * @param from 原始File
     * @param dir  目标路径
     * @return boolean
     */
    public static boolean moveFileByPath(String from, String dir) {
        File oldfile = new File(from);
        File path = new File(dir);
        // Same as moveFileToDir, but the source is given as a path.
        File newFile = new File(path, oldfile.getName());
        return oldfile.renameTo(newFile);
    }

    /**
     * 导出到Download方式
     *
     * @param ctx
     * @param oldPath
     * @param newPath
     */
    public static void exportToDownloads(Context ctx, String oldPath, String newPath) throws IOException {
        // From Android Q onward the file goes into the shared Downloads collection through
        // MediaStore, and newPath contributes only its file name. On older versions it is copied
        // byte for byte to newPath.
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, newFile.getName());
            contentValues.put(MediaStore.Downloads.DATE_ADDED, System.currentTimeMillis());
            contentValues.put(MediaStore.Downloads.RELATIVE_PATH, DOWNLOAD_DIR);
            // insert creates the Downloads entry and returns its Uri. If it returns null, or the
            // source is missing, nothing is copied.
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null && oldFile.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(oldPath);
                    OutputStream outputStream = resolver.openOutputStream(uri);
                    if (null != outputStream) {
                        // copyAndClose closes both the file stream and the MediaStore stream when
                        // it finishes.
                        copyAndClose(fileInputStream, outputStream);
                        AppLog.logDebug("FileUtil-W： 文件下载完成: " + newPath);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            copyFile(oldPath, newPath);
        }
    }

    /**
     * 复制文件
     *
     * @param oldPath
     * @param newPath
     */
    public static void copyFile(String oldPath, String newPath) throws IOException {
        copyFileToPath(new File(oldPath), newPath);
    }

    /**
     * 复制文件
     *
     * @param oldFile
     * @param newPath
     */
    public static void copyFileToPath(File oldFile, String newPath) throws IOException {
        int bytesum = 0;
        int byteread = 0; // 读取的字节数
        boolean isExist = oldFile.exists();
        if (isExist) {
            // Try-with-resources closes both streams. A missing source leaves newPath untouched
            // and throws nothing.
            try (InputStream inStream = new FileInputStream(oldFile); // 读入原文件
                 FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    // Running total of bytes copied, logged after each chunk: a 3000-byte file
                    // logs 1444, 2888 and 3000.
                    bytesum += byteread; // 字节数 文件大小
                    AppLog.logDebug("" + bytesum);
                    fs.write(buffer, 0, byteread);
                }
            }
        }
    }

    private boolean isExternalStorageMounted() {
        try {
            // Only MEDIA_MOUNTED counts as usable; any other state, read-only included, gives
            // false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                AppLog.logInfoTagged(TAG, "SDCard无法正常使用...");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean createFileIfMissing(String filePath) {
        try {
            // Keeps everything up to and including the last slash, so "/sdcard/app/log.txt" gives
            // "/sdcard/app/". mkdirs then creates any missing levels.
            String dir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File fileDir = new File(dir);
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                fileDir.mkdirs();
            }
            File file = new File(filePath);
            if (!file.exists() && !file.isFile()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callers in this class ignore the return value.
        return false;
    }

    /**
     * 追加数据
     *
     * @param content 数据
     * @param path    路径
     * @return 是否追加成功
     */
    public boolean appendText(String content, String path) {
        try {
            // A null content becomes an empty string, so the file is still created and opened.
            if (content == null) {
                content = "";
            }
            if (isExternalStorageMounted()) {// 如果外部存储可以使用，则将文件写入外部存储
                createFileIfMissing(path);
                // true opens the file in append mode, so content goes after what is already there.
                FileWriter fileWriter = new FileWriter(new File(path), true);
                fileWriter.write(content);
                fileWriter.flush();
                fileWriter.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 覆盖数据
     *
     * @param content 数据
     * @param path    路径
     * @return 是否覆盖成功
     */
    public boolean overwriteText(String content, String path) {
        try {
            if (content == null) {
                content = "";
            }
            if (isExternalStorageMounted()) {// 如果外部存储可以使用，则将文件写入外部存储
                createFileIfMissing(path);
                // false truncates the file, so only the new content remains.
                FileWriter fileWriter = new FileWriter(new File(path), false);
                fileWriter.write(content);
                fileWriter.flush();
                fileWriter.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读数据
     *
     * @param path 路径
     * @return String 读取到的数据
     */
    public String readText(String path) {
        String res = null;
        if (isExternalStorageMounted()) {// 如果外部存储可以使用，则从外部存储读取文件
            // A missing file is created empty first, so reading it yields an empty string rather
            // than an error.
            createFileIfMissing(path);
            try {
                reader = new BufferedReader(new FileReader(new File(path)));
                String line;
                StringBuffer strBuf = new StringBuffer();
                // readLine drops line breaks and none are added back, so the two lines "a" and "b"
                // read as "ab".
                while ((line = reader.readLine()) != null) {
                    strBuf.append(line);
                }
                // res stays null when storage is not mounted or when reading throws before this
                // point.
                res = strBuf.toString();
                if (res != null && res.equals("")) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;

    }

    /**
     * 读取file最后n个字节
     *
     * @param filePath 文件绝对路径
     * @param lastSize 需要读取的最后n个字节
     * @return string
     */
    public String readLastBytes(String filePath, int lastSize) {
        StringBuilder buffer = new StringBuilder();
        try {
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            long len = raf.length();
            // Reads min(file length, lastSize) bytes that end at the end of the file. The pointer
            // is 0 after opening, so the seek goes to len - size. For a 100-byte file and lastSize
            // 30 it seeks to 70 and reads 30 bytes; with lastSize 200 it reads all 100 from 0.
            int size = (int) (len < lastSize ? len : lastSize);
            byte[] data = new byte[size];
            raf.seek(raf.getFilePointer() + len - size);
            raf.read(data);
            // On any error the builder is still empty and an empty string is returned.
            buffer.append(new String(data, "UTF-8"));
            raf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 判断是否为文件.
     *
     * @param path 路径
     * @return 是否是文件
     */
    public boolean isFile(String path) {
        try {
            File file = new File(path);
            return file.exists() && file.isFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 重命名临时文件
     *
     * @param path 临时文件路径
     * @return 成功返回新文件路径，失败返回空
     */
    public String renameTemp(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                AppLog.logInfoTagged(TAG, "修改前文件名称是：" + file.getName());
                // Every "_temp" anywhere in the path is removed, so "/x/log_temp.txt" becomes
                // "/x/log.txt".
                String newPath = path.replace("_temp", "");
                AppLog.logInfoTagged(TAG, "newPath=" + newPath);
                File newFile = new File(newPath);
                AppLog.logInfoTagged(TAG, "修改后文件名称是：" + newFile.getName());
                // The new path is returned only when renameTo succeeds. Otherwise, and for a
                // missing path or a directory, the method returns null.
                if (file.renameTo(newFile)) {
                    AppLog.logInfoTagged(TAG, "修改成功!");
                    return newFile.getPath();
                } else {
                    AppLog.logInfoTagged(TAG, "修改失败!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 重命名文件
     *
     * @param path    源文件路径
     * @param newPath 新文件路径
     * @return 成功返回新文件路径，失败返回空
     */
    public static String renameFile(String path, String newPath) {
        // Same as renameTemp, except the caller supplies the target path.
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                AppLog.logInfoTagged(TAG, "修改前文件名称是：" + file.getName());
                AppLog.logInfoTagged(TAG, "newPath=" + newPath);
                File newFile = new File(newPath);
                AppLog.logInfoTagged(TAG, "修改后文件名称是：" + newFile.getName());
                if (file.renameTo(newFile)) {
                    AppLog.logInfoTagged(TAG, "修改成功!");
                    return newFile.getPath();
                } else {
                    AppLog.logInfoTagged(TAG, "修改失败!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static boolean writeInternalFile(String fileName, String data, Context context) {
        try {
            if (data != null) {
                "".equals(data);
            }
            // openFileOutput writes into the app's private files directory in MODE_PRIVATE and
            // replaces any earlier content. A null data throws at getBytes, and the method returns
            // false.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);// 定义输出流
            fos.write(data.getBytes(charset));// 写文件内容
            fos.close();// 关闭输出流
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readInternalFile(String fileName, Context context) {
        try {
            String filePath = context.getFilesDir().getPath();
            AppLog.logInfoTagged(TAG, "filePath=" + filePath);
            // The existence check builds the same path that openFileInput uses under getFilesDir.
            // A missing file therefore returns an empty string without throwing.
            File file = new File(filePath + File.separator + fileName);
            boolean isExist = file.exists() && file.isFile();
            if (!isExist) {
                AppLog.logInfoTagged(TAG, "不存在该文件!");
                return "";
            }
            FileInputStream fis = context.openFileInput(fileName);
            // The buffer is sized by available(), filled by a single read, then decoded with
            // charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String res = new String(buffer, charset);
            fis.close();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logInfoTagged(TAG, e.getMessage());
        }
        return "";
    }

    // 拷贝数据，完成后关闭两个流
    private static void copyAndClose(InputStream inputStream, OutputStream outputStream) {
        // If either stream is null, the method returns at once without closing the other.
        if (null == inputStream || null == outputStream) {
            return;
        }

        byte[] buf = new byte[1024];
        int byteRead = 0;

        try {
            while ((byteRead = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, byteRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The output is flushed and closed before the input, whether or not the copy loop
            // threw.
            try {
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
