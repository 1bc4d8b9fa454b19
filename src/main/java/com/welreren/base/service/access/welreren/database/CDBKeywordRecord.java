/*
 * Keeps one cached home-list entry per keyword in a SQLite table and turns DataFollowHome objects
 * into rows and back. makeBaseValues flattens the listen-base fields and joins the follow users'
 * card ids with ";" into one column; the two read methods split that column to rebuild
 * DataFollowUserInfo objects that carry only a card. Because keyword is the primary key,
 * replaceHome overwrites any earlier row for the same keyword. removeFollowUser shows the usual
 * cycle: read the row, edit its list in memory, then write the whole row back through replaceHome.
 */
package com.welreren.base.service.access.welreren.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在首页显示的列表，根据关键字来区分
 * 一个关键字数据，需要一个数据头，具体的第一页的followlist列表信息，recordid次数据，postcount总post数等信息
 */
public class CDBKeywordRecord {
	private final String TAG = CDBCollectionRecord.class.getSimpleName();
	/**
	 * The %s placeholder takes the table name in the constructor. With keyword as primary key
	 * there is at most one row per keyword, and followCardList holds the ";"-joined card ids built
	 * by makeBaseValues.
	 */
	private final String CREATE_TABLE_KEYWORD_RECORD = " create table if not exists %s("//
            + Field.recordId.toString() + " Integer,"//
			+ Field.keyword.toString() + " varchar(100) primary key,"//
			+ Field.followId.toString()+ " varchar(100),"//
			+ Field.followHomeUrl.toString() + " varchar(250)," //
			+ Field.postCount.toString() + " Integer,"//
            + Field.historyPostCount.toString() + " Integer,"//
            + Field.followCardList.toString() + " varchar(250))";
	private CDatabase mDBCallga;
	private String mTableName;
	private final static String TABLE_KEYWORD_RECORD = "keyword_record";

	/**
	 * Each constant's toString() is used as a column name. location has no column in this table
	 * and is never read or written here.
	 */
	public enum Field {
        recordId,
        followId,
		keyword,
        location,
		postCount,
		followHomeUrl,
        historyPostCount,
        followCardList;
	}

	/**
	 * Every construction runs the "create table if not exists" statement, so the table exists
	 * before any query on a fresh database and repeats leave existing rows untouched.
	 */
	public CDBKeywordRecord() {
		mDBCallga = CDatabase.getInstance();
		mTableName = TABLE_KEYWORD_RECORD;
		mDBCallga.execSQL(String.format(CREATE_TABLE_KEYWORD_RECORD, mTableName));
	}

    /**
     * Builds a full row for replace. Example: follow users with cards "a", "b", "c" give
     * followCardList "a;b;c". The ";" separator goes only between items, which the readers rely on
     * when they split.
     */
    public static ContentValues makeBaseValues(DataFollowHome item)
    {
        ContentValues values = new ContentValues();
        DataListenBase dataListenBase = item.getListenBase();
        values.put(Field.recordId.toString(), dataListenBase.getRecordId());
        values.put(Field.keyword.toString(), dataListenBase.getKeyword());
        values.put(Field.followId.toString(), dataListenBase.getFollowId());
        values.put(Field.followHomeUrl.toString(), dataListenBase.getFollowHomeUrl());
        values.put(Field.postCount.toString(), dataListenBase.getPostCount());
        values.put(Field.historyPostCount.toString(), dataListenBase.getHistoryPostCount());

        List<DataFollowUserInfo> followUserInfos = item.getFollowUserInfos();
        // A null or empty follow list stores "" rather than null, so the readers' length() check
        // always has a string to work on.
        String idList = "";
        if(followUserInfos!=null)
        {
            for(int i=0;i<followUserInfos.size();i++)
            {
                if(i==0)
                {
                    idList += followUserInfos.get(i).getCardXmlInfo().getCard();
                }
                else
                {
                    idList += ";"+followUserInfos.get(i).getCardXmlInfo().getCard();
                }
            }
        }
        values.put(Field.followCardList.toString(), idList);
        return values;
    }

	/**
	 * Goes through replace, so a row with the same keyword is overwritten in full, including its
	 * card list, instead of adding a second row.
	 */
	public synchronized long replaceHome(DataFollowHome item) {
        ContentValues values = makeBaseValues(item);
		return mDBCallga.replace(mTableName, null, values);
	}

    /**
     * Returns at most one item, since keyword is the primary key; an unknown keyword yields an
     * empty list, never null. The cursor is closed in finally even if reading fails.
     */
    public List<DataFollowHome> getHomeWithKeyword(String keyword)
    {
        String sql = "select * from " + TABLE_KEYWORD_RECORD + " where " +Field.keyword.toString()+ "== ?";
        Cursor c = null;
        List<DataFollowHome> homeList = new ArrayList<DataFollowHome>();
        try {
            c = mDBCallga.query(sql, new String[] { keyword + "" });

            if (c != null) {
                while (c.moveToNext()) {
                    DataFollowHome item = new DataFollowHome();
                    DataListenBase dataListenBase = new DataListenBase();

                    // Splitting example: "a;b;c" takes "a" and leaves "b;c", then takes "b" and
                    // leaves "c", then adds the last piece "c" in the else branch and stops. ""
                    // yields no users, and "a;" stops after "a" because the remainder is empty.
                    String followCardIdString = c.getString(c.getColumnIndex(Field.followCardList.toString()));
                    List<DataFollowUserInfo> followUserInfos = new ArrayList<DataFollowUserInfo>();
                    while (followCardIdString.length()>0)
                    {
                        if(followCardIdString.contains(";"))
                        {
                            String cardId = followCardIdString.substring(0,followCardIdString.indexOf(";"));
                            // Skips the card id and its following ";" so that the next loop pass
                            // starts at the next id.
                            followCardIdString = followCardIdString.substring(cardId.length()+1,followCardIdString.length());

                            DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
                            cardXmlInfo.setCard(cardId.replace(";",""));
                            DataFollowUserInfo followUserInfo = new DataFollowUserInfo();
                            followUserInfo.setDataCardXmlInfo(cardXmlInfo);

                            followUserInfos.add(followUserInfo);
                        }
                        else
                        {
                            if(followCardIdString.length()>0)
                            {
                                DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
                                cardXmlInfo.setCard(followCardIdString);
                                DataFollowUserInfo followUserInfo = new DataFollowUserInfo();
                                followUserInfo.setDataCardXmlInfo(cardXmlInfo);

                                followUserInfos.add(followUserInfo);
                            }
                            break;
                        }
                    }
                    // The rebuilt users carry only their card id; no other user data is stored in
                    // this table.
                    item.setFollowUserInfos(followUserInfos);

                    // The base object is attached before its fields are filled in; this works
                    // because the item keeps a reference to the same object.
                    item.setListenBase(dataListenBase);
                    dataListenBase.setRecordId(c.getLong(c.getColumnIndex(Field.recordId.toString())));
                    dataListenBase.setKeyword(c.getString(c.getColumnIndex(Field.keyword.toString())));
                    dataListenBase.setFollowId(c.getString(c.getColumnIndex(Field.followId.toString())));
                    dataListenBase.setFollowHomeUrl(c.getString(c.getColumnIndex(Field.followHomeUrl.toString())));
                    dataListenBase.setPostCount(c.getLong(c.getColumnIndex(Field.postCount.toString())));
                    dataListenBase.setHistoryPostCount(c.getLong(c.getColumnIndex(Field.historyPostCount.toString())));

                    homeList.add(item);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return homeList;
    }

    /**
     * 按recordId排序，upDirection为true时升序，否则降序
     */
	public synchronized List<DataFollowHome> getKeywordHomeInfoList(long from,int recordCount,boolean upDirection) {

        // Pages by recordId: only rows strictly below from, sorted ascending or descending, at
        // most recordCount of them. Example: from=100, recordCount=20, upDirection=false gives the
        // 20 highest ids under 100; with true it gives the 20 lowest ids overall that are under
        // 100.
        String sql =  "select * from "//
                + mTableName + " where"//
                + " "+Field.recordId.toString() + "<" + " " + "?" + " "//
                + "order by" + " " + "recordId" + " " + (upDirection? "asc":"desc")+ " "//
                + "limit "+recordCount;

        Cursor c = null;
        List<DataFollowHome> homeList = new ArrayList<DataFollowHome>();
        try {
            // from is bound as a string argument; recordCount is concatenated straight into the
            // SQL.
            c = mDBCallga.query(sql, new String[] { from + "" });

            if (c != null) {
                while (c.moveToNext()) {
                    DataFollowHome item = new DataFollowHome();
                    DataListenBase dataListenBase = new DataListenBase();

                    // Same ";" splitting as in getHomeWithKeyword.
                    String followCardIdString = c.getString(c.getColumnIndex(Field.followCardList.toString()));
                    List<DataFollowUserInfo> followUserInfos = new ArrayList<DataFollowUserInfo>();
                    while (followCardIdString.length()>0)
                    {
                        if(followCardIdString.contains(";"))
                        {
                            String cardId = followCardIdString.substring(0,followCardIdString.indexOf(";"));
                            followCardIdString = followCardIdString.substring(cardId.length()+1,followCardIdString.length());

                            DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
                            cardXmlInfo.setCard(cardId.replace(";",""));
                            DataFollowUserInfo followUserInfo = new DataFollowUserInfo();
                            followUserInfo.setDataCardXmlInfo(cardXmlInfo);

                            followUserInfos.add(followUserInfo);
                        }
                        else
                        {
                            if(followCardIdString.length()>0)
                            {
                                DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
                                cardXmlInfo.setCard(followCardIdString);
                                DataFollowUserInfo followUserInfo = new DataFollowUserInfo();
                                followUserInfo.setDataCardXmlInfo(cardXmlInfo);

                                followUserInfos.add(followUserInfo);
                            }
                            break;
                        }
                    }
                    item.setFollowUserInfos(followUserInfos);

                    item.setListenBase(dataListenBase);
                    dataListenBase.setRecordId(c.getLong(c.getColumnIndex(Field.recordId.toString())));
                    dataListenBase.setKeyword(c.getString(c.getColumnIndex(Field.keyword.toString())));
                    dataListenBase.setFollowId(c.getString(c.getColumnIndex(Field.followId.toString())));
                    dataListenBase.setFollowHomeUrl(c.getString(c.getColumnIndex(Field.followHomeUrl.toString())));
                    dataListenBase.setPostCount(c.getLong(c.getColumnIndex(Field.postCount.toString())));
                    dataListenBase.setHistoryPostCount(c.getLong(c.getColumnIndex(Field.historyPostCount.toString())));

                    homeList.add(item);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return homeList;
	}

	/**
	 * The argument is matched against the keyword column, so at most one row is removed.
	 */
	public synchronized boolean deleteHomeWithKeyword(String id) {
		String whereClause = Field.keyword.toString() + "=?";
		String[] whereArgs = { id };
		return mDBCallga.delete(TABLE_KEYWORD_RECORD, whereClause, whereArgs);
	}

    /**
     * Deletes every row whose recordId is strictly below the given value; a row equal to it is
     * kept.
     */
    public synchronized boolean deleteHomeWithRecordIdLT(long recordId) {
        String whereClause = Field.recordId.toString() + "<?";
        String[] whereArgs = { recordId+ "" };
        return mDBCallga.delete(TABLE_KEYWORD_RECORD, whereClause, whereArgs);
    }

	public synchronized boolean deleteHomeAll() {

		String whereClause = "";
		String[] whereArgs = {};
		return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}

    /**
     * Loads the keyword's row, drops every follow entry whose card equals cardId (duplicates
     * included), and writes the row back. If no row exists, nothing is written. It uses its own
     * instance, so the table is created if it is missing.
     */
    public synchronized static void removeFollowUser(String keyword,String cardId)
    {
        CDBKeywordRecord dbKeywordRecord = new CDBKeywordRecord();

        List<DataFollowHome> homeInfos = dbKeywordRecord.getHomeWithKeyword(keyword);

        if(homeInfos.size()>0)
        {
            DataFollowHome homeInfo = homeInfos.get(0);

            // Iterator.remove is used so that entries can be dropped while the list is being
            // walked without a concurrent-modification error.
            Iterator<DataFollowUserInfo> it= homeInfo.getFollowUserInfos().iterator();
            while (it.hasNext())
            {
                DataFollowUserInfo fUserInfo = it.next();
                if(fUserInfo.getCardXmlInfo().getCard().equals(cardId))
                {
                    it.remove();
                }
            }

            // Rewrites the whole row, keeping every other field as read.
            dbKeywordRecord.replaceHome(homeInfo);
        }
    }
}
