/*
 * Caches the current user's own published posts in the self_publish_record table, keyed by record
 * id alone. makeBaseValues flattens a DataPublishHome, packing the cards of its reply infos into
 * one semicolon-joined string. replaceHome and updateUnreadToZero write such rows, and
 * getHomeWithRecordId pages back through them and unpacks the cards. The delete methods remove one
 * row, rows below a record id, or all rows. The host card given to the second constructor is not
 * stored in the table but is stamped onto every post read back.
 */
package com.welreren.base.service.access.welreren.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.List;

public class CDBSelfPublishRecord {
	private final String TAG = CDBSelfPublishRecord.class.getName();
	private static final String TABLE_SELF_PUBLISH_POST_RECORD = "self_publish_record";
	/**
	 * recordId is the sole primary key here, so one record id holds at most one row;
	 * followCardList holds the semicolon-joined cards.
	 */
	private final String CREATE_TABLE_SELF_PUBLISH_RECORD = " create table if not exists %s(" +
			Field.recordId.toString() + " Integer primary key,"+
			Field.postId.toString() + " varchar(100)," +
			Field.postTime.toString() + " timestamp," +
			Field.homeUrl.toString() + " varchar(250)," +
			Field.detailUrl.toString() + " varchar(250)," +
			Field.keyword.toString() + " varchar(100)," +
			Field.content.toString() + " varchar(3000)," +
			Field.unReadCount.toString() + " Integer," +
			Field.followCardList.toString() + " varchar(250))";
	/**
	 * Constant names are used as column names through toString.
	 */
	public enum Field{
		recordId,
		postId,
		postTime,
		location,
		homeUrl,
		detailUrl,
		keyword,
		content,
		unReadCount,
		followCardList
	}
	/**
	 * Stays null when the no-argument constructor is used, and posts read back then carry a null
	 * post card.
	 */
	private String mHostCard;//the card id of current user
	
	private String mTableName;
	private CDatabase mDBCallga;
	
	public CDBSelfPublishRecord() {
		mDBCallga = CDatabase.getInstance();
		mTableName = TABLE_SELF_PUBLISH_POST_RECORD;
		mDBCallga.execSQL(String.format(CREATE_TABLE_SELF_PUBLISH_RECORD,mTableName));
	}
	/**
	 * Chains to the default constructor, so the table exists before the host card is set.
	 */
	public CDBSelfPublishRecord(String hostCard) {
		this();
		mHostCard = hostCard;
	}
	//============================database function============================
	public static ContentValues makeBaseValues(DataPublishHome item){
		// Copies the publish base fields plus keyword, content and unread count; no card or
		// location column is written for the post itself.
		ContentValues values = new ContentValues();
		values.put(Field.recordId.toString(), item.getPublishBase().getRecordId());
		values.put(Field.postId.toString(), item.getPublishBase().getPostId());
		values.put(Field.postTime.toString(), item.getPublishBase().getPostTime());
		values.put(Field.homeUrl.toString(), item.getPublishBase().getPostHomeUrl());
		values.put(Field.detailUrl.toString(), item.getPublishBase().getPostDetailUrl());
		values.put(Field.keyword.toString(), item.getKeyword());
		values.put(Field.content.toString(), item.getContent());
		values.put(Field.unReadCount.toString(), item.getUnreadCount());
		// Each reply info contributes only its card, so cards "c1" and "c2" become "c1;c2". A null
		// list stores "".
		List<DataPublishReplyInfo> userInfoList  = item.getReplyInfos();
		String userInfoListCardListStr = "";
		if(userInfoList != null){
			for (int i = 0; i < userInfoList.size(); i++) {
				if(i == 0){
					userInfoListCardListStr += userInfoList.get(i).getCardXmlInfo().getCard();
				}else{
					userInfoListCardListStr += ";" + userInfoList.get(i).getCardXmlInfo().getCard();
				}
			}
		}
		values.put(Field.followCardList.toString(), userInfoListCardListStr);
		return values;
	}

	public synchronized List<DataPublishHome> getHomeWithRecordId(long recordId,int count,boolean older){
		// Returns up to count posts with recordId strictly below recordId, ascending when older is
		// true and descending otherwise. Only recordId is bound, as a string.
		String sql="select * from " + mTableName + " where" + 
		 " " + Field.recordId.toString()+"<"
		+" " +"?" + " " +
		"order by" +" "+ "recordId"+" "+(older?"asc":"desc")+" "+
		"limit "+count;
		Cursor cursor=mDBCallga.query(sql,new String[]{recordId+""});
		List<DataPublishHome> items = new ArrayList<DataPublishHome>();
		if(cursor != null){
			while(cursor.moveToNext()){
				DataPublishHome item = new DataPublishHome();
				String userInfoListStr = cursor.getString(cursor.getColumnIndex(Field.followCardList.toString()));
				List<DataPublishReplyInfo> publishReplyInfoList = new ArrayList<DataPublishReplyInfo>();
				// Undoes the ";" packing. "c1;c2" yields reply infos for "c1" and then "c2", each
				// holding nothing but a card. A null or empty column gives an empty list.
				while(userInfoListStr != null && userInfoListStr.length() > 0){
					if(userInfoListStr.contains(";")){
						String tmpStr = userInfoListStr.substring(0, userInfoListStr.indexOf(";"));
						userInfoListStr = userInfoListStr.substring(tmpStr.length()+1, userInfoListStr.length());
						tmpStr = tmpStr.replace(";", "");
						DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
						cardXmlInfo.setCard(tmpStr);
						DataPublishReplyInfo publishReplyInfo = new DataPublishReplyInfo();
						publishReplyInfo.setCardXmlInfo(cardXmlInfo);
						publishReplyInfoList.add(publishReplyInfo);
					}else{
						if(userInfoListStr.length() > 0){
							DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
							cardXmlInfo.setCard(userInfoListStr);
							DataPublishReplyInfo publishReplyInfo = new DataPublishReplyInfo();
							publishReplyInfo.setCardXmlInfo(cardXmlInfo);
							publishReplyInfoList.add(publishReplyInfo);
						}
						break;
					}
				}
				item.setReplyInfos(publishReplyInfoList);
				item.setUnreadCount(cursor.getLong(cursor.getColumnIndex(Field.unReadCount.toString())));
				item.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
				item.setKeyword(cursor.getString(cursor.getColumnIndex(Field.keyword.toString())));
				DataPublishBase base=new DataPublishBase();
				base.setRecordId(cursor.getLong(cursor.getColumnIndex(Field.recordId.toString())));
				base.setPostId(cursor.getString(cursor.getColumnIndex(Field.postId.toString())));
				base.setPostTime(cursor.getLong(cursor.getColumnIndex(Field.postTime.toString())));
				base.setPostHomeUrl(cursor.getString(cursor.getColumnIndex(Field.homeUrl.toString())));
				base.setPostDetailUrl(cursor.getString(cursor.getColumnIndex(Field.detailUrl.toString())));
				// The post card comes from the host card, not from a column.
				base.setPostCard(this.mHostCard);
				item.setPublishBase(base);
				items.add(item);
			}
		}
		if(cursor!=null)cursor.close();
		return items;
	}
	
	public synchronized long replaceHome(DataPublishHome item){
		ContentValues values = makeBaseValues(item);
		return mDBCallga.replace(mTableName, null, values);
	}
	
	/**
	 * Rebuilds the whole row from home and replaces it with unreadCount 0, so every other column
	 * is also overwritten with the values home currently holds. Putting recordId again sets the
	 * same value makeBaseValues already set.
	 */
	public synchronized long updateUnreadToZero(DataPublishHome home){
		ContentValues values=makeBaseValues(home);
		values.put(Field.recordId.toString(), home.getPublishBase().getRecordId());
		values.put(Field.unReadCount.toString(),0);
		return mDBCallga.replace(mTableName, null, values);
	}
	
	/**
	 * Removes only the row with exactly this record id.
	 */
	public synchronized boolean deleteHomeWithRecordId(long recordId){
		String whereClause=Field.recordId.toString()+"=?";
		String[] whereArgs=new String[] {""+recordId};
		return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
	/**
	 * Removes every row whose recordId is below recordId and keeps that id and the higher ones.
	 */
	public synchronized boolean deleteHomeWithRecordIdLT(long recordId){
		String whereClause=Field.recordId.toString()+"<?";
		String[] whereArgs=new String[] {""+recordId};
		return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
	
	public synchronized boolean deleteHomeAll(){
		 // An empty condition with no arguments supplies no row filter to the helper.
		 String whereClause = "";
		 String[] whereArgs = {};
		 return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
	//============================database function============================
}
