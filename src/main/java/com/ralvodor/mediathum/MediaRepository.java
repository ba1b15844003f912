/*
 * Scans the device media store for images and videos and caches the results in a process-wide
 * singleton. Images are grouped into buckets keyed by bucket id. Each image gets its thumbnail
 * path from a thumbnail query run first, and is marked selected if MediaSelection already holds
 * it; videos are kept in one flat list the same way. init must supply a ContentResolver before any
 * scan. Each list is scanned once and reused until a caller asks for a refresh, and clearSelection
 * resets both the shared selection and the flag on every cached item.
 */
package com.ralvodor.mediathum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.ralvodor.bean.Image;
import com.ralvodor.util.AppLog;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫描媒体库中的图片和视频
 */
public class MediaRepository {
    private static MediaRepository sInstance;
    private ContentResolver resolver;

    private boolean scanned = false;
    /**
     * Maps image id to thumbnail file path and is filled before each image scan; entries are added
     * or overwritten, never removed.
     */
    private final HashMap<String, String> imageThumbnailPaths = new HashMap<String, String>();
    /**
     * Maps bucket id to bucket; its iteration order is unspecified, so getBuckets sorts a copy.
     */
    private final ConcurrentHashMap<String, ImageBucket> buckets = new ConcurrentHashMap<String, ImageBucket>();
    /**
     * Guards scanning and the clearSelection walk over buckets so the two do not run at the same
     * time.
     */
    private final Object lock = new Object();

    private MediaRepository() {

    }

    /**
     * Double-checked lazy creation gives one instance for the whole process.
     */
    public static MediaRepository getInstance() {
        if (sInstance == null) {
            synchronized (MediaRepository.class) {
                if (sInstance == null) {
                    sInstance = new MediaRepository();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Must run before scanning; without it the query throws on the null resolver, the
        // exception is caught and logged, and the scan returns empty with its scanned flag still
        // false, so the next call tries again.
        resolver = context.getContentResolver();
    }

    public synchronized void clearSelection() {
        MediaSelection.clearSelected();
        synchronized (lock) {
            // Iterates the keys and looks each bucket up again; a ConcurrentHashMap key set stays
            // usable while other threads change the map.
            Set<String> keys = ((AbstractMap<String, ImageBucket>) buckets).keySet();
            for (String key : keys) {
                ImageBucket bucket = buckets.get(key);
                if (bucket.images != null) {
                    for (Image img : bucket.images) {
                        if (img != null) {
                            img.isSelected = false;
                        } else {
                            AppLog.logError("image is null");
                        }
                    }
                } else {
                    AppLog.logError("bucket=" + bucket);
                }
            }
        }
        // Videos are reset outside the bucket lock.
        for (Image img : videos) {
            if (img != null) {
                img.isSelected = false;
            } else {
                AppLog.logError("video is null");
            }
        }
    }

    private void loadImageThumbnails() {
        String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
        Cursor cursor = null;
        try {
            cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            int imageIdIndex = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
            int dataIndex = cursor.getColumnIndex(Thumbnails.DATA);
            do {
                int imageId = cursor.getInt(imageIdIndex);
                String thumbnailPath = cursor.getString(dataIndex);
                // Keys are the image id as a decimal string, matching the _ID string that
                // loadImages reads.
                imageThumbnailPaths.put("" + imageId, thumbnailPath);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * 扫描外存卡中的图片
     */
    private void loadImages() {
        long start = System.currentTimeMillis();
        loadImageThumbnails();

        String[] projection = { Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, //
                Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME, //
                Media.DATE_ADDED };

        Cursor cursor = null;
        try {
            // Sorted newest first by date added, so the images inside each bucket are also stored
            // newest first.
            cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media.DATE_ADDED + " desc");
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(projection[0]));
            String bucketId = cursor.getString(cursor.getColumnIndex(projection[1]));
            String path = cursor.getString(cursor.getColumnIndex(projection[3]));
            String bucketDisplayName = cursor.getString(cursor.getColumnIndex(projection[7]));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(projection[8]));

            // Rows with no path, no bucket id, a missing file or an empty file are skipped, so
            // count includes only the images actually kept.
            if (!TextUtils.isEmpty(path) && bucketId != null) {
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    ImageBucket bucket = buckets.get(bucketId);
                    // The first image of a bucket creates the bucket and names it from that row's
                    // display name.
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        buckets.put(bucketId, bucket);
                        bucket.images = new ArrayList<Image>();
                        bucket.bucketName = bucketDisplayName;
                    }
                    bucket.updateLastDateAdded(dateAdded);
                    bucket.count++;
                    Image imageBean = new Image(path);
                    // The content uri is the collection uri plus "/" plus the row id.
                    imageBean.uri = Media.EXTERNAL_CONTENT_URI + "/" + id;
                    imageBean.imageId = id;
                    imageBean.path = path;
                    imageBean.dateAdded = dateAdded; // 扫描的图片，dateAdded
                                                     // 以mediatstore为准
                    imageBean.thumbnailPath = imageThumbnailPaths.get(id);
                    // Keeps selections made before a rescan.
                    imageBean.isSelected = MediaSelection.containsImage(imageBean);
                    bucket.images.add(imageBean);
                }
            }
        }
        // Set only after a full pass; the early return on a null cursor leaves it false.
        scanned = true;
        cursor.close();
        long time = System.currentTimeMillis() - start;
        AppLog.logDebug("use time: " + time + " ms");
    }

    public List<ImageBucket> getBuckets(boolean refresh) {
        // The same as: refresh, or not yet scanned.
        if (refresh || (!refresh && !scanned)) {
            if (refresh) {
                // Clearing happens outside the lock; the check repeated inside the lock stops two
                // callers that both saw scanned as false from loading twice.
                buckets.clear();
            }
            synchronized (lock) {
                if (refresh || !scanned) {
                    loadImages();
                }
            }
        }
        // Builds a new list on each call, sorted newest bucket first by ImageBucket's compareTo.
        List<ImageBucket> results = new ArrayList<ImageBucket>();
        for (Map.Entry<String, ImageBucket> entry : buckets.entrySet()) {
            results.add(entry.getValue());
        }
        Collections.sort(results);
        return results;
    }

    private boolean videosScanned = false;
    private final HashMap<String, String> videoThumbnailPaths = new HashMap<String, String>();
    private final ArrayList<Image> videos = new ArrayList<Image>();

    private void loadVideos() {
        long start = System.currentTimeMillis();

        loadVideoThumbnails();

        String[] projection = { Video.Media._ID, Video.Media.DATA, Video.Media.DURATION, Video.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    Video.Media.DATE_ADDED + " desc");
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        if (cursor == null) {
            return;
        }

        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
            if (TextUtils.isEmpty(path) || path.contains("tempCompress")) {
                continue;
            }
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                Image image = new Image(path);
                image.isVideo = true;
                image.imageId = cursor.getString(cursor.getColumnIndex(Video.Media._ID));
                image.uri = Video.Media.EXTERNAL_CONTENT_URI + "/" + image.imageId;
                image.videoDuration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
                image.thumbnailPath = videoThumbnailPaths.get(image.imageId);
                image.isSelected = MediaSelection.containsImage(image);
                videos.add(image);
            }
        }
        cursor.close();
        videosScanned = true;

        long time = System.currentTimeMillis() - start;
        AppLog.logDebug("use time: " + time + " ms");
    }

    private void loadVideoThumbnails() {
        String[] projection = { Video.Thumbnails._ID, Video.Thumbnails.VIDEO_ID, Video.Thumbnails.DATA };
        Cursor cursor = null;
        try {
            cursor = resolver.query(Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String videoId = cursor.getString(cursor.getColumnIndex(Video.Thumbnails.VIDEO_ID));
            String path = cursor.getString(cursor.getColumnIndex(Video.Thumbnails.DATA));
            // Keyed by the video id string, which loadVideos reads through _ID.
            videoThumbnailPaths.put(videoId, path);
        }
        cursor.close();
    }

    public List<Image> getVideos(boolean refresh) {
        // Without refresh, loads only if no complete scan has happened yet; with refresh, the list
        // is emptied first because loadVideos only appends.
        if (refresh || (!refresh && !videosScanned)) {
            if (refresh) {
                videos.clear();
            }
            loadVideos();
        }
        // Returns the internal list itself, so callers see later refreshes, and any change they
        // make alters the cache.
        return videos;
    }


    public ArrayList<Image> getBucketImages(int bucketIndex) {
        ArrayList<Image> images = new ArrayList<Image>();
        List<ImageBucket> buckets = this.getBuckets(false);
        // Indexes the sorted list, so 0 is the bucket with the newest image; any out-of-range
        // index, such as -1, returns the images of every bucket joined in that order.
        if (bucketIndex >= 0 && bucketIndex < buckets.size()) {
            images.addAll(buckets.get(bucketIndex).images);
        } else {
            for (ImageBucket bucket : buckets) {
                images.addAll(bucket.images);
            }
        }
        return images;
    }
}
