/*
 * Stand-in for the Easemob chat SDK 2.x (not served): the local message store of the logged-in account,
 * one SQLite database per account (easemob_<user>.db), one row per message.
 */
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

class ChatStore {

    private final SQLiteDatabase db;

    ChatStore(Context context, String user) {
        String name = "easemob_" + user.replaceAll("[^A-Za-z0-9_]", "_") + ".db";
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS message (msgid TEXT PRIMARY KEY, conversation TEXT, "
                + "chattype TEXT, msgtime INTEGER, json TEXT)");
    }

    /** A store that keeps nothing, for calls made before any login. */
    ChatStore() {
        db = null;
    }

    synchronized void save(EMMessage m, String conversation) {
        if (db == null) return;
        ContentValues v = new ContentValues();
        v.put("msgid", m.msgId);
        v.put("conversation", conversation);
        v.put("chattype", m.chatType.name());
        v.put("msgtime", m.msgTime);
        v.put("json", m.toJson().toString());
        db.insertWithOnConflict("message", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void delete(String msgId) {
        if (db == null) return;
        db.delete("message", "msgid=?", new String[]{msgId});
    }

    synchronized void deleteConversation(String conversation) {
        if (db == null) return;
        db.delete("message", "conversation=?", new String[]{conversation});
    }

    /** Every stored message with its conversation name, oldest first. */
    synchronized List<Object[]> loadAll() {
        List<Object[]> out = new ArrayList<>();
        if (db == null) return out;
        try (Cursor c = db.rawQuery("SELECT conversation, json FROM message ORDER BY msgtime", null)) {
            while (c.moveToNext()) {
                try {
                    out.add(new Object[]{c.getString(0), EMMessage.fromJson(new JSONObject(c.getString(1)))});
                } catch (JSONException e) {
                    // an unreadable row is skipped
                }
            }
        }
        return out;
    }

    synchronized void close() {
        if (db != null) db.close();
    }
}
