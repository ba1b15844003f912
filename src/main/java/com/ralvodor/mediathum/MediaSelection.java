/*
 * Holds the media the user has picked in static state shared across the whole process. That state
 * is a list of Image entries, capped by a limit that depends on the mode, plus a list of paths to
 * compressed copies that still need deleting. Callers add or remove entries while picking, then
 * pop them. Each pop compresses every path, records any new file in cachedPaths, turns the result
 * into a file URI string and clears the selection, so a second pop returns nothing.
 * deleteCachedImages later removes those compressed copies from the media store and from disk,
 * then empties the list.
 */
package com.ralvodor.mediathum;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralvodor.bean.Image;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.FileUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.UriPathUtils;

import java.io.File;
import java.util.ArrayList;

/** 选择用户选择的图片 */
public class MediaSelection {

    /**
     * 当前选择模式，1 为视频模式
     */
    public static int selectMode;

    /**
     * Every caller shares this list. Each entry carries its own isSelected flag: the counters and
     * getSelectedImages skip null or unselected entries, but getSelectedSize and the pop methods
     * do not.
     */
    private static ArrayList<Image> selectedImages = new ArrayList<>(); // 用户选择的图片数组

    /**
     * Only the pop methods add to this, and only when compression produced a file at a different
     * path; deleteCachedImages empties it.
     */
    public static ArrayList<String> cachedPaths = new ArrayList<>(); // 用户缓存的压缩图片

    /** 最多图片数 */
    public static int maxImages = 9;
    /** 最多视频数 */
    public static int maxVideos = 1;

    /** 禁止实例化 */
    private MediaSelection() {

    }

    /**
     * 获取最多可选数
     */
    public static int getMaxCount() {
        // Any selectMode other than 1 falls through to the image cap, so with the defaults mode 1
        // allows 1 item and every other mode allows 9.
        return selectMode == 1 ? maxVideos : maxImages;
    }

    /**
     * 获取已选的图片数
     */
    public static int getImageCount() {
        int count = 0;
        for (Image i : selectedImages) {
            if (i != null && !i.isVideo && i.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取已选的视频数
     */
    public static int getVideoCount() {
        int count = 0;
        for (Image i : selectedImages) {
            if (i != null && i.isVideo && i.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取选中的总数
     */
    public static int getSelectedSize() {
        // This counts raw list entries, including null or unselected ones, so it can exceed
        // getImageCount() + getVideoCount().
        return selectedImages.size();
    }

    /**
     * @解释：将图片放入待选图片数组中
     */
    public static boolean addImage(Image image) {
        // Only the count that matches the mode is compared with its cap. For example, in mode 0
        // with 9 selected images and maxImages 9, the test 9 < 9 fails, so the attempt is logged
        // and false is returned.
        int imageNum = getImageCount();
        int videoNum = getVideoCount();
        if (selectMode == 1)  {
            if (videoNum < maxVideos) {
                // The entry is marked selected before it is stored so the counters and
                // getSelectedImages see it; an entry that is already in the list is not rejected
                // here.
                image.isSelected = true;
                selectedImages.add(image);
                return true;
            }
        } else {
            if (imageNum < maxImages) {
                image.isSelected = true;
                selectedImages.add(image);
                return true;
            }
        }
        AppLog.logError("put failed, imageNum=" + imageNum + ", imax=" + maxImages + ", videoNum=" + videoNum + ", vmax=" + maxVideos + " " + image);
        return false;
    }

    /**
     * 将图片从待选图片数组中删除
     */
    public static void removeImage(Image i) {
        // Removal goes by equality and drops only the first match.
        selectedImages.remove(i);
    }

    /**
     * @解释：检查当前list是否包含该图片
     * @param i 待检查的图片
     */
    public static boolean containsImage(Image i) {
        return selectedImages.contains(i);
    }

    /**
     * @解释：清空 seletedImages
     */
    public static void clearSelected() {
        selectedImages.clear();
    }

    /**
     * @解释：获取当前的图片文件
     */
    public static ArrayList<Image> getSelectedImages() {
        // A new list holding only non-null, selected entries is returned, so changing it leaves
        // the stored selection as it was.
        ArrayList<Image> list = new ArrayList<>();
        for (Image i : selectedImages) {
            if (i != null && i.isSelected) {
                list.add(i);
            }
        }
        return list;
    }

    /** @解释：设定当前选择的图片 */
    public static void setSelectedImages(ArrayList<Image> images) {
        // The whole selection is replaced with the given entries as they are; their isSelected
        // flags are not touched, so unselected ones stay hidden from getSelectedImages.
        selectedImages.clear();
        for (Image i : images) {
            selectedImages.add(i);
        }
    }

    /**
     * @return 取出一个有效的图片路径，一般为file类型
     * @解释：取出第一个Path，并清空images。
     */
    public static String popFirstPath() {
        String path = "";
        // Only the first entry is used. When the list is empty or that path is empty, path stays
        // "", but the selection is still cleared below.
        if (selectedImages != null && selectedImages.size() > 0 && !TextUtils.isEmpty(selectedImages.get(0).path)) {
            path = selectedImages.get(0).path;
            // If compression returns a file at a different absolute path, that copy replaces the
            // original and is queued for later deletion; otherwise the original path is kept.
            File file = ImageCompressUtils.compressImageFor(path, 1);
            if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())
                    && !path.equals(file.getAbsolutePath())) {
                path = file.getAbsolutePath();
                cachedPaths.add(path); // 记录待删除的文件路径
            }
            path = UriPathUtils.toFileUriString(path);
        }
        // The selection is cleared on every call, so any entries after the first are dropped.
        clearSelected();
        return path;
    }

    /** @return 获取第一张图片Uri */
    public static Uri getFirstUri() {
        String path = popFirstPath();
        // An empty path from popFirstPath becomes null instead of an empty Uri.
        return TextUtils.isEmpty(path) ? null : Uri.parse(path);
    }

    /**
     * @return 取出所有的有效的图片路径数组，一般为file类型
     * @解释：取出所有Path，并清空images。
     */
    public static String[] popAllPaths() {
        String[] paths = new String[0];
        if (selectedImages != null && selectedImages.size() > 0) {
            // There is one slot per entry, in list order, and index advances even for entries with
            // an empty path, leaving their slot null; for example, paths "a", "", "b" give [uri a,
            // null, uri b].
            paths = new String[selectedImages.size()];
            int index = 0;
            for(Image img : selectedImages) {
                String path = img.path;
                if(!TextUtils.isEmpty(path)) {
                    File file = ImageCompressUtils.compressImageFor(path, 1);
                    if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())
                            && !path.equals(file.getAbsolutePath())) {
                        path = file.getAbsolutePath();
                        cachedPaths.add(path); // 记录待删除的文件路径
                    }
                    paths[index] = UriPathUtils.toFileUriString(path);
                }
                index ++;
            }
        }
        clearSelected();
        return paths;
    }

    /** @return 获取所有的图片Uri */
    public static Uri[] popAllUris() {
        String[] paths = popAllPaths();
        int index = 0;
        Uri[] uris = new Uri[paths.length];
        for(String path : paths) {
            // Null or empty slots stay null, so indices line up with popAllPaths.
            uris[index] = TextUtils.isEmpty(path) ? null : Uri.parse(path);
            index ++;
        }
        return uris;
    }

    /**
     * @解释：删除上传时压缩生成的缓存图片
     */
    public static void deleteCachedImages(Context context) {
        if (cachedPaths != null && cachedPaths.size() > 0) {
            for (String img : cachedPaths) {
                // Each path goes through two deletes, first by media-store lookup (or a direct
                // File delete), then FileUtil.deleteFile.
                deleteImageFile(context, img);
                FileUtil.deleteFile(img);
                AppLog.logDebug("删除缓存图片...img = " + img);
            }
            // Clearing after the loop keeps the next call from trying the same paths again.
            cachedPaths.clear();
        }
    }

    /**
     * @解释：删除选择的文件
     */
    private static void deleteImageFile(Context context, String image) {
        // Looks up the image's media-store row by matching its _data column against the file path.
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=?", new String[] { image }, null);
        try {
            // When a row matches, deleting through the content resolver removes that row; when
            // none matches, the file itself is deleted directly.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                context.getContentResolver().delete(uri, null, null);
            } else {
                new File(image).delete();
            }
        } finally {
            // The cursor is closed even if a delete throws.
            cursor.close();
        }
    }

}
