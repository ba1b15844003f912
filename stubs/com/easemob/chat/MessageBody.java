/* Stand-in for the Easemob chat SDK 2.x (not served): the body of a message; each kind knows how to write itself as JSON for the transport. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {

    abstract void write(JSONObject into) throws JSONException;

    static MessageBody read(EMMessage.Type type, JSONObject o) {
        switch (type) {
            case TXT:
                return new TextMessageBody(o.optString("msg"));
            case CMD:
                return new CmdMessageBody(o.optString("action"));
            case IMAGE: {
                ImageMessageBody b = new ImageMessageBody();
                b.readFile(o);
                b.thumbnailUrl = o.optString("thumb", null);
                b.width = o.optInt("width");
                b.height = o.optInt("height");
                return b;
            }
            case VOICE: {
                VoiceMessageBody b = new VoiceMessageBody();
                b.readFile(o);
                b.length = o.optInt("length");
                return b;
            }
            case VIDEO: {
                VideoMessageBody b = new VideoMessageBody();
                b.readFile(o);
                b.length = o.optInt("length");
                b.thumbnailUrl = o.optString("thumb", null);
                return b;
            }
            case LOCATION:
                return new LocationMessageBody(o.optString("address"), o.optDouble("lat"), o.optDouble("lng"));
            case FILE:
            default: {
                NormalFileMessageBody b = new NormalFileMessageBody();
                b.readFile(o);
                return b;
            }
        }
    }
}
