/*
 * Gives one shared access point to the per-seller SQLite database and converts conversation,
 * message, seller and guide rows to entities and back. The file is named after the seller_id
 * preference and versioned with the app's version code, so AppDatabaseHelper creates or migrates
 * it on first access. Each database method opens the writable database through getDatabase, then
 * catches and logs failures instead of throwing, so callers get a default result. Conversation
 * reads join seller_info, so a stored seller name and avatar take the place of the conversation's
 * own title and icon.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.guide.entity.GuideEntity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.push.http.entity.SellerInfoEntity;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理
 */
public class DbManager {

	private final String tag = getClass().getSimpleName();
	/**
	 * Built once per manager. A different database file is opened only after release drops the
	 * instance and a new manager is created.
	 */
	private AppDatabaseHelper helper;

	private static volatile DbManager instance;

	public DbManager() {
		// For example, seller_id 1024 gives "1024.db", and with no stored id the file is "0.db".
		int sellerId = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
		String dbName = sellerId + ".db";
		// Passing the version code means that a build with a higher version code triggers
		// onUpgrade on the next open.
		helper = new AppDatabaseHelper(MaisidiApplication.getInstance().getApplicationContext(), dbName, null, PackageInfoUtil.getVersionCode());
	}

	/** 获取实例 */
	public static synchronized DbManager getInstance() {
		// Creates the manager lazily on the first call. The method is synchronized on the class,
		// so concurrent first calls still produce one instance.
		if (instance == null) {
			synchronized (DbManager.class) {
				instance = instance == null ? new DbManager() : instance;
			}
		}
		return instance;
	}

	public static DbManager getInstanceUnsync(){
		// The same lazy creation, without any locking.
		instance = instance == null ? new DbManager() : instance;
		return instance;
	}

	/** 读数据库用的实例 (the shared instance) */
	public static DbManager getReader() {
		return getInstance();
	}

	/** 写数据库用的实例 (the shared instance) */
	public static DbManager getWriter() {
		return getInstance();
	}

	/** 释放资源 */
	public void release() {
		// Only clears the reference. The next getInstance reads seller_id again, so after a seller
		// switch it opens that seller's file.
		instance = null;
	}

	/** 获取可写数据库 */
	private SQLiteDatabase getDatabase() {
		if (helper == null) {
			return null;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// If the helper returns a database that reports itself closed, the helper's onOpen hook
		// runs before the database is returned.
		if (db != null && !db.isOpen()) {
			helper.onOpen(db);
		}
		return db;
	}

	/** 获得会话的未读消息总数 */
	public int getTotalUnread() {
		int unread = 0;
		try {
			SQLiteDatabase db = getDatabase();
			// Gives a single row with the sum of unread over every conversation. Any failure
			// leaves the result at 0.
			Cursor cursor = db.rawQuery("SELECT SUM(unread) FROM conversation ", null);
			if (cursor != null) {
				cursor.moveToFirst();
				unread = cursor.getInt(0);
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(tag, "sumConversations>>" + e.toString());
			e.printStackTrace();
		}
		return unread;
	}

	/** 读取会话 */
	public List<ConversationEntity> findConversations() {
		List<ConversationEntity> conversations = null;
		try {
			SQLiteDatabase db = getDatabase();
			// The left join keeps conversations that have no seller row. Rows are ordered by type
			// ascending.
			Cursor cursor = db.rawQuery("SELECT c.*,si.* FROM conversation c LEFT JOIN seller_info si ON c.chatId=si.seller_id ORDER BY c.type ASC ", null);
			if (cursor == null) {
				return null;
			}
			conversations = new ArrayList<ConversationEntity>();
			// Reads from first row to last. On an empty result moveToFirst leaves the cursor past
			// the end, so the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ConversationEntity conv = readConversation(cursor);
				conversations.add(conv);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Logger.error(tag, "findConversations>>" + e.toString());
			e.printStackTrace();
		}
		return conversations;
	}

	/** 初始化会话 */
	public void saveConversation(ConversationEntity entity) {
		try {
			SQLiteDatabase db = getDatabase();
			// The insert runs in a transaction but is not checked for duplicates, so calling this
			// twice adds two rows.
			db.beginTransaction();

			db.insert("conversation", null, conversationToValues(entity));

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			Logger.error(tag, "saveInitConversation>>" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Updates the conversation of the same type and chatId with the latest title, text and time,
	 * or inserts it when there is none. With increaseUnread the unread count goes up by one.
	 * Returns false when the database call fails.
	 */
	public boolean insertOrUpdateConversation(ConversationEntity entity, boolean increaseUnread) {
		try {
			SQLiteDatabase db = getDatabase();
			String whereClause = "type=? AND chatId=? ";
			// A conversation is identified by type plus chatId, and a null chatId is matched as
			// "".
			String[] whereArgs = new String[] { String.valueOf(entity.type), entity.chatId == null ? "" : entity.chatId };
			Cursor cursor = db.query("conversation", new String[] { "unread" }, whereClause, whereArgs, null, null, null);
			// -1 means no matching row was found, which selects the insert path.
			int unread = -1;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					unread = cursor.getInt(0);
				}
				cursor.close();
			}
			if (unread < 0) {
				// A new row starts from the entity's own unread, plus one when requested: an
				// entity unread of 0 with increaseUnread gives 1.
				entity.unread = increaseUnread ? entity.unread + 1 : entity.unread;
				return db.insert("conversation", null, conversationToValues(entity)) != -1;
			}
			// An existing row keeps its stored count, plus one when requested: a stored 3 becomes
			// 4. The entity is updated too, so the caller sees the new count. icon and chatId are
			// not rewritten.
			entity.unread = increaseUnread ? unread + 1 : unread;
			ContentValues values = new ContentValues();
			values.put("title", entity.title);
			values.put("desc", entity.desc);
			values.put("timestamp", entity.timestamp);
			values.put("timeMillis", entity.timeMillis);
			values.put("unread", entity.unread);
			return db.update("conversation", values, whereClause, whereArgs) > 0;
		} catch (Exception e) {
			Logger.error(tag, "insertOrUpdateConversation>>" + e.toString());
			e.printStackTrace();
			return false;
		}
	}

	/** 保存一条消息, under the given conversation type */
	public void insertMessage(MessageEntity entity, int type) {
		try {
			SQLiteDatabase db = getDatabase();
			ContentValues values = messageToValues(entity);
			// Replaces the entity's own type with the conversation type passed in.
			values.put("type", type);
			db.insert("message", null, values);
		} catch (Exception e) {
			Logger.error(tag, "insertMessage>>" + e.toString());
			e.printStackTrace();
		}
	}

	/** Same as insertOrUpdateConversation. */
	public boolean saveConversation(ConversationEntity entity, boolean increaseUnread) {
		return insertOrUpdateConversation(entity, increaseUnread);
	}

	/** Same as insertMessage. */
	public void saveMessage(MessageEntity entity, int type) {
		insertMessage(entity, type);
	}

	/** Same as updateConversationUnread. */
	public void updateUnread(int unread, String key, String value) {
		updateConversationUnread(unread, key, value);
	}

	/**
	 * The chat messages (type 0) exchanged with chatId, oldest first. mode 0 gives all of them,
	 * mode 1 those after afterMillis, mode 2 those before beforeMillis. Returns an empty list on
	 * failure.
	 */
	public List<MessageEntity> queryMessages(String chatId, long afterMillis, long beforeMillis, int mode) {
		List<MessageEntity> messages = new ArrayList<MessageEntity>();
		try {
			SQLiteDatabase db = getDatabase();
			// Matches type 0 messages where chatId is the sender or the receiver. For example,
			// mode 1 with afterMillis 1000 appends "AND timeMillis>?" and binds chatId, chatId,
			// "1000". Any mode other than 1 or 2 returns every match.
			String whereClause = "type=0 AND (sender=? OR receiver=?) ";
			String[] whereArgs;
			if (mode == 1) {
				whereClause += "AND timeMillis>? ";
				whereArgs = new String[] { chatId, chatId, String.valueOf(afterMillis) };
			} else if (mode == 2) {
				whereClause += "AND timeMillis<? ";
				whereArgs = new String[] { chatId, chatId, String.valueOf(beforeMillis) };
			} else {
				whereArgs = new String[] { chatId, chatId };
			}
			// Orders by time ascending, with _id breaking ties between messages stored in the same
			// millisecond.
			Cursor cursor = db.query("message", null, whereClause, whereArgs, null, null, "timeMillis ASC, _id ASC ");
			if (cursor == null) {
				return messages;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				messages.add(readMessage(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Logger.error(tag, "queryMessages>>" + e.toString());
			e.printStackTrace();
		}
		return messages;
	}

	/** 保存商家信息: each seller's row is replaced by the new name and avatar. */
	public void saveSellerInfos(List<SellerInfoEntity> sellerInfos) {
		if (sellerInfos == null) {
			return;
		}
		try {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			// Each seller is deleted and then inserted inside one transaction, so each seller
			// keeps a single row. A seller listed twice ends with the later entry.
			for (SellerInfoEntity info : sellerInfos) {
				String sellerId = String.valueOf(info.sellerid);
				db.delete("seller_info", "seller_id=? ", new String[] { sellerId });
				ContentValues values = new ContentValues();
				values.put("seller_id", sellerId);
				values.put("name", info.nick_name);
				values.put("avatar", info.zlogo_url);
				db.insert("seller_info", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			Logger.error(tag, "saveSellerInfos>>" + e.toString());
			e.printStackTrace();
		}
	}

	/** 更新会话消息的未读数 */
	public void updateConversationUnread(int unread, String key, String value) {
		try {
			SQLiteDatabase db = getDatabase();
			// key names a conversation column and goes straight into the where clause, while value
			// is bound. For example, key "chatId" and value "7" set unread on that conversation.
			String whereClause = key + "=? ";
			String[] whereArgs = new String[] { value };
			ContentValues values = new ContentValues();
			values.put("unread", unread);
			db.update("conversation", values, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.error(tag, "updateConversation>>" + e.toString());
			e.printStackTrace();
		}
	}

	/** type为0且状态为1的消息,状态都置为-1 */
	public void resetMessageStatus() {
		try {
			SQLiteDatabase db = getDatabase();
			// Only type 0 messages with status 1 change; every other status and type is left as it
			// is.
			String whereClause = "type=0 AND status=? ";
			String[] whereArgs = new String[] { String.valueOf(1) };
			ContentValues values = new ContentValues();
			values.put("status", -1);
			db.update("message", values, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.error(tag, "resetMessageStatus>>" + e.toString());
			e.printStackTrace();
		}
	}

	/** 根据会话类型获取消息列表 */
	public List<MessageEntity> findMessages(int type) {
		List<MessageEntity> messages = null;
		try {
			SQLiteDatabase db = getDatabase();
			String whereClause = "type=? ";
			String[] whereArgs = new String[] { String.valueOf(type) };
			String orderBy = "_id ASC ";
			Cursor cursor = db.query("message", null, whereClause, whereArgs, null, null, orderBy);
			if (cursor == null) {
				return null;
			}
			messages = new ArrayList<MessageEntity>();
			// The query sorts by _id ascending and is read from the last row back, so the list
			// comes out newest-inserted first.
			cursor.moveToLast();
			while (!cursor.isBeforeFirst()) {
				MessageEntity entity = readMessage(cursor);
				messages.add(entity);
				cursor.moveToPrevious();
			}
			cursor.close();
		} catch (Exception e) {
			Logger.error(tag, "findMessages>>" + e.toString());
			e.printStackTrace();
		}
		return messages;
	}

	/** 根据商家编号获取商家信息 */
	public SellerInfoEntity findSellerInfoById(String seller_id) {
		SellerInfoEntity entity = null;
		try {
			SQLiteDatabase db = getDatabase();
			String whereClause = "seller_id=? ";
			String[] whereArgs = new String[] { seller_id };
			Cursor cursor = db.query("seller_info", null, whereClause, whereArgs, null, null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				entity = readSellerInfo(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			Logger.error(tag, "findSellerInfoById>>" + e.toString());
			e.printStackTrace();
		}
		return entity;
	}

	/** 根据向导步骤获取引导的状态 */
	public int findGuideState(int step, int subStep) {
		// Returns 0 when no row matches: moveToFirst fails, reading the empty cursor throws, and
		// the catch keeps the default.
		int state = 0;
		try {
			SQLiteDatabase db = getDatabase();
			String whereClause = "step=? AND subStep=? ";
			String[] whereArgs = new String[] { String.valueOf(step), String.valueOf(subStep) };
			Cursor cursor = db.query("guide", null, whereClause, whereArgs, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				GuideEntity entity = readGuide(cursor);
				state = entity.state;
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(tag, "findGuideByStep>>" + e.toString());
			e.printStackTrace();
		}
		return state;
	}

	/** 根据向导步骤更新引导的状态 */
	public boolean updateGuideByStep(int step, int subStep, int state) {
		// Stays true even when no guide row matches; only an exception gives false.
		boolean result = true;
		try {
			SQLiteDatabase db = getDatabase();
			String whereClause = "step=? AND subStep=? ";
			String[] whereArgs = new String[] { String.valueOf(step), String.valueOf(subStep) };
			ContentValues values = new ContentValues();
			values.put("state", state);
			db.update("guide", values, whereClause, whereArgs);
			
			// Runs after the first update, so the step just set to -1 is not touched, while every
			// row still in state 0 becomes 2.
			if(state == -1){
				//有步骤被断掉时,所有状态为0的步骤都置为2
				values = new ContentValues();
				values.put("state", 2);
				db.update("guide", values, "state=? ", new String[] { String.valueOf(0)  });
			}
		} catch (Exception e) {
			Logger.error(tag, "updateGuideByStep>>" + e.toString());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 根据引导状态更新引导的状态 */
	public boolean updateGuideByState(int oldState, int newState) {
		boolean result = true;
		try {
			SQLiteDatabase db = getDatabase();
			String whereClause = "state=? ";
			String[] whereArgs = new String[] { String.valueOf(oldState) };
			ContentValues values = new ContentValues();
			values.put("state", newState);
			// Moves every guide row from oldState to newState, for example from 0 to 2.
			db.update("guide", values, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.error(tag, "updateGuideByState>>" + e.toString());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 根据步骤状态判断是否存在被断掉的步骤 */
	public boolean hasBreakGuide(int state) {
		boolean result = false;
		try {
			SQLiteDatabase db = getDatabase();
			String whereClause = "state=? ";
			String[] whereArgs = new String[] { String.valueOf(state) };
			Cursor cursor = db.query("guide", null, whereClause, whereArgs, null, null, null);
			if (cursor != null) {
				// True when at least one guide row has the given state.
				if (cursor.getCount() > 0) {
					result = true;
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(tag, "findBreakGuide>>" + e.toString());
			e.printStackTrace();
		}
		return result;
	}

	/** 获取所有引导 */
	public List<GuideEntity> findGuides() {
		List<GuideEntity> entities = new ArrayList<GuideEntity>();
		try {
			SQLiteDatabase db = getDatabase();
			Cursor cursor = db.query("guide", null, null, null, null, null, null);
			if (cursor != null) {
				// Reads from the last row back to the first, so guides come back in reverse of the
				// table's natural order. On an empty table the cursor is already before the first
				// row and the loop is skipped.
				cursor.moveToLast();
				while (!cursor.isBeforeFirst()) {
					GuideEntity entity = readGuide(cursor);
					entities.add(entity);
					cursor.moveToPrevious();
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(tag, "findGuides>>" + e.toString());
			e.printStackTrace();
		}
		return entities;
	}

	/** 保存所有引导 */
	public void saveGuides(List<GuideEntity> entities) {
		// A null or empty list does nothing. Each entry is inserted as a new row, with no
		// transaction and no duplicate check.
		if(entities == null || entities.size() == 0){
			return;
		}
		try {
			SQLiteDatabase db = getDatabase();
			for (int i = 0; i < entities.size(); i++) {
				GuideEntity entity = entities.get(i);
				db.insert("guide", null, guideToValues(entity));
			}
		} catch (Exception e) {
			Logger.error(tag, "saveGuides>>" + e.toString());
			e.printStackTrace();
		}
	}

	/** 读取数据库会话 */
	private ConversationEntity readConversation(Cursor cursor) {
		ConversationEntity entity = new ConversationEntity();
		entity.type = cursor.getInt(cursor.getColumnIndex("type"));
		// An index of -1 means the joined name or avatar column is absent. A non-empty seller name
		// or avatar replaces the conversation's title or icon; otherwise the stored value is kept.
		String title = cursor.getColumnIndex("name") > 0 ? cursor.getString(cursor.getColumnIndex("name")) :null;
		entity.title = TextUtils.isEmpty(title) ? cursor.getString(cursor.getColumnIndex("title")) : title;
		entity.desc = cursor.getString(cursor.getColumnIndex("desc"));
		String icon = cursor.getColumnIndex("avatar") > 0 ? cursor.getString(cursor.getColumnIndex("avatar")) :null;
		entity.icon = TextUtils.isEmpty(icon) ? cursor.getString(cursor.getColumnIndex("icon")) : icon;
		entity.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
		entity.unread = cursor.getInt(cursor.getColumnIndex("unread"));
		entity.timeMillis = cursor.getLong(cursor.getColumnIndex("timeMillis"));
		entity.chatId = cursor.getString(cursor.getColumnIndex("chatId"));
		return entity;
	}

	/** 转换会话实例 */
	private ContentValues conversationToValues(ConversationEntity entity) {
		ContentValues values = new ContentValues();
		values.put("type", entity.type);
		values.put("title", entity.title);
		values.put("desc", entity.desc);
		values.put("icon", entity.icon);
		values.put("timestamp", entity.timestamp);
		values.put("unread", entity.unread);
		values.put("timeMillis", entity.timeMillis);
		values.put("chatId", entity.chatId);
		return values;
	}

	private ContentValues messageToValues(MessageEntity entity) {
		ContentValues values = new ContentValues();
		values.put("id", entity.id);
		values.put("type", entity.type);
		values.put("title", entity.title);
		values.put("content", entity.content);
		values.put("imgurl", entity.imgurl);
		values.put("link", entity.link);
		values.put("action", entity.action);
		values.put("state", entity.state);
		values.put("timestamp", entity.timestamp);
		values.put("flag", entity.flag);
		values.put("entity", entity.entity);
		values.put("receiver", entity.receiver);
		values.put("sender", entity.sender);
		values.put("format", entity.format);
		values.put("timeMillis", entity.timeMillis);
		values.put("gid", entity.gid);
		values.put("status", entity.status);
		return values;
	}

	/** 读取数据库消息 */
	private MessageEntity readMessage(Cursor cursor) {
		MessageEntity entity = new MessageEntity();
		entity.id = cursor.getString(cursor.getColumnIndex("id"));
		entity.type = cursor.getInt(cursor.getColumnIndex("type"));
		// Uses the same fallback as readConversation: a non-empty name or avatar column, when the
		// cursor has one, wins over title and imgurl.
		String title = cursor.getColumnIndex("name") > 0 ? cursor.getString(cursor.getColumnIndex("name")) :null;
		entity.title = TextUtils.isEmpty(title) ? cursor.getString(cursor.getColumnIndex("title")) : title;
		entity.content = cursor.getString(cursor.getColumnIndex("content"));
		String avatar = cursor.getColumnIndex("avatar") > 0 ? cursor.getString(cursor.getColumnIndex("avatar")) :null;
		entity.imgurl = TextUtils.isEmpty(avatar) ? cursor.getString(cursor.getColumnIndex("imgurl")) : avatar;
		entity.link = cursor.getString(cursor.getColumnIndex("link"));
		entity.action = cursor.getString(cursor.getColumnIndex("action"));
		entity.state = cursor.getString(cursor.getColumnIndex("state"));
		entity.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
		entity.flag = cursor.getInt(cursor.getColumnIndex("flag"));
		entity.entity = cursor.getString(cursor.getColumnIndex("entity"));
		entity.receiver = cursor.getString(cursor.getColumnIndex("receiver"));
		entity.sender = cursor.getString(cursor.getColumnIndex("sender"));
		entity.format = cursor.getInt(cursor.getColumnIndex("format"));
		entity.timeMillis = cursor.getLong(cursor.getColumnIndex("timeMillis"));
		entity.gid = cursor.getString(cursor.getColumnIndex("gid"));
		entity.status = cursor.getInt(cursor.getColumnIndex("status"));
		return entity;
	}

	/** 读取数据库商家信息 */
	private SellerInfoEntity readSellerInfo(Cursor cursor) {
		SellerInfoEntity entity = new SellerInfoEntity();
		// seller_id is stored as text and parsed back to an int. A non-numeric value throws, and
		// findSellerInfoById catches this and returns null.
		entity.sellerid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("seller_id")));
		entity.nick_name = cursor.getString(cursor.getColumnIndex("name"));
		entity.zlogo_url = cursor.getString(cursor.getColumnIndex("avatar"));
		return entity;
	}

	/** 读取数据库引导 */
	private GuideEntity readGuide(Cursor cursor) {
		GuideEntity entity = new GuideEntity();
		entity.step = cursor.getInt(cursor.getColumnIndex("step"));
		entity.subStep = cursor.getInt(cursor.getColumnIndex("subStep"));
		entity.state = cursor.getInt(cursor.getColumnIndex("state"));
		return entity;
	}

	/** 转换引导实例 */
	private ContentValues guideToValues(GuideEntity entity) {
		ContentValues values = new ContentValues();
		values.put("step", entity.step);
		values.put("subStep", entity.subStep);
		values.put("state", entity.state);
		return values;
	}
}
