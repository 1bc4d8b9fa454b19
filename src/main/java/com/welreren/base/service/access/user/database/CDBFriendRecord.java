/*
 * Keeps one row per card in the friends table: profile fields plus two flags, friendType and
 * blackType, that mark a card as a friend or as blacklisted. Writers build ContentValues through
 * the makeBaseValues overloads, check for an existing row with isExit, and then either update that
 * row or insert through replace. Readers go through getItem, which turns each cursor row into a
 * map keyed by Field names; toDataCardXmlInfo and its friend and black variants rebuild model
 * objects from those maps. Clearing a relationship only resets flags and remark, so the profile
 * row stays for getUserInfo.
 */
package com.welreren.base.service.access.user.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Public methods are synchronized on this instance, so on one instance an isExit check and the
 * update or replace that follows it run as one step.
 */
public class CDBFriendRecord {

    private static final String TAG = CDBFriendRecord.class.getSimpleName();

    /**
     * Template whose %s takes the table name in the constructor. card is the primary key, so each
     * card has at most one row. Both flag columns default to 0, meaning neither friend nor
     * blacklisted, when an insert leaves them out.
     */
    private final String CREATE_TABLE_FRIEND_RECORD = " create table if not exists %s(" +
            Field.card.toString() + " varchar(150) primary key," +
            Field.cardXmlUrl.toString() + " varchar(250)," +
            Field.nick.toString() + " varchar(250)," +
            Field.sex.toString() + " integer," +
            Field.headImgUrl.toString() + " varchar(250)," +
            Field.signature.toString() + " varchar(100)," +
            Field.remark.toString() + " varchar(100)," +
            Field.area.toString() + " varchar(100)," +
            Field.shareUrl.toString() + " varchar(250)," +
            Field.displayNamePinyin.toString() + " varchar(250)," +
            Field.friendType.toString() + " integer not null default 0," +//1好友
            Field.blackType.toString() + " integer not null default 0)";
    
    private static final String TABLE_FRIENDS_RECORD = "friends";

    private CDatabase mDBCallga = CDatabase.getInstance();

    private String mTableName;

    public CDBFriendRecord() {
        mTableName = TABLE_FRIENDS_RECORD;
        // Runs on every construction; "if not exists" leaves an existing table and its rows
        // untouched.
        mDBCallga.execSQL(String.format(CREATE_TABLE_FRIEND_RECORD, mTableName));
    }

    /**
     * Column names in the SQL come from these constants via toString, so renaming a constant
     * changes the column name used.
     */
    public enum Field {
        id,
        card,
        cardXmlUrl,
        nick,
        sex,
        headImgUrl,
        signature,
        area,
        shareUrl,
        remark,
        displayNamePinyin,
        friendType,
        blackType,
    }
    
    /**
     * Fills only the key and URL columns. A null item yields empty values, which the other
     * overloads build on.
     */
    private ContentValues makeBaseValues(DataCardEntry item){
    	ContentValues values = new ContentValues();
    	if(item != null){
	        values.put(Field.card.toString(), item.getCard());
	        values.put(Field.cardXmlUrl.toString(), item.getCardXmlUrl());
    	}
    	return values;
    }
    
    private ContentValues makeBaseValues(DataCardXmlInfo item){
    	// The cast selects the DataCardEntry overload; without it the call would resolve back to
    	// this method and recurse without end.
    	ContentValues values = makeBaseValues((DataCardEntry)item);
    	if(item != null){
	        // Null text fields are stored as empty strings. The pinyin column is derived from the
	        // display name so that friend lists can be sorted by it.
	        values.put(Field.nick.toString(), item.getNick() == null ? "" : item.getNick());
	        values.put(Field.sex.toString(), item.getSex());
	        values.put(Field.headImgUrl.toString(), item.getHeadUrl() == null ? "" : item.getHeadUrl());
	        values.put(Field.signature.toString(), item.getSignature() == null ? "" : item.getSignature());
	        values.put(Field.area.toString(), item.getArea() == null ? "" : item.getArea());
	        values.put(Field.shareUrl.toString(), item.getShareUrl() == null ? "" : item.getShareUrl());
	        values.put(Field.displayNamePinyin.toString(), HanziToPinyin.getPinYin(item.getDisplayName()));
    	}
    	return values;
    }
    
    private ContentValues makeBaseValues(DataBlackCardInfo item){
    	// When the card info is null the base values are empty, so only the flag, remark and
    	// pinyin columns below are written. Blacklisted rows get friendType 0 and blackType 1, and
    	// remark and pinyin are cleared, overriding the pinyin set by the call above.
    	ContentValues values = makeBaseValues(item.getCardXmlInfo());
    	values.put(Field.friendType.toString(), 0);
        values.put(Field.blackType.toString(), 1);
        values.put(Field.remark.toString(),"");
        values.put(Field.displayNamePinyin.toString(),"");
    	return values;
    }
    
    private ContentValues makeBaseValues(DataFriendInfo item){
    	// Remark and pinyin come from the friend's display name and replace the pinyin computed
    	// from the card info. friendType 1 with blackType 0 is the state that getFriendList and
    	// isFriend select.
    	ContentValues values = makeBaseValues(item.getCardXmlInfo());
    	values.put(Field.remark.toString(), item.getDisplayName());
        values.put(Field.displayNamePinyin.toString(), HanziToPinyin.getPinYin(item.getDisplayName()));
        values.put(Field.friendType.toString(), 1);
        values.put(Field.blackType.toString(), 0);
        return values;
    }

    /**
     * Saves profile fields only. On an existing row, friendType, blackType and remark keep their
     * values; on a new row they take their defaults. cardXmlInfo must not be null. Returns 1 or -1
     * for an update, or the value replace returns for a new row.
     */
    public synchronized long addUserInfo(DataCardXmlInfo cardXmlInfo) {
        ContentValues cv = makeBaseValues(cardXmlInfo);
        long result = -1;
        if (isExit(cardXmlInfo.getCard())) {
            String whereClause = Field.card.toString() + "=?";
            String[] whereArgs = new String[]{cardXmlInfo.getCard()};
            result = mDBCallga.update(mTableName,cv, whereClause, whereArgs) ? 1 : -1;
        } else {
            result = mDBCallga.replace(mTableName, null, cv);
        }

        return result;
    }

    public synchronized long addFriend(DataFriendInfo friendInfo) {
        ContentValues cv = makeBaseValues(friendInfo);
        long result =  -1;
        // An existing row is updated even when getCardXmlInfo is null, in which case only remark,
        // pinyin and the flags change. A new row is written only when card info is present;
        // otherwise -1 is returned.
        if(isExit(friendInfo.getCard())){
        	String whereClause = Field.card.toString() + "=?";
            String[] whereArgs = new String[]{friendInfo.getCard()};
            boolean suc = mDBCallga.update(mTableName, cv, whereClause, whereArgs);
            result = suc ? 1 : -1;
        }
        else{
        	if(friendInfo.getCardXmlInfo() != null)
        		result = mDBCallga.replace(mTableName, null, cv);
        }
        return result;
    }
    
    /**
     * Only changes a row that already exists and returns -1 otherwise. Besides remark and its
     * pinyin, it also rewrites card and cardXmlUrl from item, so the friend re-sorts in
     * getFriendList by the new remark.
     */
    public synchronized long updateFriendRemark(DataCardEntry item,String remark){
    	ContentValues values = makeBaseValues(item);
    	values.put(Field.remark.toString(), remark);
        values.put(Field.displayNamePinyin.toString(), HanziToPinyin.getPinYin(remark));
    	if(isExit(item.getCard())){
    		String whereClause = Field.card.toString() + "=?";
        	String[] whereArgs = new String[]{item.getCard()};
            boolean result = mDBCallga.update(mTableName, values, whereClause, whereArgs);
            return result ? 1:-1;
    	}
    	return -1;
    }

    /**
     * Turns an existing row, friend or not, into a blacklist entry with friendType 0. A new row
     * needs card info; otherwise nothing is written and -1 is returned.
     */
    public synchronized long addBlack(DataBlackCardInfo blackCardInfo) {
        ContentValues cv = makeBaseValues(blackCardInfo);
        long result = -1;
        if(isExit(blackCardInfo.getCard())){
        	String whereClause = Field.card.toString() + "=?";
            String[] whereArgs = new String[]{blackCardInfo.getCard()};
            boolean suc = mDBCallga.update(mTableName, cv, whereClause, whereArgs);
            result = suc ? 1 : -1;
        }
        else{
        	if(blackCardInfo.getCardXmlInfo() != null){
        		result = mDBCallga.replace(mTableName, null, cv);
        	}
        }

        return result;
    }

    /**
     * True when any row has this card, whatever its flags. The cursor is closed in finally on both
     * return paths.
     */
    private boolean isExit(String card) {
        String sql = "select * from " + mTableName;
        sql += " where " + Field.card.toString() + "=?";
        Cursor cursor = mDBCallga.query(sql, new String[]{card});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 解除好友关系
     */
    public synchronized boolean releaseRelationShip(String card) {
        // The profile columns and pinyin stay, so getUserInfo still finds the card afterwards.
        ContentValues cv = new ContentValues();
        cv.put(Field.friendType.toString(), 0);
        cv.put(Field.blackType.toString(), 0);
        cv.put(Field.remark.toString(), "");
        String whereClause = Field.card.toString() + "=?";
        String[] whereArgs = new String[]{card};

        return mDBCallga.update(mTableName, cv, whereClause, whereArgs);
    }

    /**
     * 释放所有的好友关系
     */
    public synchronized boolean deleteAllFriend() {
        ContentValues cv = new ContentValues();
        cv.put(Field.friendType.toString(), 0);
        cv.put(Field.blackType.toString(), 0);
        cv.put(Field.remark.toString(), "");
        // Matches every friend row and also clears blackType on those rows. Rows that are only
        // blacklisted are left alone.
        String whereClause = Field.friendType.toString() + "=1";
        String[] whereArgs = new String[]{};

        return mDBCallga.update(mTableName, cv, whereClause, whereArgs);
    }

    public synchronized boolean deleteAllBlack() {
        ContentValues cv = new ContentValues();
        cv.put(Field.friendType.toString(), 0);
        cv.put(Field.blackType.toString(), 0);
        cv.put(Field.remark.toString(), "");
        // Matches every blacklisted row and also clears friendType on those rows.
        String whereClause = Field.blackType.toString() + "=1";
        String[] whereArgs = new String[]{};

        return mDBCallga.update(mTableName, cv, whereClause, whereArgs);
    }
    
    /**
     * Rebuilds a profile from a getItem map. sex arrives as a String because getItem reads every
     * column with getString. remark and the flag columns are not copied.
     */
    public synchronized DataCardXmlInfo toDataCardXmlInfo(HashMap item){
    	DataCardXmlInfo userInfo = new DataCardXmlInfo();
        userInfo.setCard((String) item.get(Field.card.toString()));
        userInfo.setCardXmlUrl((String) item.get(Field.cardXmlUrl.toString()));
        userInfo.setNick((String) item.get(Field.nick.toString()));
        userInfo.setSex((String) item.get(Field.sex.toString()));
        userInfo.setHeadUrl((String) item.get(Field.headImgUrl.toString()));
        userInfo.setSignature((String) item.get(Field.signature.toString()));
        userInfo.setArea((String) item.get(Field.area.toString()));
        userInfo.setShareUrl((String) item.get(Field.shareUrl.toString()));
    	return userInfo;
    }
    
    public synchronized DataFriendInfo toDataFriendInfo(HashMap item){
    	DataFriendInfo friendInfo = new DataFriendInfo();
        friendInfo.setCard((String) item.get(Field.card.toString()));
        friendInfo.setCardXmlUrl((String) item.get(Field.cardXmlUrl.toString()));
        // The remark column becomes the friend's rename, and the full profile is nested through
        // toDataCardXmlInfo.
        friendInfo.setReName((String) item.get(Field.remark.toString()));
        friendInfo.setCardXmlInfo(toDataCardXmlInfo(item));
        
        return friendInfo;
    }
    
    public synchronized DataBlackCardInfo toDataBlackCardInfo(HashMap item){
    	DataBlackCardInfo blackCardInfo = new DataBlackCardInfo();
    	blackCardInfo.setCard((String) item.get(Field.card.toString()));
    	blackCardInfo.setCardXmlUrl((String) item.get(Field.cardXmlUrl.toString()));
    	// From getBlackList only rows with blackType 1 reach this method, so the type is fixed at
    	// 1.
    	blackCardInfo.setType(1);
    	blackCardInfo.setCardXmlInfo(toDataCardXmlInfo(item));
    	return blackCardInfo;
    }

    public synchronized DataCardXmlInfo getUserInfo(String card) {
        String sql = "select * from " + mTableName + " where " + Field.card.toString() + " =?";

        // card is the primary key, so this list holds at most one entry. null means no row exists
        // at all, whatever the flags.
        ArrayList<HashMap<String, Object>> result = getItem(sql, new String[]{card});

        List<DataCardXmlInfo> userInfoList = new ArrayList<DataCardXmlInfo>();
        for (HashMap<String, Object> item : result) {
            DataCardXmlInfo userInfo = toDataCardXmlInfo(item);
            userInfoList.add(userInfo);
        }

        return userInfoList.size() > 0 ? userInfoList.get(0) : null;
    }

    /**
     * 得到好友的名片信息
     */
    public synchronized DataFriendInfo getFriendByCard(String card) {
        String sql = "select * from " + mTableName;
        // A blacklisted card is not returned even when its friendType is 1.
        sql += " where " + Field.blackType.toString() + " =0";
        sql += " and " + Field.friendType.toString() + " =1";
        sql += " and " + Field.card.toString() + " =?";

        ArrayList<HashMap<String, Object>> result = getItem(sql, new String[]{card});

        List<DataFriendInfo> friendInfoList = new ArrayList<DataFriendInfo>();
        for (HashMap<String, Object> item : result) {
            DataFriendInfo friendInfo = toDataFriendInfo(item);
            friendInfoList.add(friendInfo);
        }

        return friendInfoList.size() > 0 ? friendInfoList.get(0) : null;
    }

    /**
     * 得到好友列表
     */
    public synchronized List<DataFriendInfo> getFriendList() {
        String sql = "select * from " + mTableName;
        sql += " where " + Field.blackType.toString() + " =0";
        sql += " and " + Field.friendType.toString() + " =1";
        // Sorted descending by pinyin and then reversed below, so the result runs in ascending
        // pinyin order. Example: pinyin values b, a, c leave SQL as c, b, a and are returned as a,
        // b, c.
        sql += " order by " + Field.displayNamePinyin.toString() + " desc";
        ArrayList<HashMap<String, Object>> result = getItem(sql, new String[]{});

        List<DataFriendInfo> friendInfoList = new ArrayList<DataFriendInfo>();
        for (HashMap<String, Object> item : result) {
            DataFriendInfo friendInfo = toDataFriendInfo(item);
            friendInfoList.add(friendInfo);
        }
        Collections.reverse(friendInfoList);
        return friendInfoList;
    }

    /**
     * 得到黑名单列表
     */
    public synchronized List<DataBlackCardInfo> getBlackList() {
        // Selects rows with blackType 1 whatever friendType holds. There is no order by, so after
        // reversing, the order is the reverse of whatever the query yields.
        String sql = "select * from " + mTableName + " where " + Field.blackType.toString() + "=1";
        ArrayList<HashMap<String, Object>> result = getItem(sql, new String[]{});

        List<DataBlackCardInfo> blackCardInfoList = new ArrayList<DataBlackCardInfo>();
        for (HashMap<String, Object> item : result) {
            DataBlackCardInfo blackCardInfo = toDataBlackCardInfo(item);
            blackCardInfoList.add(blackCardInfo);
        }
        Collections.reverse(blackCardInfoList);
        return blackCardInfoList;
    }

    /**
     * Same condition as getFriendByCard, but counts rows instead of building objects.
     */
    public synchronized boolean isFriend(String card) {
        String sql = "select * from " + mTableName + " where " + Field.blackType.toString() + " =0";
        sql += " and " + Field.friendType.toString() + " =1";
        sql += " and " + Field.card.toString() + " =?";

        Cursor cursor = null;
        try {
            cursor = mDBCallga.query(sql, new String[]{card});

            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True for any row with blackType 1, independent of friendType.
     */
    public synchronized boolean isBlack(String card) {
        String sql = "select * from " + mTableName + " where " + Field.blackType.toString() + "=1";
        sql += " and " + Field.card.toString() + " =?";
        Cursor cursor = null;
        try {
            cursor = mDBCallga.query(sql, new String[]{card});

            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Runs a select on this table and copies the key, URL, remark and profile columns of each row
     * into a map keyed by Field names. displayNamePinyin and the flag columns are not copied.
     * Returns an empty list when nothing matches or the cursor is null, and closes the cursor in
     * finally.
     */
    public synchronized ArrayList<HashMap<String, Object>> getItem(String sql, String[] args) {
    	Cursor cursor = null;
    	ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        try {
            cursor = mDBCallga.query(sql, args);
            if (cursor != null) {

                while (cursor.moveToNext()) {

                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put(Field.card.toString(), cursor.getString(cursor.getColumnIndex(Field.card.toString())));
                    item.put(Field.cardXmlUrl.toString(), cursor.getString(cursor.getColumnIndex(Field.cardXmlUrl.toString())));
                    item.put(Field.remark.toString(), cursor.getString(cursor.getColumnIndex(Field.remark.toString())));
                    item.put(Field.area.toString(), cursor.getString(cursor.getColumnIndex(Field.area.toString())));
                    item.put(Field.headImgUrl.toString(), cursor.getString(cursor.getColumnIndex(Field.headImgUrl.toString())));
                    item.put(Field.nick.toString(), cursor.getString(cursor.getColumnIndex(Field.nick.toString())));
                    // sex is an integer column but is read as a string; for example, 1 comes back
                    // as "1".
                    item.put(Field.sex.toString(), cursor.getString(cursor.getColumnIndex(Field.sex.toString())));
                    item.put(Field.signature.toString(), cursor.getString(cursor.getColumnIndex(Field.signature.toString())));
                    item.put(Field.shareUrl.toString(), cursor.getString(cursor.getColumnIndex(Field.shareUrl.toString())));
                    result.add(item);
                }

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
           
        }
        return result;
    }
}
