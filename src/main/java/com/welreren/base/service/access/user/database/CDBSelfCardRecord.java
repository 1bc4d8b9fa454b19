/*
 * Stores the current user's own card in one local table keyed by card, with its XML address,
 * postmark location, profile fields and an encryption flag. Each writer first calls
 * getSelfDataCardXmlInfo to see whether any row exists. If none does, it inserts with replace; if
 * one does, it updates the row whose card matches the given card. The two readers take only the
 * first row the query yields: one fills a DataCardEntry with the three card fields, the other
 * fills a DataCardXmlInfo with every column. The table is created, if absent, when an instance is
 * built.
 */
package com.welreren.base.service.access.user.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

public class CDBSelfCardRecord {

	public enum Field {
		id,
		card,
		cardXmlUrl, // 卡片内容地址
		styleLoc, // 卡片邮戳地址
		nick, //昵称
		sex, // 性别
		headImgUrl, // 头像
		signature, // 签名
		area, // 地址
		shareUrl, // 分享
		isSafe // 加密
		
	}
	
	/**
	 * Only isSafe is NOT NULL with a default of 0; rows inserted with a subset of columns, as
	 * updateArea and updateCardEntry do, leave the other columns NULL.
	 */
	private final String CREATE_TABLE_CARD_RECORD = " create table if not exists %s(" +
			Field.card.toString() + " varchar(150) primary key," +
			Field.cardXmlUrl.toString() + " varchar(250)," +
			Field.styleLoc.toString() + " varchar(250)," + 
			Field.nick.toString() + " varchar(250)," +
			Field.sex.toString() + " integer," +
			Field.headImgUrl.toString() + " varchar(250)," +
			Field.signature.toString() + " varchar(100)," +
			Field.area.toString() + " varchar(100)," +
			Field.shareUrl.toString() + " varchar(250)," +
			Field.isSafe.toString()+" integer not null default 0)";
	
	private static final String TABLE_CARD_RECORD = "card";
	private static final String TAG = CDBSelfCardRecord.class.getSimpleName();
	private String mTableName = TABLE_CARD_RECORD;
	private CDatabase mDBCallga = CDatabase.getInstance();

	public CDBSelfCardRecord() {
		String tempCreate = String.format(CREATE_TABLE_CARD_RECORD, mTableName);
		mDBCallga.execSQL(tempCreate);
	}

	// /////////////////////////////////////功能函数////////////////////////////////////////////
	/**
	 * 创建基础数据ContentValues
	 * 
	 * @param data
	 * @return
	 */
	public static ContentValues makeBaseValues(DataCardXmlInfo data) {
		// Null string fields become empty strings so these columns are not stored as NULL; card is
		// put as is, and isSafe is put as a Boolean, which getSelfDataCardXmlInfo reads back as an
		// integer where 0 means false.
		ContentValues cv = new ContentValues();
		cv.put(Field.card.toString(), data.getCard());
		cv.put(Field.cardXmlUrl.toString(), data.getCardXmlUrl()==null?"":data.getCardXmlUrl());
		cv.put(Field.styleLoc.toString(), data.getStyleLoc()==null?"":data.getStyleLoc());
		cv.put(Field.nick.toString(), data.getNick()== null?"":data.getNick());
		cv.put(Field.sex.toString(), data.getSex()==null?"":data.getSex());
		cv.put(Field.headImgUrl.toString(), data.getHeadUrl()== null?"":data.getHeadUrl());
		cv.put(Field.signature.toString(), data.getSignature()== null?"":data.getSignature());
		cv.put(Field.area.toString(), data.getArea()== null?"":data.getArea());
		cv.put(Field.shareUrl.toString(), data.getShareUrl()== null?"":data.getShareUrl());
		cv.put(Field.isSafe.toString(), Boolean.valueOf(data.getIsSafe()));
		return cv;
	}

	// //////////////////////////////////api/////////////////////////////
	/**
	 * 更新名片xml 信息
	 * @param data
	 * @return
	 */
	public synchronized long updateCardXmlInfo(DataCardXmlInfo data) {
		long replace = -1;
		ContentValues cv = makeBaseValues(data);
		// Existence is checked for any row, not for a row with this card, so when a row is already
		// present the update only takes effect if that row's card equals data.getCard().
		if ( getSelfDataCardXmlInfo()==null ) {
			replace = mDBCallga.replace(mTableName, null, cv);
		}
		else{
			String updateWhere = Field.card.toString() + "=?";
			String[] updateWhereArgs = { data.getCard() };
			boolean isOK = mDBCallga.update(mTableName, cv, updateWhere, updateWhereArgs);
			// A successful update is mapped to 1, so on this path callers see 1 or -1 rather than
			// a row id.
			if ( isOK )  replace = 1;
		}
		
		return replace;
	}
	

	/**
	 * 跟新地址
	 * @param selfCard 自己的卡片
	 * @param area 地址
	 * @return
	 */
	public synchronized long updateArea(String selfCard, String area) {
		long replace = -1;
		// With no row yet, the new row carries only card and area; the other profile columns stay
		// NULL until a full update writes them.
		if ( getSelfDataCardXmlInfo()==null ) {
			ContentValues cv = new ContentValues();
			cv.put(Field.card.toString(), selfCard);
			cv.put(Field.area.toString(),area);
			replace = mDBCallga.replace(mTableName, null, cv);
		}
		else{
			// Only area is changed here; every other column of the matching row keeps its value.
			ContentValues cv = new ContentValues();
			cv.put(Field.area.toString(),area);	
			String updateWhere = Field.card.toString() + "=?";
			String[] updateWhereArgs = { selfCard };
			boolean isOK = mDBCallga.update(mTableName, cv, updateWhere, updateWhereArgs);
			if ( isOK )  replace = 1;
		}
		
		return replace;
	}
	
	/**
	 * 更新自己的card信息
	 * @param data
	 * @return 成功时为非负值, 失败为-1
	 */
	public long updateCardEntry(DataCardEntry data) {
		long replace = -1;
		// Writes only card, cardXmlUrl and styleLoc; a null styleLoc is stored as an empty string,
		// while cardXmlUrl is stored as given.
		if ( getSelfDataCardXmlInfo()==null ) {
			ContentValues cv = new ContentValues();
			cv.put(Field.card.toString(), data.getCard());
			cv.put(Field.cardXmlUrl.toString(), data.getCardXmlUrl());
			cv.put(Field.styleLoc.toString(), data.getStyleLoc()==null?"":data.getStyleLoc());
			replace = mDBCallga.replace(mTableName, null, cv);
		}
		else{
			ContentValues cv = new ContentValues();
			cv.put(Field.card.toString(), data.getCard());
			cv.put(Field.cardXmlUrl.toString(), data.getCardXmlUrl());
			cv.put(Field.styleLoc.toString(), data.getStyleLoc()==null?"":data.getStyleLoc());
			String updateWhere = Field.card.toString() + "=?";
			String[] updateWhereArgs = { data.getCard() };
			boolean isOK = mDBCallga.update(mTableName, cv, updateWhere, updateWhereArgs);
			if ( isOK )  replace = 1;
		}
		return replace;
	}
	
	
	/**
	 * 当前用户第一 card 信息
	 * @return
	 */
	public synchronized DataCardEntry getSelfDataCardEntry() {
		// With no ORDER BY and the break after the first row, the result is whichever row the
		// query returns first; an empty table or a null cursor gives null.
		String tempSql = "select * from " + mTableName;
		String[] where = new String[] {};
		Cursor c = null;
		DataCardEntry downloadInfo = null;
		try {
			c = mDBCallga.query(tempSql, where);
			if (c != null) {
				while (c.moveToNext()) {
					downloadInfo = new DataCardEntry();
					downloadInfo.setCard(c.getString(c.getColumnIndex(Field.card.toString())));
					downloadInfo.setCardXmlUrl(c.getString(c.getColumnIndex(Field.cardXmlUrl.toString())));
					downloadInfo.setStyleLoc(c.getString(c.getColumnIndex(Field.styleLoc.toString())));
					break;
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloadInfo;
	}
	
	/**
	 * Reads every column of the first returned row into a DataCardXmlInfo, or returns null when
	 * there are no rows; the writers use that null to choose insert over update.
	 */
	public synchronized DataCardXmlInfo getSelfDataCardXmlInfo() {
		String tempSql = "select * from " + mTableName;
		String[] where = new String[] {};
		Cursor c = null;
		DataCardXmlInfo downloadInfo = null;
		try {
			c = mDBCallga.query(tempSql, where);
			if (c != null) {
				while (c.moveToNext()) {
					downloadInfo = new DataCardXmlInfo();
					downloadInfo.setCard(c.getString(c.getColumnIndex(Field.card.toString())));
					downloadInfo.setCardXmlUrl(c.getString(c.getColumnIndex(Field.cardXmlUrl.toString())));
					downloadInfo.setStyleLoc(c.getString(c.getColumnIndex(Field.styleLoc.toString())));
					downloadInfo.setArea(c.getString(c.getColumnIndex(Field.area.toString())));
					downloadInfo.setHeadUrl(c.getString(c.getColumnIndex(Field.headImgUrl.toString())));
					downloadInfo.setNick(c.getString(c.getColumnIndex(Field.nick.toString())));
					downloadInfo.setSex(c.getString(c.getColumnIndex(Field.sex.toString())));
					downloadInfo.setSignature(c.getString(c.getColumnIndex(Field.signature.toString())));
					downloadInfo.setShareUrl(c.getString(c.getColumnIndex(Field.shareUrl.toString())));
					// 0 reads as false and any other value reads as true.
					downloadInfo.setIsSafe(c.getInt(c.getColumnIndex(Field.isSafe.toString())) == 0?false:true);
					break;
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloadInfo;
	}
	

	
	
}
