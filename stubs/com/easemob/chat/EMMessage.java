/*
 * Stand-in for the Easemob chat SDK 2.x (not served): one chat message with its body, extension attributes,
 * direction, status and read/ack flags. Messages travel as JSON (toJson/fromJson) through the backend stand-in
 * and are kept in the chat manager's local store.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;
import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMMessage implements Parcelable {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    Type type;
    ChatType chatType = ChatType.Chat;
    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;
    public boolean isDelivered;
    public int progress;
    boolean unread = true;
    boolean listened;
    String msgId;
    String from;
    String to;
    long msgTime;
    MessageBody body;
    final Map<String, Object> attributes = new HashMap<>();
    transient EMCallBack messageStatusCallBack;

    EMMessage(Type type) {
        this.type = type;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type);
        m.direct = Direct.SEND;
        m.from = EMChatManager.getInstance().getCurrentUser();
        m.unread = false;
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type);
        m.direct = Direct.RECEIVE;
        m.to = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = createSendMessage(Type.TXT);
        m.addBody(new TextMessageBody(content));
        m.setReceipt(to);
        return m;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isGroup() {
        return chatType != ChatType.Chat;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getUserName() {
        return direct == Direct.SEND || chatType != ChatType.Chat ? to : from;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        this.isAcked = acked;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean delivered) {
        this.isDelivered = delivered;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallBack = callback;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public String getStringAttribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        if (v == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return String.valueOf(v);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public int getIntAttribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        throw new EaseMobException("attribute " + key + " not found");
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public boolean getBooleanAttribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        throw new EaseMobException("attribute " + key + " not found");
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        try {
            if (v instanceof JSONObject) {
                return (JSONObject) v;
            }
            if (v instanceof String) {
                return new JSONObject((String) v);
            }
        } catch (JSONException e) {
            throw new EaseMobException(e.getMessage());
        }
        throw new EaseMobException("attribute " + key + " not found");
    }

    public JSONArray getJSONArrayAttribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        try {
            if (v instanceof JSONArray) {
                return (JSONArray) v;
            }
            if (v instanceof String) {
                return new JSONArray((String) v);
            }
        } catch (JSONException e) {
            throw new EaseMobException(e.getMessage());
        }
        throw new EaseMobException("attribute " + key + " not found");
    }

    /** The message as the transport and the local store keep it. */
    JSONObject toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("msgId", msgId);
            o.put("from", from);
            o.put("to", to);
            o.put("chatType", chatType.name());
            o.put("type", type.name());
            o.put("time", msgTime);
            o.put("direct", direct == null ? Direct.SEND.name() : direct.name());
            o.put("status", status.name());
            o.put("acked", isAcked);
            o.put("delivered", isDelivered);
            o.put("unread", unread);
            o.put("listened", listened);
            JSONObject b = new JSONObject();
            if (body != null) {
                body.write(b);
            }
            o.put("body", b);
            JSONObject ext = new JSONObject();
            for (Map.Entry<String, Object> e : attributes.entrySet()) {
                ext.put(e.getKey(), e.getValue());
            }
            o.put("ext", ext);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static EMMessage fromJson(JSONObject o) {
        EMMessage m = new EMMessage(Type.valueOf(o.optString("type", "TXT")));
        m.msgId = o.optString("msgId", m.msgId);
        m.from = o.optString("from", null);
        m.to = o.optString("to", null);
        m.chatType = ChatType.valueOf(o.optString("chatType", "Chat"));
        m.msgTime = o.optLong("time", m.msgTime);
        m.direct = Direct.valueOf(o.optString("direct", "RECEIVE"));
        m.status = Status.valueOf(o.optString("status", "SUCCESS"));
        m.isAcked = o.optBoolean("acked");
        m.isDelivered = o.optBoolean("delivered");
        m.unread = o.optBoolean("unread", true);
        m.listened = o.optBoolean("listened");
        JSONObject b = o.optJSONObject("body");
        m.body = MessageBody.read(m.type, b == null ? new JSONObject() : b);
        JSONObject ext = o.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                String k = it.next();
                m.attributes.put(k, ext.opt(k));
            }
        }
        return m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
