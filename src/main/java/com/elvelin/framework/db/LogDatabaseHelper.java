/*
 * Creates and migrates a separate SQLite database with one log table, whose text columns are
 * listed in onCreate. onCreate builds the table with every current column, cpu included. onUpgrade
 * adds cpu only to databases older than version 47. The addColumn, tableExists and columnExists
 * helpers work as in AppDatabaseHelper: an ALTER runs only when the table exists and the column
 * name is not found in its stored CREATE statement.
 */
package com.elvelin.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.util.Logger;

/**
 * 日志数据库帮助
 */
public class LogDatabaseHelper extends SQLiteOpenHelper implements SQLConstants {

	private String tag = getClass().getSimpleName();
	
	public LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info(tag, "onCreate()>>" + db.getPath());
		db.execSQL("create table if not exists log(_id integer primary key autoincrement,user_id text,name text,code text,manufacturer text,"
				+ "brand text,model text,createdate text,isdebug text,system_version text,apptype text,text text,cpu text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldVersion + " to " + newVersion);
		
		// A database created by onCreate already has cpu, so columnExists turns this step into a
		// no-op there.
		if(oldVersion < 47 ){
			addColumn(db, "log", "cpu", "text", "");
		}
	}

	/** 插入列 */
	private void addColumn(SQLiteDatabase db, String tableName, String columnName, String type, String defaultValue) {
		if (tableName == null) {
			return;
		}
		// Builds "alter table log add column cpu text ". The empty default here leaves the default
		// clause out.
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

		if (tableExists(db, tableName) && !columnExists(db, tableName, columnName)) {
			db.execSQL(command.toString());
			Logger.info(tag, "addColumn: " + command.toString());
		}
	}

	/** 判断表是否存在 */
	private boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean exists = false;
		try {
			// The table exists when sqlite_master counts at least one table with the trimmed name.
			// An SQLException leaves the result false.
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
			// Matches when the column name appears anywhere in the table's stored CREATE text.
			// Exactly one matching row counts as present.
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
