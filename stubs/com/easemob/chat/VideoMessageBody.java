/* Stand-in for the Easemob chat SDK 2.x (not served): a video message body. */
package com.easemob.chat;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMessageBody extends FileMessageBody {
    int length;
    String thumbnailUrl;
    String localThumb;

    VideoMessageBody() {
    }

    public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
        setFile(videoFile);
        this.localThumb = thumbPath;
        this.length = length;
        this.fileLength = fileLength;
    }

    public int getLength() {
        return length;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : localThumb;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    void write(JSONObject into) throws JSONException {
        super.write(into);
        into.put("length", length);
        into.put("thumb", getThumbnailUrl());
    }
}
