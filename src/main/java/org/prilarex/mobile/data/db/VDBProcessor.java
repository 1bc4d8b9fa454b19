/*
 * Wraps one SQLiteDatabase behind the IVDBProcessor calls. Reads go through rawQuery, with
 * arguments converted by objArr2StrArr, and writes go through execSQL. The count, max and insert
 * helpers all end in selectLong, which reads the first column of the first row. The caller pairs
 * transactions: beginTransaction, then commit or rollback on the same object.
 */
package org.prilarex.mobile.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VDBProcessor implements IVDBProcessor{
	
	private SQLiteDatabase mDatabase;
	
	/**
	 * Each element is turned into a string with toString for rawQuery's selection arguments. Null
	 * or empty input gives null, and null elements stay null, so {5, null} becomes {"5", null}.
	 */
	public static String[] objArr2StrArr(Object[] paras){
		String[] paraStrs=null;
		if(paras!=null&&paras.length>0){
			paraStrs=new String[paras.length];
			for(int i=0;i<paras.length;i++){
				paraStrs[i]=(paras[i]!=null?paras[i].toString():null);
			}
		}
		return paraStrs;
	}
	
	public VDBProcessor(SQLiteDatabase database){
		this.mDatabase=database;
	}
	
	protected boolean hasDatabase(){
		return this.mDatabase!=null;
	}
	
	@Override
	public SQLiteDatabase getDatabase() {
		return mDatabase;		
	}
	
	@Override
	public void execSQL(String sql,Object[] args){
		// Null args picks the overload that takes no bind arguments.
		if(args==null){
			this.getDatabase().execSQL(sql);
		}else{
			this.getDatabase().execSQL(sql, args);
		}
	}

	@Override
	public boolean select(String selectSql, Object[] args,
			IVDBQueryReader reader) {
		// hasData only tells whether a first row existed, even with no reader. The row index i
		// counts from 0, so the reader sees the first row as 0 and can end the walk early by its
		// return value.
		Cursor cursor=getDatabase().rawQuery(selectSql, objArr2StrArr(args));
		boolean hasData=false;
		int i=0;
		if(cursor.moveToNext()){
			hasData=true;
			if(reader!=null){
				// the reader returns true to stop reading further rows
				if(!reader.read(i, cursor)){
					while(cursor.moveToNext()){
						i++;
						if(reader.read(i, cursor)){
							break;
						}
					}
				}
			}
		}
		cursor.close();
		return hasData;
	}
	
	@Override
	public long selectLong(String selectSql, Object[] args) {
		Cursor cursor=getDatabase().rawQuery(selectSql, objArr2StrArr(args));
		// -1 marks an empty result; otherwise the first column of the first row is returned.
		long l=-1;
		if(cursor.moveToNext()){
			l=cursor.getLong(0);
		}
		cursor.close();
		return l;
	}
	
	@Override
	public long selectCount(String selectSql, Object[] args) {
		return selectLong(selectSql, args);
	}
	
	@Override
	public long selectMax(String selectSql, Object[] args) {
		return selectLong(selectSql, args);
	}
	
	@Override
	public long insert(String sql, Object[] args) {
		execSQL(sql, args);
		// last_insert_rowid is SQLite's rowid of the latest successful INSERT on this connection,
		// read right after execSQL on the same database object.
		return selectLong("SELECT last_insert_rowid();", null);
	}
	
	@Override
	public void update(String sql, Object[] args) {
		execSQL(sql, args);
	}
	
	@Override
	public void replace(String sql, Object[] args) {
		execSQL(sql, args);
	}
	
	@Override
	public void delete(String sql, Object[] args) {
		execSQL(sql, args);
	}
	
	@Override
	public boolean hasData(String selectSql, Object[] args) {
		// A query returning no row yields -1, which counts as no data, as a count of 0 does.
		return selectCount(selectSql, args)>0;
	}
	
	@Override
	public void beginTransaction(){
		getDatabase().beginTransaction();
	}

	@Override
	public void commit() {
		if(hasDatabase()){
			// Marking success before endTransaction makes SQLite keep the changes; ending without
			// it, as rollback does, discards them.
			this.mDatabase.setTransactionSuccessful();
			this.mDatabase.endTransaction();
		}
	}

	@Override
	public void rollback() {
		if(hasDatabase()){
			this.mDatabase.endTransaction();
		}
	}

	@Override
	public void close() {
		if(hasDatabase()){
			this.mDatabase.close();
		}
	}

}
