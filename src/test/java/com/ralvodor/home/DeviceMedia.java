/*
 * Stands in for the device's media store and camera in Robolectric tests. install clears the
 * static photo and video lists and registers this provider under the media store authority.
 * addPhoto and addVideo write real files and append rows that query then serves. installCamera
 * registers a capture activity and the permissions and storage it needs, and shoot plays that
 * camera by writing a JPEG into the capture intent's output Uri. Because the lists are static,
 * install has to run before each test adds media.
 */
package com.ralvodor.home;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The device's media store for the tests: photos and videos as the system's media provider lists them (real files). */
public class DeviceMedia extends ContentProvider {

    /**
     * Rows live in static lists because Robolectric creates the provider instance itself; addPhoto
     * and addVideo are static and append here directly.
     */
    private static final List<ContentValues> images = new ArrayList<>();
    private static final List<ContentValues> videos = new ArrayList<>();

    static void install() {
        // Clearing here stops rows from an earlier test in the same JVM from being listed.
        images.clear();
        videos.clear();
        // Registering under MediaStore.AUTHORITY sends the app's content resolver queries for the
        // media store to query below.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** The device's camera app (it takes ACTION_IMAGE_CAPTURE) and the SD card it saves to; the app may use the camera. */
    public static void installCamera() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Grants the camera permission so the app's runtime permission check passes without a
        // prompt.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        android.content.IntentFilter capturing = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents started with startActivity are matched as if they carry
        // CATEGORY_DEFAULT, so the filter must declare it to resolve.
        capturing.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        // Adding the activity alone is not enough; the next line's filter is what lets an
        // ACTION_IMAGE_CAPTURE intent resolve to it.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
    }

    /** What the camera app does with the capture it is asked for: writes a photo into the Uri it is handed. */
    public static void shoot(android.content.Intent capture) throws Exception {
        // The app puts the target Uri in EXTRA_OUTPUT; the content resolver opens it for writing.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            // A 40 by 30 pixel JPEG at quality 90 is written, so the app reads back a real image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A w x h photo file in dir, listed in album bucket. */
    static String addPhoto(File dir, String bucket, String name, int w, int h) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        // Ids count photos and videos together, so with nothing removed they stay unique across
        // both lists: the first photo after install gets "1", and a video added next gets "2".
        v.put(MediaStore.Images.Media._ID, String.valueOf(images.size() + videos.size() + 1));
        // The bucket id is derived from the bucket name, so photos given the same bucket name
        // share an album.
        v.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        // Adds the list index to the current time in seconds, so each later photo has a larger
        // DATE_ADDED even within the same second.
        v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + images.size());
        images.add(v);
        return f.getAbsolutePath();
    }

    /** A short video file in dir, in the media store; the device's decoder gives its first frame and size. */
    static String addVideo(File dir, String name, long durationMs, int w, int h) throws Exception {
        dir.mkdirs();
        // The file only has to exist at a path; its few bytes are never decoded, because the frame
        // and size come from the metadata registered next.
        String path = Files.write(new File(dir, name).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}).toString();
        // ShadowMediaMetadataRetriever serves this w by h frame for the path at time 1, so the
        // app's thumbnail comes from here.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media._ID, String.valueOf(images.size() + videos.size() + 1));
        v.put(MediaStore.Video.Media.DATA, path);
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        // Same offset rule as photos, counted over videos only.
        v.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + videos.size());
        videos.add(v);
        return path;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // A Uri that is neither the external images nor the external videos Uri gets an empty
        // cursor that still has the projection's columns.
        List<ContentValues> rows = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images
                : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : new ArrayList<>();
        MatrixCursor c = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            // selection and args are ignored; a sort string ending in "desc" reverses insertion
            // order, so the newest added comes first, and any other sort keeps insertion order.
            ContentValues v = rows.get(sort != null && sort.endsWith("desc") ? rows.size() - 1 - i : i);
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) {
                // Columns are filled by name from the row's values; a name the row lacks gives
                // null.
                row[k] = v.get(projection[k]);
            }
            c.addRow(row);
        }
        return c;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
