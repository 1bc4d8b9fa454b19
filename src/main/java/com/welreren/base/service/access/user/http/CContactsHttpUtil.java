/*
 * Fetches user card information and contact lists, choosing between local storage and network
 * requests by a readType code: 1 reads storage only, 2 requests only, 3 reads storage then
 * requests on a miss, and 4 requests then falls back to storage on failure. Results arrive through
 * HttpLogicBaseListener.onFinish(isSucceed, args...), where args[0] is usually the payload or an
 * HttpLogicResult. Each successful card request is written to the card file cache and to the
 * self-card or friend database, which is where getUserInfoFromCache later looks. getContactsList
 * chains the black list, friends and groups requests, and each step starts only after the previous
 * one succeeds.
 */
package com.welreren.base.service.access.user.http;

import com.welreren.base.data.CBlackList;
import com.welreren.base.data.CContactsList;
import com.welreren.base.data.CIpData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.user.HttpLogicCardXml;
import com.welreren.base.logic.access.http.user.HttpLogicContactsAction;
import com.welreren.base.logic.access.http.user.HttpLogicFriend;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.access.user.cache.CardFileCache;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.database.CDBSelfCardRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.prilarex.utils.threading.VThreadSyncLock;

public class CContactsHttpUtil
{
	/**
	 * Runs on a new thread and resolves the entries one at a time. Each request is followed by
	 * beginSync, and its callback calls completeSync, pairing every lookup with a wait before the
	 * next entry. The listener is called on that worker thread with a map keyed by card. A failed
	 * lookup stores null, and a duplicate card keeps only the last result.
	 */
	public static void getUserInfoList(final List<DataCardEntry> entryList, final int readType, final String imgUploadPath,
			final HttpLogicBaseListener listener)
	{
		final Map<String, DataCardXmlInfo> cardXmlInfoHashMap = new HashMap<>();

		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				for (final DataCardEntry entry : entryList)
				{
					DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
					// Seeds the map with a placeholder built from the entry. The branches below
					// overwrite it, so it survives only for readType 3 when the request neither
					// succeeds nor fails.
					cardXmlInfo.mergeFrom(entry);
					cardXmlInfoHashMap.put(entry.getCard(), cardXmlInfo);
					if (readType == 1 || readType == 3)
					{
						DataCardXmlInfo cardInfo = getUserInfoFromCache(entry.getCard());
						// For readType 1 the cache result is stored even when it is null. For
						// readType 3 it is stored only on a hit, and a miss falls through to the
						// network branch.
						if (readType == 1 || (readType == 3 && cardInfo != null))
						{
							cardXmlInfoHashMap.put(entry.getCard(), getUserInfoFromCache(entry.getCard()));
						} else if (readType == 3)
						{
							final VThreadSyncLock lock = new VThreadSyncLock();
							getUserInfo(entry.getCard(), entry.getCardXmlUrl(), readType, imgUploadPath,
									new HttpLogicBaseListener()
									{
										@Override
										public void onFinish(boolean isSucceed, Object... args)
										{
											if (isSucceed)
											{
												cardXmlInfoHashMap.put(entry.getCard(), (DataCardXmlInfo) args[0]);
											} else
											{
												cardXmlInfoHashMap.put(entry.getCard(), null);
											}
											lock.completeSync();
										}
									});
							lock.beginSync();
						}
					} else
					{
						final VThreadSyncLock lock = new VThreadSyncLock();
						getUserInfo(entry.getCard(), entry.getCardXmlUrl(), readType, imgUploadPath,
								new HttpLogicBaseListener()
								{
									@Override
									public void onFinish(boolean isSucceed, Object... args)
									{
										if (isSucceed)
										{
											cardXmlInfoHashMap.put(entry.getCard(), (DataCardXmlInfo) args[0]);
										} else
										{
											cardXmlInfoHashMap.put(entry.getCard(), null);
										}
										lock.completeSync();
									}
								});
						lock.beginSync();
					}
				}
				listener.onFinish(true, cardXmlInfoHashMap);
			}
		}.start();

	}

	/**
	 * The storage check runs before the card validation because getUserInfoFromCache returns null
	 * for a null card. For example, readType 1 with a null card fails with code 4 at the cache
	 * step. readType 3 with a cache miss continues to the request below.
	 */
	public static void getUserInfo(final String card, String cardXmlUrl, final int readType,
			final String imgUploadPath, final HttpLogicBaseListener listener)
	{
		final DataCardXmlInfo cardXmlInfo;
		if (readType == 1 || readType == 3)
		{
			cardXmlInfo = getUserInfoFromCache(card);
			if (cardXmlInfo != null)
			{
				listener.onFinish(true, cardXmlInfo);
				return;
			} else if (readType == 1)
			{
				listener.onFinish(false, new HttpLogicResult(4));
				return;
			}
		} else
		{
			cardXmlInfo = null;
		}

		// Reached only for readType 2, 3 or 4. An empty or null card fails with HttpLogicResult(4)
		// before any request is made.
		if (card == null || "".equals(card))
		{
			listener.onFinish(false, new HttpLogicResult(4));
			return;
		}
		// Rejects any other readType, such as 0 or 5, with the same code 4 result.
		if (readType != 2 && readType != 3 && readType != 4)
		{
			listener.onFinish(false, new HttpLogicResult(4));
			return;
		}
		HttpLogicCardXml logicCardXml = new HttpLogicCardXml(card, cardXmlUrl, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... args)
			{
				if (isSucceed)
				{
					if (args[0] instanceof DataCardXmlInfo)
					{
						DataCardXmlInfo info = (DataCardXmlInfo) args[0];
						// The file cache is created per logged-in card, so cached card XML is kept
						// separately for each self card.
						CardFileCache cardFileCache = new CardFileCache(HttpRequestManager.getInstance().getSelfCard());
						cardFileCache.writeCardXmlInfo(info.getCard(), info.toXml(true, false));
						// The own card updates the self-card record, and any other card is added
						// to the friend database. This mirrors the split in getUserInfoFromCache.
						if (card.equals(HttpRequestManager.getInstance().getSelfCard()))
						{
							CDBSelfCardRecord dbCard = new CDBSelfCardRecord();
							dbCard.updateCardXmlInfo((DataCardXmlInfo) args[0]);
						} else
						{
							CDBFriendRecord dbFriend = new CDBFriendRecord();
							dbFriend.addUserInfo((DataCardXmlInfo) args[0]);
						}
						if (readType == 3 || readType == 4 || readType == 2 || cardXmlInfo == null)
						{
							listener.onFinish(true, args);
						}
					}
					return;
				} else if (readType == 4)
				{
					DataCardXmlInfo cardXmlInfo = getUserInfoFromCache(card);
					if (cardXmlInfo != null)
					{
						listener.onFinish(true, cardXmlInfo);
						return;
					}
				}

				listener.onFinish(false, args);
			}
		});
		logicCardXml.requestStart();
	}

	/**
	 * Works like getUserInfo, except that a cached copy counts as a hit only when its style
	 * location is non-empty. The request is also made without a card XML URL.
	 */
	public static void getSelfUserInfo(String card, String cardXmlUrl, final int readType,
			final String imgUploadPath, final HttpLogicBaseListener listener)
	{
		final DataCardXmlInfo cardXmlInfo;
		if (readType == 1 || readType == 3)
		{
			cardXmlInfo = getUserInfoFromCache(card);
			if (cardXmlInfo != null && cardXmlInfo.getStyleLoc() != null && !"".equals(cardXmlInfo.getStyleLoc()))
			{
				listener.onFinish(true, cardXmlInfo);
				return;
			} else if (readType == 1)
			{
				listener.onFinish(false, new HttpLogicResult(4));
				return;
			}
		} else
		{
			cardXmlInfo = null;
		}

		if (card == null || "".equals(card))
		{
			listener.onFinish(false, new HttpLogicResult(4));
			return;
		}
		if (readType != 2 && readType != 3 && readType != 4)
		{
			listener.onFinish(false, new HttpLogicResult(4));
			return;
		}
		HttpLogicCardXml logicCardXml = new HttpLogicCardXml(card, null, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... args)
			{
				if (isSucceed)
				{
					if (args[0] instanceof DataCardXmlInfo)
					{
						DataCardXmlInfo info = (DataCardXmlInfo) args[0];
						CardFileCache cardFileCache = new CardFileCache(HttpRequestManager.getInstance().getSelfCard());
						cardFileCache.writeCardXmlInfo(info.getCard(), info.toXml(true, false));
						if (card.equals(HttpRequestManager.getInstance().getSelfCard()))
						{
							CDBSelfCardRecord dbCard = new CDBSelfCardRecord();
							dbCard.updateCardXmlInfo((DataCardXmlInfo) args[0]);
						} else
						{
							CDBFriendRecord dbFriend = new CDBFriendRecord();
							dbFriend.addUserInfo((DataCardXmlInfo) args[0]);
						}
						if (readType == 3 || readType == 4 || readType == 2 || cardXmlInfo == null)
						{
							listener.onFinish(true, args);
						}
					}
					return;
				} else if (readType == 4)
				{
					DataCardXmlInfo cardXmlInfo = getUserInfoFromCache(card);
					if (cardXmlInfo != null)
					{
						listener.onFinish(true, cardXmlInfo);
						return;
					}
				}

				listener.onFinish(false, args);
			}
		});
		logicCardXml.requestStart();
	}

	public static void getUserJid(CIpData ipData, String card, String cardXmlUrl,
			final HttpLogicBaseListener listener)
	{
		// Always goes to the network with readType 2 and reduces the returned card information to
		// its JID.
		getUserInfo(card, cardXmlUrl, 2, "", new HttpLogicBaseListener()
		{

			@Override
			public void onFinish(boolean isSucceed, Object... args)
			{
				if (isSucceed)
				{
					DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo) args[0];
					listener.onFinish(true, cardXmlInfo.getJid());
				} else
				{
					listener.onFinish(false, args);
				}
			}
		});
	}

	public static boolean isUserOnline(String jid)
	{
		// A null JID, or one containing "xxx", counts as offline. For example, "a@b" gives true.
		return jid != null && !jid.contains("xxx");
	}

	/**
	 * On success the listener receives the sorted contacts list and the sorted black list as two
	 * args. Because getFriends with readType 3 can report twice, first from the local copy and
	 * then from the network, the group step and this listener can also run twice.
	 */
	public static void getContactsList(final int readType, final HttpLogicBaseListener listener)
	{
		CContactsBlackHttpUtil.getBlackList(readType, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... args)
			{
				if (isSucceed)
				{
					final CBlackList cBlackList = new CBlackList((ArrayList) args[0]);
					cBlackList.sort();
					getFriends(readType, new HttpLogicBaseListener()
					{
						@Override
						public void onFinish(boolean isSucceed, Object... args)
						{
							if (isSucceed)
							{
								final CContactsList friendsList = new CContactsList();
								friendsList.addFriends((List) args[0]);
								CGroupHttpUtil.getGroups(readType, new HttpLogicBaseListener()
								{
									@Override
									public void onFinish(boolean isSucceed, Object... args)
									{
										if (isSucceed)
										{
											friendsList.addGroups((List) args[0]);
											friendsList.sort();
											listener.onFinish(true, friendsList, cBlackList);
										} else
										{
											listener.onFinish(false, args);
										}
									}
								});
							} else
							{
								listener.onFinish(false, args);
							}
						}
					});
				} else
				{
					listener.onFinish(false, args);
				}
			}
		});
	}

	/**
	 * Unlike getFriends, this reports the server's friend list as it is, with no per-friend card
	 * lookups and no database changes.
	 */
	public static void getFriendsEntry(final HttpLogicBaseListener listener)
	{
		HttpLogicFriend logicFriend = new HttpLogicFriend(new HttpLogicBaseListener()
		{
			private List<DataFriendInfo> mList = new ArrayList<DataFriendInfo>();

			@Override
			public void onFinish(boolean isSucceed, Object... args)
			{
				if (isSucceed)
				{
					mList = (List<DataFriendInfo>) args[0];
					listener.onFinish(true, mList);
				} else
				{
					HttpLogicResult result = (HttpLogicResult) args[0];
					// Error value 26 is reported as success with the initially empty list.
					if (result.getErrorValue() == 26)
					{
						listener.onFinish(true, mList);
					} else
					{
						listener.onFinish(false, result);
					}
				}

			}
		});
		logicFriend.requestStart();

	}

	/**
	 * readType 1 or 3 reports the locally stored friends at once. readType 2 or 3 also requests
	 * the server list, so readType 3 calls the listener twice. Any other value starts nothing and
	 * never calls the listener.
	 */
	public static void getFriends(final int readType, final HttpLogicBaseListener listener)
	{
		final CDBFriendRecord dbFriend = new CDBFriendRecord();
		if (readType == 1 || readType == 3)
		{
			List<DataFriendInfo> localFriends = dbFriend.getFriendList();
			listener.onFinish(true, localFriends);
		}
		if (readType == 2 || readType == 3)
		{
			HttpLogicFriend logicFriend = new HttpLogicFriend(new HttpLogicBaseListener()
			{
				// mCur counts finished per-friend lookups. mCount stays at -1 until the server
				// list arrives, and this lets a failure of the list request be told apart from a
				// failure of a single friend's lookup.
				private int mCur;
				private int mCount = -1;
				private List<DataFriendInfo> mList = new ArrayList<DataFriendInfo>();

				@Override
				public void onFinish(boolean isSucceed, Object... args)
				{
					if (isSucceed)
					{
						if (args[0] instanceof List)
						{
							mList = (List<DataFriendInfo>) args[0];
							mCount = mList.size();
							if (mList.size() == 0)
							{
								// An empty server list is reported at once, and then every locally
								// stored friend is deleted.
								listener.onFinish(true, mList);
								dbFriend.deleteAllFriend();
							} else
							{
								// Friends the server no longer lists are released locally.
								for (DataFriendInfo local : dbFriend.getFriendList())
								{
									// The contains check relies on DataFriendInfo equality to
									// match a stored friend against the server list.
									if (!mList.contains(local))
									{
										dbFriend.releaseRelationShip(local.getCard());
									}
								}
								for (DataFriendInfo entry : mList)
								{
									// Passes this same listener, so each card result comes back
									// into onFinish as a DataCardXmlInfo. Each failed lookup comes
									// back as a failure and is counted in the else branch below.
									getUserInfo(entry.getCard(), entry.getCardXmlUrl(), readType, "", this);
								}
							}
						} else if (args[0] instanceof DataCardXmlInfo)
						{
							DataCardXmlInfo dcxi = (DataCardXmlInfo) args[0];
							for (DataFriendInfo each : mList)
							{
								// Cards are matched case-insensitively. Every matching entry gets
								// the card information attached and is saved as a friend.
								if (each.getCard().equalsIgnoreCase(dcxi.getCard()))
								{
									each.setCardXmlInfo(dcxi);
									dbFriend.addFriend(each);
								}
							}
							mCur++;
							// For example, with 3 friends where 2 lookups succeed and 1 fails,
							// mCur reaches 3 and the list is reported once.
							if (mCur == mCount)
							{
								listener.onFinish(true, mList);
							}
						}
					} else
					{
						// A failure before the list arrives ends the request. Error value 26 is
						// treated as an empty friend list.
						if (mCount < 0)
						{
							HttpLogicResult result = (HttpLogicResult) args[0];
							if (result.getErrorValue() == 26)
							{
								listener.onFinish(true, mList);
							} else
							{
								listener.onFinish(false, result);
							}
						} else
						{
							mCur++;
							if (mCur == mCount)
							{
								listener.onFinish(true, mList);
							}
						}
					}
				}
			});
			logicFriend.requestStart();
		}
	}

	/**
	 * Builds an entry from the given card and URL, adds it to an action request made for
	 * selfEntry, and starts the request. The result is passed on unchanged.
	 */
	public static void addContacts(DataCardEntry selfEntry, String card, String cardXmlUrl,
			final HttpLogicBaseListener listener)
	{
		HttpLogicContactsAction logicContactsAction = new HttpLogicContactsAction(selfEntry, new HttpLogicBaseListener()
		{

			@Override
			public void onFinish(boolean isSucceed, Object... args)
			{
				listener.onFinish(isSucceed, args);
			}
		});
		DataCardEntry entry = new DataCardEntry();
		entry.setCard(card);
		entry.setCardXmlUrl(cardXmlUrl);
		logicContactsAction.contactsAdd(entry);
		logicContactsAction.requestStart();
	}

	/**
	 * Same flow as addContacts, but the entry is added to the request with contactsRemove.
	 */
	public static void removeContacts(DataCardEntry selfEntry, String card, String cardXmlUrl,
			final HttpLogicBaseListener listener)
	{
		HttpLogicContactsAction logicContactsAction = new HttpLogicContactsAction(selfEntry, new HttpLogicBaseListener()
		{

			@Override
			public void onFinish(boolean isSucceed, Object... args)
			{
				listener.onFinish(isSucceed, args);
			}
		});
		DataCardEntry entry = new DataCardEntry();
		entry.setCard(card);
		entry.setCardXmlUrl(cardXmlUrl);
		logicContactsAction.contactsRemove(entry);
		logicContactsAction.requestStart();
	}

	/**
	 * Returns null for a null card. The own card, matched case-insensitively, is read from the
	 * self-card record, and any other card from the friend database. If the database has nothing,
	 * the file cache of the current self card is tried next.
	 */
	public static DataCardXmlInfo getUserInfoFromCache(String card)
	{
		DataCardXmlInfo cardXmlInfo = null;
		if (card != null)
		{
			if (HttpRequestManager.getInstance().getSelfCard().equalsIgnoreCase(card))
			{
				CDBSelfCardRecord dbSelfCard = new CDBSelfCardRecord();
				cardXmlInfo = dbSelfCard.getSelfDataCardXmlInfo();
			} else
			{
				CDBFriendRecord db = new CDBFriendRecord();
				cardXmlInfo = db.getUserInfo(card);
			}
			if (cardXmlInfo == null)
			{
				CardFileCache fileCache = new CardFileCache(HttpRequestManager.getInstance().getSelfCard());
				cardXmlInfo = fileCache.readCardXmlInfo(card);
			}
		}
		return cardXmlInfo;
	}
}
