/*
 * Stores collected posts in the table post_collection through the shared CDatabase, one row per
 * post id and collection type. makeBaseValues and makeCollectionValues flatten a CCollectionItem
 * and its publish detail into columns. insertCollection adds a row unless one with the same key
 * exists, and the two collection queries page through rows newest first, ten at a time. getItems
 * turns each row back into a CCollectionItem, rebuilding the photo list from one ";"-joined
 * string.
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

public class CDBCollectionRecord {

	private final String TAG = com.welreren.base.service.access.welreren.database.CDBCollectionRecord.class.getName();

	/**
	 * Column names of the table, used exactly as written; for example, replayCount holds the reply
	 * count.
	 */
	public static enum Field {
		favorType, favorTime, postId,  postTime, homeUrl, detailUrl,  keyWord, content, replayCount, location, postCard, postNick, postCardXml, postHeadUrl, sex, bad, good, photo;
	}

	/**
	 * %s is filled with the table name. The primary key (postId, favorType) lets the same post be
	 * collected once under each type.
	 */
	private final String CREATE_TABLE_RECORD = " create table if not exists %s(" +
			 Field.favorType.toString() + " Integer,"+ Field.favorTime.toString() + " timestamp," + Field.postId + " varchar(100)," +
			 Field.postTime.toString()+ " timestamp," +  Field.homeUrl.toString() + " varchar(250)," + Field.detailUrl.toString() + " varchar(250)," +  
			 Field.keyWord.toString() + " varchar(100)," + Field.content.toString() + " varchar(3000)," + Field.location.toString() + " varchar(250)," + Field.replayCount.toString() + " Integer," +
			Field.postCard.toString() + " varchar(50)," + Field.postNick.toString() + " varchar(50)," + Field.postCardXml.toString() + " varchar(100)," + 
			Field.postHeadUrl.toString() + " varchar(100)," + Field.bad.toString() + " Integer," + Field.good.toString() + " Integer," + Field.photo.toString() + " varchar(500)," + 
			Field.sex.toString()+ " varchar(50),constraint pk_t2 primary key(postId,favorType))";

	private static final String TABLE_NAME = "post_collection";
	/**
	 * Shared database instance used by every query and write in this class.
	 */
	private CDatabase mDBCallga = CDatabase.getInstance();
	private String mTableName = TABLE_NAME;
 
	public CDBCollectionRecord() { 
		   
		// Creates the table when it is missing; "if not exists" leaves an existing table and its
		// rows as they are.
		mDBCallga.execSQL(String.format(CREATE_TABLE_RECORD, mTableName));
	}

	/**
	 * Copies the post base, the detail and the author card fields into column values; favorType
	 * and favorTime are left out here and added by makeCollectionValues. The item, its publish
	 * base and its card info are all dereferenced, so none may be null.
	 */
	public static ContentValues makeBaseValues(DataPublishDetail item) {
		ContentValues values = new ContentValues();
		
		values.put(Field.postId.toString(), item.getPublishBase().getPostId());
		values.put(Field.postTime.toString(), item.getPublishBase().getPostTime());
		values.put(Field.homeUrl.toString(), item.getPublishBase().getPostHomeUrl());
		values.put(Field.detailUrl.toString(), item.getPublishBase().getPostDetailUrl());
		values.put(Field.keyWord.toString(), item.getKeyword());
		values.put(Field.content.toString(), item.getContent());
		values.put(Field.location.toString(), item.getLocation());
		values.put(Field.replayCount.toString(), item.getReplyCount());
		values.put(Field.postCard.toString(), item.getCardXmlInfo().getCard());
		values.put(Field.postNick.toString(), item.getCardXmlInfo().getNick());
		values.put(Field.postCardXml.toString(), item.getCardXmlUrl());
		values.put(Field.postHeadUrl.toString(), item.getCardXmlInfo().getHeadUrl());
		values.put(Field.bad.toString(), item.getBad());
		values.put(Field.good.toString(), item.getGood());
		values.put(Field.sex.toString(), item.getCardXmlInfo().getSex());

		// Joins photos with ";" and no trailing separator, e.g. ["a.jpg","b.jpg"] gives
		// "a.jpg;b.jpg"; a null or empty list gives "".
		List<String> photos = item.getPhotos();
		String photoStr = "";
		if(photos!=null){
			for (int i = 0; i < photos.size(); i++) {
				if(i==0){
					photoStr += photos.get(i);
				}else {
					photoStr += ";"+photos.get(i);
				}
			}
		}
		values.put(Field.photo.toString(), photoStr);
		
		return values;
	}

	public static ContentValues makeCollectionValues(CCollectionItem item) {
		ContentValues values = makeBaseValues(item.getPublishDetail());

		values.put(Field.favorType.toString(), item.getType());
		// favorTime takes the item's create time, the value the paging queries compare and sort
		// on.
		values.put(Field.favorTime.toString(), item.getCreateTime());

		return values;
	}

	/**
	 * 插入收藏
	 * 
	 * @param item
	 *            插入数据
	 * @return 已存在返回1，插入成功返回0，失败返回-1
	 */
	public synchronized long insertCollection(CCollectionItem item) {
		// Returns 1 before writing when the post is already collected under this type, so the
		// existing row and its favorTime stay unchanged.
		if(isExit(item.getPublishDetail().getPublishBase().getPostId(), item.getType())){
			return 1;
		}
		long ret = 0;
		ContentValues values = makeCollectionValues(item);
		// A negative result from replace is reported as -1; any other result is reported as 0.
		if (mDBCallga.replace(mTableName, null, values) < 0) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * 获取收藏
	 * 
	 * @param postTime 收藏时间，只返回早于该时间的收藏
	 * @param location 帖子的地址
	 * @return
	 */
	public synchronized List<CCollectionItem> getCollectionByLocation(long postTime, String  location) {
		// Returns up to 10 type 1 rows for this location collected before postTime, newest first.
		// To page, pass the favorTime of the last row returned: if that row has favorTime 5000,
		// calling with 5000 gives the next older rows.
		String sql = "select * from " + mTableName;
		sql += " where " + Field.favorType.toString() + " = 1 ";
		sql += " and " + Field.location.toString() + " =? ";
		// postTime is written into the SQL text as a quoted literal, while location is bound
		// through the ? argument.
		sql += " and " + Field.favorTime.toString() + " <\"" + postTime + "\" ";
		sql += " order by " + Field.favorTime.toString() + " desc ";
		sql += " limit 10 ";
		return getItems(sql, new String[] { "" + location });
	}
	
	/**
	 * 获取收藏
	 * 
	 * @param postTime 收藏时间，只返回早于该时间的收藏
	 * @param keywords 帖子的keywords
	 * @return
	 */
	public synchronized List<CCollectionItem> getCollectionByKeyword(long postTime, String keywords) {
		// Same paging as getCollectionByLocation, but for type 2 rows that match the keyword.
		String sql = "select * from " + mTableName;
		sql += " where " + Field.favorType.toString() + " = 2 ";
		sql += " and " + Field.keyWord.toString() + " =? ";
		sql += " and " + Field.favorTime.toString() + " <\"" + postTime + "\" ";
		sql += " order by " + Field.favorTime.toString() + " desc ";
		sql += " limit 10 ";
		return getItems(sql, new String[] { "" + keywords });
	}

	/**
	 * 根据sql语句查询，获取Item数据
	 * 
	 * @param sql
	 *            查询语句
	 * @return 查询收藏列表
	 */
	public synchronized List<CCollectionItem> getItems(String sql) {
		// Runs a caller-built query with no bound arguments; it must return every column getItems
		// reads, as select * does, since each column is read by name.
		return getItems(sql, new String[] {});
	}

	private synchronized List<CCollectionItem> getItems(String sql, String[] selectionArgs) {
		List<CCollectionItem> items = new ArrayList<CCollectionItem>();
		Cursor cursor = null;
		// The cursor is closed in finally even if mapping a row throws; a null cursor gives an
		// empty list.
		try {
			cursor = mDBCallga.query(sql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CCollectionItem collectionItem = new CCollectionItem();
					collectionItem.setCreateTime(cursor.getLong(cursor.getColumnIndex(Field.favorTime.toString())));
					collectionItem.setType(cursor.getInt(cursor.getColumnIndex(Field.favorType.toString())));

					DataPublishDetail item = new DataPublishDetail();
					DataPublishBase base = new DataPublishBase();
					DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
					base.setPostId(cursor.getString(cursor.getColumnIndex(Field.postId.toString())));
					base.setPostTime(cursor.getLong(cursor.getColumnIndex(Field.postTime.toString())));
					base.setPostHomeUrl(cursor.getString(cursor.getColumnIndex(Field.homeUrl.toString())));
					base.setPostDetailUrl(cursor.getString(cursor.getColumnIndex(Field.detailUrl.toString())));
					item.setKeyword(cursor.getString(cursor.getColumnIndex(Field.keyWord.toString())));
					item.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
					item.setLocation(cursor.getString(cursor.getColumnIndex(Field.location.toString())));
					item.setReplyCount(cursor.getInt(cursor.getColumnIndex(Field.replayCount.toString())));
					// The postCard column fills both the detail's post card and the card info's
					// card.
					item.setPostCard(cursor.getString(cursor.getColumnIndex(Field.postCard.toString())));
					item.setCardXmlUrl(cursor.getString(cursor.getColumnIndex(Field.postCardXml.toString())));
					
					cardXmlInfo.setCard(cursor.getString(cursor.getColumnIndex(Field.postCard.toString())));
					cardXmlInfo.setNick(cursor.getString(cursor.getColumnIndex(Field.postNick.toString())));
					cardXmlInfo.setHeadUrl(cursor.getString(cursor.getColumnIndex(Field.postHeadUrl.toString())));
					item.setBad(cursor.getInt(cursor.getColumnIndex(Field.bad.toString())));
					item.setGood(cursor.getInt(cursor.getColumnIndex(Field.good.toString())));
					cardXmlInfo.setSex(cursor.getString(cursor.getColumnIndex(Field.sex.toString())));
					
					String photoStr = cursor.getString(cursor.getColumnIndex(Field.photo.toString()));
					List<String> photos = new ArrayList<String>();
					// Splits the stored string on ";" back into a list. For example, "a.jpg;b.jpg"
					// gives "a.jpg", then, with no ";" left, "b.jpg". "" gives an empty list, and
					// a trailing ";" adds no empty entry.
					while (photoStr.length() > 0) {
						if(photoStr.contains(";")){
							String photo = photoStr.substring(0, photoStr.indexOf(";"));
							photoStr = photoStr.substring(photo.length() + 1,photoStr.length());
							photos.add(photo.replace(";",""));
						}else{
							if(photoStr.length() > 0)
							photos.add(photoStr);
							break;
						}
					}

					item.setPublishBase(base);
					item.setCardXmlInfo(cardXmlInfo);
					item.setPhotos(photos);
					
					collectionItem.setPublishDetail(item);
					collectionItem.setType(cursor.getInt(cursor.getColumnIndex(Field.favorType.toString())));
					
					items.add(collectionItem);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * 删除收藏
	 * 
	 * @param postId 帖子Id
	 * @param favorType 收藏类型
	 * @return 删除成功返回0，失败返回-1
	 */
	public synchronized int deleteCollectionItem(String postId , int favorType) { 
		// Matches both key columns, so only the row for this post under this collection type is
		// removed and a row under the other type stays.
		String whereClause = Field.postId.toString() + "=?";
		whereClause += "and "+Field.favorType+"=?";

		String[] whereArgs = new String[] { "" + postId , ""+favorType};
		boolean isSuccess = mDBCallga.delete(mTableName, whereClause, whereArgs);

		return (!isSuccess) ? -1 : 0;
	}
	
	/**
	 * True when a row with this post id and type exists; a null cursor counts as not found, and
	 * the cursor is closed before returning.
	 */
	private boolean isExit(String postId, int favorType) {
		
		String sql = "select * from " + mTableName;
		sql += " where " + Field.postId.toString() + "=?";
		sql += " and " + Field.favorType.toString() + "=?";
		
		Cursor cursor = mDBCallga.query(sql, new String[] { postId ,""+favorType});
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
}
