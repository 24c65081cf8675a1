/*
 * Creates and migrates the per-user SQLite database that holds conversations, messages, guide
 * steps and seller profiles. A fresh database runs only onCreate, which builds all four tables
 * with their current columns. An existing database runs onUpgrade, where each block applies when
 * the old version is below its threshold. addColumn checks tableExists and columnExists before
 * each ALTER, so a column already made by onCreate or by an earlier step is not added again.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.util.Logger;
import com.selberix.b2bapp.R;

/**
 * 应用数据库帮助
 */
public class AppDatabaseHelper extends SQLiteOpenHelper implements SQLConstants {

	private final String tag = getClass().getSimpleName();
	/**
	 * Used only to read the string resource for the conversation that the version 49 step
	 * recreates.
	 */
	private Context context;

	public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info(tag, "onCreate()>>" + db.getPath());
		// 会话
		db.execSQL("create table if not exists conversation("
				+ "_id integer primary key autoincrement,"
				+ "type integer,"
				+ "title text,"
				+ "desc text,"
				+ "icon text,"
				+ "timestamp text,"
				+ "unread integer,"
				+ "timeMillis integer,"
				+ "chatId text) ");
		// 消息
		db.execSQL("create table if not exists message("
				+ "_id integer primary key autoincrement,"
				+ "id text,"
				+ "type integer,"
				+ "title text,"
				+ "content text,"
				+ "imgurl text," 
				+ "link text,"
				+ "action text,"
				+ "state text,"
				+ "timestamp text,"
				+ "flag integer,"
				+ "entity text,"
				+ "receiver text,"
				+ "sender text,"
				+ "format integer,"
				+ "timeMillis integer,"
				+ "gid text,"
				+ "status integer default 0) ");
		// 引导
		db.execSQL("create table if not exists guide("
				+ "_id integer primary key autoincrement,"
				+ "step integer,"
				+ "subStep integer,"
				+ "state integer) ");
		// 商家资料
		db.execSQL("create table if not exists seller_info(_id integer primary key autoincrement,seller_id text,name text,avatar text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldVersion + " to " + newVersion);
		
		// The thresholds are independent ifs rather than else-ifs, so an upgrade from version 40
		// runs the 42, 49 and 60 blocks in turn.
		if(oldVersion < 10 ){
			addColumn(db, "message", "flag", "integer", "0");
			addColumn(db, "message", "entity", "text", "");
		}
		
		if(oldVersion < 23 ){
			db.execSQL("create table if not exists guide("
					+ "_id integer primary key autoincrement,"
					+ "step integer,"
					+ "subStep integer,"
					+ "state integer) ");
		}
		
		if(oldVersion < 25 ){
			// Goes through the shared DbManager rather than the db argument, and sets guide step
			// 2, sub-steps 6 and 7, to state 2.
			DbManager.getInstance().updateGuideByStep(2, 6, 2);
			DbManager.getInstance().updateGuideByStep(2, 7, 2);
		}
		
		if(oldVersion < 35 ){
			db.delete("conversation", "type=? ", new String[]{"6"});
		}
		
		if(oldVersion < 42 ){
			db.execSQL("create table if not exists seller_info(_id integer primary key autoincrement,seller_id text,name text,avatar text)");
			addColumn(db, "conversation", "timeMillis", "integer", "0");
			addColumn(db, "conversation", "chatId", "text", "");
			addColumn(db, "message", "receiver", "text", "");
			addColumn(db, "message", "sender", "text", "");
			addColumn(db, "message", "format", "integer", "0");
			addColumn(db, "message", "timeMillis", "integer", "0");
			addColumn(db, "message", "gid", "text", "");
			addColumn(db, "message", "status", "integer", "0");
		}
		
		if(oldVersion < 49 ){
			// Replaces every type 0 conversation with a single row: chatId "7", title from
			// resources, empty desc, unread "0" and the current time.
			db.delete("conversation", "type=? ", new String[]{"0"});
			ContentValues values =new ContentValues();
			values.put("title", context.getString(R.string.custom_OpenIM));
			values.put("desc", "");
			values.put("type",0);
			values.put("unread","0");
			values.put("chatId","7");
			values.put("timeMillis",System.currentTimeMillis());
			db.insert("conversation", null, values);
		}
		
		if(oldVersion < 60 ){
			// Only conversation rows of types 1 and 3 are deleted; this step does not touch the
			// message table.
			db.delete("conversation", "type=? ", new String[]{"1"});
			db.delete("conversation", "type=? ", new String[]{"3"});
		}
	}

	/** 插入列 */
	private void addColumn(SQLiteDatabase db, String tableName, String columnName, String type, String defaultValue) {
		// A null table name does nothing. Otherwise it builds, for example, "alter table message
		// add column flag integer default 0 ". An empty default leaves the default clause out.
		if (tableName == null) {
			return;
		}
		StringBuffer command = new StringBuffer();
		command.append("alter table ");
		command.append(tableName);
		command.append(" add column ");
		command.append(columnName);
		command.append(" ");
		command.append(type);
		if (!TextUtils.isEmpty(defaultValue)) {
			command.append(" default ");
			command.append(defaultValue);
		}
		command.append(" ");

		// The ALTER runs only when the table exists and the column is not found, so repeating a
		// step is harmless.
		if (tableExists(db, tableName) && !columnExists(db, tableName, columnName)) {
			db.execSQL(command.toString());
			Logger.info(tag, "addColumn: " + command.toString());
		}
	}

	/** 判断表是否存在 */
	private boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean exists = false;
		try {
			// Counts sqlite_master table entries with the trimmed name. A count above zero means
			// the table exists; an SQLException leaves the result false.
			Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type='table' and name=? ", new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					exists = true;
				}
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return exists;
	}

	/** 判断列是否存在 */
	private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean exists = false;
		try {
			// The %name% pattern matches when the table's stored CREATE statement contains the
			// column name anywhere in its text. Exactly one matching row counts as present.
			columnName = "%" + columnName + "%";
			Cursor cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ? ", new String[] { tableName, columnName });
			if (cursor.getCount() == 1) {
				exists = true;
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return exists;
	}
}
