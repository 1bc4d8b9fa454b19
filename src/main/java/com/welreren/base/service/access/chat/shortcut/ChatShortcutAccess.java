/*
 * Message events update the friend's shortcut row through replaceShortcut, an incoming message
 * adding one to the unread count and an outgoing result adding none. Client calls read or change
 * rows through ChatShortcutAccessUtil and answer the caller's listener with a ShareDataPack; reads
 * answer without refreshing the published list, changes refresh it first.
 */
package com.welreren.base.service.access.chat.shortcut;

import android.os.RemoteException;

import com.welreren.base.data.CSelfData;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.chat.ILocalMessageAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo;
import com.welreren.base.service.xmpp.utils.StringUtils;

import java.util.List;

import org.belroto.android.SLogger;

/**
 * Service-side implementation of the chat shortcut interface. Requests and message events are
 * handed to mService.postSharedAction, so the database work runs there; every change is followed
 * by a new "CMessageListData" global data.
 */
public class ChatShortcutAccess extends IChatShortcutAccess.Stub implements ILocalMessageAccessListener {
	private final String TAG = ChatShortcutAccess.class.getName();
	private CallgaService mService;

	public ChatShortcutAccess(CallgaService service) {
		mService = service;
	}

	/**
	 * Every posted call answers as succeeded; a RemoteException from the caller is printed and
	 * dropped, and a null listener is only logged, so the work is done either way.
	 */
	private void handleResult(boolean isSucceed, ShareDataPack spd, IAccessListener reAccessListener) {
		if (reAccessListener != null) {
			try {
				reAccessListener.onFinish(isSucceed, spd);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			SLogger.e(TAG, "ChatShortcutAccess IAccessListener is null");
		}
	}

	private void refreshMessageListData() {
		// Rebuilds the whole list from the database rather than patching it, so receivers get the
		// table as it now stands.
		mService.setData("CMessageListData", ((CApplication) mService.getApplication()).getShortCutListData());
	}

	/**
	 * Writes the message as the friend's last message and adds unreadAdded to the unread count.
	 */
	private void replaceShortcut(ChatMessage chatMsg, int unreadAdded) {
		CSelfData selfData = ((CApplication) mService.getApplication()).getSelfData();
		// Without the own card the friend side of a message cannot be found, so the event is
		// dropped without writing.
		if (null == selfData || null == selfData.getSelf() || null == selfData.getSelf().getCard()
				|| "".equals(selfData.getSelf().getCard())) {
			SLogger.w(TAG, "self card is empty");
			return;
		}
		String selfCard = selfData.getSelf().getCard();
		String from = StringUtils.parseName(chatMsg.getFrom());
		String to = StringUtils.parseName(chatMsg.getTo());
		// Whichever party is not the own card is the friend: for a message from the own card to
		// card B, friendCard is B; for one from B, it is B as well.
		String friendCard = selfCard.equals(from) ? to : from;

		CDBChatMessageShortcutRecord dbShortcut = new CDBChatMessageShortcutRecord();
		CDBChatMessageShortcutItem item = dbShortcut.query(friendCard);
		// Read then write: an existing row with 3 unread plus an incoming message gives 4; with no
		// row the count starts at unreadAdded, 1 or 0.
		int unreadCount = unreadAdded + (item == null ? 0 : item.getUnreadCount());
		dbShortcut.replace(friendCard, chatMsg, unreadCount);
		refreshMessageListData();
	}

	@Override
	public void requestShortcut(final int skipCount, final int nCount, final boolean thenByUpdateTime,
			final IAccessListener listener) throws RemoteException {
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				List<ChatShortcutItem> items = ChatShortcutAccessUtil.requestShortcut(skipCount, nCount,
						thenByUpdateTime);
				handleResult(true, new ShareDataPack(items), listener);
			}
		});
	}

	@Override
	public void getShortcut(final int skipCount, final int count, final IAccessListener listener)
			throws RemoteException {
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				List<ChatShortcutItem> items = ChatShortcutAccessUtil.getShortcut(skipCount, count);
				handleResult(true, new ShareDataPack(items), listener);
			}
		});
	}

	@Override
	public void updateShortcutItemInfo(final ChatShortcutItem item, final IAccessListener listener)
			throws RemoteException {
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				ChatShortcutAccessUtil.updateShortcutItemInfo(item);
				// In each change call the refresh comes before the listener is answered.
				refreshMessageListData();
				handleResult(true, new ShareDataPack(item), listener);
			}
		});
	}

	@Override
	public void updateShortcutUnreadCount(final String toCard, final int unreadMessageCount,
			final IAccessListener listener) throws RemoteException {
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				ChatShortcutAccessUtil.updateShortcutUnreadCount(toCard, unreadMessageCount);
				refreshMessageListData();
				// The answer carries the card and the count that were given, not what the table
				// holds afterwards.
				handleResult(true, new ShareDataPack(toCard, unreadMessageCount), listener);
			}
		});
	}

	@Override
	public void deleteShortcut(final String toCard, final IAccessListener listener) throws RemoteException {
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				ChatShortcutAccessUtil.deleteShortcut(toCard);
				refreshMessageListData();
				handleResult(true, new ShareDataPack(toCard), listener);
			}
		});
	}

	@Override
	public void onInComingMessageEvent(final ChatMessage chatMsg) {
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				replaceShortcut(chatMsg, 1);
			}
		});
	}

	@Override
	public void onOutgoingMessageResult(final ChatMessage chatMsg, final ChatOutgoingStageInfo stageInfo) {
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				// An outgoing result adds no unread count but still makes this message the
				// friend's last message.
				replaceShortcut(chatMsg, 0);
			}
		});
	}
}
