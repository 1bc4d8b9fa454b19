package com.welreren.base.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.belroto.android.SLogger;

/**
 * One SQLiteDatabase, opened by name and version at run time. No table is created here; the record
 * classes create theirs with "create table if not exists" when they are built.
 */
public class CDBHelper {

	private static final String TAG = CDBHelper.class.getName();

	private Context mContext;
	private SQLiteOpenHelper mOpenHelper;
	private SQLiteDatabase mDB;

	public CDBHelper(Context context) {
		mContext = context;
	}

	/**
	 * Creates no table and changes none: onCreate and onUpgrade are empty, so a version change
	 * leaves every table as it was.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, int version) {
			// A null factory gives the default cursors.
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Closes the database opened before, if any, so the helper always holds one connection.
	 */
	public void open(String name, int version) {
		closeConnection();
		SLogger.v(TAG, "open database " + name + " version " + version);
		mOpenHelper = new OpenHelper(mContext, name, version);
		// This opens the file at once and creates it when it is missing; opening with a lower
		// version than the file's throws.
		mDB = mOpenHelper.getWritableDatabase();
	}

	public void closeConnection() {
		// Can be called when nothing is open; it then only clears mDB.
		if (mOpenHelper != null) {
			mOpenHelper.close();
			mOpenHelper = null;
		}
		mDB = null;
	}

	/** The row id, or -1 on error. */
	public long insert(String table, ContentValues values) {
		return mDB.insert(table, null, values);
	}

	/** True when at least one row was changed. */
	public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDB.update(table, values, whereClause, whereArgs) > 0;
	}

	/** True when at least one row was removed; an empty where clause removes every row. */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		return mDB.delete(table, whereClause, whereArgs) > 0;
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return mDB.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor query(String sql, String[] selectionArgs) {
		// The arguments bind the ? marks of sql in order.
		return mDB.rawQuery(sql, selectionArgs);
	}

	/** The row id, or -1 on error. */
	public long replace(String table, String nullColumnHack, ContentValues values) {
		return mDB.replace(table, nullColumnHack, values);
	}

	public void execSQL(String sql) {
		mDB.execSQL(sql);
	}

	public void dropTable(String table) {
		// With "if exists", dropping a missing table is no error.
		mDB.execSQL("drop table if exists " + table);
	}
}
