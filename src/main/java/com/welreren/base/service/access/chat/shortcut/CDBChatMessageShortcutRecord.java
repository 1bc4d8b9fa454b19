package com.welreren.base.service.access.chat.shortcut;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one summary row per host card: the last message and an unread count. All methods are
 * synchronized on this instance.
 */
public class CDBChatMessageShortcutRecord {

	private final String TABLE_CHAT_SHORTCUT = "chatshortcut";

	public enum Field {
		hostCard,
		contentType,
		content,
		attachments,
		time,
		count,
		fromCard,
		toCard,
		state
	}

	/**
	 * hostCard is the primary key, so replace() overwrites the existing row for a card rather than
	 * adding a second one.
	 */
	private final String CREATE_TABLE_SHORTCUT = " create table if not exists " 
		+ TABLE_CHAT_SHORTCUT
		+ "("
		+ Field.hostCard.toString()
		+ " varchar(50) PRIMARY KEY,"
		+ Field.contentType.toString() +" var(50),"
		+ Field.content.toString() + " varchar(3000)," 
		+ Field.attachments.toString() + " varchar(500)," 
		+ Field.time.toString() + " timestamp," 
		+ Field.count.toString() + " Integer,"
		+ Field.fromCard.toString() + " varchar(50),"
		+ Field.toCard.toString() + " varchar(50),"
		+ Field.state.toString() + " Integer"
		+ ")";

	private CDatabase mDBCallga;

	/**
	 * Creates the table on construction if it does not exist, so any instance can be used at once.
	 */
	public CDBChatMessageShortcutRecord() {
		mDBCallga = CDatabase.getInstance();
		mDBCallga.execSQL(CREATE_TABLE_SHORTCUT);
	}

	/**
	 * 更新主人消息列表项
	 */
	synchronized public boolean update(String hostCard, int count) {
		// Changes only the unread count; if no row exists for the card, nothing is written.
		ContentValues values = new ContentValues();
		values.put(Field.count.toString(), count);
		String whereClause = Field.hostCard.toString() + "=" + "?";
		String[] whereArgs = { hostCard };
		return mDBCallga.update(TABLE_CHAT_SHORTCUT, values, whereClause,
				whereArgs);

	}

	/**
	 * 更新或插入主人消息列表项
	 */
	synchronized public long replace(String hostCard, ChatMessage chatMessage, int count) {
		ContentValues values = new ContentValues();
		values.put(Field.hostCard.toString(), hostCard);
		values.put(Field.fromCard.toString(), chatMessage.getFrom());
		values.put(Field.toCard.toString(), chatMessage.getTo());
		// The state is stored as the enum ordinal; a message without a result leaves it null.
		if(chatMessage.getResult() != null)values.put(Field.state.toString(), chatMessage.getResult().ordinal());
		DataTalk dataTalk = chatMessage.getDataTalk();
		if(dataTalk != null){
			if(dataTalk.getAttachments() != null)values.put(Field.attachments.toString(), dataTalk.getAttachments());
			if(dataTalk.getContent() != null)values.put(Field.content.toString(), dataTalk.getContent());
			if(dataTalk.getContentType() != null)values.put(Field.contentType.toString(), dataTalk.getContentType().toString());
			values.put(Field.time.toString(), dataTalk.getTimeId());
		}
		values.put(Field.count.toString(), count);
		return mDBCallga.replace(TABLE_CHAT_SHORTCUT, null, values);
	}
	
	synchronized public boolean deleteByFriendCard(String hostCard) {
		String whereClause = Field.hostCard.toString() + "=" + "?";
		String[] whereArgs = { hostCard };
		return mDBCallga.delete(TABLE_CHAT_SHORTCUT, whereClause,
				whereArgs);
	}

	/**
	 * Deletes the card's row only while its last message is the one with this time id.
	 */
	synchronized public boolean deleteByFriendCardWithTimeId(String hostCard, String timeId) {
		String whereClause = Field.hostCard.toString() + "=" + "?" + " and "
				+ Field.time.toString() + "=" + "?";
		String[] whereArgs = { hostCard, timeId };
		return mDBCallga.delete(TABLE_CHAT_SHORTCUT, whereClause,
				whereArgs);
	}

	/**
	 * Fills the sender, receiver and send state of the row's last message.
	 */
	private void readChatMessage(Cursor cursor, ChatMessage chatMessage) {
		chatMessage.setFrom(cursor.getString(cursor.getColumnIndex(Field.fromCard.toString())));
		chatMessage.setTo(cursor.getString(cursor.getColumnIndex(Field.toCard.toString())));
		int stateIndex = cursor.getColumnIndex(Field.state.toString());
		if (!cursor.isNull(stateIndex)) {
			chatMessage.setResult(ChatMessage.CMActionResult.values()[cursor.getInt(stateIndex)]);
		}
	}


	/**
	 * Returns null when no row matches the card.
	 */
	synchronized public  CDBChatMessageShortcutItem query(String hostCard) {
		String sql = "select * from " + TABLE_CHAT_SHORTCUT + " where "
				+ Field.hostCard.toString() + "= ?";
		
		Cursor cursor = null;
		try {
			cursor = mDBCallga
					.query(sql, new String[] { hostCard });
			if (cursor == null || !cursor.moveToNext()) {
				return null;
			}
			CDBChatMessageShortcutItem item = null;
			item = new CDBChatMessageShortcutItem();
			item.setFriendCard(cursor 
					.getString(cursor.getColumnIndex(Field.hostCard.toString())));
			item.setUnreadCount(cursor
					.getInt(cursor.getColumnIndex(Field.count.toString())));
			
			DataTalk dataTalk = new DataTalk();
			dataTalk.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
			// valueOf throws on a null or unknown stored contentType, for example a row written by
			// replace() with a null dataTalk.
			dataTalk.setContentType(DataTalk.ContentType.valueOf(cursor.getString(cursor.getColumnIndex(Field.contentType.toString()))));
			dataTalk.setTimeId(cursor.getString(cursor.getColumnIndex(Field.time.toString())));
			dataTalk.setAttachments(cursor.getString(cursor.getColumnIndex(Field.attachments.toString())));
			item.setDataTalk(dataTalk);
			readChatMessage(cursor, item.getChatMessage());
			
			return item;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}


	/**
	 * Rows are compared with timeId as text: bMore takes rows older than timeId, otherwise newer
	 * ones. Both return newest first, capped at count.
	 */
	synchronized public List<CDBChatMessageShortcutItem> getItems(String timeId, int count,
			boolean bMore) {
		// count is concatenated into the SQL, while timeId is bound as a parameter.
		String selectSql = "select * from "
				+ TABLE_CHAT_SHORTCUT
				+ " where "
				+ Field.time.toString()
				+ (bMore ? "<" : ">")
				+ " "
				+ "?" 
				+ " "
				+ "order by time desc limit " + count;
		List<CDBChatMessageShortcutItem> list = new ArrayList<CDBChatMessageShortcutItem>();
		Cursor cursor = null;
		try {
			cursor = mDBCallga
					.query(selectSql, new String[] { timeId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CDBChatMessageShortcutItem item = new CDBChatMessageShortcutItem();
					item.setFriendCard(cursor 
							.getString(cursor.getColumnIndex(Field.hostCard.toString())));
					item.setUnreadCount(cursor
							.getInt(cursor.getColumnIndex(Field.count.toString())));
					
					DataTalk dataTalk = new DataTalk();
					dataTalk.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
					dataTalk.setContentType(DataTalk.ContentType.valueOf(cursor.getString(cursor.getColumnIndex(Field.contentType.toString()))));
					dataTalk.setTimeId(cursor.getString(cursor.getColumnIndex(Field.time.toString())));
					dataTalk.setAttachments(cursor.getString(cursor.getColumnIndex(Field.attachments.toString())));
					item.setDataTalk(dataTalk);
					readChatMessage(cursor, item.getChatMessage());
					
					list.add(item);
					
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Pages over all rows by time. For example, offset 20 and count 10 returns rows 21 to 30 in
	 * the chosen order.
	 */
	synchronized public List<CDBChatMessageShortcutItem> getItems(int nOffset, int nCount,
			boolean bSortAsc) {
		String sql = "select * from "
				+ TABLE_CHAT_SHORTCUT
				+ " order by "
				+ Field.time.toString()
				+ " " 
				+ (bSortAsc ? "asc" : "desc")
				+ " "
				+ " limit "
				+ nCount
				+ " offset "
				+ " " 
				+ nOffset;

		Cursor cursor = null;
		List<CDBChatMessageShortcutItem> list = new ArrayList<CDBChatMessageShortcutItem>();
		try {
			cursor = mDBCallga.query(sql, new String[] {});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CDBChatMessageShortcutItem item = new CDBChatMessageShortcutItem();
					item.setFriendCard(cursor 
							.getString(cursor.getColumnIndex(Field.hostCard.toString())));
					item.setUnreadCount(cursor
							.getInt(cursor.getColumnIndex(Field.count.toString())));
					
					DataTalk dataTalk = new DataTalk();
					dataTalk.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
					dataTalk.setContentType(DataTalk.ContentType.valueOf(cursor.getString(cursor.getColumnIndex(Field.contentType.toString()))));
					String timeId = cursor.getString(cursor.getColumnIndex(Field.time.toString()));
					dataTalk.setTimeId(timeId);
					dataTalk.setAttachments(cursor.getString(cursor.getColumnIndex(Field.attachments.toString())));
					item.setDataTalk(dataTalk);
					readChatMessage(cursor, item.getChatMessage());
					
					list.add(item);
					
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
