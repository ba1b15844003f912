/*
 * Models one block of a post body as a tagged record keyed by type: each factory sets type and the
 * matching payload, and the is* checks read it back. The media factories keep the given path and,
 * when it is already an http or https address, also copy it into url, so such an item starts with
 * url set. originalPath is transient, so Java serialization drops it and only the other fields
 * survive a Serializable round trip.
 */
package com.ralvodor.sharelibrary.bean.community;

import java.io.Serializable;

/**
 * One item of a rich-text post body, in the order written: a run of text, an image or a video.
 * Local media carry their file path until the upload fills in url (and, for videos, the cover,
 * duration, file size and original definition). The list goes to the server as JSON
 * (contentRichJson).
 */
public class RichTextBean implements Serializable {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    /**
     * Holds one of the TYPE_ constants; the is* checks use equals, so a null or unknown type makes
     * all three return false.
     */
    public String type;
    /** The text of a text item. */
    public String content;
    /** The uploaded media's address. */
    public String url;
    /** The local file of a media item before upload. */
    public transient String originalPath;
    /** Image size, "width*height". */
    public String size;
    /** Video size, "width*height". */
    public String originalDefinition;
    /**
     * No factory sets thumbUrl, duration or videoSize, so they stay null or 0 until something
     * fills them later.
     */
    public String thumbUrl;
    public long duration;
    public long videoSize;

    public static RichTextBean createTextBean(String text) {
        RichTextBean b = new RichTextBean();
        b.type = TYPE_TEXT;
        b.content = text;
        return b;
    }

    /** An image item from its local path (or an address already uploaded). */
    public static RichTextBean createImageBean(String path) {
        RichTextBean b = new RichTextBean();
        b.type = TYPE_IMAGE;
        b.originalPath = path;
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            b.url = path;
        }
        return b;
    }

    public static RichTextBean createVideoBean(String path) {
        RichTextBean b = new RichTextBean();
        b.type = TYPE_VIDEO;
        b.originalPath = path;
        // Same address rule as createImageBean.
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            b.url = path;
        }
        return b;
    }

    /**
     * The constant comes first in equals, so a null type returns false instead of throwing.
     */
    public boolean isText() {
        return TYPE_TEXT.equals(type);
    }

    public boolean isImage() {
        return TYPE_IMAGE.equals(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }
}
