/* Stand-in for the Easemob chat SDK 2.x (not served): a text message body. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageBody extends MessageBody {
    String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void write(JSONObject into) throws JSONException {
        into.put("msg", message);
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
