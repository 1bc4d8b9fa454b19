/*
 * Stores one row per member of each group in the group_members table. Rows are keyed by group id
 * and card together, so the same card can appear in several groups. replaceGroupMemberInfo writes
 * a member's profile through makeBaseValues, requestGroupMemberInfo reads members back as
 * DataCardXmlInfo objects, and deleteGroupMember removes them. In both the read and the delete, a
 * null or empty card widens the operation to the whole group.
 */
package com.welreren.base.service.access.user.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.belroto.android.SLogger;

public class CDBGroupMemberRecord {

    private final static String TAG = CDBGroupMemberRecord.class.getName();

    // 表名
    private static final String TABLE_GROUP_MEMBER_RECORD = "group_members";

    /**
     * The composite primary key allows one row per card per group. sex defaults to 0 when an
     * insert leaves it out.
     */
    private final String CREATE_TABLE_GROUP_MEMBER_RECORD = " create table if not exists %s(" +
            Field.groupId.toString() + " varchar(150)," +
            Field.card.toString() + " varchar(150)," +
            Field.cardXmlUrl.toString() + " varchar(250)," +
            Field.nick.toString() + " varchar(250)," +
            Field.sex.toString() + " integer not null default 0," +
            Field.headImgUrl.toString() + " varchar(250)," +
            Field.signature.toString() + " varchar(100)," +
            Field.area.toString() + " varchar(100)," +
            Field.shareUrl.toString() + " varchar(250)," +
            "primary key(" + Field.groupId.toString() + "," + Field.card.toString() + "))";

    private CDatabase mDBCallga = CDatabase.getInstance();

    private String mTableName;


    public CDBGroupMemberRecord() {
        mTableName = TABLE_GROUP_MEMBER_RECORD;
        // "if not exists" keeps an existing table and its rows on each construction.
        mDBCallga.execSQL(String.format(CREATE_TABLE_GROUP_MEMBER_RECORD, mTableName));
    }

    public enum Field {
        groupId,
        card,
        cardXmlUrl,
        nick,
        sex,
        headImgUrl,
        signature,
        area,
        shareUrl
    }

    /**
     * cardXmlInfo must not be null. Null text fields become empty strings, which matters on read:
     * a member stored with an empty nick is skipped by requestGroupMemberInfo.
     */
    private ContentValues makeBaseValues(String groupId,DataCardXmlInfo cardXmlInfo){
    	ContentValues values = new ContentValues();
    	values.put(Field.groupId.toString(), groupId);
        values.put(Field.card.toString(), cardXmlInfo.getCard());
        values.put(Field.cardXmlUrl.toString(), cardXmlInfo.getCardXmlUrl());
        values.put(Field.nick.toString(), cardXmlInfo.getNick() == null ? "" : cardXmlInfo.getNick());
        values.put(Field.sex.toString(), cardXmlInfo.getSex());
        values.put(Field.headImgUrl.toString(), cardXmlInfo.getHeadUrl() == null ? "" : cardXmlInfo.getHeadUrl());
        values.put(Field.signature.toString(), cardXmlInfo.getSignature() == null ? "" : cardXmlInfo.getSignature());
        values.put(Field.area.toString(), cardXmlInfo.getArea() == null ? "" : cardXmlInfo.getArea());
        values.put(Field.shareUrl.toString(), cardXmlInfo.getShareUrl() == null ? "" : cardXmlInfo.getShareUrl());
        return values;
    }
    
    /**
     * 插入群成员信息
     */
    public synchronized long replaceGroupMemberInfo(String groupId, DataCardXmlInfo cardXmlInfo){
    	ContentValues cv = makeBaseValues(groupId,cardXmlInfo);
        return mDBCallga.replace(mTableName, null, cv);
    }


    /**
     * 查询群成员信息
     */
    public synchronized List<DataCardEntry> requestGroupMemberInfo(String groupId, String card) {
        String sql = "select * from " + mTableName + " where " + Field.groupId.toString() + " =?";
        String[] args = new String[]{groupId};
        // Example: a card of "" or null lists every member of groupId, while card "c1" narrows the
        // result to at most one row because of the composite key.
        if (card != null && card.length() > 0) {
            sql += " and " + Field.card.toString() + " =?";
            args = new String[]{groupId, card};
        }

        SLogger.v(TAG, "requestGroupMemberInfo:" + sql + " groupId:" + groupId + " card:" + card);
        Cursor cursor = null;
        List<DataCardEntry> items = new ArrayList<DataCardEntry>();
        try {
            cursor = mDBCallga.query(sql, args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
                    cardXmlInfo.setCard(cursor.getString(cursor.getColumnIndex(Field.card.toString())));
                    cardXmlInfo.setCardXmlUrl(cursor.getString(cursor.getColumnIndex(Field.cardXmlUrl.toString())));
                    cardXmlInfo.setArea(cursor.getString(cursor.getColumnIndex(Field.area.toString())));
                    cardXmlInfo.setHeadUrl(cursor.getString(cursor.getColumnIndex(Field.headImgUrl.toString())));
                    cardXmlInfo.setNick(cursor.getString(cursor.getColumnIndex(Field.nick.toString())));
                    cardXmlInfo.setSex(cursor.getString(cursor.getColumnIndex(Field.sex.toString())));
                    cardXmlInfo.setSignature(cursor.getString(cursor.getColumnIndex(Field.signature.toString())));
                    cardXmlInfo.setShareUrl(cursor.getString(cursor.getColumnIndex(Field.shareUrl.toString())));
                    // Rows with a null or empty nick are left out, which includes members saved
                    // with a null nick, since makeBaseValues stored it as an empty string.
                    if (cardXmlInfo.getNick() != null && cardXmlInfo.getNick().length() > 0) {
                        items.add(cardXmlInfo);
                    }
                }
            }
            // The kept rows are returned in reverse of the order the query produced them.
            Collections.reverse(items);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * 删除群成员
     */
    public synchronized boolean deleteGroupMember(String groupId, String card) {
        // As in the query, a null or empty card widens the delete; for example,
        // deleteGroupMember("g1", null) removes every member row of g1.
        String whereClause = Field.groupId.toString() + "=?";
        String[] whereArgs = new String[]{groupId};
        if (card != null && card.length() > 0) {
            whereClause += " and " + Field.card.toString() + "=?";
            whereArgs = new String[]{groupId, card};
        }

        return mDBCallga.delete(mTableName, whereClause, whereArgs);
    }

}
