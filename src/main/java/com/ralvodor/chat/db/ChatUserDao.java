/*
 * Keeps the chat contacts of one logged-in account in a SQLite table named "user_" plus that
 * account's openid, inside the shared database that UserDbHelper opens. The constructor registers
 * a UserDbHelper with DatabaseManager and creates the table if it is absent. Every later method
 * asks DatabaseManager.getInstance().openDatabase() for the connection again and stores it in the
 * database field before running SQL. Writes are keyed on the userId column: save, saveAll,
 * updateNickAndHead and updateContactFlag first look the id up through findByUserId, then either
 * update or insert. Reads copy each row, column by column, onto a ChatUser.
 */
package com.ralvodor.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.database.DatabaseManager;

import java.util.LinkedList;
import java.util.List;

public class ChatUserDao {
	
	/**
	 * Holds the connection from the most recent openDatabase call; each method overwrites it, and
	 * close only tests it for null.
	 */
	private SQLiteDatabase database;
	private UserDbHelper dbHelper;
	/**
	 * The constructor appends the openId to this prefix, so openId "1024" gives table user_1024.
	 * The name is spliced into SQL text unquoted.
	 */
	private String tableName = "user_";
	
	/**
	 * DatabaseManager.init must run before getInstance. The table comes only from this CREATE
	 * statement, because UserDbHelper.onCreate creates nothing. IF NOT EXISTS keeps existing rows
	 * when the DAO is built again for the same account.
	 */
	public ChatUserDao(Context context, String openId) {
		tableName = tableName + openId;
		dbHelper = new UserDbHelper(context, tableName);
		DatabaseManager.init(dbHelper);
		database = DatabaseManager.getInstance().openDatabase();
		database.execSQL("CREATE table IF NOT EXISTS "+ tableName +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userId TEXT, nick TEXT, img TEXT, huanxinId TEXT, _group TEXT, remarkname TEXT, descr TEXT,classid INTEGER,classname TEXT,phoneNum INTEGER,isConttacts INTEGER)");
	}

	/**
	 * Used by the write methods as an existence test. The result carries every column except
	 * userId and is null when no row matches.
	 */
	public ChatUser findByUserId(String userId) {
		ChatUser obj = new ChatUser();
		Cursor cursor = null;
		database = DatabaseManager.getInstance().openDatabase();
		try {
			cursor = database.rawQuery("select * from " + tableName + " where userId=?", new String[] { userId });
			if (cursor.moveToFirst()) {

				obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
				obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
				obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
				obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
				obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
				obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
				obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
				obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
				obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
				obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
				return obj;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure inside the query returns the non-null object, so callers such as save take
			// the update branch for that id.
			return obj;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached only when the query succeeded and found no row.
		return null;
	}

	/**
	 * Runs one lookup and one write per element, so an empty list does nothing. The loop opens no
	 * transaction, so each statement stands on its own.
	 */
	public void saveAll(List<ChatUser> user){
		database = DatabaseManager.getInstance().openDatabase();
		for (ChatUser obj : user) {
			if (findByUserId(obj.getUserId()) != null) {
				updateUser(obj);
			} else {
					// The eleven placeholders follow the column list in order, so a column added
					// to the schema needs an entry in both lists.
					database.execSQL("insert into " +tableName+ " (userId,nick,img,huanxinId,_group,remarkname,descr,classid,classname,phoneNum,isConttacts) values(?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { obj.getUserId(), obj.getNick(), obj.getHeadIcon(), obj.getHuanxinId(), obj.getGroup(), obj.getRemarkname(), obj.getdescr(), obj.getClassid(), obj.getClassname(), obj.getPhoneNum(), obj.getIsConttacts() });
			}
		}
	}
	
	
	/**
	 * Updates the row with this user's userId if one is found; otherwise inserts it.
	 */
	public void save(ChatUser obj) {
		
		if (findByUserId(obj.getUserId()) != null) {
			updateUser(obj);
		} else {	
			database = DatabaseManager.getInstance().openDatabase();
			database.execSQL("insert into " +tableName+ " (userId,nick,img,huanxinId,_group,remarkname,descr,classid,classname,phoneNum,isConttacts) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { obj.getUserId(), obj.getNick(), obj.getHeadIcon(), obj.getHuanxinId(), obj.getGroup(), obj.getRemarkname(), obj.getdescr(), obj.getClassid(), obj.getClassname(), obj.getPhoneNum(), obj.getIsConttacts() });
		} 
	}
	
	/**
	 * Inserts without looking first. The schema puts no unique constraint on userId, so an id
	 * already present gets a second row.
	 */
	public void insert(ChatUser obj) {	
		database = DatabaseManager.getInstance().openDatabase();
		database.execSQL("insert into " +tableName+ " (userId,nick,img,huanxinId,_group,remarkname,descr,classid,classname,phoneNum,isConttacts) values(?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { obj.getUserId(), obj.getNick(), obj.getHeadIcon(), obj.getHuanxinId(), obj.getGroup(), obj.getRemarkname(), obj.getdescr(), obj.getClassid(), obj.getClassname(), obj.getPhoneNum(), obj.getIsConttacts() });
	}

	/**
	 * Unlike findByUserId, this also fills userId. It returns the first matching row, or null when
	 * none matches.
	 */
	public ChatUser queryByUserId(String userId) {
		database = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = database.rawQuery("select * from " +tableName+ "  where userId=?", new String[] { userId });
		if (cursor.moveToNext()) {
			ChatUser obj = new ChatUser();			
			obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
			obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
			obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
			obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
			obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
			obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
			cursor.close();
			return obj;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Takes the first row whose huanxinId matches, in cursor order, and returns null when none
	 * does.
	 */
	public ChatUser queryByHuanxinId(String huanxinId) {
		database = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = database.rawQuery("select * from " +tableName+ "  where huanxinId=?", new String[] { huanxinId });
		if (cursor.moveToNext()) {
			ChatUser obj = new ChatUser();			
			obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
			obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
			obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
			obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
			obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
			obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
			cursor.close();
			return obj;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Fills only nick, img and remarkname. Every other field keeps whatever a new ChatUser holds.
	 */
	public ChatUser querySummaryByHuanxinId(String huanxinId) {
		database = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = database.rawQuery("select * from " +tableName+ "  where huanxinId=?", new String[] { huanxinId });
		if (cursor.moveToNext()) {
			ChatUser obj = new ChatUser();
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			cursor.close();
			return obj;
		}
		cursor.close();
		return null;
	}

	/**
	 * An empty list leaves the table untouched rather than clearing it. After deleteAll, the
	 * lookups in saveAll find nothing unless the list repeats a userId; in that case the later
	 * element updates the row the earlier one inserted.
	 */
	public void replaceAll(List<ChatUser> chatuser) {
		if (chatuser.size() > 0) {
			deleteAll();
			saveAll(chatuser);
		}
	}

	/**
	 * Returns every row in cursor order. An empty table gives an empty list, never null.
	 */
	public List<ChatUser> queryAll() {

		database = DatabaseManager.getInstance().openDatabase();
		List<ChatUser> listObj = new LinkedList<ChatUser>();
		Cursor cursor = database.rawQuery("select * from " +tableName, null);
		while (cursor.moveToNext()) {
			ChatUser obj = new ChatUser();			
			obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
			obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
			obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
			obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
			obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
			obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
			listObj.add(obj);
		}
		cursor.close();
		return listObj;
	}
	
	/**
	 * The int is concatenated into the SQL text. deleteContacts treats the values 1 and 2 as the
	 * contact flags.
	 */
	public List<ChatUser> queryByIsContacts(int isContact) {
		database = DatabaseManager.getInstance().openDatabase();
		List<ChatUser> listObj = new LinkedList<ChatUser>();
		Cursor cursor = database.rawQuery("select * from " +tableName+ " where isConttacts = "+isContact, null);
		while (cursor.moveToNext()) {
			ChatUser obj = new ChatUser();			
			obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
			obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
			obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
			obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
			obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
			obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
			listObj.add(obj);
		}
		cursor.close();
		return listObj;
	}
	
	/**
	 * Returns every row whose classid equals the argument, or an empty list.
	 */
	public List<ChatUser> queryByClassId(int classId) {
		database = DatabaseManager.getInstance().openDatabase();
		List<ChatUser> listObj = new LinkedList<ChatUser>();
		Cursor cursor = database.rawQuery("select * from " +tableName+ " where classid = "+classId, null);
		while (cursor.moveToNext()) {
			ChatUser obj = new ChatUser();
			obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
			obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
			obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
			obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
			obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
			obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
			listObj.add(obj);
		}
		cursor.close();
		return listObj;
	}
	
	/**
	 * Substring match on nick or remarkname, so "an" matches both "Dan" and "Anna". SQLite LIKE
	 * ignores ASCII case. % and _ in name are not escaped and act as wildcards, and a null name
	 * becomes the pattern "%null%".
	 */
	public List<ChatUser> searchByName(String name) {
		database = DatabaseManager.getInstance().openDatabase();
		List<ChatUser> listObj = new LinkedList<ChatUser>();
		Cursor cursor = database.rawQuery("select * from " +tableName+ " where nick like ? or remarkname like ?", new String[] { "%" + name + "%", "%" + name + "%" });
		while (cursor.moveToNext()) {
			ChatUser obj = new ChatUser();
			obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
			obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
			obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
			obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
			obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
			obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
			listObj.add(obj);
		}
		cursor.close();
		return listObj;
	}
	
	/**
	 * Overwrites every column except userId on all rows with this userId. When no row has that id,
	 * nothing changes and no error is raised.
	 */
	public void updateUser(ChatUser user) {
		database = DatabaseManager.getInstance().openDatabase();
		database.execSQL("update " +tableName+ " set nick=?,img=?,_group=?,remarkname=?,descr=?,classid=?,classname=? ,phoneNum=? ,isConttacts=? ,huanxinId=? where userId=?", 


				new Object[] { user.getNick(),user.getHeadIcon(),user.getGroup(),user.getRemarkname(),user.getdescr(), 
				user.getClassid(), user.getClassname(), user.getPhoneNum(), user.getIsConttacts(),user.getHuanxinId(), user.getUserId() });
	}
	
	/**
	 * For an existing row, only nick and img change. For a new id, the whole object is inserted,
	 * so its other fields are stored as they are.
	 */
	public void updateNickAndHead(ChatUser user) {
		if (findByUserId(user.getUserId()) != null) {
			database = DatabaseManager.getInstance().openDatabase();
			database.execSQL("update " +tableName+ "  set nick=?,img=? where userId=?", new Object[] { user.getNick(),user.getHeadIcon(), user.getUserId() });
		}else{
			insert(user);
		}
		
	}
	
	/**
	 * Changes only isConttacts when the id exists; otherwise inserts the full object, like
	 * updateNickAndHead.
	 */
	public void updateContactFlag(ChatUser user) {
		if (findByUserId(user.getUserId()) != null) {
			database = DatabaseManager.getInstance().openDatabase();
			database.execSQL("update " +tableName+ " set isConttacts=? where userId=?", 


					new Object[] { user.getIsConttacts(), user.getUserId() });
		}else{
			insert(user);
		}
	}

	// 返回最后一条记录；表为空时返回空的 ChatUser
	public ChatUser queryLast() {
		// There is no ORDER BY, so "last" means the final row in the order the cursor returns.
		database = DatabaseManager.getInstance().openDatabase();
		ChatUser obj = new ChatUser();
		Cursor cursor = database.rawQuery("select * from " +tableName, null);
		if (cursor.moveToLast()) {
			obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			obj.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			obj.setHeadIcon(cursor.getString(cursor.getColumnIndex("img")));
			obj.setHuanxinId(cursor.getString(cursor.getColumnIndex("huanxinId")));
			obj.setGroup(cursor.getInt(cursor.getColumnIndex("_group")));
			obj.setRemarkname(cursor.getString(cursor.getColumnIndex("remarkname")));
			obj.setdescr(cursor.getString(cursor.getColumnIndex("descr")));
			obj.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
			obj.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
			obj.setIsConttacts(cursor.getInt(cursor.getColumnIndex("isConttacts")));
			obj.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
		}
		cursor.close();
		
		return obj;
	}

	/**
	 * Removes every row carrying this userId, including duplicates made by insert.
	 */
	public void deleteUser(ChatUser user) {
		database = DatabaseManager.getInstance().openDatabase();
		database.execSQL("delete from " +tableName+ " where userId=?", new Object[] { user.getUserId() });
	}
	
	/**
	 * Reads only the classid of the argument and removes every row sharing it.
	 */
	public void deleteByClassId(ChatUser user) {
		database = DatabaseManager.getInstance().openDatabase();
		database.execSQL("delete from " +tableName+ " where classid=?", new Object[] { user.getClassid() });
	}
	
	public void deleteContacts() {
		database = DatabaseManager.getInstance().openDatabase();
		// Rows whose flag is 1 or 2 go. Rows with any other value, such as 0, stay.
		database.execSQL("delete from " +tableName+ " where isConttacts=? or isConttacts=?", new Integer[] {1, 2});
	}
	
	/**
	 * Empties the table but keeps it. AUTOINCREMENT keeps counting, so new _id values do not
	 * restart.
	 */
	public void deleteAll() {
		database = DatabaseManager.getInstance().openDatabase();
		database.execSQL("delete from " +tableName);
	}

	/**
	 * The constructor always sets database, and this method never clears it, so every call after
	 * construction reaches closeDatabase.
	 */
	public void close() {
		if (database != null) {
			DatabaseManager.getInstance().closeDatabase();
		}
	}
}
