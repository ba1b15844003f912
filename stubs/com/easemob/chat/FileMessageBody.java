/* Stand-in for the Easemob chat SDK 2.x (not served): a body that refers to a file, local and/or remote. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileMessageBody extends MessageBody {
    String fileName;
    String localUrl;
    String remoteUrl;
    long fileLength;
    EMCallBack downloadCallback;

    void setFile(File file) {
        if (file != null) {
            localUrl = file.getAbsolutePath();
            fileName = file.getName();
            fileLength = file.length();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public long getFileSize() {
        return fileLength;
    }

    /** The access secret of the remote file; files here need none, so it is empty. */
    public String getSecret() {
        return "";
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }

    void readFile(JSONObject o) {
        fileName = o.optString("filename", null);
        localUrl = o.optString("local", null);
        remoteUrl = o.optString("url", null);
        fileLength = o.optLong("size");
    }

    @Override
    void write(JSONObject into) throws JSONException {
        into.put("filename", fileName);
        into.put("local", localUrl);
        // Files are not uploaded anywhere: the local path doubles as the address both sides read.
        into.put("url", remoteUrl != null ? remoteUrl : localUrl);
        into.put("size", fileLength);
    }
}
