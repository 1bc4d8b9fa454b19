/*
 * Runs location-based reads and writes for nearby follow homes, location publish entries and
 * favorites, each posted as a shared action on the service. On success, the network methods fetch
 * through CWelrerenAccessUtil or an HTTP logic object, store the results in the local database,
 * then call the matching cache method, so the listener gets the list as reread from the database.
 * Cache reads fill in user cards from the contacts cache and drop entries that have no cached
 * card. Results reach the HttpLogicBaseListener through mHandler on the main looper for the
 * threaded cache reads, and directly on the working thread elsewhere.
 */
package com.welreren.base.service.access.welreren;

import android.os.Handler;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicUpdateHistoryCountNearby;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.database.CCollectionItem;
import com.welreren.base.service.access.welreren.database.CDBCollectionRecord;
import com.welreren.base.service.access.welreren.database.CDBNearbyRecord;
import com.welreren.base.service.access.welreren.database.CDBPublishRecord;
import com.welreren.base.service.access.welreren.http.HttpDetailUtil;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.time.ETimeType;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.ASBaseService;

/**
 * The Class CWelrerenLocationAccess.
 * Welreren Location operation
 */
public class CWelrerenLocationAccess
{
	/** Log tag. */
	private static final String TAG = CWelrerenLocationAccess.class.getName();
	
	/** Handler bound to the main looper, used to deliver results. */
	private final Handler           mHandler;
	/** The service on which shared actions are posted. */
	private final ASBaseService		mASBaseService;
	/** An welreren access. */
	private final WelrerenAccess mWelrerenAccess;
	
	/**
	 * Instantiates a new  welreren location access.
	 *
	 * @param pASBaseService the base service
	 * @param pWelrerenAccess the welreren access
	 */
	public CWelrerenLocationAccess(final ASBaseService pASBaseService, final WelrerenAccess pWelrerenAccess)
	{
		mASBaseService      = pASBaseService;
		mWelrerenAccess	 	= pWelrerenAccess;
		
		// Bound to the service's main looper, so anything posted here reaches the listener on the
		// main thread.
		mHandler            = new Handler(mASBaseService.getMainLooper());
	}
	
	public void getListenBaseNearCache(final DataLocation location, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				final CDBNearbyRecord	dbRecord = new CDBNearbyRecord();
				
				// The key joins province, city and district with no separator; the publish reads
				// and deletes below build the same key.
				final List<DataFollowHome> followHomeList = dbRecord.getItem(location.getProvince() + location.getCity() + location.getDistrict());
				if (followHomeList.size() > 0) {
					// Only the first home is filtered and given the location; any other homes in
					// the list come back untouched.
					final DataFollowHome	home = followHomeList.get(0);
					// Card lookups move to a new thread, and the result is posted back through
					// mHandler so the listener runs on the main looper.
					new Thread() {
						public void run() {
							super.run();
							
							// Drop users whose card is not in the local cache
							List<DataFollowUserInfo> users = home.getFollowUserInfos();
							for (Iterator<DataFollowUserInfo> iterator = users.iterator(); iterator.hasNext();) {
								DataFollowUserInfo user = iterator.next();
								DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(user.getCardXmlInfo().getCard());
								if (cardXmlInfo != null) {
									user.setDataCardXmlInfo(cardXmlInfo);
								}
								else {
									iterator.remove();
								}
							}
							
							// updateHistoryCountNearby needs this location and fails with
							// HttpLogicResult(4) when it is missing.
							home.getListenBase().setDataLocation(location);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									listener.onFinish(true, followHomeList);
								}
							});
						}
					}.start();
				}
				else {
					// With no rows, the listener is called directly on the shared action's thread,
					// still as success, with the empty list.
					listener.onFinish(true, followHomeList);
				}
				
			}
		});
	}
	
	/**
	 * Fetches nearby homes from the server and upserts each one into the nearby table. It then
	 * rereads through getListenBaseNearCache, so the listener gets the filtered cached list. On
	 * failure, the server's first result is passed on unchanged.
	 */
	public void getListenBaseNear(final DataLocation location, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CWelrerenAccessUtil.getListenNearby(location, new HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						if (isSucceed) {
							List<DataFollowHome> homes = (List<DataFollowHome>) result[0];
							CDBNearbyRecord	dbRecord = new CDBNearbyRecord();
							for (DataFollowHome home: homes) {
								dbRecord.replaceLocation(home);
							}
							
							getListenBaseNearCache(location, listener);
						}
						else {
							listener.onFinish(false, result[0]);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Reads up to 10 cached publish entries for the location, paging from recordId, where -1 means
	 * the first page. hasUpdateFromNet decides the empty case: true turns an empty list into
	 * failure with HttpLogicResult(26), and false reports success with the empty list.
	 */
	public void getLocationPublishListCache(final DataLocation location, final long recordId, final boolean hasUpdateFromNet, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CDBPublishRecord	dbRecord = new CDBPublishRecord();
				
				List<DataPublishDetail> details;
				// -1 is swapped for Long.MAX_VALUE, so the query is bounded by the largest long
				// rather than by a negative id.
				if (recordId == -1) {
					details = dbRecord.getItemByLocation(Long.MAX_VALUE, location.getProvince() + location.getCity() + location.getDistrict(), 10, false);
				}
				else {
					details = dbRecord.getItemByLocation(recordId, location.getProvince() + location.getCity() + location.getDistrict(), 10, false);
				}
				
				final List<DataPublishDetail> list = details;
				// Card filtering runs on its own thread, and the outcome is posted through
				// mHandler.
				new Thread() {
					public void run() {
						super.run();
						
						// Drop entries whose poster card is not in the local cache
						for (Iterator<DataPublishDetail> iterator = list.iterator(); iterator.hasNext();) {
							DataPublishDetail detail = iterator.next();
							DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(detail.getPostCard());
							if (cardXmlInfo != null) {
								detail.setCardXmlInfo(cardXmlInfo);
							}
							else {
								iterator.remove();
							}
						}
						
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (list.size() <= 0 && hasUpdateFromNet) {
									listener.onFinish(false, new HttpLogicResult(26));
								}
								else {
									listener.onFinish(true, list);
								}
							}
						});
					}
				}.start();
				
			}
		});
	}
	
	/**
	 * Refreshes one page of location publish entries from the server, then answers from the cache.
	 * The server returns base entries, and HttpDetailUtil fetches their details. Those details are
	 * written with replacePublishDetail before getLocationPublishListCache reads the page back.
	 */
	public void getLocationPublishList(final DataLocation location, final long recordId, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CWelrerenAccessUtil.getWelrerenEntriesByLocation(location, recordId, new HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						if (isSucceed) {
							final List<DataPublishBase> baseList = (List<DataPublishBase>)result[0];
							// An empty server page still reads the cache with hasUpdateFromNet
							// true, so an empty cache ends in failure 26.
							if (baseList.size() == 0) {
								getLocationPublishListCache(location, recordId, true, listener);
							}
							else {
								HttpDetailUtil	httpDetailUtil = new HttpDetailUtil(baseList, new HttpLogicBaseListener() {
									@Override
									public void onFinish(boolean isSucceed, Object... result)
									{
										if (isSucceed) {
											List<DataPublishDetail> list = (ArrayList<DataPublishDetail>)result[0];
											CDBPublishRecord		dbRecord = new CDBPublishRecord();
											// Old rows for the location are cleared only on the
											// first page (recordId below 0), and only when every
											// base entry got a detail. Example: with recordId -1,
											// 10 bases and 10 details, the location's rows are
											// deleted and the 10 are written. With only 8 details,
											// nothing is deleted and the 8 are upserted.
											if (list.size() == baseList.size() && baseList.size() >= 1 && recordId < 0) {
												String locationStr = location.getProvince() + location.getCity() + location.getDistrict();
												dbRecord.deletePublishWithLocation(locationStr);
											}
											
											for (DataPublishDetail item: list) {
												dbRecord.replacePublishDetail(item, 1);
											}
										}
										
										// Runs even when the detail fetch fails, so the listener
										// gets whatever the cache holds.
										getLocationPublishListCache(location, recordId, true, listener);
									}
								});
								httpDetailUtil.requestStart();
							}
						}
						else {
							HttpLogicResult	result2 = (HttpLogicResult)result[0];
							// Error value 26 clears cached rows: the whole location on the first
							// page, otherwise deletePublishWithLocationByRecordIdLT with type 1
							// and recordId. The listener then gets failure with the server's
							// result array.
							if (result2.getErrorValue() == 26) {
								CDBPublishRecord		dbRecord = new CDBPublishRecord();
								if (recordId < 0) {
									dbRecord.deletePublishWithLocation(location.getProvince() + location.getCity() + location.getDistrict());
								}
								else {
									dbRecord.deletePublishWithLocationByRecordIdLT(location.getProvince() + location.getCity() + location.getDistrict(), 1, recordId);
								}
								
								listener.onFinish(false, result);
							}
							else {
								// Any other error falls back to the cache with hasUpdateFromNet
								// false, so an empty cache is reported as success.
								getLocationPublishListCache(location, recordId, false, listener);
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Sends the home's current post count for its location. On success it copies that count into
	 * the history post count and stores the home in the nearby table. A home with no location
	 * fails at once with HttpLogicResult(4).
	 */
	public void updateHistoryCountNearby(final DataFollowHome followHome, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				if (followHome.getListenBase().getDataLocation() == null) {
					listener.onFinish(false, new HttpLogicResult(4));
				}
				else {
					HttpLogicUpdateHistoryCountNearby http = new HttpLogicUpdateHistoryCountNearby(followHome.getListenBase().getDataLocation(), followHome.getListenBase().getPostCount(), new HttpLogicBaseListener() {
						@Override
						public void onFinish(boolean isSucceed, Object... result)
						{
							if (isSucceed) {
								followHome.getListenBase().setHistoryPostCount(followHome.getListenBase().getPostCount());
								
								CDBNearbyRecord dbRecord = new CDBNearbyRecord();
								dbRecord.replaceLocation(followHome);
								
								listener.onFinish(true, followHome);
							}
							else {
								listener.onFinish(false, result);
							}
						}
					});
					http.requestStart();
				}
			}
		});
	}
	
	/**
	 * Adds the entry as a type-1 collection item, or deletes it by post id and type 1. The
	 * returned value picks the outcome: 0 gives success with the detail alone, above 0 gives
	 * success with the detail and that value, and below 0 gives failure with HttpLogicResult(4).
	 * Any exception also gives failure 4, and the listener runs on the shared action's thread.
	 */
	public void makeWelrerenFavorite(final DataPublishDetail detail, final boolean bAdd, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				try {
					CDBCollectionRecord	dbRecord = new CDBCollectionRecord();
					long result;
					if (bAdd) {
						// The creation time comes from CSystemTimeAccessUtil rather than the
						// device clock, and getWelrerenFavorite pages on this value.
						long time = CSystemTimeAccessUtil.getStandardTime(mASBaseService, ETimeType.MilliSecond);
						CCollectionItem item = new CCollectionItem();
						item.setCreateTime(time);
						item.setPublishDetail(detail);
						item.setType(1);
						
						result = dbRecord.insertCollection(item);
					}
					else {
						result = dbRecord.deleteCollectionItem(detail.getPublishBase().getPostId(), 1);
					}
					
					if (result == 0) {
						listener.onFinish(true, detail);
					}
					else if (result > 0) {
						listener.onFinish(true, detail, result);
					}
					else if (result < 0) {
						listener.onFinish(false, new HttpLogicResult(4));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					listener.onFinish(false, new HttpLogicResult(4));
				}
			}
		});
	}
	
	/**
	 * Reads collection items for the given location string, paging on createTime with -1 mapped to
	 * Long.MAX_VALUE. Items whose poster card is not cached are dropped. Unlike the other cache
	 * reads, the filtering and the listener call stay on the shared action's thread.
	 */
	public void getWelrerenFavorite(final long createTime, final String location, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				try {
					CDBCollectionRecord dbRecord = new CDBCollectionRecord();
					List<CCollectionItem> details;
					if (createTime == -1) {
						details = dbRecord.getCollectionByLocation(Long.MAX_VALUE, location);
					}
					else {
						details = dbRecord.getCollectionByLocation(createTime, location);
					}
					
					for (Iterator<CCollectionItem> iterator = details.iterator(); iterator.hasNext();) {
						CCollectionItem detail = iterator.next();
						DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(detail.getPublishDetail().getPostCard());
						if (cardXmlInfo != null) {
							detail.getPublishDetail().setCardXmlInfo(cardXmlInfo);
						}
						else {
							iterator.remove();
						}
					}
					listener.onFinish(true, details);
				}
				catch (Exception e) {
					e.printStackTrace();
					listener.onFinish(false, new HttpLogicResult(4));
				}
			}
		});
	}
}
