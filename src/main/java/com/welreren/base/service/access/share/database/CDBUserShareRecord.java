/*
 * Keeps a local SQLite table of share entries keyed by card and publish time, created on
 * construction if absent. DataShareEntry objects go in through makeBaseValues and replace. They
 * come out through a time-paged query that rebuilds them from cursor columns. Deletes work by card
 * or by a time range for one card. Every instance method that touches the table after construction
 * is synchronized, so those calls on one instance run one at a time.
 */
package com.welreren.base.service.access.share.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareEntry;

import java.util.ArrayList;
import java.util.List;

public class CDBUserShareRecord {
	private final String TAG = CDBUserShareRecord.class.getName();
	/**
	 * The composite primary key (hostCard, shareTime) allows one row per card and time, so
	 * replacing an entry with the same pair overwrites that row.
	 */
	private final String CREATE_TABLE_RECORD = " create table if not exists %s" + "(" 
													+ Field.hostCard.toString() + " varchar(100),"
													+ Field.shareTime.toString() + " timestamp," 
													+ Field.shareUrl.toString() + " varchar(50)," 
													+"constraint pk_t2"+ " primary key" + "(hostCard,shareTime))";

												

	private static final String TABLE_NAME = "user_share";

	private CDatabase mDBCallga = CDatabase.getInstance();
	private String mTableName = TABLE_NAME;

	public CDBUserShareRecord() {

		// "if not exists" lets every new instance run this statement without failing when the
		// table is already there.
		mDBCallga.execSQL(String.format(CREATE_TABLE_RECORD, mTableName));
	}
	public static ContentValues makeBaseValues(DataShareEntry item) {
		ContentValues values = new ContentValues();

		values.put(Field.hostCard.toString(), item.getCard());
		values.put(Field.shareTime.toString(),item.getPublishTime());
		values.put(Field.shareUrl.toString(),item.getShareUrl());
		return values;
	}

	public synchronized long replaceShareEntry(DataShareEntry shareEntryList) {
		ContentValues values = makeBaseValues(shareEntryList);
		// replace inserts the row, or on a primary-key clash swaps the old row for this one.
		return mDBCallga.replace(mTableName, null, values);
	}

	/**
	 * Java monitors are reentrant, so calling the synchronized replaceShareEntry from here does
	 * not block; an empty list does nothing.
	 */
	public synchronized void replaceShareEntryList(List<DataShareEntry> shareEntryList) {

		for (DataShareEntry item : shareEntryList) {
			replaceShareEntry(item);
		}

	}
	
	public synchronized List<DataShareEntry> getShareEntryListByTime(String card, long time, int count,boolean order){


		
		// Selects the card's rows strictly older than time, ascending when order is true and
		// descending otherwise, capped at count. For example, time 1000, count 20 and order false
		// give the 20 newest rows before 1000.
		String sql = "select * from " + mTableName +" where" + " " + Field.shareTime.toString()+ "<" + " " +"?"+ " " + " " + "and" +" " + Field.hostCard.toString() +" "+ "=" + "?" + " " +"order by" +" " + Field.shareTime.toString()+" "+ (order? "asc":"desc") + " " + "limit"+ " " + count;
		
		Cursor cursor = null;
		
		List<DataShareEntry> list = new ArrayList<DataShareEntry>();
		try{
			// The arguments bind to the two placeholders in order: time first, then card.
			cursor = mDBCallga.query(sql, new String[] { time + "", card + "" });
			if (cursor != null) {
				while (cursor.moveToNext()) {

					DataShareEntry dataPrivateLetterSessionHeader = new DataShareEntry();
					dataPrivateLetterSessionHeader.setCard(cursor.getString(cursor.getColumnIndex(Field.hostCard.toString())));
					dataPrivateLetterSessionHeader.setPublishTime(cursor.getLong(cursor.getColumnIndex(Field.shareTime.toString())));
					dataPrivateLetterSessionHeader.setShareUrl(cursor.getString(cursor.getColumnIndex(Field.shareUrl.toString())));
					list.add(dataPrivateLetterSessionHeader);

				}
			}
		}finally{
			// Runs in finally, so the cursor is closed even if reading a row throws.
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	public synchronized boolean deleteShareEntryListByCard(String card) {
		String whereClause = Field.hostCard.toString() + "=?";
		String[] args = new String[] { card + "" };
		return mDBCallga.delete(mTableName, whereClause, args);
	}

	/**
	 * The subquery collects the card's share times with time_s <= t < time_l, so a range of 100 to
	 * 200 keeps 100 and excludes 200. The outer statement removes every row whose shareTime is in
	 * that list. The method returns true once execSQL returns.
	 */
	public synchronized boolean deleteShareEntryListByTimeRangeWithCard(String card,long time_l,long time_s) {
		// the card is written as an escaped string literal
		String where = "delete from" + " " + mTableName + " " + "where" + " " + Field.shareTime.toString() + " " + "IN"+ " " +"( select " + Field.shareTime.toString()+ " " + "from" + " " + mTableName + " " + "where"  + " " + Field.shareTime.toString() + "<" + " " + time_l +" " + "and "+ Field.shareTime.toString()+ " " + ">=" + time_s +" " + "and "+ Field.hostCard.toString() +" "+ "=" + " " + "'" + String.valueOf(card).replace("'", "''") + "'" + " " + "order by" +" " + Field.shareTime.toString() + " " +"desc"+" )";
		mDBCallga.execSQL(where);
		return true;
	}


	public enum Field {
		hostCard, shareTime, shareUrl,
	}

}
