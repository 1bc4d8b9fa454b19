/*
 * Wraps the publish feature's network calls and local tables behind asynchronous methods, each
 * queued through the service's postSharedAction. The methods for the self publish list, the opened
 * post and the reply list first fetch from CWelrerenAccessUtil and write successful results into
 * the CDB record tables. They then call the matching cache method, which reads the stored rows
 * back and reports them to the listener. The list cache methods fill in card user info on a new
 * thread, one blocking request at a time, and deliver the list on the main looper through
 * mHandler. Publish, delete and unread-count updates change the local tables only after the server
 * reports success.
 */
package com.welreren.base.service.access.welreren;

import android.os.Handler;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyInfo;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.welreren.cache.WelrerenPublishDetailCache;
import com.welreren.base.service.access.welreren.database.CDBPublishRecord;
import com.welreren.base.service.access.welreren.database.CDBReplyRecord;
import com.welreren.base.service.access.welreren.database.CDBSelfPublishRecord;
import com.welreren.base.service.access.welreren.http.HttpHomePublishUtil;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.prilarex.utils.threading.VThreadSyncLock;

public class CWelrerenPublishAccess {
	
	private static final String TAG = CWelrerenPublishAccess.class.getName();
	private final ASBaseService mASBaseService;
	private final WelrerenAccess mWelrerenAccess;
	/**
	 * Bound to the service's main looper in the constructor. The two list cache methods post their
	 * listener results through it.
	 */
	private final Handler mHandler;
	
	public CWelrerenPublishAccess(final ASBaseService asBaseService, final WelrerenAccess welrerenAccess){
		mASBaseService = asBaseService;
		mWelrerenAccess = welrerenAccess;
		mHandler = new Handler(asBaseService.getMainLooper());
	}
	
	/**
	 * Reads up to 10 stored self-publish entries starting at recordId, or from the top when
	 * recordId is -1 (mapped to Long.MAX_VALUE). It then fetches card info for every reply over
	 * the network and removes replies whose lookup fails from their entry. The listener is told of
	 * failure with HttpLogicResult(26) only when the list is empty and hasUpdateFromNet is true.
	 * Otherwise it gets success with the list.
	 */
	public void getSelfPublishListCache(final long recordId, final boolean hasUpdateFromNet, final HttpLogicBaseListener listener){
		mASBaseService.postSharedAction(new Runnable() {
			// Held as a field of the anonymous runnable so that the worker thread and the
			// main-thread callback read the same list that run() fills.
			private List<DataPublishHome> list;

			@Override
			public void run() {
				CDBSelfPublishRecord dbRecord = new CDBSelfPublishRecord(HttpRequestManager.getInstance().getSelfCard());
				if(recordId == -1){
					list = dbRecord.getHomeWithRecordId(Long.MAX_VALUE, 10, false);
				}else{
					list = dbRecord.getHomeWithRecordId(recordId, 10, false);
				}
				
				// A new thread performs the lookups below, and each one waits on a lock, so the
				// requests run one after another.
				new Thread(){
					public void run() {
						super.run();
						Iterator<DataPublishHome> iterator = list.iterator();
						while(iterator.hasNext()){
							DataPublishHome home = iterator.next();
							// Shadows the outer list; removals through iterator_cardinfo shrink
							// this entry's own reply list.
							final List<DataPublishReplyInfo> list = home.getReplyInfos();
							final Iterator<DataPublishReplyInfo> iterator_cardinfo = list.iterator();
							while(iterator_cardinfo.hasNext()){
								final VThreadSyncLock lock = new VThreadSyncLock();
								final DataPublishReplyInfo info = iterator_cardinfo.next();
								CContactsHttpUtil.getSelfUserInfo(info.getCardXmlInfo().getCard(), "", 3, "", new HttpLogicBaseListener() {
									
									@Override
									public void onFinish(boolean isSucceed, Object... args) {
										if(isSucceed){
											DataCardXmlInfo dataCardXmlInfo = (DataCardXmlInfo)args[0];
											info.setCardXmlInfo(dataCardXmlInfo);
										}else{
											// Runs inside the callback while the loop is parked in
											// beginSync, so the iterator is not advanced at the
											// same time.
											iterator_cardinfo.remove();
										}
										lock.completeSync();
									}
								});
								// block until the user info callback has run
								lock.beginSync();
							}
						}
						
						// Hands the finished list back on the main looper.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// For example, a successful net fetch that leaves no stored rows
								// reports failure 26. A net failure with an empty table
								// (hasUpdateFromNet false) reports success with an empty list.
								if(list.size() <= 0 && hasUpdateFromNet){
									listener.onFinish(false, new HttpLogicResult(26));
								}else{
									listener.onFinish(true, list);
								}
							}
						});
					};
				}.start();
				
			}
		});
	}
	
	/**
	 * Fetches publish entries from the server, expands them through HttpHomePublishUtil, stores
	 * the results, and then answers from getSelfPublishListCache. A recordId below 0 requests the
	 * first page.
	 */
	public void getSelfPublishList(final long recordId,final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				
				
				
				
				CWelrerenAccessUtil.getPublishEntries(recordId, new HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							final List<DataPublishBase> publishBaseList = (ArrayList<DataPublishBase>)args[0];
							HttpHomePublishUtil http = new HttpHomePublishUtil(publishBaseList, recordId, new HttpLogicBaseListener() {
								
								@Override
								public void onFinish(boolean isSucceed, Object... args) {
									if(isSucceed){
										
										CDBSelfPublishRecord dbRecord = new CDBSelfPublishRecord(HttpRequestManager.getInstance().getSelfCard());
										List<DataPublishHome> list = (List<DataPublishHome>) args[0];
										// Clears the table only on a first-page refresh where
										// every base entry expanded into a home entry. For
										// example, 10 base entries giving 10 homes replaces the
										// table. 10 giving 9 only merges the 9 through replaceHome
										// and keeps the older rows.
										if(publishBaseList.size() == list.size() && list.size() > 0 && recordId < 0){
											dbRecord.deleteHomeAll();
										}
										Iterator<DataPublishHome> iterator = list.iterator();
										while(iterator.hasNext()){
											DataPublishHome health = iterator.next();
											dbRecord.replaceHome(health);
										}
									}
									// Called whether expansion succeeded or not, with
									// hasUpdateFromNet true, so an empty table then reports error
									// 26.
									getSelfPublishListCache(recordId, true, listener);
								}
							});
							http.queryInfo();
						}else{
							HttpLogicResult result = (HttpLogicResult)args[0];
							// Error value 26 drops stored rows: all of them for a first-page
							// request, otherwise through deleteHomeWithRecordIdLT(recordId). The
							// failure args are then forwarded without reading the cache.
							if(result.getErrorValue() == 26){
								CDBSelfPublishRecord dbRecord = new CDBSelfPublishRecord();
								if(recordId < 0){
									dbRecord.deleteHomeAll();
								}else{
									dbRecord.deleteHomeWithRecordIdLT(recordId);
								}
								listener.onFinish(false, args);
							}else{
								// Any other failure falls back to stored rows with
								// hasUpdateFromNet false, so the listener sees success even when
								// the list is empty.
								getSelfPublishListCache(recordId, false, listener);
							}
						}
					}
				});
				
			}
			
		});
		
			
	}

	/**
	 * Looks up stored detail rows for the post and falls back to the WelrerenPublishDetailCache
	 * file only when there are none. publishBase is attached to the first item. The listener is
	 * always told success, with an empty list when neither source has the post. It is called
	 * directly from the queued action, not through mHandler.
	 */
	public void getPublishOpenedCache(final DataPublishBase publishBase, final HttpLogicBaseListener listener){
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				List<DataPublishDetail> detailList = null;
				CDBPublishRecord dbRecord = new CDBPublishRecord();
				detailList = dbRecord.getItemByPostId(publishBase.getPostId(), 3);
				if(detailList.size() == 0){
					WelrerenPublishDetailCache cache = new WelrerenPublishDetailCache(HttpRequestManager.getInstance().getSelfCard(), 
							publishBase.getPostId());
					DataPublishDetail publishDetail = cache.readPublishDetail();
					if(publishDetail != null){
						publishDetail.setPublishBase(publishBase);
						detailList.add(publishDetail);
					}
				}else{
					detailList.get(0).setPublishBase(publishBase);
				}
				listener.onFinish(true, detailList);
			}
		});
	}
	
	/**
	 * Fetches the post detail and stores it on success. It then always answers through
	 * getPublishOpenedCache, so a failed fetch still returns any stored copy.
	 */
	public void getPublishOpened(final DataPublishBase publishBase, final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {

				CWelrerenAccessUtil.getPublishDetail(publishBase.getPostDetailUrl(), publishBase.getPostId(), new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							DataPublishDetail publishDetail = (DataPublishDetail)args[0];
							publishDetail.setPublishBase(publishBase);
							CDBPublishRecord dbRecord = new CDBPublishRecord();
							dbRecord.replacePublishDetail(publishDetail, 3);
						}
						getPublishOpenedCache(publishBase,listener);
					}
				});

			}

		});
	}
	
	/**
	 * Queues publish as a shared action and passes its result on unchanged.
	 */
	public void uploadWelreren(final String keyword, final String content,final List<String> photossrc, final DataLocation location, final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				publish(keyword, content , photossrc,location,
						new HttpLogicBaseListener() {
							@Override
							public void onFinish(boolean isSucceed, Object... args) {
								listener.onFinish(isSucceed, args);
							}
						});
			}
		});
	}
	
	/**
	 * Starts the request from the calling thread without queuing it. On success the new entry is
	 * stored in the self-publish table and the listener receives (true, publishHome, true). On
	 * failure the server's args are passed on.
	 */
	public void publish(final String keyword, final String content,final List<String> photossrc, final DataLocation location,
			final HttpLogicBaseListener listener) {
		
		CSelfData selfData = ((CApplication) mASBaseService.getApplication()).getSelfData();
		CWelrerenAccessUtil.publish(selfData.getSelf(), keyword, content,photossrc,location, new HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed){
					DataPublishHome publishHome = (DataPublishHome) args[0];
					CDBSelfPublishRecord dbRecord = new CDBSelfPublishRecord(HttpRequestManager.getInstance().getSelfCard());
					dbRecord.replaceHome(publishHome);
					listener.onFinish(true, publishHome, true);
				}else{
					listener.onFinish(false, args);
				}
			}
			
		});
	}
	
	/**
	 * Hands the fetched detail args straight to the listener without storing them, unlike
	 * getPublishOpened.
	 */
	public void getPublishItemDetail(final String detailUrl, final String postId, final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {

				CWelrerenAccessUtil.getPublishDetail(detailUrl, postId, new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							listener.onFinish(true, args);
						}else{
							listener.onFinish(false, args);
						}
					}
				});

			}

		});
	}
	
	/**
	 * Asks the server to delete the post. Only on success are the matching rows removed from the
	 * self-publish, publish detail and reply tables. The listener gets the server's result either
	 * way.
	 */
	public void publishDelete(final DataPublishDetail publishDetail, final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				final String postid = publishDetail.getPublishBase().getPostId();
				final String keyword = publishDetail.getKeyword();
				String location = publishDetail.getLocation();
				// The delete request always carries a location; a null or empty one is replaced by
				// a fixed default string.
				if(location == null || "".equals(location)){
					location = "中国珠海";
				}
				CWelrerenAccessUtil.publishDelete(postid, keyword, location, new HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							CDBSelfPublishRecord dbRecord = new CDBSelfPublishRecord();
							dbRecord.deleteHomeWithRecordId(publishDetail.getPublishBase().getRecordId());
							CDBPublishRecord dbPublishRecord = new CDBPublishRecord();
							dbPublishRecord.deletePublishWithPostId(publishDetail.getPublishBase().getPostId());
							CDBReplyRecord dbReplyRecord = new CDBReplyRecord();
							dbReplyRecord.deleteAllReplyWithPostId(publishDetail.getPublishBase().getPostId());
						}
						listener.onFinish(isSucceed, args);
					}
				});

			}

		});
	}
	
	/**
	 * Uses the same paging as getSelfPublishListCache (-1 reads from Long.MAX_VALUE, 10 rows) for
	 * the replies of postId. Card info is filled on a new thread, and replies whose lookup fails
	 * are dropped. It always reports success, even with an empty list, and keyword is not read
	 * here.
	 */
	public void getPublishReplyListCache(final String postId, final long recordId, final String keyword,final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			private List<DataPublishReplyDetail> list;

			@Override
			public void run() {
				CDBReplyRecord dbRecord = new CDBReplyRecord();
				if(recordId == -1){
					list = dbRecord.getItems(Long.MAX_VALUE, 10, postId, false);
				}else{
					list = dbRecord.getItems(recordId, 10, postId, false);
				}
				
				new Thread() {
					public void run() {
						super.run();
						Iterator<DataPublishReplyDetail> iterator = list.iterator();
						while(iterator.hasNext()){
							final VThreadSyncLock lock = new VThreadSyncLock();
							final DataPublishReplyDetail reply = iterator.next();
							CContactsHttpUtil.getUserInfo(reply.getCard(),"", 3, "", new HttpLogicBaseListener(){

								@Override
								public void onFinish(boolean isSucceed, Object... args) {
									if(isSucceed){
										final DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo)args[0];
										reply.setCardXmlInfo(cardXmlInfo);
									}else{
										// Removes the reply from list itself, which is what the
										// listener later receives.
										iterator.remove();
									}
									lock.completeSync();
								}
								
							});
							// block until the user info callback has run
							lock.beginSync();
						}
						
						
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFinish(true, list);
							}
						});
					};
				}.start();
				
			}
		});
	}
	
	/**
	 * Stores every reply the server returns, then answers from getPublishReplyListCache. On error
	 * value 26 for the first page (recordId < 0), all stored replies of the post are deleted and
	 * the failure is forwarded. Every other failure falls back to the stored replies.
	 */
	public void getPublishReplyList(final String postId, final long recordId, final String keyword, final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {

			@Override
			public void run() {
				CWelrerenAccessUtil.getPublishReplyEntries(postId, recordId, keyword,new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							CDBReplyRecord dbRecord = new CDBReplyRecord();
							List<DataPublishReplyDetail> publishDetailListOrigin = (List<DataPublishReplyDetail>) args[0];
							Iterator<DataPublishReplyDetail> iterator = publishDetailListOrigin.iterator();
							while(iterator.hasNext()){
								DataPublishReplyDetail reply = iterator.next();
								dbRecord.replaceReply(reply);
							}
							getPublishReplyListCache(postId, recordId, keyword, listener);
						}else{
							HttpLogicResult result = (HttpLogicResult)args[0];
							if(result.getErrorValue() == 26){
								CDBReplyRecord dbRecord = new CDBReplyRecord();
								if(recordId < 0){
									dbRecord.deleteAllReplyWithPostId(postId);
									listener.onFinish(false, args);
								}else{
									getPublishReplyListCache(postId, recordId, keyword,listener);
								}
							}else{
								getPublishReplyListCache(postId, recordId, keyword,listener);
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Once the server accepts the update, unread counts are zeroed in both the self-publish table
	 * and the publish detail table.
	 */
	public void updatePublishUnreadCount(final DataPublishHome publishHome, final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				CWelrerenAccessUtil.updatePublishUnreadCount(publishHome.getPublishBase(), new HttpLogicBaseListener(){

					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							
							CDBSelfPublishRecord dbRecord = new CDBSelfPublishRecord();
							dbRecord.updateUnreadToZero(publishHome);
							
							CDBPublishRecord dbPublishRecord = new CDBPublishRecord();
							dbPublishRecord.updatePublishUnreadZero(publishHome.getPublishBase(), 3);
						}
						listener.onFinish(isSucceed, args);
					}
					
				});
			}
		});
	}
	
	/**
	 * Fetches the total publish count for the signed-in card and saves it through
	 * writeValueSharePreferences under publish_count, keyed by the self card. Integer.parseInt
	 * requires args[0] to be a decimal String.
	 */
	public void getSelfPublishTotalCount(final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {

			@Override
			public void run() {
				CSelfData selfData = ((CApplication) mASBaseService.getApplication()).getSelfData();
				CWelrerenAccessUtil.getCardPublishTotalCount(selfData.getSelf().getCard(),new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							CWelrerenAccessUtil.writeValueSharePreferences(mASBaseService, HttpRequestManager.getInstance().getSelfCard(), 
									"publish_count", Integer.parseInt((String)args[0]));
						}
						listener.onFinish(isSucceed, args);
					}
				});

			}
		});
	}
	
	
}
