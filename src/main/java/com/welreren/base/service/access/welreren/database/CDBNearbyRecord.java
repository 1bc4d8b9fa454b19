/*
 * Caches one nearby follow list per location string in a SQLite table and converts between rows
 * and DataFollowHome objects. makeBaseValues stores each follow user as "card|postTime" and joins
 * the entries with ";"; getItem reverses this, putting the card back into a DataCardXmlInfo and
 * the time back as the "postTime" unknown field. Because location is the primary key,
 * replaceLocation overwrites the row for that location. removeFollowUser reads that row, removes
 * matching cards in memory, and writes it back.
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
 * 附近的列表，根据位置来区分
 * 每条关注用户以 "card|postTime" 形式保存，多条之间用 ";" 分隔
 */
public class CDBNearbyRecord {
	private final String TAG = CDBNearbyRecord.class.getSimpleName();
	/**
	 * location is the primary key, so replace keeps a single row per location; followCardList
	 * holds the "card|postTime;..." string.
	 */
	private final String CREATE_TABLE_LOCATION_RECORD = " create table if not exists %s("//
            + Field.location.toString() + " String primary key,"//
			+ Field.followId.toString()+ " varchar(100),"//
			+ Field.followHomeUrl.toString() + " varchar(250)," //
			+ Field.postCount.toString() + " Integer,"//
            + Field.historyPostCount.toString() + " Integer,"//
            + Field.followCardList.toString() + " varchar(250))";
	private CDatabase mDBCallga;
	private String mTableName;
	private final static String TABLE_LOCATION_RECORD = "nearby_record";

	public enum Field {
		location,
        followId,
		followHomeUrl,
		postCount,
        historyPostCount,
        followCardList;
	}

	/**
	 * Creates the table on first use; running it again does not change existing rows.
	 */
	public CDBNearbyRecord() {
		mDBCallga = CDatabase.getInstance();
		mTableName = TABLE_LOCATION_RECORD;
		mDBCallga.execSQL(String.format(CREATE_TABLE_LOCATION_RECORD, mTableName));
	}

    /**
     * Example: users (card "a", postTime 5) and (card "b", postTime 7) give "a|5;b|7".
     */
    public static ContentValues makeBaseValues(DataFollowHome item)
    {
        ContentValues values = new ContentValues();
        DataListenBase dataListenBase = item.getListenBase();
        values.put(Field.location.toString(), dataListenBase.getLocation());
        values.put(Field.followId.toString(), dataListenBase.getFollowId());
        values.put(Field.followHomeUrl.toString(), dataListenBase.getFollowHomeUrl());
        values.put(Field.postCount.toString(), dataListenBase.getPostCount());
        values.put(Field.historyPostCount.toString(), dataListenBase.getHistoryPostCount());

        List<DataFollowUserInfo> followUserInfos = item.getFollowUserInfos();
        String userMsgString = "";
        if(followUserInfos!=null)
        {
            for(int i=0;i<followUserInfos.size();i++)
            {
                if(i==0)
                {
                    // String concatenation turns the postTime value into text, and getItem hands
                    // it back as a String.
                    userMsgString += followUserInfos.get(i).getCardXmlInfo().getCard() + "|" + followUserInfos.get(i).getUnknown("postTime");
                }
                else
                {
                    userMsgString += ";"+followUserInfos.get(i).getCardXmlInfo().getCard() + "|" + followUserInfos.get(i).getUnknown("postTime");
                }
            }
        }
        values.put(Field.followCardList.toString(), userMsgString);
        return values;
    }

	/**
	 * Overwrites any existing row whose location matches the item's location.
	 */
	public synchronized long replaceLocation(DataFollowHome item) {
        ContentValues values = makeBaseValues(item);
		return mDBCallga.replace(mTableName, null, values);
	}

    /**
     * Returns at most one item for the location; a location with no row gives an empty list.
     */
    public synchronized List<DataFollowHome> getItem(String key) {


        String sql = "select * from " + mTableName + " where " + Field.location.toString()+ "= ? ";

        Cursor c = null;
        List<DataFollowHome> searchList = new ArrayList<DataFollowHome>();
        try {
            c = mDBCallga.query(sql, new String[] { key + "" });

            if (c != null) {

                while (c.moveToNext()) {
                    DataFollowHome item = new DataFollowHome();
                    DataListenBase dataListenBase = new DataListenBase();

                    // Each entry between ";" separators must contain a "|", because the card/time
                    // split below depends on it.
                    String followCardIdString = c.getString(c.getColumnIndex(Field.followCardList.toString()));
                    List<DataFollowUserInfo> followUserInfos = new ArrayList<DataFollowUserInfo>();
                    while (followCardIdString.length()>0)
                    {
                        if(followCardIdString.contains(";"))
                        {
                            String cardId_postTimt = followCardIdString.substring(0,followCardIdString.indexOf(";"));
                            // The split is at the first "|": for "a|5" the card is "a" and the
                            // time is "5", and any later "|" remains part of the time.
                            String cardId = cardId_postTimt.substring(0, cardId_postTimt.indexOf("|"));
                            String postTime = cardId_postTimt.substring(cardId_postTimt.indexOf("|")+1,cardId_postTimt.length());
                            // Moves past the whole entry plus its ";" so that "a|5;b|7" becomes
                            // "b|7".
                            followCardIdString = followCardIdString.substring(cardId_postTimt.length()+1,followCardIdString.length());

                            DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
                            cardXmlInfo.setCard(cardId);
                            DataFollowUserInfo followUserInfo = new DataFollowUserInfo();
                            followUserInfo.setDataCardXmlInfo(cardXmlInfo);
                            followUserInfo.addUnknown("postTime",postTime);

                            followUserInfos.add(followUserInfo);
                        }
                        else
                        {
                            // Handles the last entry, which has no trailing ";", and then leaves
                            // the loop.
                            if(followCardIdString.length()>0)
                            {
                                DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
                                String cardId_postTimt = followCardIdString;
                                String cardId = cardId_postTimt.substring(0, cardId_postTimt.indexOf("|"));
                                String postTime = cardId_postTimt.substring(cardId_postTimt.indexOf("|")+1,cardId_postTimt.length());

                                cardXmlInfo.setCard(cardId);
                                DataFollowUserInfo followUserInfo = new DataFollowUserInfo();
                                followUserInfo.setDataCardXmlInfo(cardXmlInfo);
                                followUserInfo.addUnknown("postTime",postTime);

                                followUserInfos.add(followUserInfo);
                            }
                            break;
                        }
                    }
                    item.setFollowUserInfos(followUserInfos);

                    item.setListenBase(dataListenBase);
                    dataListenBase.setLocation(c.getString(c.getColumnIndex(Field.location.toString())));
                    dataListenBase.setFollowId(c.getString(c.getColumnIndex(Field.followId.toString())));
                    dataListenBase.setFollowHomeUrl(c.getString(c.getColumnIndex(Field.followHomeUrl.toString())));
                    dataListenBase.setPostCount(c.getLong(c.getColumnIndex(Field.postCount.toString())));
                    dataListenBase.setHistoryPostCount(c.getLong(c.getColumnIndex(Field.historyPostCount.toString())));

                    searchList.add(item);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return searchList;
    }

    /**
     * Removes every follow entry for cardId from the location's row and rewrites the row, postTime
     * values included. If the location has no row, nothing happens.
     */
    public synchronized static void removeFollowUser(String location,String cardId)
    {
        CDBNearbyRecord dbNearbyRecord = new CDBNearbyRecord();

        List<DataFollowHome> homeInfos = dbNearbyRecord.getItem(location);

        if(homeInfos.size()>0)
        {
            DataFollowHome homeInfo = homeInfos.get(0);

            Iterator<DataFollowUserInfo> it= homeInfo.getFollowUserInfos().iterator();
            while (it.hasNext())
            {
                DataFollowUserInfo fUserInfo = it.next();
                if(fUserInfo.getCardXmlInfo().getCard().equals(cardId))
                {
                    it.remove();
                }
            }

            dbNearbyRecord.replaceLocation(homeInfo);
        }
    }
}
