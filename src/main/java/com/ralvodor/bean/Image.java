/*
 * Holds one picked photo or video through selection and upload. checkImageWidth and
 * checkVideoWidth fill width and height from the file itself, and leave them unchanged if the file
 * cannot be read. equals and hashCode look only at path. The Parcelable pair writes and reads
 * every field in one fixed order, so the bean can pass between screens with its upload state.
 */
package com.ralvodor.bean;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One local picture or video picked for a post or a chat: where it is on the device, its size,
 * and how far its upload has got. Two beans are the same media when their paths are equal, so a
 * selection survives a rescan of the media store.
 */
public class Image implements Parcelable {

    /** media-store id */
    public String imageId;
    /** content or file uri shown in the grids */
    public String uri;
    public String path;
    public String name;
    public String thumbnailPath;
    public long dateAdded;
    public boolean isSelected;
    public boolean isVideo;
    /** video length in milliseconds */
    public long videoDuration;
    public int width;
    public int height;
    /** upload the original instead of a compressed copy */
    public boolean isCompress;
    /** server name of the uploaded file, empty until uploaded */
    public String uploadname;
    /** server name of an uploaded video's cover */
    public String uploadVideoThumb;
    public boolean isuploaded;
    public long totalSize;
    public int uploadSize;
    public String timelineid;
    public String checkinid;

    /**
     * Only the path is set; every other field keeps its default until the caller or the check
     * methods fill it.
     */
    public Image(String path) {
        this.path = path;
    }

    public Image(String imageId, boolean isSelected, String path, String name, boolean isVideo) {
        this.imageId = imageId;
        this.isSelected = isSelected;
        this.path = path;
        this.name = name;
        this.isVideo = isVideo;
    }

    /**
     * Reads the picture's pixel size from the file header (nothing is decoded).
     */
    public void checkImageWidth() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; a file it cannot read leaves them at -1.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            width = options.outWidth;
            height = options.outHeight;
        }
    }

    /**
     * Reads the video's frame size, turned by its rotation, and its length when not known yet.
     */
    public void checkVideoWidth() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int w = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Width and height are swapped for quarter turns: a 1920x1080 clip with rotation 90 is
            // stored as 1080 wide and 1920 high.
            if (rotation == 90 || rotation == 270) {
                int t = w;
                w = h;
                h = t;
            }
            if (w > 0 && h > 0) {
                width = w;
                height = h;
            }
            // A positive duration already set is kept; only zero or a negative value is replaced.
            if (videoDuration <= 0) {
                // Parsed as int milliseconds; a missing or non-numeric value yields 0.
                videoDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
        } catch (RuntimeException e) {
            // unreadable file: the size stays unknown
        } finally {
            // Released in finally so the retriever is freed even when setDataSource throws. Errors
            // from release are swallowed so they cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String s) {
        try {
            // Null and unparsable text both become 0, and spaces are trimmed first: " 720 " gives
            // 720 and "abc" gives 0.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The file still exists on the device (it may have been deleted since it was listed). */
    public boolean exists() {
        // Checks the file system on each call, so the answer can change between calls.
        return path != null && new java.io.File(path).exists();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        // Only path counts. The same file listed twice with different ids, flags or upload state
        // is one Image, and two beans with null paths are equal.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash sets and maps of Images are keyed by path.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "Image [path=" + path + ", isVideo=" + isVideo + ", uploadname=" + uploadname + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; adding a field means writing
        // it and reading it at the same place in both.
        dest.writeString(imageId);
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(thumbnailPath);
        dest.writeLong(dateAdded);
        // Booleans are written as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeLong(videoDuration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (isCompress ? 1 : 0));
        dest.writeString(uploadname);
        dest.writeString(uploadVideoThumb);
        dest.writeByte((byte) (isuploaded ? 1 : 0));
        dest.writeLong(totalSize);
        dest.writeInt(uploadSize);
        dest.writeString(timelineid);
        dest.writeString(checkinid);
    }

    protected Image(Parcel in) {
        imageId = in.readString();
        uri = in.readString();
        path = in.readString();
        name = in.readString();
        thumbnailPath = in.readString();
        dateAdded = in.readLong();
        isSelected = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        videoDuration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        isCompress = in.readByte() != 0;
        uploadname = in.readString();
        uploadVideoThumb = in.readString();
        isuploaded = in.readByte() != 0;
        totalSize = in.readLong();
        uploadSize = in.readInt();
        timelineid = in.readString();
        checkinid = in.readString();
    }

    /**
     * Required by Parcelable; it rebuilds an Image through the protected Parcel constructor.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
