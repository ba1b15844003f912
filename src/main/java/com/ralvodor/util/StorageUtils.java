/*
 * Builds, and creates on demand, the directory paths the app stores files in: subfolders of an app
 * folder at the external storage root, the app's external and internal cache folders, and the
 * public movies and camera folders. It also measures the app's cache folders and clears them in
 * the background. Most getters call mkdirs when the folder is missing and return the absolute path
 * either way, so a returned path may not exist if creation failed. Paths under the storage root
 * start from getExternalStorageRoot, which is empty when storage is not mounted.
 */
package com.ralvodor.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 *此工具类用于获取和清理应用的存储目录
 **/
public class StorageUtils {

    /**
     * File drops the trailing slash when the path is built, so getAppDir ends in the bare folder
     * name.
     */
    private static final String appDirName = "acmeapp/";
    public static final String cameraDirName = "DCIM/Camera";
    private static final String videoCacheDirName = "VideoCache";
    private static final String pictureDirName = "picture";
    private static final String crashLogsDirName = "CrashLogs";
    private static final String logDirName = "log";

    private static final String imageCacheDirName = "imageCache";
    private static final String commonFileDirName = "common_file";
    private static final String commonCacheDirName = "common_cache";

    private static final String tempCompressDirName = "tempCompress";
    private static final String imageDiskCacheDirName = "image_disk_cache";

    /**
     * Uses the public Movies folder; when storage is not mounted the prefix is empty and the
     * result is /VideoCache at the file-system root.
     */
    public static String getVideoCacheDir() {
        String absolutePath = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        }
        File cacheDir = new File(absolutePath + "/" + videoCacheDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Resolves under the app's external cache folder through getExternalCacheSubDir, so it has no
     * hand-built fallback when that folder is unavailable.
     */
    public static String getVideoCachePath(Context context, String path){
        return getExternalCacheSubDir(context, videoCacheDirName+"/"+path);
    }

    /**
     * Returns "" rather than null when storage is not mounted, so callers that concatenate it get
     * root-level paths such as /acmeapp.
     */
    public static String getExternalStorageRoot(){
        String sdRoot = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdRoot;
    }

    public static String getCameraDir(){
        File cacheDir = new File(getExternalStorageRoot()+File.separator+cameraDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Every app-folder getter goes through this, so each call checks for the folder and may create
     * it.
     */
    public static String getAppDir(){
        File cacheDir = new File(getExternalStorageRoot()+File.separator+appDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static String getVideoCacheInAppDir(){
        return getAppSubDir(videoCacheDirName);
    }

    public static String getCrashLogsDir() {
        return getAppSubDir(crashLogsDirName);
    }

    public static String getLogDir() {
        return getAppSubDir(logDirName);
    }

    public static String getImageCacheDir() {
        return getAppSubDir(imageCacheDirName);
    }
    public static String getCommonFileDir() {
        return getAppSubDir(commonFileDirName);
    }

    public static String getCommonCacheDir() {
        return getAppSubDir(commonCacheDirName);
    }

    public static String getCommonFileSubDir(String path) {
        File cacheDir = new File(getCommonFileDir()+File.separator+path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static String getCommonCacheSubDir(String path) {
        File cacheDir = new File(getCommonCacheDir()+File.separator+path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static String getImageCacheSubDir(String path){
        File cacheDir = new File(getImageCacheDir()+File.separator+path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static String getVideoCacheSubDir(String path){
        File cacheDir = new File(getVideoCacheInAppDir()+File.separator+path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Shared builder for the named subfolders: getAppDir()/path, created when missing. Example:
     * getLogDir() gives <root>/acmeapp/log.
     */
    public static String getAppSubDir(String path){
        File cacheDir = new File(getAppDir() + File.separator + path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static String getExternalCacheRoot(Context context){
        if(context == null){
            return null;
        }
        // getExternalCacheDir may return null.
        // getExternalCacheDirOrDefault falls back to a path instead.
        return getExternalCacheDirOrDefault(context);
    }

    /**
     * Uses the internal cache folder, and falls back to the external Android/data/<package>/cache
     * path only when getCacheDir returns null.
     */
    public static String getImageDiskCacheDir(Context context){
        if(context == null){
            return null;
        }
        File cacheDir = context.getCacheDir();
        if(cacheDir == null){
            cacheDir = new File(getExternalStorageRoot() + "/Android/data/" + context.getPackageName() + "/cache");
        }
        File imageCacheDir = new File(cacheDir.getPath() + File.separator + imageDiskCacheDirName);
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }
        return imageCacheDir.getAbsolutePath();
    }

    /**
     * When the platform gives no external cache folder, builds the conventional
     * <root>/Android/data/<package>/cache path by hand and tries to create it.
     */
    public static String getExternalCacheDirOrDefault(Context context){
        if(context == null){
            return null;
        }
        File filesDir = context.getExternalCacheDir();
        if(filesDir == null){
            filesDir = new File(getExternalStorageRoot() + "/Android/data/" + context.getPackageName() + "/cache");
        }
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir.getAbsolutePath();
    }

    /**
     * Unlike getCacheSubDir there is no fallback here: if getExternalCacheDir returns null, new
     * File(null, path) treats path as a relative path.
     */
    public static String getExternalCacheSubDir(Context context, String path){
        if(context == null){
            return null;
        }
        File filesDir = context.getExternalCacheDir();
        File subDir = new File(filesDir, path);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir.getAbsolutePath();
    }

    /**
     * Same as getExternalCacheSubDir but with the hand-built Android/data fallback that
     * getExternalCacheDirOrDefault also uses.
     */
    public static String getCacheSubDir(Context context, String path){
        if(context == null){
            return null;
        }
        File filesDir = context.getExternalCacheDir();
        if(filesDir == null){
            filesDir = new File(getExternalStorageRoot() + "/Android/data/" + context.getPackageName() + "/cache");
        }
        File subDir = new File(filesDir, path);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir.getAbsolutePath();
    }

    /**
     * Any exception from the size walk is printed and the result is 0.
     */
    public static long getFolderSize(String path){
        long size = 0;
        FileSizeUtil fileSizeUtil = FileSizeUtil.getInstance();
        try {
            size = fileSizeUtil.getDirectorySize(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Adds the sizes of six folders and returns the total as formatted text; the getters it calls
     * create any of these folders that are missing, so measuring can leave empty directories
     * behind.
     */
    public static String getTotalCacheSize(Context context){
        long cacheSize = 0;
        long pictureSize = StorageUtils.getFolderSize(StorageUtils.getAppDir() + File.separator + pictureDirName);
        cacheSize += pictureSize;
        long commonCacheSize = StorageUtils.getFolderSize(StorageUtils.getCommonCacheDir());
        cacheSize += commonCacheSize;
        long imageCacheSize = StorageUtils.getFolderSize(StorageUtils.getImageCacheDir());
        cacheSize += imageCacheSize;
        long videoSize = StorageUtils.getFolderSize(StorageUtils.getVideoCacheInAppDir());
        cacheSize += videoSize;
        long logsSize = StorageUtils.getFolderSize(StorageUtils.getLogDir());
        cacheSize += logsSize;
        long externalSize = StorageUtils.getFolderSize(getExternalCacheDirOrDefault(context));
        cacheSize += externalSize;
        return FileSizeUtil.getInstance().formatSize(cacheSize);
    }

    /**
     * Deletion runs in doInBackground and listener.onCleaned runs on the main thread afterwards;
     * the listener is called without a null check, so one must be given. It clears the folders
     * getTotalCacheSize measures plus the tempCompress folder.
     */
    public static void clearCache(final Context context,final OnCacheCleanedListener listener){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                StorageUtils.deleteFiles(StorageUtils.getAppDir() + File.separator + pictureDirName);
                StorageUtils.deleteFiles(StorageUtils.getCommonCacheDir());
                StorageUtils.deleteFiles(StorageUtils.getImageCacheDir());
                StorageUtils.deleteFiles(StorageUtils.getVideoCacheInAppDir());
                StorageUtils.deleteFiles(StorageUtils.getLogDir());
                StorageUtils.deleteFiles(getExternalCacheDirOrDefault(context));
                StorageUtils.deleteFiles(StorageUtils.getAppDir()+File.separator+tempCompressDirName);
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                listener.onCleaned();
            }
        }.execute();
    }

    /**
     * Deletes a directory's contents recursively; the directory at path itself is removed only if
     * it was empty when listed, while a non-empty one is emptied but kept. Example: dir holding
     * a.txt and sub/b.txt loses b.txt, sub and a.txt, and dir remains. Empty paths, missing paths
     * and plain files are left alone.
     */
    public static void deleteFiles(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);
        if(!file.exists() || !file.isDirectory()){
            return;
        }
        File[] files = file.listFiles();
        if(files == null || files.length == 0){
            file.delete();
            return;
        }
        for (File file1 : files) {
            if (file1.isDirectory()) {
                deleteFiles(file1.getAbsolutePath());
            }
            // Runs after the recursive call so a subfolder is already empty when it is deleted;
            // delete results are ignored.
            file1.delete();
        }
    }

    /**
     * Asks the media scanner to index one file, with MIME type and completion callback left null.
     */
    public static void scanMediaFile(String filePath,Context context){
        MediaScannerConnection.scanFile(context,new String[]{filePath},null,null);
    }

    /**
     * Called on the main thread after clearCache finishes.
     */
    public interface OnCacheCleanedListener{
        void onCleaned();
    }
}
