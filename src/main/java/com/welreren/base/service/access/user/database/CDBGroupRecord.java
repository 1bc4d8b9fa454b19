/*
 * Keeps a local table of groups keyed by group id, each row holding the group's XML address,
 * display name and creator card. The constructor creates the table if it is absent, so a new
 * instance can be used at once. replaceGroupInfo writes a row, requestGroupInfo reads one row or
 * all rows back into DataGroupXmlInfo objects, and deleteGroupById removes a row. These three
 * operations are synchronized on the instance, and all of them go through the shared CDatabase
 * singleton.
 */
package com.welreren.base.service.access.user.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupEntry;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CDBGroupRecord {

	public enum Field {
		groupId,
		groupXmlUrl,
		groupName, // 群组显示明
		hostCard // 群组创建者的卡片
	}
	
	/**
	 * Template with one %s placeholder for the table name; groupId is the primary key, so the
	 * table holds at most one row per group id.
	 */
	private final String CREATE_TABLE_GROUP_RECORD = " create table if not exists %s(" +
			Field.groupId.toString() + " varchar(150) primary key," +
			Field.groupXmlUrl.toString() + " varchar(250)," +
			Field.groupName.toString() + " varchar(250)," + 
			Field.hostCard.toString() + " varchar(150))";
	
	private static final String TABLE_GROUP_RECORD = "groups";
	private String mTableName = TABLE_GROUP_RECORD;
	private CDatabase mDBCallga = CDatabase.getInstance();

	public CDBGroupRecord() {
		String tempCreate = String.format(CREATE_TABLE_GROUP_RECORD, mTableName);
		mDBCallga.execSQL(tempCreate);
	}

	// /////////////////////////////////////功能函数////////////////////////////////////////////
	/**
	 * 创建基础数据ContentValues
	 * 
	 * @param card 群组名
	 * @param assertXmlUrl 群组创建者的卡片
	 * @param data
	 * @return
	 */
	private ContentValues makeBaseValues(String card, String assertXmlUrl, DataGroupEntry data) {
		// The group id and XML address come from data, while the display name and host card come
		// from the two string arguments, so data must not be null.
		ContentValues cv = new ContentValues();
		cv.put(Field.groupId.toString(), data.getGroupId());
		cv.put(Field.groupName.toString(), card);
		cv.put(Field.groupXmlUrl.toString(), data.getGroupXmlUrl());
		cv.put(Field.hostCard.toString(), assertXmlUrl);
		return cv;
	}

	// //////////////////////////////////api/////////////////////////////
	/**
	 * 添加或替换群组记录
	 * 
	 * @param card 群组名
	 * @param assertXmlUrl 群组创建者的卡片
	 * @param data
	 */
	public synchronized long replaceGroupInfo(String card, String assertXmlUrl, DataGroupEntry data) {
		long replace = -1;
		ContentValues cv = makeBaseValues(card, assertXmlUrl, data);
		// The result of CDatabase.replace is returned as is; -1 is only the starting value.
		replace = mDBCallga.replace(mTableName, null, cv);
		return replace;
	}

	/**
	 * 获取id为id的群组,否则返回全部记录(倒序)
	 * 
	 * @param id
	 * @return
	 */
	public synchronized List<DataGroupXmlInfo> requestGroupInfo(String id) {
		String tempSql = "select * from " + mTableName;
		String[] where = new String[] {};
		Cursor c = null;
		DataGroupXmlInfo downloadInfo = null;
		List<DataGroupXmlInfo> cardArray = new ArrayList<DataGroupXmlInfo>();
		try {
			// A null or empty id means no filter, so every row is returned; otherwise the bound
			// argument selects at most one row, since groupId is the primary key.
			if (id != null && id.length()>0 ) {
				tempSql += " where " + Field.groupId + " =?";
				where = new String[] { id };
			}
			c = mDBCallga.query(tempSql, where);
			if (c != null) {
				while (c.moveToNext()) {
					downloadInfo = new DataGroupXmlInfo();
					downloadInfo.setGroupName(c.getString(c.getColumnIndex(Field.groupName.toString())));
					downloadInfo.setHostCard(c.getString(c.getColumnIndex(Field.hostCard.toString())));
					downloadInfo.setGroupId(c.getString(c.getColumnIndex(Field.groupId.toString())));
					downloadInfo.setGroupXmlUrl(c.getString(c.getColumnIndex(Field.groupXmlUrl.toString())));
					cardArray.add(downloadInfo);
				}
			}
			// The list is reversed in memory after all rows are read, so it runs opposite to the
			// cursor's order; an empty table gives an empty list, not null.
			Collections.reverse(cardArray);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cardArray;
	}
	
	/**
	 * Deletes the row whose groupId equals id and returns CDatabase.delete's boolean result.
	 */
	public synchronized boolean deleteGroupById(String id) {
		boolean isOK = false;
		String delWhere = Field.groupId.toString() + "=?";
		String[] delWhereArgs = { id };
		isOK = mDBCallga.delete(mTableName, delWhere, delWhereArgs);
		return isOK;
	}
}
