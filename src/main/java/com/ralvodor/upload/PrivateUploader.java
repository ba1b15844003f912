/*
 * Turns BaseUploader's callback-based upload into a blocking call. The calling thread waits on a
 * one-count latch, and every outcome of the upload releases it. An AtomicReference carries the url
 * from the callback thread back to the waiting thread.
 */
package com.ralvodor.upload;

import com.ralvodor.util.GsonUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Uploads a picture a web page asks to have signed (WebViewBridge.uploadImagesForSign) into the private
 * folder and answers its url; waits for the upload, so it must not run on the main thread.
 * Answers "" when the upload fails or takes longer than a minute.
 */
public class PrivateUploader {

    private static final String FOLDER = "private";

    public static String uploadPrivate(String filePath, long expirationTime) {
        // Starts empty, so a failure, a cancel, a reply without imageurl or a timeout all return
        // the same value; AtomicReference makes the callback thread's set visible to the waiting
        // thread.
        final AtomicReference<String> url = new AtomicReference<>("");
        final CountDownLatch done = new CountDownLatch(1);
        BaseUploader.getInstance().upload(FOLDER, filePath, expirationTime, new UploadCallbacks.UploadCallbackListener() {
            @Override
            public void onSuccess(String result) {
                UploadImageParseBean bean = GsonUtil.fromJson(result, UploadImageParseBean.class);
                if (bean != null && bean.imageurl != null) {
                    url.set(bean.imageurl);
                }
                done.countDown();
            }

            @Override
            public void onFailure(UpyunException e) {
                done.countDown();
            }

            @Override
            public void onCancel() {
                done.countDown();
            }
        }, false);
        try {
            // The boolean that await returns is ignored, so after sixty seconds the method returns
            // whatever url holds at that moment.
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the url is then returned
            // as it stands.
            Thread.currentThread().interrupt();
        }
        return url.get();
    }
}
