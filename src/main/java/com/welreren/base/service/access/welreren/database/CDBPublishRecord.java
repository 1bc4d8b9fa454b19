/*
 * Caches published posts in the publish_record table of the shared CDatabase, holding at most one
 * row per post id and type. The constructor creates the table if needed. makeBaseValues flattens a
 * DataPublishDetail into column values and replacePublishDetail writes them. Each finder builds a
 * select and hands it to getItems, which rebuilds DataPublishDetail objects, including the photo
 * list that was packed into one semicolon-joined string on the way in. Each finder is fixed to one
 * type: 1 is matched by location, 2 by keyword and 3 by card, and the delete methods filter on the
 * same pairs of columns.
 */
package com.welreren.base.service.access.welreren.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.List;

public class CDBPublishRecord {
	private final String TAG = CDBPublishRecord.class.getName();
	private static final String TABLE_NAME = "publish_record";
	/**
	 * The constructor fills %s with the table name. Because the primary key is the pair (postId,
	 * type), the same post can be stored once for each type.
	 */
	private final String CREATE_TABLE_RECORD = " create table if not exists %s(" +
			Field.postId.toString() + " varchar(100),"+
			Field.recordId.toString() + " Integer," +
			Field.type.toString() + " Integer," +
			Field.postCard.toString() + " varchar(50)," +
			Field.postTime.toString() + " timestamp," +
			Field.homeUrl.toString() + " varchar(250)," +
			Field.detailUrl.toString() + " varchar(250)," +
			Field.keyword.toString() + " varchar(100)," +
			Field.content.toString() + " varchar(3000)," +
			Field.location.toString() + " varchar(250)," +
			Field.replayCount.toString() + " Integer," +
			Field.unreadCount.toString() + " Integer," +
			Field.bad.toString() + " Integer," +
			Field.good.toString() + " Integer," +
			Field.photo.toString() + " varchar(2500)," +
			"constraint pk_t2 primary key(postId,type))";
	/**
	 * Each constant's name doubles as its column name, because an enum's toString returns the
	 * declared name. Renaming a constant therefore renames the column it reads and writes, and
	 * tables created earlier would no longer match.
	 */
	public enum Field{
		type,
		recordId,
		postId,
		postCard,
		postTime,
		homeUrl,
		detailUrl,
		location,
		keyword,
		content,
		replayCount,
		unreadCount,
		bad,
		good,
		photo
	}
	private String mTableName;
	/**
	 * Shared database helper obtained from CDatabase.getInstance(); every read and write in this
	 * class goes through it.
	 */
	private CDatabase mDBCallga;
	
	/**
	 * Runs the create statement on every construction; "if not exists" lets repeat calls leave an
	 * existing table and its rows untouched.
	 */
	public CDBPublishRecord() {
		mDBCallga = CDatabase.getInstance();
		mTableName = TABLE_NAME;
		mDBCallga.execSQL(String.format(CREATE_TABLE_RECORD,mTableName));
	}
	
	//============================database function============================
	public static ContentValues makeBaseValues(DataPublishDetail item,int type){
		// Maps one DataPublishDetail onto every column. recordId, postId, postTime and the two
		// URLs come from its publish base, the rest come from the detail itself, and the type
		// argument becomes half of the primary key.
		ContentValues values = new ContentValues();
		values.put(Field.type.toString(), type);
		values.put(Field.recordId.toString(), item.getPublishBase().getRecordId());
		values.put(Field.postId.toString(), item.getPublishBase().getPostId());
		values.put(Field.postTime.toString(), item.getPublishBase().getPostTime());
		values.put(Field.homeUrl.toString(), item.getPublishBase().getPostHomeUrl());
		values.put(Field.detailUrl.toString(), item.getPublishBase().getPostDetailUrl());
		values.put(Field.keyword.toString(), item.getKeyword());
		values.put(Field.content.toString(), item.getContent());
		values.put(Field.location.toString(), item.getLocation());
		values.put(Field.replayCount.toString(), item.getReplyCount());
		values.put(Field.unreadCount.toString(), item.getUnreadCount());
		values.put(Field.postCard.toString(), item.getPostCard());
		values.put(Field.bad.toString(), item.getBad());
		values.put(Field.good.toString(), item.getGood());
		// Photos are packed into one string joined by ";", so ["a.jpg", "b.jpg"] becomes
		// "a.jpg;b.jpg". A null or empty list stores "", which getItems reads back as an empty
		// list.
		List<String> photos  = item.getPhotos();
		String usersString = "";
		if(photos != null){
			for (int i = 0; i < photos.size(); i++) {
				if(i == 0){
					usersString += photos.get(i);
				}else{
					usersString += ";" + photos.get(i);
				}
			}
		}
		values.put(Field.photo.toString(), usersString);
		return values;
	}
	
	/**
	 * Returns whatever the helper's replace returns for the row built by makeBaseValues, with the
	 * (postId, type) key deciding which existing row it collides with.
	 */
	public synchronized long replacePublishDetail(DataPublishDetail item,int type){
		ContentValues values = makeBaseValues(item, type);
		return mDBCallga.replace(mTableName, null, values);
	}
	
	public synchronized List<DataPublishDetail> getItemByPostId(String postId,int type){
		// Only postId is bound as a parameter; type is an int and is written straight into the SQL
		// text. A null postId is bound as the text "null" because of the string concatenation.
		String sql = "select * from " + mTableName + " where " + 
		Field.postId.toString() + "= " + "?" + " ";
		sql += " and " + Field.type.toString() + "=" + type + " ";
		return getItems(sql,new String[]{"" + postId});
	}
	
	//type===3
	public synchronized List<DataPublishDetail> getItemByCard(long recordId,String card,int count,boolean older){
		// Returns up to count type 3 rows for the given card whose recordId is strictly below
		// recordId, sorted ascending when older is true and descending otherwise. For example,
		// recordId 100, count 20 and older false yield at most 20 rows with ids 99 and downward;
		// the card is bound, while recordId and count are written into the SQL.
		String sql  ="select * from " + mTableName + " " + 
		"where" + " " +
		Field.recordId.toString() + "<"+ " "+ recordId + " "+ " "+
		"and" + " " +
		Field.postCard.toString() + "="+ "?" + " "+
		   " "+
		"and" + " " +
		Field.type.toString() + "="+ 3 + " "+
		 " "+
		"order by" + " " +
		"recordId" + " "+ (older?"asc":"desc") + " "+
		"limit " +  " "+ count;
		return getItems(sql,new String[]{"" + card});
	}
	
	//type===1
	public synchronized List<DataPublishDetail> getItemByLocation(long recordId,String location,int count,boolean older){
		// Same query shape as getItemByCard, but matching location on type 1 rows.
		String sql  ="select * from " + mTableName + " " + 
		"where" + " " +
		Field.recordId.toString() + "<"+ " " + recordId + " "+ " "+
		"and" + " " +
		Field.location.toString() + "="+ "?" + " "+
		   " "+
		"and" + " " +
		Field.type.toString() + "="+ 1 + " "+
		 " "+
		"order by" + " " +
		"recordId" + " "+ (older?"asc":"desc") + " "+
		"limit " +  " "+ count;
		return getItems(sql,new String[]{"" + location});
	}
	
	//type==2
	public synchronized List<DataPublishDetail> getItemByKeyword(long recordId,String keyword,int count,boolean older){
		// Same query shape as getItemByCard, but matching keyword on type 2 rows.
		String sql  ="select * from " + mTableName + " " + 
		"where" + " " +
		Field.recordId.toString() + "<"+ " "+ recordId + " "+ " "+
		"and" + " " +
		Field.keyword.toString() + "="+ "?" + " "+
		   " "+
		"and" + " " +
		Field.type.toString() + "="+ 2 + " "+
		 " "+
		"order by" + " " +
		"recordId" + " "+ (older?"asc":"desc") + " "+
		"limit " +  " "+ count;
		return getItems(sql,new String[]{"" + keyword});
	}
	
	/**
	 * Runs any select over this table with the given bound arguments and rebuilds one
	 * DataPublishDetail per row. A null cursor gives an empty list. The type column is not read
	 * back, so callers must already know which type they asked for.
	 */
	public synchronized List<DataPublishDetail> getItems(String sql,String[] selection){
		Cursor cursor = mDBCallga.query(sql, selection);
		List<DataPublishDetail> items = new ArrayList<DataPublishDetail>();
		if( cursor != null){
			while (cursor.moveToNext()) {
				DataPublishDetail item = new DataPublishDetail();
				DataPublishBase base=new DataPublishBase();
				// Only the card is filled on this info. It is copied from the postCard column, the
				// same value that is also set as the item's postCard.
				DataCardXmlInfo cardXmlInfo=new DataCardXmlInfo();
				
				
				base.setRecordId(cursor.getLong(cursor.getColumnIndex(Field.recordId.toString())));
				base.setPostId(cursor.getString(cursor.getColumnIndex(Field.postId.toString())));
				base.setPostTime(cursor.getLong(cursor.getColumnIndex(Field.postTime.toString())));
				base.setPostHomeUrl(cursor.getString(cursor.getColumnIndex(Field.homeUrl.toString())));
				base.setPostDetailUrl(cursor.getString(cursor.getColumnIndex(Field.detailUrl.toString())));
				
				item.setKeyword(cursor.getString(cursor.getColumnIndex(Field.keyword.toString())));
				item.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
				item.setLocation(cursor.getString(cursor.getColumnIndex(Field.location.toString())));
				item.setReplyCount(cursor.getInt(cursor.getColumnIndex(Field.replayCount.toString())));
				item.setUnreadCount(cursor.getInt(cursor.getColumnIndex(Field.unreadCount.toString())));
				item.setPostCard(cursor.getString(cursor.getColumnIndex(Field.postCard.toString())));

				cardXmlInfo.setCard(cursor.getString(cursor.getColumnIndex(Field.postCard.toString())));
				item.setBad(cursor.getInt(cursor.getColumnIndex(Field.bad.toString())));
				item.setGood(cursor.getInt(cursor.getColumnIndex(Field.good.toString())));
				String photosString = cursor.getString(cursor.getColumnIndex(Field.photo.toString()));
				List<String> photos = new ArrayList<String>();
				// Undoes the ";" packing from makeBaseValues. For "a.jpg;b.jpg", the first pass
				// takes "a.jpg" and leaves "b.jpg"; that remainder has no separator, so it is
				// added and the loop ends. An empty string skips the loop entirely.
				while(photosString.length() > 0){
					if(photosString.contains(";")){
						String tmpStr = photosString.substring(0, photosString.indexOf(";"));
						photosString = photosString.substring(tmpStr.length()+1, photosString.length());
						tmpStr = tmpStr.replace(";", "");
						photos.add(tmpStr);
					}else{
						if(photosString.length() > 0){
							photos.add(photosString);
						}
						break;
					}
				}
				item.setPublishBase(base);
				item.setCardXmlInfo(cardXmlInfo);
				item.setPhotos(photos);
				items.add(item);
			}
		}
		// The cursor is closed only after every row has been copied into the list.
		if(cursor!=null) cursor.close();
		return items;
	}
	
	public synchronized boolean deletePublishWithLocation(String location){
		 // Removes only type 1 rows for the location; rows of other types that share the location
		 // stay.
		 String whereClause = Field.location.toString() + "=?" + " and " +  Field.type.toString() + "=1";
		 String[] whereArgs = { "" + location };
		 return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
	/**
	 * Deletes rows that match location and type and have recordId below the given one, keeping
	 * rows at or above it. All three values are bound as strings.
	 */
	public synchronized boolean deletePublishWithLocationByRecordIdLT(String location,int type,long recordId){
		 String whereClause = Field.location.toString() + "=?" + " and " +  Field.type.toString() + "=?"
		 						+ " and " + Field.recordId.toString() + "<?" ;
		 String[] whereArgs = { "" + location , "" + type , "" + recordId};
		 return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
	/**
	 * Removes every row with this keyword and type, whatever its recordId.
	 */
	public synchronized boolean deletePublishWithType(String keyword,int type){
		String whereClause = Field.keyword.toString() + "=?" + " and "+  Field.type.toString() + "=?";
		String[] whereArgs = {keyword,""+type };
		return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
	/**
	 * Like deletePublishWithType, but keeps rows whose recordId is at or above recordId.
	 */
	public synchronized boolean deletePublishWithTypeByRecordId(String keyword,int type,long recordId){
		String whereClause = Field.keyword.toString() + "=?" + " and "+  Field.type.toString() + "=?"
							  + " and " + Field.recordId.toString() + "<?";
		String[] whereArgs = {keyword,""+type,""+recordId};
		return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
/**
 * Matches postId alone, so rows of every type for that post are removed.
 */
public boolean deletePublishWithPostId(String postId){
	 String whereClause = Field.postId.toString() + "=?";
	 String[] whereArgs = {postId};
	 return mDBCallga.delete(mTableName, whereClause, whereArgs);
}
	/**
	 * Sets unreadCount to 0 on the row keyed by type and post id and leaves the other columns as
	 * they are. It returns true whatever the update affected.
	 */
	public synchronized boolean updatePublishUnreadZero(DataPublishBase publishBase,int type){
		ContentValues values=new ContentValues();
		values.put(Field.unreadCount.toString(), 0);
		String whereClause = Field.type.toString() + "=? and " +  Field.postId.toString()+ "=?";
		String[] whereArgs = {type + "", "" + publishBase.getPostId()};
		mDBCallga.update(mTableName, values, whereClause, whereArgs);
		return true;
	}
	//============================database function============================
}
