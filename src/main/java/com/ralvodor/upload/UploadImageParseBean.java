/*
 * A plain holder that Gson fills from an upload reply; PrivateUploader reads only imageurl, and
 * toString leaves out url and key.
 */
package com.ralvodor.upload;

import java.io.Serializable;

/** What an image upload returns: the stored image's url, its storage key and content hash. */
public class UploadImageParseBean implements Serializable {
    public String url;
    public String imageurl;
    public String hash;
    public String key;

    @Override
    public String toString() {
        return "UploadImageParseBean{imageurl=" + imageurl + ", hash=" + hash + "}";
    }
}
