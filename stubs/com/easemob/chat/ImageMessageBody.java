/* Stand-in for the Easemob chat SDK 2.x (not served): an image message body. */
package com.easemob.chat;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageBody extends FileMessageBody {
    String thumbnailUrl;
    int width;
    int height;

    ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        setFile(imageFile);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    void write(JSONObject into) throws JSONException {
        super.write(into);
        into.put("thumb", thumbnailUrl);
        into.put("width", width);
        into.put("height", height);
    }
}
