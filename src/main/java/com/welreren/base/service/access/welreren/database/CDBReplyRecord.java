/*
 * Caches replies to posts in the reply_record table of the shared CDatabase, one row per post id
 * and record id. replaceReply stores a reply flattened by makeBaseValues, and getItems pages back
 * through one post's replies by record id. The delete methods clear a post's replies, only its
 * replies below a record id, or the whole table.
 */
package com.welreren.base.service.access.welreren.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyEntry;

import java.util.ArrayList;
import java.util.List;

public class CDBReplyRecord {
	private final String TAG = CDBReplyRecord.class.getSimpleName();
	private static final String TABLE_REPLY_RECORD = "reply_record";
	/**
	 * The key (postId, recordId) lets the same record id appear under different posts; the
	 * constructor fills %s with the table name.
	 */
	private final String CREATE_TABLE_REPLY_RECORD = " create table if not exists %s(" +
			Field.recordId.toString() + " Integer,"+
			Field.postId.toString()+" varchar(100)," +
			Field.replyId.toString()+" varchar(100)," +
			Field.replyXmlUrl.toString() + " varchar(250)," +
			Field.replyContent.toString() + " varchar(250)," +
			Field.replyTime.toString() + " timestamp," +
			Field.replyCard.toString() + " varchar(100)," +
			Field.replyCardXmlUrl.toString() + " varchar(250)," +
			"constraint pk_t2 primary key(postId,recordId))";
	
	private String mTableName;
	private CDatabase mDBCallga;
	public enum Field{
		recordId,
		postId,
		replyId,
		replyXmlUrl,
		replyContent,
		replyTime,
		replyCard,
		replyCardXmlUrl
	}
	/**
	 * "if not exists" keeps existing rows when a second instance is built.
	 */
	public CDBReplyRecord() {
		mDBCallga = CDatabase.getInstance();
		mTableName = TABLE_REPLY_RECORD;
		mDBCallga.execSQL(String.format(CREATE_TABLE_REPLY_RECORD,mTableName));
	}
	
	//============================database function============================
	public static ContentValues makeBaseValues(DataPublishReplyDetail item){
		// recordId, replyTime and the reply XML URL come from the nested reply entry. Post id,
		// card, card URL, reply id and content come from the detail itself.
		ContentValues values = new ContentValues();
		DataPublishReplyEntry base=item.getReplyEntry();
		values.put(Field.recordId.toString(), base.getRecordId());
		values.put(Field.replyTime.toString(), base.getReplyTime());
		values.put(Field.replyXmlUrl.toString(), base.getReplyXml());
		
		values.put(Field.postId.toString(), item.getPostId());
		values.put(Field.replyCard.toString(), item.getCard());
		values.put(Field.replyCardXmlUrl.toString(), item.getCardXmlUrl());
		values.put(Field.replyId.toString(), item.getReplyId());
		values.put(Field.replyContent.toString(), item.getReplyContent());
		return values;
	}
	
	public synchronized long replaceReply(DataPublishReplyDetail item){
		ContentValues values = makeBaseValues(item);
		return mDBCallga.replace(mTableName, null, values);
	}
	
	//recordid == maxid
	public synchronized List<DataPublishReplyDetail> getItems(long recordId,int count,String postId,boolean older){
		// Returns up to count replies of postId whose recordId is strictly below recordId,
		// ascending when older is true and descending otherwise. For example, recordId 50, count
		// 10 and older false give at most 10 replies with ids 49 and downward. Both values are
		// bound as strings.
		String sql="select * from " + mTableName + " where" + 
		" " + Field.recordId.toString()+"<" + " " +"?" + " " + "and" + " " +
		Field.postId.toString()+" "+"="+"?" +" "+
		"order by" +" "+ "recordId"+" "+(older?"asc":"desc")+" "+
		"limit "+count;
		Cursor cursor=null;
		List<DataPublishReplyDetail> items = new ArrayList<DataPublishReplyDetail>();
		// The finally block closes the cursor even if reading a column throws partway through the
		// rows.
		try{
			cursor = mDBCallga.query(sql,new String[]{recordId+"", ""+postId});
			if(cursor != null){
				while(cursor.moveToNext()){
					DataPublishReplyDetail item = new DataPublishReplyDetail();
					DataPublishReplyEntry base=new DataPublishReplyEntry();
					item.setReplyEntry(base);
					base.setRecordId(cursor.getLong(cursor.getColumnIndex(Field.recordId.toString())));
					base.setReplyTime(cursor.getLong(cursor.getColumnIndex(Field.replyTime.toString())));
					base.setReplyXml(cursor.getString(cursor.getColumnIndex(Field.replyXmlUrl.toString())));
					
					item.setPostId(cursor.getString(cursor.getColumnIndex(Field.postId.toString())));
					item.setReplyContent(cursor.getString(cursor.getColumnIndex(Field.replyContent.toString())));
					item.setReplyId(cursor.getString(cursor.getColumnIndex(Field.replyId.toString())));
					item.setCard(cursor.getString(cursor.getColumnIndex(Field.replyCard.toString())));
					item.setCardXmlUrl(cursor.getString(cursor.getColumnIndex(Field.replyCardXmlUrl.toString())));
					items.add(item);
				}
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return items;
	}
	
	public synchronized boolean deleteAllReplyWithPostId(String postId){
		 String whereClause = Field.postId.toString() + "=?";
		 String[] whereArgs = { "" + postId };
		 // Uses the table-name constant, which holds the same name that the constructor put into
		 // mTableName.
		 return mDBCallga.delete(TABLE_REPLY_RECORD, whereClause, whereArgs);
	}
	/**
	 * Removes the post's replies whose recordId is below recordId and keeps those at or above it.
	 */
	public synchronized boolean deleteAllReplyWithPostIdByRecordIdLT(String postId,long recordId){
		String whereClause=Field.postId.toString()+"=? and "+Field.recordId.toString() + "<?";
		String[] whereArgs={""+postId,""+recordId};
		return mDBCallga.delete(TABLE_REPLY_RECORD, whereClause, whereArgs);
	}
	public synchronized boolean deleteAll(){
		 // An empty condition with no arguments supplies no row filter to the helper.
		 String whereClause = "";
		 String[] whereArgs = {};
		 return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}
	//============================database function============================
}
