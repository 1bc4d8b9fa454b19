/*
 * Stores call records in a table reached through the shared CDatabase instance and maps them to
 * and from CallSingleRecordItem. The constructor creates the table if needed, so a new instance is
 * usable at once. The insert, delete and query methods are synchronized on the instance and build
 * their SQL from the Field names, so renaming a Field renames its column.
 */
package com.welreren.base.service.access.call;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CDBCallSingleRecord {

    /**
     * %s is filled with the table name; id is INTEGER PRIMARY KEY and is never put by
     * makeBaseValues, so SQLite assigns it on insert.
     */
    private final String CREATE_TABLE_CALL_RECORD = " create table if not exists %s(" + "" + Field.id.toString() + " INTEGER PRIMARY KEY," + Field.peerCard.toString() + " varchar(50),"
            + Field.inComing.toString() + " integer," + Field.mediaType.toString() + " varchar(50)," + Field.reachStep.toString() + " integer," + Field.startTime.toString() + " timestamp,"
            + Field.endTime.toString() + " timestamp," + Field.endCallReason.toString() + " integer)";

    private CDatabase mDBCallga = null;
    private String mTableName = "call_record";

    public static enum Field {
        id,
        peerCard,
        inComing,
        mediaType,
        reachStep,
        startTime,
        endTime,
        endCallReason
    }

    public CDBCallSingleRecord() {

        mDBCallga = CDatabase.getInstance();
        mDBCallga.execSQL(String.format(CREATE_TABLE_CALL_RECORD, mTableName));

    }

    /**
     * Times are stored by direction and reachStep. An incoming call always gets both times. An
     * outgoing call with reachStep 0 gets neither, with 1 gets only startTime, and with 2 or more
     * gets both. Omitted columns stay NULL.
     */
    public static ContentValues makeBaseValues(CallSingleRecordItem item) {

        ContentValues values = new ContentValues();

        values.put(Field.peerCard.toString(), item.getPeerCard());
        // Stored from a Boolean and read back by query as an integer compared with 1.
        values.put(Field.inComing.toString(), Boolean.valueOf(item.isInComing()));
        values.put(Field.mediaType.toString(), item.getMediaType());
        values.put(Field.reachStep.toString(), item.getReachStep());

        if (!item.isInComing()) {
            if (item.getReachStep() != 0) {
                values.put(Field.startTime.toString(), item.getStartTime());
            }
            if (item.getReachStep() != 0 && item.getReachStep() != 1) {
                values.put(Field.endTime.toString(), item.getEndTime());
            }
        } else {
            values.put(Field.startTime.toString(), item.getStartTime());
            values.put(Field.endTime.toString(), item.getEndTime());
        }

        values.put(Field.endCallReason.toString(), item.getEndCallReason());

        return values;
    }

    public synchronized boolean insertItem(CallSingleRecordItem item) {

        ContentValues values = CDBCallSingleRecord.makeBaseValues(item);

        long insertResult = mDBCallga.insert(mTableName, values);
        // A negative result from CDatabase.insert is reported as false.
        return insertResult >= 0;
    }

    public synchronized boolean deleteItem(String callCard, String startTime) {

        String whereClause = Field.startTime.toString() + "=?" + " AND " + Field.peerCard.toString() + "=?";
        // Arguments follow placeholder order: startTime first, then the card.
        String[] whereArgs = new String[]{startTime, callCard};
        return mDBCallga.delete(mTableName, whereClause, whereArgs);

    }

    public synchronized boolean deleteAllCallRecord(String callCard) {

        String whereClause = Field.peerCard.toString() + "=?";
        String[] whereArgs = new String[]{callCard};
        return mDBCallga.delete(mTableName, whereClause, whereArgs);

    }

    public synchronized List<CallSingleRecordItem> query(String callCard) {

        String sql = "select * from " + mTableName;

        boolean hasCondition = false;
        // A null or empty card drops the where clause, so every record is returned.
        if (callCard != null && callCard.length() > 0) {
            sql += " where " + Field.peerCard.toString() + "= ?";
            hasCondition = true;
        }
        // Sorted ascending by startTime and reversed below, so the latest start time comes first;
        // SQLite sorts NULL first in ascending order, so records without a start time end up last.
        sql += " order by " + Field.startTime.toString() + " asc";

        Cursor cursor = mDBCallga.query(sql, hasCondition ? new String[]{callCard} : new String[]{});
        List<CallSingleRecordItem> itemList = new ArrayList<CallSingleRecordItem>();

        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CallSingleRecordItem item = new CallSingleRecordItem();
                item.setPeerCard(cursor.getString(cursor.getColumnIndex(Field.peerCard.toString())));
                item.setInComing(cursor.getInt(cursor.getColumnIndex(Field.inComing.toString())) == 1);
                item.setMediaType(cursor.getString(cursor.getColumnIndex(Field.mediaType.toString())));
                item.setReachStep(cursor.getInt(cursor.getColumnIndex(Field.reachStep.toString())));

                item.setStartTime(cursor.getString(cursor.getColumnIndex(Field.startTime.toString())));
                // endTime is read only when reachStep is above 1, so an incoming call with
                // reachStep 0 or 1 loses its stored end time on the way out.
                if (item.getReachStep() > 1) {
                    item.setEndTime(cursor.getString(cursor.getColumnIndex(Field.endTime.toString())));
                }

                item.setEndCallReason(cursor.getInt(cursor.getColumnIndex(Field.endCallReason.toString())));
                itemList.add(item);

            }
            cursor.close();
        }

        // newest first
        Collections.reverse(itemList);
        return itemList;
    }
}
