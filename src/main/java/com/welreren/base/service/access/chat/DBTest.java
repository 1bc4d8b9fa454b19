/*
 * Helpers and a fixed test sequence for the chat message and shortcut stores. The three time
 * helpers share one date pattern, so formatDate can parse strings made by getCurrentTimeMillis or
 * transLongTimeToString. test() runs the steps in order: it inserts shortcuts for 100 cards,
 * queries by the current time, deletes by a friend card, and then queries by offset. The shortcut
 * results are only logged or discarded.
 */
package com.welreren.base.service.access.chat;

import android.annotation.SuppressLint;

import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.service.access.chat.shortcut.CDBChatMessageShortcutItem;
import com.welreren.base.service.access.chat.shortcut.CDBChatMessageShortcutRecord;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.belroto.android.SLogger;

public class DBTest
{
	/**
	 * Log tag used when printing the time id of each queried shortcut.
	 */
	private static String TAG = DBTest.class.getName();

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTimeMillis()
	{
		// A new SimpleDateFormat is built on every call because instances of that class are not
		// thread-safe to share.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");// 设置日期格式
		return df.format(System.currentTimeMillis());
	}

	@SuppressLint("SimpleDateFormat")
	public static long formatDate(String dateStr)
	{
		SimpleDateFormat sdf = null;
		Date date = null;
		try
		{
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");
			// If parsing fails, the exception is printed and date stays null, so the getTime call
			// below throws NullPointerException.
			date = sdf.parse(dateStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return date.getTime();
	}

	@SuppressLint("SimpleDateFormat")
	public static String transLongTimeToString(long time)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");// 设置日期格式
		return df.format(time);
	}

	public static void test()
	{
		test_insert_chatmessage_more("101504", "101585");
		test_query_chatmessage_time("101585");

		test_insert_chatshortcut_more();
		test_query_chatshortcut_time();
		test_delete_chatshortcut();
		test_query_chatshortcut();
	}

	public static void test_insert_chatmessage_data(String hostCard, String from, String to)
	{
	}

	public static void test_insert_chatmessage_more(String fromCard, String toCard)
	{
		// Messages are stored under the receiving card.
		String hostCard = toCard;
		for (int nIndex = 0; nIndex < 100; nIndex++)
		{
			String from = fromCard;
			String to = toCard;
			// Every fifth message (nIndex 4, 9, 14, …) swaps sender and receiver, so 20 of the 100
			// messages go the other way.
			if (nIndex % 5 == 4)
			{
				String temp = from;
				from = to;
				to = temp;
			}
			try
			{
				// The 10 ms pause spaces consecutive inserts apart in time.
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			test_insert_chatmessage_data(hostCard, from, to);
		}
	}

	public static void test_replace_chatshortcut_data(String card)
	{
		// Builds a text message "abcd" from 101504 to 101585, with result ok and a time id taken
		// from the current clock, then stores it as the shortcut for card.
		CDBChatMessageShortcutRecord shortCut = new CDBChatMessageShortcutRecord();
		ChatMessage chatMessage = new ChatMessage();
		DataTalk talk = new DataTalk();
		talk.setContentType(DataTalk.ContentType.text);
		talk.setContent("abcd");
		talk.setTimeId(getCurrentTimeMillis());
		talk.setAttachNet("");
		chatMessage.setFrom("101504");
		chatMessage.setTo("101585");
		chatMessage.setResult(ChatMessage.CMActionResult.ok);
		chatMessage.setDataTalk(talk);

		shortCut.replace(card, chatMessage, 0);
	}

	public static void test_insert_chatshortcut_more()
	{
		for (int nIndex = 0; nIndex < 100; nIndex++)
		{
			// Cards run from 100000 to 100099, each given its own shortcut.
			int card = 100000 + nIndex;
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			test_replace_chatshortcut_data(Integer.toString(card));
		}
	}

	public static void test_query_chatmessage_time(String card)
	{
	}

	public static void test_query_chatshortcut_time()
	{
		CDBChatMessageShortcutRecord dbShortcut = new CDBChatMessageShortcutRecord();
		List<CDBChatMessageShortcutItem> shortCutItems;
		String curTime = getCurrentTimeMillis();
		// Reads up to 10 shortcut items relative to the current time string and logs each item's
		// time id.
		shortCutItems = dbShortcut.getItems(curTime, 10, true);
		for (CDBChatMessageShortcutItem shortCutItem : shortCutItems)
		{
			SLogger.v(TAG, shortCutItem.getChatMessage().getDataTalk().getTimeId());
		}
	}

	public static void test_query_chatmessage(String toCard)
	{
	}

	public static void test_query_chatshortcut()
	{
		// The returned list is discarded; this only exercises the query.
		new CDBChatMessageShortcutRecord().getItems(0, 10, false);
	}

	public static void test_delete_chatshortcut()
	{
		// Removes shortcut data for friend card "1".
		new CDBChatMessageShortcutRecord().deleteByFriendCard("1");
	}

}
