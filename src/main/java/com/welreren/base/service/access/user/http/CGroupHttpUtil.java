/*
 * Runs group operations for the current user: each method builds an HTTP logic object with a
 * callback listener and starts it. On success the callback mirrors the result into the local group
 * and group-member tables before passing it to the caller's listener. A readType of 1 or 3 lets
 * reads be answered from those tables instead of the server, and getGroupUserInfo alone falls back
 * to the server for 3. Member details come from the contacts cache, the friend table or the
 * group-member table, or are fetched card by card on a background thread that blocks on a
 * VThreadSyncLock until each callback fires. Results and failures both arrive through
 * HttpLogicBaseListener.onFinish rather than return values.
 */
package com.welreren.base.service.access.user.http;

import com.welreren.base.data.CIpData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.group.HttpLogicGroupAction;
import com.welreren.base.logic.access.http.group.HttpLogicGroupXmlInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupCreateResultInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupEntry;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.HttpLogicCardXml;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.database.CDBGroupMemberRecord;
import com.welreren.base.service.access.user.database.CDBGroupRecord;
import com.welreren.base.service.access.user.database.CDBSelfCardRecord;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.prilarex.utils.threading.VThreadSyncLock;

public class CGroupHttpUtil {
	private static final String TAG = CGroupHttpUtil.class.getName();
	
	/**
	 * 获取所有群组的数目
	 * @param ipData 网关地址
	 * @param selfData 当前用户
	 * @param listener 获取回数目
	 * */
	public static void getGroupsCount(CIpData ipData,CSelfData selfData,final HttpLogicBaseListener listener) {
		// The request manager is a shared singleton, so the gateway IP and self card are set
		// before the request is built and started; null data leaves the earlier settings in place.
		CHttpUtil.initHttpRequestManager(ipData);
		CHttpUtil.initHttpRequestManager(selfData);
		HttpLogicGroupXmlInfo logic = new HttpLogicGroupXmlInfo(new HttpLogicBaseListener() {
			private int mCount = -1;
			private int mCur;
			private List<DataGroupXmlInfo> mList = new ArrayList<DataGroupXmlInfo>();
			List<DataGroupEntry> mGroupInfos;

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					// On success args[0] holds the list of group entries, and its size is the
					// count reported.
					mGroupInfos = (List<DataGroupEntry>) args[0];
					listener.onFinish(true, mGroupInfos.size());
				} else {
					HttpLogicResult result = (HttpLogicResult) args[0];
					// Error value 26 is passed on as a success; mList is never filled in this
					// listener, so the count reported is 0.
					if(result.getErrorValue() == 26) {
						listener.onFinish(true,mList.size());
					} else {
						listener.onFinish(false, result);
					}
				}
			}
		});
		// queryGroupCount sets up the request and must come before requestStart.
		logic.queryGroupCount();
		logic.requestStart();
	}
	
	/**
	 * 获取所有群组信息
	 * @param readType 是否询问服务器，还是只读本地
	 * @param listener 获取回所有群组信息--List<DataGroupXmlInfo>
	 * */
	public static void getGroups(final int readType, final HttpLogicBaseListener listener) {
		// Types 1 and 3 answer only from the local tables here, with no server call: each stored
		// group gets its member list attached, then the whole list goes to the listener on the
		// caller's thread.
		if(readType == 1 || readType == 3) {
			CDBGroupRecord groupRecord = new CDBGroupRecord();
			CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
			List<DataGroupXmlInfo> list = groupRecord.requestGroupInfo(null);
			for(DataGroupXmlInfo i : list) {
				List<DataCardEntry> list_member= groupMemberRecord.requestGroupMemberInfo(i.getGroupId(), null);
				i.setMemberCardEntryList(list_member);
			}
			listener.onFinish(true, list);
		} else {
			// Server path: the listener is called first with the list of group entries, then once
			// per group with its details; mCount and mCur count finished groups so the caller
			// hears only once, after the last one.
			HttpLogicGroupXmlInfo logic = new HttpLogicGroupXmlInfo(new HttpLogicBaseListener() {
				private int mCount = -1;
				private int mCur;
				private List<DataGroupXmlInfo> mList = new ArrayList<DataGroupXmlInfo>();
				List<DataGroupEntry> mGroupInfos;

				@Override
				public void onFinish(boolean isSucceed, Object... args) {
					if(isSucceed) {
						// A DataGroupXmlInfo is one group's details; anything else on success is
						// taken as the entry list.
						if(args[0] instanceof DataGroupXmlInfo) {
							final DataGroupXmlInfo group = (DataGroupXmlInfo) args[0];
							CDBGroupRecord groupRecord = new CDBGroupRecord();
							// The group row is stored on the callback's thread, while member rows
							// are written on a new thread so the callback returns without waiting
							// for member fetches.
							groupRecord.replaceGroupInfo(group.getGroupName(), group.getHostCard(), group);
							new Thread() {
								@Override
								public void run() {
									super.run();
									// Members are handled one at a time: cached cards are written
									// directly, and for an uncached card the loop blocks until
									// that fetch's callback releases the lock.
									for(Object j : group.getMemberCardEntryList()) {
										DataCardEntry cardEntity = (DataCardEntry) j;
										DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(cardEntity.getCard());
										if(cardXmlInfo == null) {
											final VThreadSyncLock lock = new VThreadSyncLock();
											//no cache
											HttpLogicCardXml logic = new HttpLogicCardXml(cardEntity.getCard(), cardEntity.getCardXmlUrl(), new HttpLogicBaseListener() {

												@Override
												public void onFinish(boolean isSucceed, Object... args) {
													if(isSucceed) {
														if(args[0] instanceof DataCardXmlInfo) {
															CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
															groupMemberRecord.replaceGroupMemberInfo(group.getGroupId(), (DataCardXmlInfo) args[0]);
														}
													}
													// completeSync runs on success and failure alike, so
													// a failed fetch still lets the loop move on; only
													// fetched DataCardXmlInfo values are stored.
													lock.completeSync();
												}
										        
									        });
											logic.requestStart();
											lock.beginSync();
											// The fetch callback already stored this member, so
											// the cached-card write below is skipped.
											continue;
										}
										CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
										groupMemberRecord.replaceGroupMemberInfo(group.getGroupId(), cardXmlInfo);
									}
									// mList guards both the list and mCur because group threads
									// can finish at the same time; the caller is told once, when
									// mCur reaches mCount. Example: with 3 groups, the third
									// thread to finish sees mCur == 3 and reports all three.
									synchronized(mList) {
										mList.add(group);
										mCur++;
										if(mCur == mCount) {
											listener.onFinish(true, mList);
										}
									}
								}
							}.start();
						} else { 
							mGroupInfos = (List<DataGroupEntry>) args[0];
							mCount = mGroupInfos.size();
							// With no groups no per-group callback follows, so the empty list is
							// reported here.
							if(mCount == 0) {
								listener.onFinish(true,mList);
							} 
						}
					} else {
						// mCount below 0 means the entry list never arrived, so the whole request
						// failed; error value 26 is still reported as success with an empty list.
						if(mCount < 0) {
							HttpLogicResult result = (HttpLogicResult) args[0];
							if(result.getErrorValue() == 26) {
								listener.onFinish(true,mList);
							} else {
								listener.onFinish(false, result);
							}
						} else {
							// A failure after the list arrived counts as one finished group with
							// nothing added, so the total can still reach mCount.
							synchronized(mList) {
								mCur++;
								if(mCur == mCount) {
									listener.onFinish(true, mList);
								}
							}
						}
					}
				}
			});
			logic.requestStart();
		}
	}
	
	/**
	 * 获取群成员信息
	 * @param groupEntry 群
	 * @param card 要获取信息的card
	 * @param cardXml 获取信息的xml
	 * @param readType 是否询问服务器，还是只读本地
	 * @param type 请求分类
	 * @param listener 获取回DataCardXmlInfo
	 * */
	public static void getGroupUserInfo(final DataGroupEntry groupEntry,final String card, final String cardXml,final int readType, String type, final HttpLogicBaseListener listener) {
		// Types 1 and 3 look locally first: the self card comes from the self-card table, and
		// other cards from the friend table and then the group-member table.
		if(readType == 1 || readType == 3) {
			DataCardXmlInfo cardXmlInfo = null;
			// The card is compared, ignoring case, with the self card set on the request manager.
			if(HttpRequestManager.getInstance().getSelfCard().equalsIgnoreCase(card)) {
				CDBSelfCardRecord selfCardRecord = new CDBSelfCardRecord();
				cardXmlInfo = selfCardRecord.getSelfDataCardXmlInfo();
			} else {
				CDBFriendRecord friendRecord = new CDBFriendRecord();
				cardXmlInfo = friendRecord.getUserInfo(card);
				if(cardXmlInfo == null) {
					CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
					List<DataCardEntry> list = groupMemberRecord.requestGroupMemberInfo(groupEntry.getGroupId(), card);
					if(list.size() == 1) {
						// Any count other than one, including zero, is logged and treated as not
						// found.
						cardXmlInfo = (DataCardXmlInfo) list.get(0);
					} else {
						SLogger.d(TAG, "can't not found "+card+" in cache");
					}
				}
			}
			if(cardXmlInfo != null) {
				listener.onFinish(true, cardXmlInfo);
				return;
			}
			// Type 1 never goes to the server, so a local miss fails with HttpLogicResult(4); type
			// 3 falls through to the fetch below.
			if(readType == 1) {
				listener.onFinish(false, new HttpLogicResult(4));
				return;
			}
		}
		// Any type other than 1 reaches here, either directly or after a type-3 local miss.
		if(readType != 1) {
			HttpLogicCardXml logic = new HttpLogicCardXml(card, cardXml, new HttpLogicBaseListener() {
	
				@Override
				public void onFinish(boolean isSucceed, Object... args) {
					if(isSucceed) {
						CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
						if(args[0] instanceof DataCardXmlInfo) {
							// The fetched card is stored as a member of this group before the
							// caller hears of it; the args array is forwarded as is, so the
							// caller's args[0] is the DataCardXmlInfo.
							groupMemberRecord.replaceGroupMemberInfo(groupEntry.getGroupId(), (DataCardXmlInfo) args[0]);
							listener.onFinish(true, args);
						}
					} else {
						listener.onFinish(false, args);
					}
					
				}
	        });
	        logic.requestStart();
		}
	}
	
	/**
	 * 获取群主和群成员信息
	 * @param groupXmlInfo 群信息
	 * @param readType 是否询问服务器，还是只读本地
	 * @param listener 获取回群主信息和对应的群成员信息--DataCardXmlInfo, List<DataCardXmlInfo>
	 * */
	public static void getGroupMembers(final DataGroupXmlInfo groupXmlInfo,final int readType, final HttpLogicBaseListener listener) {
		String groupId = groupXmlInfo.getGroupId();
		final String hostCard = groupXmlInfo.getHostCard();
		final List<String> memberCards = groupXmlInfo.getMemberCards();
		// The host is fetched first; if that fails the caller gets only the failure and no members
		// are fetched.
		getGroupUserInfo(groupXmlInfo,hostCard, null, readType, "", new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					final DataCardXmlInfo host = (DataCardXmlInfo) args[0];
					final ArrayList<DataCardXmlInfo> members = new ArrayList<DataCardXmlInfo>();
					//member card
					new Thread() {
						public void run() {
							super.run();
							// Members other than the host are fetched one by one on this thread,
							// each blocking until its callback runs; failed members are left out,
							// so members can be shorter than memberCards minus the host.
							for(String card : memberCards) {
								if(!card.equals(hostCard)) {
									final VThreadSyncLock lock = new VThreadSyncLock();
									getGroupUserInfo(groupXmlInfo,card, null, readType, "", new HttpLogicBaseListener() {
										
										@Override
										public void onFinish(boolean isSucceed, Object... args) {
											if(isSucceed) {
												DataCardXmlInfo member = (DataCardXmlInfo) args[0];
												members.add(member);
												lock.completeSync();
											} else {
												lock.completeSync();
											}
										}
									});
									lock.beginSync();
								}
							}
							// Called after every member's callback has run, with the host and the
							// collected members as two separate arguments.
							listener.onFinish(true, host,members);
						};
					}.start();
					
				} else {
					listener.onFinish(false, args[0]);
				}
			}
		});
	}
	
	/**
	 * 创建群
	 * @param groupName 群名字
	 * @param memberList 群成员
	 * @param listener 获取群信息和当前用户信息--DataGroupCreateResultInfo
	 * */
	public static void createGroupMembers(final String groupName, final List<DataCardEntry> memberList, final HttpLogicBaseListener listener) {
		HttpLogicGroupAction logic = new HttpLogicGroupAction(new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					DataGroupCreateResultInfo info = (DataGroupCreateResultInfo) args[0];
					CDBGroupRecord groupRecord = new CDBGroupRecord();
					CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
					// The group is stored under the given name and the host card returned by the
					// server.
					groupRecord.replaceGroupInfo(groupName, info.getHostCard(), info);
					// Only members found in the contacts cache get a member row; the others are
					// logged and skipped, and the caller is not told.
					for(DataCardEntry cardEntry : memberList) {
						DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(cardEntry.getCard());
						if(cardXmlInfo != null) {
							groupMemberRecord.replaceGroupMemberInfo(info.getGroupId(), cardXmlInfo);
							continue;
						}
						SLogger.e(TAG, "createGroupMembers cardXmlInfo is null");
					}
				}
				// The caller hears of both success and failure, with the server's args unchanged.
				listener.onFinish(isSucceed, args);
				
			}
		});
		logic.create(groupName, memberList);
		logic.requestStart();
	}
	
	
	
	/**
	 * 退群（只对当前用户操作）
	 * @param selfCardEntry 当前用户
	 * @param groupName 群名字
	 * @param groupId 群id
	 * @param groupXml 群xml
	 * @param listener
	 * */
	public static void exitGroup(final DataCardEntry selfCardEntry, final String groupName, final String groupId, final String groupXml, final HttpLogicBaseListener listener) {
		HttpLogicGroupAction logic = new HttpLogicGroupAction(new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					CDBGroupRecord groupRecord = new CDBGroupRecord();
					CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
					// A null card deletes every member row of the group; the member rows go before
					// the group row itself.
					groupMemberRecord.deleteGroupMember(groupId, null);
					groupRecord.deleteGroupById(groupId);
				}
				listener.onFinish(isSucceed, args);
				
			}
		});
		// unsubscribe sets up the request for the current user and must come before requestStart.
		logic.unsubscribe(groupName, groupId,groupXml, selfCardEntry);
		logic.requestStart();
	}
	
	
	/**
	 * 解散群（删除群）
	 * @param groupName 群名字
	 * @param groupId 群id
	 * @param groupXml 群xml
	 * @param listener
	 * */
	public static void dissolveGroup(final String groupName,final String groupId, final String groupXml, final HttpLogicBaseListener listener) {
		HttpLogicGroupAction logic = new HttpLogicGroupAction(new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					CDBGroupRecord groupRecord = new CDBGroupRecord();
					CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
					// Local cleanup matches exitGroup: all member rows of the group, then the
					// group row.
					groupMemberRecord.deleteGroupMember(groupId, null);
					groupRecord.deleteGroupById(groupId);
				}
				listener.onFinish(isSucceed, args);
				
			}
		});
		logic.dissolution(groupName, groupId, groupXml);
		logic.requestStart();
	}
	
	/**
	 * 邀请好友入群(单个群员)
	 * @param groupName 群名字
	 * @param groupId 群id
	 * @param groupXml 群xml
	 * @param card 被邀请用户的card
	 * @param cardXml 被邀请用户的card_xml
	 * @param listener
	 * */
	public static void addMember(final String groupName,final String groupId,final String groupXml, final String card, final String cardXml, final HttpLogicBaseListener listener) {
		HttpLogicGroupAction logic = new HttpLogicGroupAction(new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
					// The new member is stored only if the contacts cache already holds its
					// details; otherwise an error is logged, though the caller still gets success.
					DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(card);
					if(cardXmlInfo != null) {
						groupMemberRecord.replaceGroupMemberInfo(groupId, cardXmlInfo);
					} else {
						SLogger.e(TAG, "addMember cardXmlInfo is null");
					}
				}
				listener.onFinish(isSucceed, args);
				
			}
		});
		// addSomeone takes a list, so the single card and its XML address are wrapped in a
		// one-element list.
		List<DataCardEntry> list = new ArrayList<DataCardEntry>();
		DataCardEntry info = new DataCardEntry();
		info.setCard(card);
		info.setCardXmlUrl(cardXml);
		list.add(info);
		logic.addSomeone(groupName, groupId, groupXml, list);
		logic.requestStart();
	}
	
	/**
	 * 踢出群成员(单个群员)
	 * @param groupName 群名字
	 * @param groupId 群id
	 * @param groupXml 群xml
	 * @param card 被踢出用户的card
	 * @param cardXml 被踢出用户的card_xml
	 * @param listener
	 * */
	public static void removeMember(final String groupName, final String groupId, final String groupXml, final String card, final String cardXml, final HttpLogicBaseListener listener) {
		HttpLogicGroupAction logic = new HttpLogicGroupAction(new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
					// Only the removed card's row is deleted; the group row and the other members
					// stay.
					groupMemberRecord.deleteGroupMember(groupId, card);
				}
				listener.onFinish(isSucceed, args);
				
			}
		});
		
		DataCardEntry info = new DataCardEntry();
		info.setCard(card);
		info.setCardXmlUrl(cardXml);
		logic.removeSomeone(groupName, groupId, groupXml, info);
		logic.requestStart();
	}
	
}
