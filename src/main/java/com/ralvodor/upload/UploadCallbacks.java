/*
 * Holds the static state the uploaders share: the application context, a main-thread handler, the
 * record folder and the storage-key builder. It also defines the callback interface that uploads
 * report through. init must run before getRecordDir, because that method reads appContext.
 * UploadCallbackListener sits between an uploader and an optional target: it turns onSuccess and
 * onFailure into the overridable onComplete and onError, which forward to the target by default.
 */
package com.ralvodor.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Shared state of the uploaders: the application context (set once by ApiClient.init), the main-thread
 * runner their callbacks use, and the folder where resumable uploads keep their records.
 */
public class UploadCallbacks {

    public static Context appContext;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field never
        // holds on to an activity.
        appContext = context.getApplicationContext();
    }

    public static void runOnUiThread(Runnable r) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** The folder for upload records under the app's files dir, created when missing. */
    public static String getRecordDir() {
        File dir = new File(appContext.getFilesDir(), "upload_record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Storage key of an upload: the caller's folder (user id or area), the day, and a time-stamped
     * name keeping the file's extension, e.g. "u123/20240105/1704441600000.mp4".
     */
    public static String createObjectKey(String folder, String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // The dot is kept, so "clip.mp4" gives ".mp4"; a name without a dot gets no extension.
        String ext = dot >= 0 ? name.substring(dot) : "";
        // SimpleDateFormat is not meant to be shared between threads, so one is built per call;
        // the device's default time zone decides the day, and Locale.US keeps the digits plain.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        return folder + "/" + day + "/" + System.currentTimeMillis() + ext;
    }

    /** What an uploader reports about one upload. */
    public interface UploadCallback {
        void onStart();

        void onProgress(float progress);

        void onSuccess(String result);

        void onFailure(UpyunException e);

        void onCancel();
    }

    /**
     * An UploadCallback that passes everything on to another one (if given); subclasses override
     * what they need. A success arrives as onComplete and a failure as onError.
     */
    public static class UploadCallbackListener implements UploadCallback {

        /**
         * Null when the no-argument constructor was used; every forwarding method checks it, so a
         * bare listener does nothing.
         */
        private final UploadCallback target;

        public UploadCallbackListener() {
            this(null);
        }

        public UploadCallbackListener(UploadCallback target) {
            this.target = target;
        }

        @Override
        public void onStart() {
            if (target != null) {
                target.onStart();
            }
        }

        @Override
        public void onProgress(float progress) {
            if (target != null) {
                target.onProgress(progress);
            }
        }

        @Override
        public void onSuccess(String result) {
            // Goes through onComplete rather than straight to the target, so a subclass that
            // overrides onComplete or onError decides whether the target hears of the result.
            onComplete(result);
        }

        @Override
        public void onFailure(UpyunException e) {
            onError(e);
        }

        @Override
        public void onCancel() {
            if (target != null) {
                target.onCancel();
            }
        }

        public void onComplete(String result) {
            if (target != null) {
                target.onSuccess(result);
            }
        }

        public void onError(UpyunException e) {
            if (target != null) {
                target.onFailure(e);
            }
        }
    }
}
