/*
 * Routes all database work for the app through one shared helper: the constructor creates that
 * helper only once, and each new instance becomes the one getInstance returns. A static flag makes
 * repeated open calls reach the helper only once until close clears it. The insert, update,
 * delete, query, replace, SQL and drop methods pass their arguments unchanged to the helper,
 * synchronized on this instance.
 */
package com.welreren.base.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class CDatabase {
    /**
     * Static, so every instance shares it; later constructors reuse it rather than replacing it.
     */
    public static CDBHelper mDBHelper = null;
    private static boolean mIsOpened;
    public static CDatabase mDatabase = null;

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Database.db";

    /**
     * Returns null until a constructor has run, and afterwards the most recently constructed
     * instance.
     */
    public static CDatabase getInstance() {
        return CDatabase.mDatabase;
    }

    public CDatabase(Context context) {
        if (CDatabase.mDBHelper == null) {
            CDatabase.mDBHelper = new CDBHelper(context);
        }

        // Each new instance resets the shared flag even when the helper is already open, so the
        // next open call reaches the helper again.
        CDatabase.mIsOpened = false;
        CDatabase.mDatabase = this;
    }

    public synchronized void open(final String databaseName, final int databaseVersion) {
        // The check and the set are not atomic across different instances, because synchronized
        // locks only this instance while the flag is static.
        if (!mIsOpened) {
            mDBHelper.open(databaseName, databaseVersion);
            mIsOpened = true;
        }
    }

    public boolean isOpened() {
        return CDatabase.mIsOpened;
    }

    public synchronized void close() {
        if (CDatabase.mDBHelper != null) {
            mDBHelper.closeConnection();
            // Clearing the flag lets a later open call open the helper again, possibly with
            // another name or version.
            CDatabase.mIsOpened = false;
        }
    }

    /* Insert */
    public synchronized long insert(final String tableName, final ContentValues initialValues) {
        return mDBHelper.insert(tableName, initialValues);
    }

    /* Update */
    public synchronized boolean update(
        final String tableName,
        final ContentValues cv,
        final String whereClause,
        final String[] whereArgs) {
        return mDBHelper.update(tableName, cv, whereClause, whereArgs);
    }

    /* Delete */
    public synchronized boolean delete(
        final String table,
        final String whereClause,
        final String[] whereArgs) {
        return mDBHelper.delete(table, whereClause, whereArgs);
    }

    /* Query */
    public synchronized Cursor query(
        final boolean distinct,
        final String tableName,
        final String[] columns,
        final String selection,
        final String[] selectionArgs,
        final String groupBy,
        final String having,
        final String orderBy,
        final String limit) {
        return mDBHelper.query(distinct, tableName, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    /* Query */
    public synchronized Cursor query(final String strSQL, final String[] strWhere) {
        return mDBHelper.query(strSQL, strWhere);
    }

    /* Replace */
    public synchronized long replace(
        final String table,
        final String nullColumnHack,
        final ContentValues initialValues) {
        return mDBHelper.replace(table, nullColumnHack, initialValues);
    }

    /* Execute SQL */
    public synchronized void execSQL(final String sql) {
        mDBHelper.execSQL(sql);
    }

    /* Drop table */
    public synchronized void dropTable(final String tableName) {
        mDBHelper.dropTable(tableName);
    }
}
