/* Stand-in for the Easemob chat SDK 2.x (not served): a voice message body (a recorded file and its length in seconds). */
package com.easemob.chat;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageBody extends FileMessageBody {
    int length;

    VoiceMessageBody() {
    }

    public VoiceMessageBody(File voiceFile, int length) {
        setFile(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    void write(JSONObject into) throws JSONException {
        super.write(into);
        into.put("length", length);
    }
}
