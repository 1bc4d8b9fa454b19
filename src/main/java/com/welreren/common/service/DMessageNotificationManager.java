/*
 * Builds the single chat-message notification for DMessageService, counting unseen messages and
 * distinct senders since the last clear(). showNotification takes each incoming ChatMessage and
 * prefers the friend-list display name when the sender's card belongs to a stored friend. It turns
 * non-text content into a short fixed label and hands the result to update. update picks a
 * per-sender title or a multi-sender summary, reposts notification ID 1 with a PendingIntent to
 * DNotificationHandleService, and registers that intent with the service.
 */
package com.welreren.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.R;

import java.util.ArrayList;

import org.belroto.android.SPendingIntentInfo;

public class DMessageNotificationManager
{
	/**
	 * Value holder for one incoming message with its sender key, resolved name and preview text,
	 * passed from showNotification to update.
	 */
	private class CMessageNotification
	{
		private ChatMessage mMessage;
		private String mCard;
		private String mName;
		private String mContent;

		public CMessageNotification(ChatMessage message, String card, String name, String content)
		{
			mMessage = message;
			mCard = card;
			mName = name;
			mContent = content;
		}

		public ChatMessage getMessage()
		{
			return mMessage;
		}

		public String getCard()
		{
			return mCard;
		}

		public String getName()
		{
			return mName;
		}

		public String getContent()
		{
			return mContent;
		}
	}

	private DMessageService mService;
	/**
	 * Messages since the last clear(); unlike mContactsList, this counts repeated messages from
	 * the same sender.
	 */
	private int mMessageCount;
	/**
	 * Distinct sender IDs from getFrom since the last clear(); its size decides whether the
	 * notification names one sender or summarises.
	 */
	private ArrayList<String> mContactsList;

	public DMessageNotificationManager(DMessageService service)
	{
		mContactsList = new ArrayList<String>();
		mService = service;
	}

	public void clear()
	{
		mMessageCount = 0;
		mContactsList.clear();
		NotificationManager notificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses ID 1, the same ID update posts under.
		notificationManager.cancel(1);
	}

	public void showNotification(ChatMessage message)
	{
		mMessageCount++;
		if (!mContactsList.contains(message.getFrom()))
		{
			mContactsList.add(message.getFrom());
		}
		// This name is kept when the sender is not a friend or no friend record is found.
		String name = message.getFriendCardXmlInfo().getDisplayName();
		CDBFriendRecord db = new CDBFriendRecord();
		if (db.isFriend(message.getFriendCardXmlInfo().getCard()))
		{
			DataFriendInfo friendInfo = db.getFriendByCard(message.getFriendCardXmlInfo().getCard());
			if (friendInfo != null)
			{
				name = friendInfo.getDisplayName();
			}
		}

		// Content types not listed below leave content null.
		String content = null;
		switch (message.getDataTalk().getContentType())
		{
		case text:
		case emoji:
			content = message.getDataTalk().getContent();
			break;
		case image:
			content = "图片";
			break;
		case voice:
			content = "语音";
			break;
		case location:
			content = "位置";
			break;
		default:
			break;
		}

		update(new CMessageNotification(message, message.getFrom(), name, content));
	}

	private void update(CMessageNotification notification)
	{
		String title;
		String content;

		// Example: three messages from one sender give the title name plus a count of 3. Two
		// messages from A and one from B give the generic title with 2 contacts and 3 messages.
		if (mContactsList.size() == 1)
		{
			if (mMessageCount == 1)
			{
				title = notification.getName();
				content = notification.getContent();
			}
			else
			{
				title = notification.getName() + "(" + mMessageCount + "条新消息)";
				content = notification.getContent();
			}
		}
		else
		{
			title = "短播";
			content = "有" + mContactsList.size() + "个联系人给你发过来" + mMessageCount + "条新消息";
		}

		NotificationManager notificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(mService);
		Intent it = new Intent(mService, DNotificationHandleService.class);
		it.putExtra("from", 1);
		// The tap intent carries only the latest message's sender card, even when the summary
		// covers several senders.
		it.putExtra("user_info", notification.getMessage().getFriendCardXmlInfo());
		// FLAG_UPDATE_CURRENT with request code 1 replaces the extras of the earlier
		// PendingIntent, so the pending tap refers to the latest message.
		PendingIntent pi = PendingIntent.getService(mService, 1, it, PendingIntent.FLAG_UPDATE_CURRENT);
		mService.addPendingIntent(new SPendingIntentInfo(1, 1, it));
		builder.setContentIntent(pi).setSmallIcon(R.drawable.welreren_logo_about).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setTicker(notification.getName() + ":" + notification.getContent()).setContentTitle(title)
				.setContentText(content);

		// Reposting under ID 1 replaces the previous notification instead of adding one per
		// message.
		notificationManager.notify(1, builder.getNotification());
	}
}
