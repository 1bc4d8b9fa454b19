/*
 * Collects offline chat messages over HTTP as a chain of requests. The entry list comes first;
 * then, for each entry, its message, the sender's card through CContactsAccessUtil, and a delete
 * request. Every entry ends in exactly one counter step, whether a stage succeeds or fails. When
 * the counter equals the entry count, the caller's listener receives the collected ChatMessage
 * list and the entry count. The static mbGoing flag allows one run across all instances; a call
 * made while it is set returns without ever calling its listener.
 */
package com.welreren.base.service.xmpp.chat;

import android.content.ContextWrapper;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.offmessage.OfflineMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataOfflineChatMessageEntry;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.CContactsAccessUtil;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatOfflineMessage {
	private ContextWrapper mContextWrapper;
	private List<DataOfflineChatMessageEntry> mEntrys;
	private List<ChatMessage> cmList = new ArrayList<ChatMessage>();
	/**
	 * Shared by every instance. It is cleared on each terminal path (an empty list, an entry-list
	 * failure, or the last entry finishing) so that the next call can start.
	 */
	private static boolean mbGoing = false;
	public synchronized void getOffMessage(ContextWrapper mContext, final HttpLogicBase.HttpLogicBaseListener listener) {
		mContextWrapper = mContext;
		if (mbGoing == false) {
			mbGoing = true;
			// A new list per run means a list already handed to an earlier run's listener is not
			// appended to.
			cmList = new ArrayList<ChatMessage>();
			OfflineMessage OfflineMsgEntry = new OfflineMessage();
			OfflineMsgEntry.requestOfflineEntry(new HttpLogicBase.HttpLogicBaseListener() {
				// Counts finished entries of this run. Example: with 3 entries where one message
				// fetch fails and two pass every stage, mCur reaches 3 on the last callback, and
				// the listener gets a list of 2 messages with count 3.
				int mCur = 0;
				@Override
				public void onFinish(boolean isSucceed, Object... args) {
					if (isSucceed) {
						List<DataOfflineChatMessageEntry> list = (ArrayList<DataOfflineChatMessageEntry>) args[0];
						
						mEntrys = list;
						// With no entries, success is reported at once with an empty list and
						// count 0.
						if (mEntrys.size() == 0) {
							listener.onFinish(true, cmList, 0);
							mbGoing = false;
						} else {
							// All per-entry requests start in this loop, so the order of cmList
							// follows the order in which successful delete callbacks arrive.
							for (final DataOfflineChatMessageEntry entry : list) {
										OfflineMessage OfflineMsg = new OfflineMessage();
										OfflineMsg.requestOfflineMsg(entry, new HttpLogicBase.HttpLogicBaseListener() {
											@Override
											public void onFinish(boolean isSucceed, Object... args) {
												if (isSucceed) {
													final DataChatMessage dataChatMessage = (DataChatMessage) args[0];
													CContactsAccessUtil.getUserInfo(mContextWrapper, StringUtils.parseName(dataChatMessage.getFrom()), null, 3, "", new HttpLogicBase.HttpLogicBaseListener() {
														@Override
														public void onFinish(boolean isSucceed, Object... args) {
															if (isSucceed) {
																	final ChatMessage chatMessage = transFromDataChatMessage(dataChatMessage);
																	chatMessage.setFriendCardXml((DataCardXmlInfo) args[0]);
																	OfflineMessage OfflineMsgDelete = new OfflineMessage();
																	OfflineMsgDelete.requestOfflineMsgDelete(entry, new HttpLogicBase.HttpLogicBaseListener() {
																		@Override
																		public void onFinish(boolean isSucceed, Object... args) {
																			// A message is added only when its delete succeeds;
																			// a failed delete still counts the entry but leaves
																			// the message out of the result.
																			if (isSucceed) {
																				cmList.add(chatMessage);
																				mCur++;
																				if (mCur == mEntrys.size() ) {
																					mbGoing = false;
																					listener.onFinish(true, cmList , mEntrys.size());
																				}																				
																			} else {
																				mCur++;
																				if (mCur == mEntrys.size()) {
																					mbGoing = false;
																					listener.onFinish(true, cmList , mEntrys.size());
																				}
																				// 删除失败
																			}
																		}
																	});
															} else {
																// When the card lookup fails, no delete is sent for
																// this entry and its message is left out.
																mCur++;
																if (mCur == mEntrys.size()) {
																	mbGoing = false;
																	listener.onFinish(true, cmList , mEntrys.size());
																}
																// 获取好友信息失败
															}

														}
													});
												} else {
													// 获取离线消息失败
													if(++mCur == mEntrys.size()) {
														mbGoing = false;
														listener.onFinish(true, cmList , mEntrys.size());
													}
												}
											}
										});
							}
						}
					} else {
						// When the entry list fails, the flag is cleared and the received args
						// array is forwarded unchanged with isSucceed false.
						mbGoing = false;
						// 获取离线消息条数
						listener.onFinish(false, args);
					}
				}
			});
		}
	}
	/**
	 * from is reduced with parseName when non-null, and to only when it is non-null and non-empty;
	 * otherwise the ChatMessage keeps its defaults. The DataTalk object is set as it is.
	 */
	public ChatMessage transFromDataChatMessage(DataChatMessage dataChatMessage) {
		ChatMessage chatMessage = new ChatMessage();
		String from = dataChatMessage.getFrom();
		if (from != null) {
			from = StringUtils.parseName(from);
			chatMessage.setFrom(from);
		}
		String to = dataChatMessage.getTo();
		if (to != null && to.length() > 0) {
			to = StringUtils.parseName(to);
			chatMessage.setTo(to);
		}
		DataTalk talk = dataChatMessage.getTalk();
		chatMessage.setDataTalk(talk);
		return chatMessage;
	}
}
