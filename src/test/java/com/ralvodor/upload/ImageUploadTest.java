package com.ralvodor.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ralvodor.Await;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.UploadApi;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.publish.QETag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The image upload the app's screens use (ImageUploadManager through BaseUploader and the storage SDK): the file
 * goes (compressed) to the storage host the manifest names and is served at the address handed back; a refused upload is
 * reported as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {

    private File photo;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void anUploadedImageIsServedAtTheAddressHandedBack() throws Exception {
        AtomicReference<Object> result = upload();
        UploadImageParseBean bean = (UploadImageParseBean) result.get();
        assertTrue(bean.imageurl, BaseUploader.isQiniuUrl(bean.imageurl));
        // the served bytes are the stored file: their etag (the app's own hash rule) is the hash the service answered
        File served = new File(photo.getParent(), "served");
        try (InputStream in = new URL(bean.imageurl + "?imageView2/1/w/200/h/100").openStream()) {
            Files.copy(in, served.toPath());
        }
        assertTrue(served.length() > 0);
        assertEquals(bean.hash, new QETag().calcETag(served.getPath()));
    }

    @Test
    public void aRefusedUploadIsAFailure() throws Exception {
        UploadApi.refuse(true);
        assertTrue(upload().get() instanceof UpyunException);
        assertEquals(0, UploadApi.fileCount());
    }

    /** The compressed copy an upload makes of a picture is the one deleteCompressedFile removes afterwards. */
    @Test
    public void theCompressedCopyOfAPictureIsDeletedAfterwards() {
        File compressed = com.ralvodor.util.ImageCompressUtils.compressImageDefault(photo.getPath());
        assertTrue(compressed.exists() && !compressed.equals(photo));
        com.ralvodor.util.ImageCompressUtils.deleteCompressedFile(photo.getPath());
        assertTrue(photo.exists() && !compressed.exists());
    }

    /** Uploads the photo as the lost-child form does; the bean or the failure. */
    private AtomicReference<Object> upload() {
        AtomicReference<Object> result = new AtomicReference<>();
        ImageUploadManager.getInstance().uploadWithBaseUploaderDirect(photo.getPath(), new ImageUploadManager.UploadCallback() {
            @Override
            public void onSuccess(UploadImageParseBean bean) {
                result.set(bean);
            }

            @Override
            public void onFailure(Exception ex) {
                result.set(ex);
            }
        }, null);
        Await.until(() -> result.get() != null, "the upload did not end");
        return result;
    }
}
