/*
 * Declares the database operations the data layer runs through: raw statements with bound
 * arguments, row-by-row reads through IVDBQueryReader, queries that return a single number, and
 * transaction control, with beginTransaction, commit and rollback exposed as separate calls.
 */
package org.prilarex.mobile.data.db;

import android.database.sqlite.SQLiteDatabase;

public interface IVDBProcessor{
	
	public SQLiteDatabase getDatabase();
	
	public void execSQL(String sql,Object[] args);
	
	/**
	 * Returns true when the query gives at least one row.
	 */
	public boolean select(String selectSql, Object[] args, IVDBQueryReader reader);
	
	public long selectLong(String selectSql, Object[] args);
	
	public long selectCount(String selectSql, Object[] args);
	
	public long selectMax(String selectSql, Object[] args);
	
	public long insert(String sql, Object[] args);
	
	public void update(String sql, Object[] args);
	
	public void replace(String sql, Object[] args);
	
	public void delete(String sql, Object[] args);
	
	public boolean hasData(String selectSql, Object[] args);
	
	public void beginTransaction();
	
	public void commit();
	
	public void rollback();
	
	public void close();
}
