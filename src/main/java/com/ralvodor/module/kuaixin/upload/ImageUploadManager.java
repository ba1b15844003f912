/*
 * Keeps one shared queue of images and videos and uploads them one item at a time. uploadNext
 * takes the head of the queue. It either reuses URLs cached by local path or runs an UploadTask,
 * which compresses the file (and watermarks images) on a single-thread executor and then hands it
 * to the image or video uploader. A success goes through markUploaded, which moves the item from
 * pendingImages into uploadedImages. onUploadFinished then starts the next item, or posts
 * UploadCompletedEvent once the queue is empty. The uploading flag stops a second item from
 * starting, canceled stops a task before it uploads, and registered listeners receive (uploaded,
 * total) counts.
 */
package com.ralvodor.module.kuaixin.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralvodor.bean.Image;
import com.ralvodor.chat2.ImageFileSaver;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.UploadCompletedEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.VideoUploadManager;
import com.ralvodor.receiver.NetworkStateChangedReceiver;
import com.ralvodor.upload.BaseUploader;
import com.ralvodor.upload.UploadCallbacks;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.upload.UpyunException;
import com.ralvodor.uploadvideo.UploadVideoParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.StringUtils;
import com.ralvodor.video.VideoCompressor;
import com.ralvodor.view.WaterMarkView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import prefs.LocalPrefs;
import rx.functions.Action2;

public class ImageUploadManager {

    /**
     * Single shared instance, created lazily in getInstance because the constructor is private.
     */
    private static ImageUploadManager instance;

    /**
     * UploadTasks run on this one-thread executor, so compression and watermarking happen one item
     * at a time off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Set when uploadNext starts an item and cleared by onUploadFinished, cancel or an image
     * upload failure; uploadNext starts nothing while it is set.
     */
    private boolean uploading = false;
    /**
     * Set by cancel and checked in onCompressed after compression; uploadNext resets it when it
     * starts an item.
     */
    private boolean canceled = false;

    /**
     * The head of this list is the item being worked on, and it stays in the list until
     * markUploaded removes it.
     */
    private ArrayList<Image> pendingImages = new ArrayList<>();
    /**
     * Finished items keyed by local path; used to skip re-uploading a file and as the uploaded
     * count in progress reports.
     */
    private HashMap<String, Image> uploadedImages = new HashMap<>();

    private Bitmap watermark;
    private String watermarkText;
    /**
     * Copy-on-write so listeners can be added or removed while notifyProgress iterates the list.
     */
    private List<Action2<Integer, Integer>> progressListeners = new CopyOnWriteArrayList<>();
    /**
     * Registered only while at least one progress listener exists; on reconnection it resumes the
     * queue, which retries an item left at the head.
     */
    private NetworkStateChangedReceiver networkReceiver = new NetworkStateChangedReceiver() {

        @Override
        protected void onConnected(Context context, Intent intent) {
            uploadNext();
        }

        @Override
        protected void onDisconnected(Context context, Intent intent) {

        }

        @Override
        protected void onStateChanged(Context context, Intent intent) {

        }
    };

    private ImageUploadManager() {
    }

    public static ImageUploadManager getInstance() {

        // The second null check inside the lock stops a thread that also saw null from creating
        // another instance.
        if (instance == null) {
            synchronized (ImageUploadManager.class) {
                if (instance == null) {
                    instance = new ImageUploadManager();
                }
            }
        }

        return instance;
    }

    /**
     * If an item is already in flight, uploadNext only reports progress and the new items wait
     * their turn.
     */
    public void addImages(@NonNull List<Image> images) {
        pendingImages.addAll(images);
        uploadNext();
    }

    public Image getUploadedImage(String key) {
        return uploadedImages.get(key);
    }

    /**
     * Removes by equals; an UploadTask already holding that item keeps running.
     */
    public void removeImage(Image image) {
        pendingImages.remove(image);
    }

    /**
     * The watermark bitmap is recycled here, so a bitmap passed to setWatermark must not be used
     * by the caller after clear.
     */
    public void clear() {
        pendingImages.clear();
        uploadedImages.clear();

        if (watermark != null) {
            watermark.recycle();
            watermark = null;
        }
        watermarkText = null;
    }

    /**
     * Counts only pending items; uploaded ones do not make this false.
     */
    public boolean isEmpty() {
        return pendingImages.isEmpty();
    }

    /**
     * Starts work on the head of the queue unless a task is already running. An item uploaded
     * before skips the network and just copies the stored URLs. A cached entry without a valid URL
     * is dropped and the item is uploaded again.
     */
    private void uploadNext() {
        // Progress is reported on every call, so callers such as addProgressListener get current
        // counts even when nothing new starts.
        notifyProgress();

        if (pendingImages.size() > 0 && !uploading) {
            uploading = true;
            canceled = false;
            final Image image = pendingImages.get(0);

            // Lookup is by path, so the same file added again as another Image object reuses the
            // earlier URLs.
            Image uploadedImage = uploadedImages.get(image.path);
            if (uploadedImage == null) {
                new UploadTask().executeOnExecutor(executor, image);
            } else if (uploadedImage.isVideo && StringUtils.isUrl(uploadedImage.uploadname) && StringUtils.isUrl
                    (uploadedImage.uploadVideoThumb)) {
                image.uploadname = uploadedImage.uploadname;
                image.uploadVideoThumb = uploadedImage.uploadVideoThumb;
                // Reused entries finish at once, and onUploadFinished calls back into uploadNext
                // for the new head.
                markUploaded(image);
                onUploadFinished();
            } else if (StringUtils.isUrl(uploadedImage.uploadname)) {
                image.uploadname = uploadedImage.uploadname;
                markUploaded(image);
                onUploadFinished();
            } else {
                // The cache entry has no usable URL, so it is dropped and the fresh result will be
                // stored under the same path.
                uploadedImages.remove(image.path);
                new UploadTask().executeOnExecutor(executor, image);
            }

        }
    }

    /**
     * Only sets flags: a running UploadTask stops in onCompressed, and an upload already handed to
     * an uploader is not interrupted.
     */
    public void cancel() {
        uploading = false;
        canceled = true;
    }

    /**
     * The uploaded count rises as the pending count falls, so their sum stays the same across a
     * batch.
     */
    private void markUploaded(Image image) {
        image.isuploaded = true;
        pendingImages.remove(image);
        uploadedImages.put(image.path, image);
    }

    /**
     * Kept by reference; later photos are drawn with it and clear recycles it.
     */
    public void setWatermark(Bitmap watermark, String text) {
        this.watermark = watermark;
        watermarkText = text;
    }

    /**
     * Clears the busy flag first because uploadNext refuses to start while it is set. An item that
     * was not marked uploaded is still at the head and is started again.
     */
    synchronized private void onUploadFinished() {
        uploading = false;

        if (!pendingImages.isEmpty()) {
            uploadNext();
        } else {
            notifyProgress();
            EventBusHelper.post(new UploadCompletedEvent());
        }
    }

    private Context getContext() {
        return ApiClient.getInstance().getContext();
    }

    /**
     * With 3 items pending and 2 uploaded, each listener receives (2, 5).
     */
    private void notifyProgress() {
        AppLog.logInfoFormat("kx updateProcess imagesSize=%s, uploadedSize=%s, isUploading=%s, isCanceled=%s",
                pendingImages.size(), uploadedImages.size(), uploading, canceled);

        if (!progressListeners.isEmpty()) {
            int uploaded = uploadedImages.size();
            int total = pendingImages.size() + uploaded;

            for (Action2<Integer, Integer> listener : progressListeners) {
                if (listener != null) {
                    listener.call(uploaded, total);
                }
            }
        }
    }

    /**
     * The first listener registers the network receiver; uploadNext sends it current counts and
     * restarts an idle queue.
     */
    public void addProgressListener(Action2<Integer, Integer> listener) {
        if (listener != null) {
            boolean first = progressListeners.isEmpty();
            progressListeners.add(listener);
            uploadNext();

            if (first && getContext() != null) {
                getContext().registerReceiver(networkReceiver, NetworkStateChangedReceiver.getIntentFilter());
            }
        }
    }

    public void removeProgressListener(Action2<Integer, Integer> listener) {
        if (listener != null) {
            // Unregisters only when this call removed the last listener, which mirrors the
            // registration on the first add.
            if (progressListeners.remove(listener) && progressListeners.isEmpty() && getContext() != null) {
                getContext().unregisterReceiver(networkReceiver);
            }
        }
    }

    /**
     * Builds the upload file in doInBackground, then decides in onPostExecute whether to upload
     * it.
     */
    private class UploadTask extends AsyncTask<Image, Void, String> {

        /**
         * Kept so onCompressed knows which item the prepared path belongs to.
         */
        private Image currentImage;

        @Override
        protected String doInBackground(Image... params) {
            currentImage = params[0];

            // An item with no path, or one already uploaded, yields null here and is finished
            // without an upload.
            if (needsUpload(currentImage)) {
                String uploadFile = getUploadFile(currentImage);
                if (currentImage.isVideo) {
                    return uploadFile;
                } else {
                    try {
                        // A failed watermark does not block the upload; the compressed file
                        // without the mark is sent instead.
                        return applyWatermark(uploadFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return uploadFile;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onCompressed(s);
        }

        /**
         * Scales the photo to the screen width minus 20dp, keeping its aspect ratio, draws the
         * watermark over it and saves the result as JPEG.
         */
        private String applyWatermark(String imagePath) throws Exception {
            if (watermark == null) {
                return imagePath;
            }

            Bitmap source = BitmapFactory.decodeFile(imagePath);
            int targetWidth = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dipToPx(getContext(), 20.0f);
            // Multiplying before dividing keeps integer precision: a 1000x1500 source with a
            // 1040px target width gives 1500*1040/1000 = 1560px.
            int targetHeight = source.getHeight() * targetWidth / source.getWidth();

            Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(target);

            WaterMarkView.WaterMarkDrawable drawable = new WaterMarkView.WaterMarkDrawable(getContext(), source,
                    watermark);
            drawable.markText = watermarkText;
            drawable.setBounds(0, 0, targetWidth, targetHeight);
            drawable.draw(canvas);

            File file = ImageFileSaver.saveJpeg(imagePath, target, true);
            source.recycle();
            target.recycle();

            // Falls back to the unmarked file when saving returns nothing.
            return file != null ? file.getAbsolutePath() : imagePath;
        }

        /**
         * A cancel made after the task started takes effect here, and the item stays queued.
         */
        protected void onCompressed(String imagePath) {
            if (canceled) {
                uploading = false;
                return;
            }

            if (needsUpload(currentImage)) {
                upload(currentImage, imagePath);
            } else {
                onUploadFinished();
            }
        }

        /**
         * True when the item has a path and either its path has no cache entry or the item is not
         * yet flagged as uploaded.
         */
        private boolean needsUpload(Image image) {
            if (image == null || TextUtils.isEmpty(image.path)) {
                return false;
            } else {
                Image uploadedImage = uploadedImages.get(image.path);
                return uploadedImage == null || !image.isuploaded;
            }
        }

        private String getUploadFile(Image image) {
            // A one-element array lets the compressor callback hand the output file out of the
            // anonymous class.
            final File[] file = new File[1];
            if (image.isVideo) {
                image.checkVideoWidth();
                VideoCompressor.getInstance().compress(image.path, getContext(), new VideoCompressor
                        .CompressCallback() {

                    @Override
                    public void onResult(String outPutFile, int state) {
                        file[0] = new File(outPutFile);
                    }
                });
            } else {
                file[0] = ImageCompressUtils.compressImageDefault(image.path);
            }

            // Without a compressed file, the original is uploaded.
            if (file[0] != null) {
                return file[0].getAbsolutePath();
            } else {
                return image.path;
            }
        }

        private void upload(final Image image, String outPutFile) {
            String openId = LocalPrefs.getString("openid", "");
            long expirationTime = DateUtils.getExpirationTime();

            // There is nothing to send, so the item is finished without being marked and
            // onUploadFinished starts it again.
            if (TextUtils.isEmpty(outPutFile)) {
                AppLog.logError("压缩失败，" + image);
                onUploadFinished();
                return;
            }

            AppLog.logInfoFormat("kx start %s", image);

            if (image.isVideo) { // 视频上传
                VideoUploadManager.getInstance().uploadVideo(outPutFile, expirationTime, new VideoUploadManager
                        .VideoUploadCallback() {
                    @Override
                    public void onProgress(float b) {
                        // 上传进度的显示 这里忽略
                    }

                    @Override
                    public void onSuccess(UploadVideoParseBean result) {
                        AppLog.logInfoFormat("kx video result is %s", result);

                        // The item is marked only when the video URL is non-empty; otherwise it
                        // stays at the head and is started again.
                        if (result != null && !TextUtils.isEmpty(result.videoUrl)) {
                            image.uploadname = result.videoUrl;
                            image.uploadVideoThumb = result.thumbUrl;
                            markUploaded(image);
                        }

                        onUploadFinished();
                    }
                });
            } else {
                BaseUploader.getInstance().upload(openId, outPutFile, expirationTime, new UploadCallbacks.UploadCallbackListener() {
                    @Override
                    public void onProgress(float process) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        UploadImageParseBean imageParseBean = GsonUtil.fromJson(result, UploadImageParseBean.class);
                        AppLog.logInfoFormat("kx image result is %s", imageParseBean);

                        if (imageParseBean != null && !TextUtils.isEmpty(imageParseBean.imageurl)) {
                            image.uploadname = imageParseBean.imageurl;
                            markUploaded(image);
                        }

                        onUploadFinished();
                    }

                    @Override
                    public void onFailure(UpyunException t) {
                        uploading = false;
                    }
                }, true);
            }
        }
    }
}
