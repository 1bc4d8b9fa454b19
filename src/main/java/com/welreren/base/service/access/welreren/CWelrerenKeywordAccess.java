/*
 * Serves keyword-listening screens by pairing network requests with local database caches, and
 * reports every result through an HttpLogicBaseListener. Each public method posts its work to the
 * service's shared action queue. The two list loaders, getListenKeywordList and
 * getPublishContentListByKeyword, write server results into CDBKeywordRecord or CDBPublishRecord,
 * or clear them on error value 26, and then call their matching cache method. That cache method
 * reads a page of up to 10 rows, fills in user cards from the contacts cache on a new thread, and
 * hands the list back on the main looper through mHandler. Favorites are written and read through
 * CDBCollectionRecord with type 2.
 */
package com.welreren.base.service.access.welreren;

import android.os.Handler;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicUpdateHistoryCountKeyword;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.welreren.database.CCollectionItem;
import com.welreren.base.service.access.welreren.database.CDBCollectionRecord;
import com.welreren.base.service.access.welreren.database.CDBKeywordRecord;
import com.welreren.base.service.access.welreren.database.CDBPublishRecord;
import com.welreren.base.service.access.welreren.http.HttpHomeListenKeywordUtil;
import com.welreren.base.service.access.welreren.http.HttpListenUtil;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.time.ETimeType;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.ASBaseService;

/**
 * 公共跟关键字相关详情走这一个类
 */
public class CWelrerenKeywordAccess
{
	private final static String TAG = CWelrerenKeywordAccess.class.getName();
	
	private final ASBaseService mASBaseService;
	private final WelrerenAccess mWelrerenAccess;
	/**
	 * Bound to the service's main looper, so every runnable posted through it runs on the main
	 * thread; the cache readers use it to return lists built on background threads.
	 */
	private final Handler mHandler;
	public CWelrerenKeywordAccess(ASBaseService baseService, WelrerenAccess welrerenAccess)
	{
		mASBaseService = baseService;
		mWelrerenAccess = welrerenAccess;
		mHandler = new Handler(baseService.getMainLooper());
		
	}
	
	/**
	 * A recordId of exactly -1 reads from the newest row via Long.MAX_VALUE; any other value,
	 * including other negatives, goes to the query unchanged. hasUpdateFromNet decides what an
	 * empty page means: with true, after a network refresh, an empty page reports failure with
	 * HttpLogicResult(26); with false, an empty list still reports success.
	 */
	public void getListenKeywordListCache( final long recordId,final boolean hasUpdateFromNet, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() 
			{
				CDBKeywordRecord dbRecord = new CDBKeywordRecord();
				final List<DataFollowHome> finalFollowHomeList ;
				if(recordId == -1)
				{
					finalFollowHomeList = dbRecord.getKeywordHomeInfoList(Long.MAX_VALUE,10, false);
				}
				else
				{
					finalFollowHomeList = dbRecord.getKeywordHomeInfoList(recordId, 10, false);
				}
				
				
				
				// Card lookups run on a separate thread rather than in the shared action, and the
				// list reaches the listener only after every home has been processed.
				new Thread(){
					@Override
					public void run()
					{
						super.run();
						for(DataFollowHome followHome : finalFollowHomeList)
						{
							//由用户基本信息还原成完整的用户信息
							Iterator<DataFollowUserInfo> iterator = followHome.getFollowUserInfos().iterator(); 
							while(iterator.hasNext())
							{
								DataFollowUserInfo fUserInfo = iterator.next();
								DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(fUserInfo.getCardXmlInfo().getCard());
								if(cardXmlInfo != null)
								{
									fUserInfo.setDataCardXmlInfo(cardXmlInfo);
								} 
								else
								{
									// Users whose card is not in the contacts cache are removed
									// from their home, so the listener only sees users with full
									// card data; a home can end up with no users and is still
									// returned.
									iterator.remove();
								}							
							}
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run()
							{
								
								// For example, a refresh that leaves the page empty reports
								// failure with error value 26, while a cache-only read of the same
								// empty page reports success with an empty list.
								if(finalFollowHomeList.size() <= 0 && hasUpdateFromNet == true)
								{
									listener.onFinish(false, new HttpLogicResult(26));
								}
								else
								{
									listener.onFinish(true, finalFollowHomeList);
								}
								
								
							}
						});

						
					};
				}.start();
				
				
			}
		});
	}

	/**
	 * Requests the page of keyword homes at recordId from the server, stores the result, and then
	 * answers through getListenKeywordListCache, so the caller receives the database view with
	 * cards attached instead of the raw response.
	 */
	public void getListenKeywordList(final long recordId,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run()
			{
				HttpHomeListenKeywordUtil http = new HttpHomeListenKeywordUtil(new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args)
					{
						if(isSucceed)
						{
							CDBKeywordRecord dbRecord = new CDBKeywordRecord();
							List<DataFollowHome> list = (List<DataFollowHome>) args[0];
							
							
							List<DataListenBase> baseList =  (List<DataListenBase>) args[1];
							
							// args[0] holds the detailed homes and args[1] the listen entries;
							// equal non-empty sizes count as a full set. For example, 3 homes for
							// 3 entries with recordId -1 wipes all cached homes before storing,
							// while 2 homes for 3 entries keeps the old rows.
							if(list.size() == baseList.size() && baseList.size() >= 1)//需要更新全部内容
							{
								if(recordId < 0)
								{
									dbRecord.deleteHomeAll();
								}
							}
							
							
							for(DataFollowHome home :list)
							{
								dbRecord.replaceHome(home);
							}
							
							
							// true here means an empty cache page after this refresh is reported
							// as failure with error value 26.
							getListenKeywordListCache( recordId,true,listener);
							
							
							
						}
						else
						{
							HttpLogicResult result = (HttpLogicResult) args[0];
							// Error value 26 clears cached homes, all of them on a first-page load
							// and otherwise through deleteHomeWithRecordIdLT with recordId, and
							// the failure is passed on. Any other error falls back to whatever the
							// cache holds, and with false even an empty page succeeds.
							if(result.getErrorValue() == 26)
							{
								CDBKeywordRecord dbRecord = new CDBKeywordRecord();
								
								if(recordId < 0)
								{
									dbRecord.deleteHomeAll();
								}
								else
								{
									dbRecord.deleteHomeWithRecordIdLT(recordId);
								}
								listener.onFinish(false, result);
							}
							else
							{
								getListenKeywordListCache( recordId,false,listener);
							}
						}
					}
				},recordId);
				
				http.requestStart();
			}
		});
	} 
	
	/**
	 * Fetches keywords related to the given one and moves an exact, case-sensitive match to the
	 * front; a failure forwards the callback's args unchanged.
	 */
	public void getRelatedKeywordList(final String keyword    ,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run()
			{
				CWelrerenAccessUtil.getRelatedKeywordList(keyword, new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args)
					{
						if(isSucceed)
						{
							@SuppressWarnings("unchecked")
							ArrayList<DataListenBase> listenBaseList = (ArrayList<DataListenBase>) args[0];
							
							Iterator<DataListenBase> it = listenBaseList.iterator();
							
							DataListenBase find = null;
							while (it.hasNext())
							{
								DataListenBase  listenBase = it.next();
								// Only the first exact match moves, because break ends the scan.
								// For example, a, b, c with keyword b becomes b, a, c, and the
								// other entries keep their returned order.
								if(listenBase.getKeyword().equals(keyword))
								{
									find = listenBase;
									it.remove();	
									break;
								}
							}
							if(find != null)
							{
								listenBaseList.add(0, find);
							}
							
							
							
							listener.onFinish(true, listenBaseList);
						}
						else
						{
							listener.onFinish(false, args);
						}
					}
				});	
			}
		});
	}
	
	/**
	 * Adds the keyword on the server, then finds it case-insensitively in the returned listen
	 * list. The match is taken out of that list and queried on its own through HttpListenUtil, and
	 * the listener receives the fetched homes plus the remaining list. Only the first fetched home
	 * is cached. When nothing matches, the call fails with HttpLogicResult(4).
	 */
	public void addListenKeyword(final String keyword,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run()
			{
				CWelrerenAccessUtil.addListenKeyword(keyword, new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args)
					{
						if(isSucceed)
						{
							List<DataListenBase> list =  (List<DataListenBase>) args[0];
							for(DataListenBase base:list)
							{
								if(base.getKeyword().equalsIgnoreCase(keyword))
								{
									// The loop never advances after this removal, because the
									// return below follows, so the for-each iterator is not used
									// again once the list has changed.
									list.remove(base);
									List<DataListenBase> find_list = new ArrayList<DataListenBase>();
									find_list.add(base);
									HttpListenUtil httpListenUtil = new HttpListenUtil(find_list, new HttpLogicBaseListener() {
										
										@Override
										public void onFinish(boolean isSucceed, Object... args) 
										{
											if(isSucceed)
											{
												CDBKeywordRecord dbRecord  = new CDBKeywordRecord();
												List<DataFollowHome> homeList = (List<DataFollowHome>) args[0];
												if(homeList.size() > 0)
												{
													dbRecord.replaceHome(homeList.get(0));
												}
												listener.onFinish(true, homeList,list);
											}
											else
											{
												listener.onFinish(false, args);
											}
										}
									});
									httpListenUtil.queryListen();
									httpListenUtil.requestStart();
									// Returning here skips the no-match failure after the loop.
									return;
								}
							}
							listener.onFinish(false, new HttpLogicResult(4));
							
							
							
						}
						else
						{
							listener.onFinish(false, args);
						}
					}
				});
			}
		});
	}
	
	
	/**
	 * The cancel request starts on the main looper through mHandler from within the shared action.
	 * Only on success are the keyword's cached homes and its type-2 publish records deleted; the
	 * listener receives the server's outcome in both cases.
	 */
	public synchronized void cancelListenKeyword(final String keyword,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() {
					
					@Override
					public void run()
					{
						CWelrerenAccessUtil.cancelListenKeyword(keyword, new HttpLogicBaseListener() {

							@Override
							public void onFinish(boolean isSucceed, Object... args)
							{
								
								 if(isSucceed)
								 {
									 CDBKeywordRecord dbKeywordRecord  =new CDBKeywordRecord();
									 dbKeywordRecord.deleteHomeWithKeyword(keyword);
									 
									 CDBPublishRecord dbPublishRecord = new CDBPublishRecord();
									 dbPublishRecord.deletePublishWithType(keyword,2);
									 
								 }
								 listener.onFinish(isSucceed, args);

							}
						});
					}
				});
			}
		});
		
	}
	
	
		/**
		 * Any recordId of zero or below reads from Long.MAX_VALUE, unlike the -1 check used for
		 * homes. Details whose poster card is not in the contacts cache are removed, and an empty
		 * list is still reported as success.
		 */
		public synchronized void getPublishContentListByKeywordCache(final String keyword,final long recordId,final String followId,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run()
			{
				CDBPublishRecord dbRecord = new CDBPublishRecord();
				final List<DataPublishDetail> finalDetails;
				if(recordId <= 0)
				{
					finalDetails = dbRecord.getItemByKeyword(Long.MAX_VALUE,keyword, 10, false);
				}
				else
				{
					finalDetails = dbRecord.getItemByKeyword(recordId,keyword, 10, false);
				}
				
				 new Thread()
				 {
					public void run() 
					{
						super.run();
						Iterator<DataPublishDetail> iterator = finalDetails.iterator();
						while(iterator.hasNext())
						{
							DataPublishDetail detail = iterator.next(); 
							DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(detail.getPostCard());
							if(cardXmlInfo != null)
							{
								detail.setCardXmlInfo(cardXmlInfo);
							}
							else
							{
								iterator.remove();
							}
						}
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() 
							{
								listener.onFinish(true, finalDetails);
							}
						});
					};
				 }.start();
				
			}
		});
	}
	
	/**
	 * Network counterpart of getPublishContentListByKeywordCache: recordId, historyPostCount and
	 * followId go to the request, and returned details are stored as type 2 before the answer is
	 * read back from the cache.
	 */
	public void getPublishContentListByKeyword(final String keyword,final long recordId,final long historyPostCount,final String followId,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run()
			{
				CWelrerenAccessUtil.getPublishContentListByKeyword(keyword,recordId, historyPostCount, followId, new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args)
					{
						if(isSucceed)
						{
							List<DataPublishDetail> list =(List<DataPublishDetail>) args[0];
							List<DataPublishBase> baseList =  (List<DataPublishBase>) args[1];
							
							CDBPublishRecord dbRecord = new CDBPublishRecord();
							/**
							 * 仅当返回内容全部为新内容且从头加载时，才清空旧记录
							 */
							if(list.size() == baseList.size() && baseList.size() >= 1)
							{
								if(recordId < 0)
								{
									dbRecord.deletePublishWithType(keyword,2);
								}
							}
							
							
							for(DataPublishDetail detail : list)
							{
								dbRecord.replacePublishDetail(detail,2);
							}
							getPublishContentListByKeywordCache(keyword,recordId,followId, listener);
						}
						else
						{
							HttpLogicResult result = (HttpLogicResult) args[0];
							// Error value 26 clears the keyword's type-2 publish records and
							// forwards the failure args; any other error falls back to the cache,
							// which reports success even when empty.
							if(result.getErrorValue() == 26)
							{
								CDBPublishRecord dbRecord = new CDBPublishRecord();
								// Only a negative recordId clears everything here; a recordId of 0
								// goes to deletePublishWithTypeByRecordId, although the cache read
								// treats 0 as the first page.
								if(recordId < 0)
								{
									dbRecord.deletePublishWithType(keyword,2);
								}
								else
								{
									dbRecord.deletePublishWithTypeByRecordId(keyword,2, recordId);
								}
								listener.onFinish(false, args);
							}
							else
							{
								getPublishContentListByKeywordCache(keyword,recordId,followId, listener);
							}
						}
						
					}
				});
				
			}
		});
	}
	
	
	/**
	 * Sends the keyword and its current post count to the server. On success historyPostCount is
	 * set equal to postCount and the home is rewritten in the database. For example, a home with
	 * postCount 12 and historyPostCount 7 is stored as 12 and 12.
	 */
	public void updateHistoryCountFromKeyword(final DataFollowHome home,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run()
			{
				final HttpLogicUpdateHistoryCountKeyword http = new HttpLogicUpdateHistoryCountKeyword(home.getListenBase().getKeyword(), home.getListenBase().getPostCount(), new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args)
					{
						if(isSucceed)
						{
							home.getListenBase().setHistoryPostCount(home.getListenBase().getPostCount());
							CDBKeywordRecord dbRecord  = new CDBKeywordRecord();
							dbRecord.replaceHome(home);
						}
						listener.onFinish(isSucceed, args);
					}
				});

				http.requestStart();
			}
		});
	}

	
	
	public void getSelfListenKeywordTotalCount(final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run()
			{
				// The count is requested for the card in the application's self data, but it is
				// stored below under HttpRequestManager's self card.
				CSelfData selfData = ((CApplication)mASBaseService.getApplication()).getSelfData();
				CWelrerenAccessUtil.getCardListenKeywordTotalCount(selfData.getSelf().getCard(), new HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... args) 
					{
						if(isSucceed)
						{
							// args[0] must be a decimal integer string, because Integer.parseInt
							// converts it before it is written under keyword_count.
							CWelrerenAccessUtil.writeValueSharePreferences(mASBaseService, HttpRequestManager.getInstance().getSelfCard(), "keyword_count", Integer.parseInt((String)args[0]));
						}
						listener.onFinish(isSucceed, args);
					}
				});
			}
		});
	}
	
	

	/**
	 * Adds the detail to the collection table as type 2, stamped with the standard time in
	 * milliseconds, or deletes it by post id and type 2. The listener is called directly from the
	 * shared action, not through mHandler.
	 */
	public void makeWelrerenFavorite(final DataPublishDetail detail, final boolean bAdd, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					CDBCollectionRecord dbRecord = new CDBCollectionRecord();
					long result;
					if (bAdd)
					{
						long time = CSystemTimeAccessUtil.getStandardTime(mASBaseService, ETimeType.MilliSecond);
						CCollectionItem item = new CCollectionItem();
						item.setCreateTime(time);
						item.setPublishDetail(detail);
						item.setType(2);
						result = dbRecord.insertCollection(item);
					}
					else
					{
						result = dbRecord.deleteCollectionItem(detail.getPublishBase().getPostId(),2);
					}

					// The database result picks the callback: 0 gives success with only the
					// detail, a positive value such as 5 gives success with the detail and 5, and
					// a negative value or any exception gives HttpLogicResult(4).
					if(result == 0)
					{
						listener.onFinish(true, detail);
					}
					else if (result > 0)
					{
						listener.onFinish(true, detail,result);
					}
					else
					{
						listener.onFinish(false,new HttpLogicResult(4));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					listener.onFinish(false, new HttpLogicResult(4));
				}
			}
		});
	}
	/**
	 * A createTime of -1 reads from Long.MAX_VALUE. Poster cards are attached on a new thread,
	 * items whose poster is not cached are dropped, and the list returns on the main looper. The
	 * try block covers only the database read and the thread start, so exceptions raised on the
	 * new thread never reach the HttpLogicResult(4) path.
	 */
	public void getWelrerenFavorite(final long createTime,final String keyword,final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					CDBCollectionRecord dbRecord = new CDBCollectionRecord();
					List<CCollectionItem> details;
					if(createTime == -1)
					{
						details = dbRecord.getCollectionByKeyword(Long.MAX_VALUE,keyword);
					}
					else
					{
						details = dbRecord.getCollectionByKeyword(createTime,keyword);
					}
					final List<CCollectionItem> list = details;
					new Thread()
					{
						public void run()
						{
							super.run();
							Iterator<CCollectionItem> iterator = list.iterator();
							while (iterator.hasNext())
							{
								CCollectionItem detail = iterator.next();
								DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(detail.getPublishDetail().getPostCard());
								if (cardXmlInfo != null)
								{
									detail.getPublishDetail().setCardXmlInfo(cardXmlInfo);
								}
								else
								{
									iterator.remove();
								}
							}
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									listener.onFinish(true, list);
								}
							});
						};
					}.start();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					listener.onFinish(false, new HttpLogicResult(4));
				}
			}
		});
	}
	

	
	
	
}
