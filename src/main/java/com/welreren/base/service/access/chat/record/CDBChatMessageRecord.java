/*
 * Stores the chat messages of one host card in its own SQLite table, named from the card and
 * created when the object is constructed. makeBaseValues maps a ChatMessage to columns, and
 * replaceSendState adds the send state and writes the row. The four query methods map rows back to
 * ChatMessage the same way: a row that fails to map is skipped, and the list is reversed before it
 * is returned. All instance methods lock on this object and share the CDatabase singleton.
 */
package com.welreren.base.service.access.chat.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CDBChatMessageRecord
{
	/**
	 * %s is the host card, so card "101585" gives table chat_101585_message.
	 */
	private static final String TABLE_CHAT_MESSAGE = "chat_%s_message";
	/**
	 * Column names come from the Field constant names, so renaming a constant changes the schema
	 * and the queries. time is the primary key, so writing a second message with the same time id
	 * overwrites the first. state holds the CMActionResult ordinal.
	 */
	private final String CREATE_TABLE_CHAT_MESSAGE = " create table if not exists %s(" + Field.fromCard.toString()
			+ " varchar(50)," + Field.toCard.toString() + " varchar(50),"
			+ Field.func.toString() + " varchar(50)," + Field.contentType.toString() + " var(50),"
			+ Field.content.toString() + " varchar(3000)," + Field.attach_local.toString()
			+ " varchar(500)," + Field.attach_net.toString() + " varchar(500)," + Field.time.toString()
			+ " timestamp PRIMARY KEY," + Field.timeDisplay.toString() + " timestamp," + Field.state.toString()
			+ " Integer)";
	private CDatabase mDBCallga = CDatabase.getInstance();
	private String mTableName;

	/**
	 * Creates the message table of the given host card if it does not exist yet.
	 * 
	 * @param card
	 */
	public CDBChatMessageRecord(String card)
	{
		mTableName = String.format(TABLE_CHAT_MESSAGE, card);
		// "if not exists" lets several instances be built for the same card without error.
		mDBCallga.execSQL(String.format(CREATE_TABLE_CHAT_MESSAGE, mTableName));
	}

	/**
	 * a static method to drop a table
	 */
	public static synchronized void dropTable(String card)
	{
		// Builds the table name with the same pattern as the constructor, so it removes the table
		// used by instances for that card.
		String tableName = String.format(TABLE_CHAT_MESSAGE, card);
		CDatabase.getInstance().dropTable(tableName);
	}

	/**
	 * Builds the column values of a chat message, without its state.
	 */
	public static ContentValues makeBaseValues(ChatMessage chatMessage)
	{
		// Each optional DataTalk field is added only when it is non-null; any other field is left
		// out of the values.
		ContentValues values = new ContentValues();
		DataTalk dataTalk = chatMessage.getDataTalk();
		values.put(Field.fromCard.toString(), chatMessage.getFrom());
		values.put(Field.toCard.toString(), chatMessage.getTo());
		values.put(Field.timeDisplay.toString(), chatMessage.getDisplayTime());
		if ((null != dataTalk) && (null != dataTalk.getFun()))
		{
			values.put(Field.func.toString(), chatMessage.getDataTalk().getFun().toString());
		}
		if ((null != dataTalk) && (null != dataTalk.getAttachLocal()))
		{
			values.put(Field.attach_local.toString(), chatMessage.getDataTalk().getAttachLocal());
		}
		if ((null != dataTalk) && (null != dataTalk.getAttachNet()))
		{
			values.put(Field.attach_net.toString(), chatMessage.getDataTalk().getAttachNet());
		}
		if ((null != dataTalk) && (null != dataTalk.getContent()))
		{
			values.put(Field.content.toString(), chatMessage.getDataTalk().getContent());
		}
		if ((null != dataTalk) && (null != dataTalk.getContentType()))
		{
			values.put(Field.contentType.toString(), chatMessage.getDataTalk().getContentType().toString());
		}
		// Unlike the guarded fields above, this dereferences getDataTalk() directly, so a message
		// without a DataTalk throws NullPointerException here.
		values.put(Field.time.toString(), chatMessage.getDataTalk().getTimeId());

		return values;
	}

	public synchronized long replaceSendState(ChatMessage chatMessage)
	{

		ContentValues values = makeBaseValues(chatMessage);
		values.put(Field.time.toString(), chatMessage.getDataTalk().getTimeId());
		// State is stored as an ordinal and read back by indexing CMActionResult.values(), so
		// reordering that enum changes the meaning of rows already stored.
		values.put(Field.state.toString(), chatMessage.getResult().ordinal());
		return mDBCallga.replace(mTableName, null, values);
	}

	public synchronized boolean deleteItem(String time)
	{
		String whereClause = Field.time.toString() + "=?";
		String[] whereArgs = new String[] { time };
		// Because time is the primary key, at most one row matches.
		return mDBCallga.delete(mTableName, whereClause, whereArgs);
	}

	public synchronized List<ChatMessage> getItemByTimeId(String time)
	{
		// The time value is bound as a parameter rather than concatenated into the SQL.
		String sql = "select * from " + mTableName + " where " + Field.time.toString() + "= ? ";
		Cursor cursor = null;
		List<ChatMessage> items = new ArrayList<ChatMessage>();
		try
		{
			cursor = mDBCallga.query(sql, new String[] { time });
			if (null != cursor)
			{
				while (cursor.moveToNext())
				{
					try
					{
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setFrom(cursor.getString(cursor.getColumnIndex(Field.fromCard.toString())));
						chatMessage.setTo(cursor.getString(cursor.getColumnIndex(Field.toCard.toString())));
						chatMessage.setDisplayTime(cursor.getString(cursor.getColumnIndex(Field.timeDisplay.toString())));
						DataTalk dataTalk = new DataTalk();
						dataTalk.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
						// valueOf throws on a null or unknown column value. The inner catch then
						// skips the row, so rows missing contentType are silently left
						// out.
						dataTalk.setContentType(DataTalk.ContentType.valueOf(cursor.getString(cursor
								.getColumnIndex(Field.contentType.toString()))));
						dataTalk.setTimeId(cursor.getString(cursor.getColumnIndex(Field.time.toString())));
						String func = cursor.getString(cursor.getColumnIndex(Field.func.toString()));
						// A null func stays null; only a non-null unknown name throws and causes
						// the row to be skipped.
						dataTalk.setFun(null == func ? null : DataTalk.Func.valueOf(func));
						dataTalk.setAttachLocal(cursor.getString(cursor.getColumnIndex(Field.attach_local.toString())));
						dataTalk.setAttachNet(cursor.getString(cursor.getColumnIndex(Field.attach_net.toString())));
						chatMessage.setDataTalk(dataTalk);
						// A stored state outside the enum's range throws
						// ArrayIndexOutOfBoundsException, which the catch below turns into a
						// skipped row.
						chatMessage.setResult(ChatMessage.CMActionResult.values()[cursor.getInt(cursor.getColumnIndex(Field.state.toString()))]);
						items.add(chatMessage);
					}
					catch (Exception ex)
					{
						// The catch is per row, so one bad row does not stop the remaining rows
						// from loading.
						ex.printStackTrace();
					}
				}
			}
		}
		finally
		{
			if (null != cursor)
			{
				// The cursor is closed even if the query or the loop throws outside the per-row
				// catch.
				cursor.close();
			}
		}
		// The rows are returned in reverse of the order the cursor gave them.
		Collections.reverse(items);
		return items;
	}

	public synchronized List<ChatMessage> getItemByTimeDisplay(int skipCount, int nCount)
	{

		// Rows are taken newest-first by timeDisplay. For example, skipCount 20 and nCount 10
		// select the 21st to 30th newest rows, which the reverse below returns oldest-first.
		String sql = "select * from " + mTableName + " order by " + Field.timeDisplay.toString() + " desc limit "
				+ nCount + " offset " + skipCount;
		List<ChatMessage> items = new ArrayList<ChatMessage>();
		Cursor cursor = null;
		try
		{
			cursor = mDBCallga.query(sql, new String[] {});
			if (null != cursor)
			{
				while (cursor.moveToNext())
				{
					try
					{
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setFrom(cursor.getString(cursor.getColumnIndex(Field.fromCard.toString())));
						chatMessage.setTo(cursor.getString(cursor.getColumnIndex(Field.toCard.toString())));
						chatMessage.setDisplayTime(cursor.getString(cursor.getColumnIndex(Field.timeDisplay.toString())));
						DataTalk dataTalk = new DataTalk();
						dataTalk.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
						dataTalk.setContentType(DataTalk.ContentType.valueOf(cursor.getString(cursor
								.getColumnIndex(Field.contentType.toString()))));
						dataTalk.setTimeId(cursor.getString(cursor.getColumnIndex(Field.time.toString())));
						String func = cursor.getString(cursor.getColumnIndex(Field.func.toString()));
						dataTalk.setFun(null == func ? null : DataTalk.Func.valueOf(func));
						dataTalk.setAttachLocal(cursor.getString(cursor.getColumnIndex(Field.attach_local.toString())));
						dataTalk.setAttachNet(cursor.getString(cursor.getColumnIndex(Field.attach_net.toString())));
						chatMessage.setDataTalk(dataTalk);
						chatMessage.setResult(ChatMessage.CMActionResult.values()[cursor.getInt(cursor.getColumnIndex(Field.state
								.toString()))]);
						items.add(chatMessage);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		// Reversing restores ascending display time within the page.
		Collections.reverse(items);
		return items;
	}

	public synchronized List<ChatMessage> getItemByTimeDisplay(String timeDisplay, int count, boolean older)
	{
		// older picks < or > against the bound. Both cases sort descending and take count rows, so
		// with display times 1–10, bound 5 and count 2, older gives 4,3 and newer gives 10,9 (the
		// newest, not the nearest), and after reversing these come back as 3,4 and 9,10.
		String sql = "select * from " + mTableName + " where" + " " + Field.timeDisplay.toString()
				+ (older ? "<" : ">") + " " + "?" + " " + "order by" + " " + "timeDisplay" + " " + "desc limit " + count;
		Cursor cursor = null;
		List<ChatMessage> items = new ArrayList<ChatMessage>();
		try
		{
			cursor = mDBCallga.query(sql, new String[] { timeDisplay });
			if (null != cursor)
			{
				while (cursor.moveToNext())
				{
					try
					{
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setFrom(cursor.getString(cursor.getColumnIndex(Field.fromCard.toString())));
						chatMessage.setTo(cursor.getString(cursor.getColumnIndex(Field.toCard.toString())));
						chatMessage.setDisplayTime(cursor.getString(cursor.getColumnIndex(Field.timeDisplay.toString())));
						DataTalk dataTalk = new DataTalk();
						dataTalk.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
						dataTalk.setContentType(DataTalk.ContentType.valueOf(cursor.getString(cursor
								.getColumnIndex(Field.contentType.toString()))));
						dataTalk.setTimeId(cursor.getString(cursor.getColumnIndex(Field.time.toString())));
						String func = cursor.getString(cursor.getColumnIndex(Field.func.toString()));
						dataTalk.setFun(null == func ? null : DataTalk.Func.valueOf(func));
						dataTalk.setAttachLocal(cursor.getString(cursor.getColumnIndex(Field.attach_local.toString())));
						dataTalk.setAttachNet(cursor.getString(cursor.getColumnIndex(Field.attach_net.toString())));
						chatMessage.setDataTalk(dataTalk);
						chatMessage.setResult(ChatMessage.CMActionResult.values()[cursor.getInt(cursor.getColumnIndex(Field.state.toString()))]);
						items.add(chatMessage);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		Collections.reverse(items);
		return items;
	}

	public synchronized List<ChatMessage> getItemListByState(String time, int count, int state)
	{
		// state is concatenated as an integer ordinal; the newest count rows with that state by
		// time are selected and then reversed to oldest-first.
		String sql = "select * from " + mTableName + " where " + Field.state.toString() + " = " + state
				+ "  order by time desc" + " limit " + count;
		Cursor cursor = null;
		List<ChatMessage> items = new ArrayList<ChatMessage>();
		try
		{
			cursor = mDBCallga.query(sql, new String[] {});
			if (null != cursor)
			{
				while (cursor.moveToNext())
				{
					try
					{
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setFrom(cursor.getString(cursor.getColumnIndex(Field.fromCard.toString())));
						chatMessage.setTo(cursor.getString(cursor.getColumnIndex(Field.toCard.toString())));
						chatMessage.setDisplayTime(cursor.getString(cursor.getColumnIndex(Field.timeDisplay.toString())));
						DataTalk dataTalk = new DataTalk();
						dataTalk.setContent(cursor.getString(cursor.getColumnIndex(Field.content.toString())));
						dataTalk.setContentType(DataTalk.ContentType.valueOf(cursor.getString(cursor
								.getColumnIndex(Field.contentType.toString()))));
						dataTalk.setTimeId(cursor.getString(cursor.getColumnIndex(Field.time.toString())));
						String func = cursor.getString(cursor.getColumnIndex(Field.func.toString()));
						dataTalk.setFun(null == func ? null : DataTalk.Func.valueOf(func));
						dataTalk.setAttachLocal(cursor.getString(cursor.getColumnIndex(Field.attach_local.toString())));
						dataTalk.setAttachNet(cursor.getString(cursor.getColumnIndex(Field.attach_net.toString())));
						chatMessage.setDataTalk(dataTalk);
						chatMessage.setResult(ChatMessage.CMActionResult.values()[cursor.getInt(cursor.getColumnIndex(Field.state
								.toString()))]);
						items.add(chatMessage);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		Collections.reverse(items);
		return items;
	}

	/**
	 * These constant names are the column names used in the CREATE statement, in ContentValues
	 * keys and in the cursor lookups.
	 */
	public enum Field
	{
		_chatid, fromCard, toCard, func, contentType, content, attach_local, attach_net, time, timeDisplay, state
	}

}
