/*
 * Serves the chat-record binder calls and the local message events by posting each piece of work
 * through mASBaseService.postSharedAction, then reports back through handleResult to the caller's
 * IAccessListener. requestChatRecord reads one page of messages for a peer. When that page is
 * non-empty, a separate thread fetches the peer's card over HTTP and waits on a VThreadSyncLock
 * until the callback fires. It then copies that card onto every message. The delete and event
 * handlers find the peer card by comparing the message's parsed from/to with the self card, and do
 * nothing but log a warning when the self card is missing or empty.
 */
package com.welreren.base.service.access.chat.record;

import android.os.RemoteException;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.chat.ILocalMessageAccessListener;
import com.welreren.base.service.access.chat.shortcut.CDBChatMessageShortcutRecord;
import com.welreren.base.service.access.chat.shortcut.ChatShortcutAccessUtil;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo;
import com.welreren.base.service.xmpp.utils.StringUtils;

import java.util.Collections;
import java.util.List;

import org.belroto.android.SLogger;
import org.prilarex.utils.threading.VThreadSyncLock;

public class ChatRecordAccess extends IChatRecordAccess.Stub implements ILocalMessageAccessListener
{
	private final String TAG = ChatRecordAccess.class.getName();
	/**
	 * Owning service; it runs the posted actions and gives the Application that holds the self
	 * data.
	 */
	private CallgaService mASBaseService;

	/**
	 * A RemoteException from the listener is printed and dropped, so the posted action still
	 * finishes. A null listener only logs an error.
	 */
	private void handleResult(boolean isSucceed, ShareDataPack spd, IAccessListener reAccessListener)
	{
		if ( reAccessListener != null )
		{
			try
			{
				reAccessListener.onFinish(isSucceed, spd);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			SLogger.e(TAG, "ChatRecordAccess IAccessListener is null");
		}
	}
	
	public ChatRecordAccess(CallgaService asBaseService)
	{
		mASBaseService = asBaseService;
	}
	
	@Override
	public void requestChatRecord(final String toCard, final String timeDisplay,
								  final int count,final boolean isBackward, final IAccessListener reAccessListener) throws RemoteException
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				CDBChatMessageRecord dBChatMessage = new CDBChatMessageRecord(toCard);
				// A non-empty timeDisplay uses the text-based query with the paging direction.
				// Null or "" uses the numeric overload with 0, which ignores isBackward.
				final List<ChatMessage> items = null != timeDisplay && timeDisplay.length() > 0 ? dBChatMessage.getItemByTimeDisplay(timeDisplay,count, isBackward) : dBChatMessage.getItemByTimeDisplay(0,count);
				if ( items.size() == 0 )
				{
					// An empty page is returned as success without a card lookup.
					handleResult(true, new ShareDataPack(items), reAccessListener);
				}
				else
				{						
					// The lookup runs on a new thread because beginSync blocks until the HTTP
					// callback. This keeps the wait out of the posted Runnable.
					new Thread()
					{
						public void run() 
						{						
							super.run();
							final VThreadSyncLock lock = new VThreadSyncLock();
							// The peer is the first message's sender unless the sender is the self
							// card. For example, with from "me", to "bob" and self "me", the peer
							// is "bob".
							String peerCard = items.get(0).getFrom();
							CSelfData selfData = ((CApplication)mASBaseService.getApplication()).getSelfData();
							if(selfData.getSelf().getCard().equals(peerCard))
							{
								peerCard = items.get(0).getTo();
							}
							CContactsHttpUtil.getUserInfo(peerCard, null, 3,
									"", new HttpLogicBase.HttpLogicBaseListener() {
										
										@Override
										public void onFinish(boolean isSucceed, Object... args) {
											// On failure the first item keeps whatever card it
											// already held. completeSync is called either way, so
											// beginSync always gets released once the callback
											// runs.
											if(isSucceed)
											{
												items.get(0).setFriendCardXml((DataCardXmlInfo)args[0]);
											}
											lock.completeSync();
										}
									});
							lock.beginSync();
							// Whatever card the first item ends up with is copied onto all items,
							// so the whole page shows the same peer card.
							DataCardXmlInfo cardXmlInfo = items.get(0).getFriendCardXmlInfo();
							for(ChatMessage item : items)
							{
								item.setFriendCardXml(cardXmlInfo);
							}
							
							// The listener is called from this worker thread, not from the posted
							// action.
							handleResult(true, new ShareDataPack(items), reAccessListener);
						}
					}.start();
				}				
			}
		});
	}

	@Override
	public void deleteChatRecord(final ChatMessage chatMessage,
			final IAccessListener reAccessListener) throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				CSelfData selfData = ((CApplication) mASBaseService.getApplication()).getSelfData();
				if(null == selfData || null == selfData.getSelf() || null == selfData.getSelf().getCard() || "".equals(selfData.getSelf().getCard()))
				{
					SLogger.w(TAG, "self card is empty");
				}
				else
				{
					String selfCard = selfData.getSelf().getCard();
					String from = StringUtils.parseName(chatMessage.getFrom());
					String to = StringUtils.parseName(chatMessage.getTo());
					// The table is chosen by the other party. An outgoing message from "me" to
					// "bob" and an incoming one from "bob" both map to "bob".
					String friendCard = from.equals(selfCard) ? to : from;
					CDBChatMessageRecord dBChatMessage = new CDBChatMessageRecord(friendCard);
					
					dBChatMessage.deleteItem(chatMessage.getDataTalk().getTimeId());
					// Re-reads the page bounded by the time text of Long.MAX_VALUE, backward, at
					// most 10 rows, after the delete. Reversing makes get(0) the element that was
					// last in the fetched page.
					List<ChatMessage> items = dBChatMessage.getItemByTimeDisplay(TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", Long.MAX_VALUE),10,true);
					Collections.reverse(items);
					
					CDBChatMessageShortcutRecord shortcutRecord = new CDBChatMessageShortcutRecord();
					// The shortcut row for the deleted timeId is removed first. If messages
					// remain, it is rewritten from items.get(0); otherwise it stays gone.
					shortcutRecord.deleteByFriendCardWithTimeId(friendCard, chatMessage.getDataTalk().getTimeId());					
					if(items.size() > 0)
					{
						shortcutRecord.replace(friendCard, items.get(0), 0);
					}
	
					// The pack carries the peer card and the deleted timeId, so the listener can
					// tell which row went.
					handleResult(true, new ShareDataPack(friendCard, chatMessage.getDataTalk().getTimeId()), reAccessListener);
				}
			}
		});
	}

	@Override
	public void dropChatRecord(final String toCard,
			final IAccessListener reAccessListener) throws RemoteException
	{
		mASBaseService.postSharedAction(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				// Drops the peer's whole message table and its shortcut, then always reports
				// success with toCard echoed back.
				CDBChatMessageRecord.dropTable(toCard);
				ChatShortcutAccessUtil.deleteShortcut(toCard);
				handleResult(true, new ShareDataPack(toCard), reAccessListener);
			}
		});
	}

	@Override
	public void onInComingMessageEvent(final ChatMessage chatMsg) 
	{
		mASBaseService.postSharedAction(new Runnable() 
		{
			@Override
			public void run() 
			{
				CSelfData selfData = ((CApplication) mASBaseService.getApplication()).getSelfData();
				if(null == selfData || null == selfData.getSelf() || null == selfData.getSelf().getCard() || "".equals(selfData.getSelf().getCard()))
				{
					SLogger.w(TAG, "self card is empty");
				}
				else
				{
					String selfCard = selfData.getSelf().getCard();
					String from = StringUtils.parseName(chatMsg.getFrom());
					String to = StringUtils.parseName(chatMsg.getTo());
					String friendCard = from.equals(selfCard) ? to : from;
					CDBChatMessageRecord dBChatMessage = new CDBChatMessageRecord(friendCard);
					// Stores the incoming message's send state in the peer's table.
					dBChatMessage.replaceSendState(chatMsg);
				}
			}
		});
	}

	@Override
	public void onOutgoingMessageResult(final ChatMessage chatMsg,final ChatOutgoingStageInfo stageInfo) 
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			
			@Override
			public void run()
			{
				CSelfData selfData = ((CApplication) mASBaseService.getApplication()).getSelfData();
				if(null == selfData || null == selfData.getSelf() || null == selfData.getSelf().getCard() || "".equals(selfData.getSelf().getCard()))
				{
					SLogger.w(TAG, "self card is empty");
				}
				else
				{
					String selfCard = selfData.getSelf().getCard();
					String from = StringUtils.parseName(chatMsg.getFrom());
					String to = StringUtils.parseName(chatMsg.getTo());
					String friendCard = selfCard.equals(from) ? to : from;
					
					CDBChatMessageRecord  dbChatMessage = new CDBChatMessageRecord(friendCard);
					// With stage_none the state is written unconditionally. Any other stage writes
					// only if a row with this timeId already exists; otherwise it logs an error
					// and skips.
					if(stageInfo.mStage == ChatOutgoingStageInfo.Stage.stage_none)
					{
						dbChatMessage.replaceSendState(chatMsg);
					}
					else
					{
						List<ChatMessage> chatItems = dbChatMessage.getItemByTimeId(chatMsg.getDataTalk().getTimeId());
						if(chatItems.size() == 0)
						{
							SLogger.e(TAG, "Chat record is null");
						}
						else
						{
							dbChatMessage.replaceSendState(chatMsg);
						}
					}
				}
			}
		});
	}
	
}
