/*
 * Serves the wifi-zone remote interface by turning each binder call into asynchronous work. Each
 * request is queued with the service's postSharedAction and carried out through
 * CWifiZoneAccessUtil helpers or through HttpLogicZoneAction and HttpLogicZoneShareAction
 * requests. Results return through handleResult, which hands a ShareDataPack to the caller's
 * IAccessListener. Arguments arrive in a ShareDataPack by position and are cast on read, so
 * callers must fill the slots in the order each method reads them. On success, several operations
 * also patch locally cached XML (zone history, share info, zone detail) through CWifiZoneCache,
 * keyed by the user's own card. Four replies are posted to a main-looper Handler, and the rest are
 * delivered on whatever thread runs the HTTP callback.
 */
package com.welreren.base.service.access.wifizone;

import android.os.Handler;
import android.os.RemoteException;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.HttpLogicZoneAction;
import com.welreren.base.logic.access.http.wifizone.HttpLogicZoneShareAction;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataComment;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataGood;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataPublishShareResult;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneShareDetailEntry;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.storage.utils.URLUtils;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.time.ETimeType;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.utils.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class WifiZoneAccess extends IWifiZoneAccess.Stub 
{
	/**
	 * Log tag for handleResult, built from the class name. It is an instance field, so each
	 * instance holds its own copy.
	 */
	private final String	TAG = WifiZoneAccess.class.getName();
	
	private ASBaseService mASBaseService;
	
	/**
	 * Bound to the service's main looper in the constructor; runnables posted to it run on the
	 * main thread, not on the thread that finished the request.
	 */
	private Handler mHandler;
	
	public WifiZoneAccess(ASBaseService service)
	{
		super();
		mASBaseService = service;
		
		// The looper is taken from the service passed in, so the service must be non-null when
		// this object is built.
		mHandler = new Handler(mASBaseService.getMainLooper());
	}
	
	/**
	 * Single exit point for every reply. A RemoteException from the listener, for example when the
	 * client process has gone, is caught and printed, so it never escapes into the HTTP or handler
	 * callback. A null listener only produces an error log line and the result is dropped.
	 */
	private void handleResult(boolean bSuccess, ShareDataPack data, IAccessListener listener)
	{
		if(listener != null)
		{
			try 
			{
				listener.onFinish(bSuccess, data);
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			SLogger.e(TAG, "WifiZoneAccess IAccessListener is null");
		}
	}
	
	@Override
	public void requestZoneHistory(final IAccessListener listener)
			throws RemoteException 
	{
		// The utility call runs inside the runnable queued by postSharedAction, and the binder
		// thread returns at once without waiting for the result.
		mASBaseService.postSharedAction(new Runnable(){
			@Override
			public void run() 
			{
				CWifiZoneAccessUtil.getZoneHomeHistory(mASBaseService, 
					new HttpLogicBase.HttpLogicBaseListener(){
						@Override
						public void onFinish(final boolean isSucceed, final Object... args)
						{
							// Success is reported as isSucceed says; the raw
							// callback args are passed through unchanged.
							mHandler.post(new Runnable()
							{	
								@Override
								public void run()
								{
									handleResult(isSucceed, new ShareDataPack(args), listener);
								}
							});
							
					}});
			}});
	}
	
	@Override
	public void requestZoneShareDetailInfo(
			final ShareDataPack dataPack, final IAccessListener listener)
			throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable(){
			@Override
			public void run() 
			{
				// Slot 0 of the pack must hold a DataZoneHomeInfo; any other type fails this cast
				// inside the queued runnable rather than in the binder call.
				final DataZoneHomeInfo homeInfo = (DataZoneHomeInfo) dataPack.getValue();
				CWifiZoneAccessUtil.getZoneShareDetail(mASBaseService, homeInfo, 
						new HttpLogicBase.HttpLogicBaseListener(){
							@Override
							public void onFinish(final boolean isSucceed, final Object... args)
							{
								mHandler.post(new Runnable()
								{	
									@Override
									public void run()
									{
										// On success the reply pairs the first callback argument
										// with the home info that was sent in. On failure the
										// whole argument array goes back instead.
										if (isSucceed) 
										{
											handleResult(true, new ShareDataPack(args[0], homeInfo), listener);
										}
										else
										{
											handleResult(false, new ShareDataPack(args), listener);
										}
									}
								});
						}});
			}});
	}
	
	@Override
	public void requestZoneShareItemInfoList(
			final ShareDataPack dataPack, final int nIndex, final IAccessListener listener)
			throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable(){
			@Override
			public void run() 
			{
				// The pack value must be a DataZoneDetailInfo. Its entry list is read later, on
				// the main thread, once the utility call reports back.
				final DataZoneDetailInfo zoneDetailInfo = (DataZoneDetailInfo) dataPack.getValue();
				CWifiZoneAccessUtil.getZoneShareItemInfoList(zoneDetailInfo, nIndex, 
						new HttpLogicBase.HttpLogicBaseListener(){
							@Override
							public void onFinish(boolean isSucceed, Object... args)
							{
								mHandler.post(new Runnable()
								{	
									@Override
									public void run()
									{
										// take at most 10 entries starting at nIndex
										int nCur = 0;
										// Worked example: with nIndex 15 and 20 entries, indices
										// 15 to 19 are copied (5 entries). With nIndex 0 and 20
										// entries, the loop stops after 10. If nIndex is at or
										// past the size, the list stays empty.
										int i = nIndex;
										List<DataZoneShareDetailEntry> entryList = new ArrayList<DataZoneShareDetailEntry>();
										while(i < zoneDetailInfo.getZoneShareDetailEntryList().size() && nCur < 10)
										{
											entryList.add(zoneDetailInfo.getZoneShareDetailEntryList().get(i++));
											nCur ++;
										}
										// The selected entries are turned into share info objects
										// through the cache helper, and the detail info travels
										// back with them so the caller can ask for the next page.
										// The reply is sent as a success without reading
										// isSucceed.
										List<DataShareInfo> shareInfoList = CWifiZoneCacheUtil.getZoneShareInfoList(entryList);
										handleResult(true, new ShareDataPack(shareInfoList, zoneDetailInfo), listener);
									}
								});
						}});
			}});
	}
	
	@Override
	public void enter(final String mac, final String ssid, final String cardXmlUrl,
			final String cardHeadImgUr, final IAccessListener listener)
			throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable(){
			@Override
			public void run() 
			{
				// The card XML URL and head image URL are passed as given by the caller, not read
				// from the stored self data.
				CWifiZoneAccessUtil.enterZone(mASBaseService, mac, ssid, cardXmlUrl, cardHeadImgUr, 
					new HttpLogicBase.HttpLogicBaseListener(){
						@Override
						public void onFinish(final boolean isSucceed, final Object... args)
						{
							mHandler.post(new Runnable()
							{	
								@Override
								public void run()
								{
									// Both branches reply with args[0]. A success adds a second
									// value, true, to the pack, so callers can tell the two shapes
									// apart by the pack's size.
									if(isSucceed)
									{
										handleResult(true, new ShareDataPack(args[0], true), listener);
									}
									else
									{
										handleResult(false, new ShareDataPack(args[0]), listener);
									}
								}
							});
					}});
			}});
	}
	
	@Override
	public void delete(final ShareDataPack dataPack, final IAccessListener listener)
			throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable(){
			@Override
			public void run() 
			{
				// Self data is read when the runnable runs. Its card later names the cache that
				// the rewritten history goes into.
				final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
				final DataZoneInfo zoneInfo = (DataZoneInfo)dataPack.getValue(0);
				// The callback is not posted to mHandler, so the cache rewrite and the reply both
				// happen on the HTTP callback thread.
				CWifiZoneAccessUtil.delete(zoneInfo,
						new HttpLogicBase.HttpLogicBaseListener(){
							@Override
							public void onFinish(boolean isSucceed, Object... args)
							{
								if(isSucceed)
								{
									List<DataZoneHomeInfo> homeInfoList = CWifiZoneCacheUtil.getZoneHomeHistory();
									List<DataZoneInfo> zoneInfoList = new ArrayList<DataZoneInfo>();
									if(homeInfoList != null)
									{
										for(DataZoneHomeInfo info : homeInfoList)
										{
											// The zone is matched through DataZoneInfo.equals on
											// each cached home entry.
											if(zoneInfo.equals(info.getDataZoneInfo()))
											{
												homeInfoList.remove(info);
												// Only the first match is removed. Breaking out at
												// once also keeps the for-each loop from going on
												// over a list that has just been changed, which
												// would throw ConcurrentModificationException.
												break;
											}
										}
										
										// The remaining zones are collected so the full history
										// file can be rewritten from them.
										for(DataZoneHomeInfo info : homeInfoList)
										{
											zoneInfoList.add(info.getDataZoneInfo());
										}
									}
									
									// If the history was null, zoneInfoList is still empty here,
									// so an empty history list is written.
									CWifiZoneCache cache = new CWifiZoneCache(selfData.getSelf().getCard());
									cache.writeZoneHistory(DataZoneInfo.toXml(zoneInfoList, true, false));
								}
								// Reached whether or not the request succeeded; the cache is
								// touched only on success.
								handleResult(isSucceed, new ShareDataPack(args[0]), listener);
						}});
			}});
	}

	@Override
	public void exit(final ShareDataPack dataPack, final IAccessListener listener) 
			throws RemoteException 
	{
		// Unlike most methods, the pack is read on the binder thread before queuing, so a wrong
		// type in slot 0 throws to the caller directly.
		final DataZoneInfo zoneInfo = (DataZoneInfo)dataPack.getValue(0);
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run() 
			{
				final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
				HttpLogicZoneAction http = new HttpLogicZoneAction(new HttpLogicBase.HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... args) 
					{
						handleResult(isSucceed, new ShareDataPack(args[0]), listener);
					}
				});
				// The exit request sends the stored self card XML URL and head URL, not values
				// from the pack. requestStart must follow the setup call to actually send it.
				http.exit(zoneInfo, selfData.getSelf().getCardXmlUrl(), selfData.getSelf().getHeadUrl());
				http.requestStart();
			}
		});
	}

	@Override
	public void rename(final ShareDataPack dataPack,
			final IAccessListener listener) throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run() 
			{
				final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
				final DataZoneInfo zoneInfo = (DataZoneInfo) dataPack.getValue(0);
				// Slot 1 holds the new display name as a String.
				final String reName = (String) dataPack.getValue(1);
				HttpLogicZoneAction http = new HttpLogicZoneAction(new HttpLogicBase.HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... args) 
					{
						if(isSucceed)
						{
							List<DataZoneHomeInfo> homeInfoList = CWifiZoneCacheUtil.getZoneHomeHistory();
							List<DataZoneInfo> zoneInfoList = new ArrayList<DataZoneInfo>();
							if(homeInfoList != null)
							{
								for(DataZoneHomeInfo info : homeInfoList)
								{
									// Every zone is added to the list before the match check. The
									// renamed object is the same one already in the list, so the
									// rewritten history carries the new name.
									zoneInfoList.add(info.getDataZoneInfo());
									if(zoneInfo.equals(info.getDataZoneInfo()))
									{
										// There is no break, so every history entry equal to
										// zoneInfo receives the new name.
										info.getDataZoneInfo().setZoneRename(reName);
									}
								}
							}
							
							CWifiZoneCache cache = new CWifiZoneCache(selfData.getSelf().getCard());
							// The history file is rewritten in full, keyed by the user's card,
							// only after a successful rename.
							cache.writeZoneHistory(DataZoneInfo.toXml(zoneInfoList, true, false));
						}
						handleResult(isSucceed, new ShareDataPack(args[0]), listener);
					}
				});
				http.rename(zoneInfo, reName);
				http.requestStart();
			}
		});
	}
	
	/**
	 * Does the upload once any image preprocessing is done. It is called from the queued runnable
	 * or from the BitmapUtils callback. photoPaths may be null.
	 */
	private void sharePublish(String content, final DataZoneInfo zoneInfo, final List<String> photoPaths, final IAccessListener listener)
	{
		final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
		final DataCardXmlInfo cardXmlInfo = selfData.getSelf();
		final DataShareInfo dataShareInfo = new DataShareInfo();
		dataShareInfo.setCard(cardXmlInfo.getCard());
		dataShareInfo.setCardXmlUrl(cardXmlInfo.getCardXmlUrl());
		// The share time is taken from CSystemTimeAccessUtil in milliseconds and is reused as the
		// share time of the new detail entry below.
		dataShareInfo.setTime(CSystemTimeAccessUtil.getStandardTime(mASBaseService, ETimeType.MilliSecond));
		dataShareInfo.setText(content);
		HttpLogicZoneShareAction http = new HttpLogicZoneShareAction(zoneInfo, cardXmlInfo, new HttpLogicBase.HttpLogicBaseListener()
		{	
			@Override
			public void onFinish(boolean isSucceed, Object... args) 
			{
				// remove the temporary image files
				if(photoPaths != null)
				{
					// Files are deleted on both success and failure, since this runs before the
					// isSucceed check.
					for(String path : photoPaths)
					{
						File file = new File(path);
						if(file.exists())
						{
							file.delete();
						}
					}
				}
				
				if(isSucceed)
				{
					// On success, args[0] is expected to be an HttpRequest.RequestResult whose
					// object is a DataPublishShareResult holding the server-assigned id, XML URL
					// and picture URLs.
					DataPublishShareResult result = (DataPublishShareResult) ((HttpRequest.RequestResult) args[0]).object;
					dataShareInfo.setShareId(result.getShareId());
					dataShareInfo.setShareInfoXmlUrl(result.getShareInfoXmlUrl());
					dataShareInfo.setPhotoUrls(result.getSharePicUrlList());
					dataShareInfo.setCardXmlInfo(cardXmlInfo);
					// New shares start with empty comment and like lists, so later shareGood and
					// shareReview calls can prepend to them without a null check.
					dataShareInfo.setComments(new ArrayList<DataComment>());
					dataShareInfo.setGoods(new ArrayList<DataGood>());
					CWifiZoneCache cache = new CWifiZoneCache(selfData.getSelf().getCard());
					// The share XML is cached under the file name taken from its URL, which is the
					// same key shareGood and shareReview use for their rewrites.
					cache.writeXml(URLUtils.getUrlFileName(result.getShareInfoXmlUrl()), dataShareInfo.toXml(true, false));

					CWifiZoneCache cacheDetail = new CWifiZoneCache(selfData.getSelf().getCard());
					
					// The zone detail is read back from the cache. If it is not cached, or has no
					// entry list, only the share XML is written and the detail stays unchanged.
					DataZoneDetailInfo zoneDetailInfo = cache.readZoneDetail(URLUtils.getUrlFileName(zoneInfo.getZoneDetailUrl()));
					if (null != zoneDetailInfo)
					{
						List<DataZoneShareDetailEntry> zoneShareDetailEntryList = zoneDetailInfo.getZoneShareDetailEntryList();
						if (null != zoneShareDetailEntryList){
							
							DataZoneShareDetailEntry zoneShareDetailEntry = new DataZoneShareDetailEntry();
							zoneShareDetailEntry.setCard(cardXmlInfo.getCard());
							zoneShareDetailEntry.setShareId(result.getShareId());
							zoneShareDetailEntry.setShareXmlUrl(result.getShareInfoXmlUrl());
							zoneShareDetailEntry.setShareTime(dataShareInfo.getTime());
							
							// Inserting at index 0 puts the newest share first, which is the order
							// the paging in requestZoneShareItemInfoList reads from.
							zoneShareDetailEntryList.add(0, zoneShareDetailEntry);
							
							cacheDetail.writeXml(URLUtils.getUrlFileName(zoneInfo.getZoneDetailUrl()), zoneDetailInfo.toXml(true, false));
						}
					}
					
					// The caller gets the filled-in share info, not the raw server result.
					handleResult(true, new ShareDataPack(dataShareInfo), listener);
				}
				else
				{
					handleResult(false, new ShareDataPack(args[0]), listener);
				}
			}	
		});
		// The share info is handed to the request before its id and URLs are known; those fields
		// are filled in from the server result in the callback.
		http.sharePublish(dataShareInfo, photoPaths);
		http.requestStart();
	}
	
	@Override
	public void sharePublish(final ShareDataPack dataPack,
			final IAccessListener listener) throws RemoteException
	{
		mASBaseService.postSharedAction(new Runnable()
		{	
			@Override
			public void run() 
			{
				final DataZoneInfo zoneInfo = (DataZoneInfo)dataPack.getValue(0);
				final String content = (String)dataPack.getValue(1);
				// Slot 2 is an unchecked cast to List<String>. The list is changed in place below,
				// so the caller's list object ends up holding the processed paths.
				final List<String> photoPaths = (List<String>) (dataPack.getValue(2));
				// A null or empty list skips image processing and publishes text only.
				if(photoPaths != null && photoPaths.size() > 0)
				{
					BitmapUtils utils = new BitmapUtils(photoPaths, mASBaseService, new BitmapUtils.BitmapListener()
					{
						@Override
						public void result(List<String> imagePaths) 
						{
							// The original paths are replaced by those BitmapUtils returned, so
							// the file cleanup after upload deletes the processed files, not the
							// originals.
							photoPaths.clear();
							photoPaths.addAll(imagePaths);
							sharePublish(content, zoneInfo, photoPaths, listener);
						}
					});
					utils.requestStart();
				}
				else
				{
					sharePublish(content, zoneInfo, photoPaths, listener);
				}
			}
		});
	}

	@Override
	public void shareGood(final ShareDataPack dataPack, final IAccessListener listener) 
			throws RemoteException 
	{
		//dataPack zoneinfo, shareXmlUrl
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run() 
			{
				final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
				final DataZoneInfo zoneInfo = (DataZoneInfo)dataPack.getValue(0);
				final String shareXmlUrl = (String) dataPack.getValue(1);
				// The share must already be cached locally. Without it, nothing is sent to the
				// server.
				final DataShareInfo info = CWifiZoneCacheUtil.getShareInfoByShareXmlUrl(shareXmlUrl);
				if(info != null)
				{
					info.setShareInfoXmlUrl(shareXmlUrl);
					DataGood good = new DataGood();
					good.setName(selfData.getSelf().getDisplayName());
					good.setCard(selfData.getSelf().getCard());
					// The like is added at the head of the in-memory share before the request is
					// sent. The cache file is rewritten only if the server call succeeds.
					info.getGoods().add(0, good);
					HttpLogicZoneShareAction http = new HttpLogicZoneShareAction(zoneInfo, selfData.getSelf(), new HttpLogicBase.HttpLogicBaseListener()
					{
						@Override
						public void onFinish(boolean isSucceed, Object... args) 
						{
							if(isSucceed)
							{
								CWifiZoneCache cache = new CWifiZoneCache(selfData.getSelf().getCard());
								// The file name from the share URL keys the cached XML, matching
								// the key sharePublish writes under.
								cache.writeXml(URLUtils.getUrlFileName(shareXmlUrl), info.toXml(true, false));
								handleResult(true, new ShareDataPack(info), listener);
							}
							else{
								handleResult(false, new ShareDataPack(args[0]), listener);
							}
						}
					});
					http.shareGiveGood(shareXmlUrl);
					http.requestStart();
				}
				else
				{
					// A missing cached share is answered at once with an HttpLogicResult built
					// from code 4, and no HTTP request is made.
					handleResult(false, new ShareDataPack(new HttpLogicResult(4)), listener);
				}
			}
		});
	}

	@Override
	public void shareReview(final ShareDataPack dataPack, final IAccessListener listener)
			throws RemoteException 
	{
		//dataPack zoneinfo, shareXmlUrl, reviewContent, toCard, toNick
		mASBaseService.postSharedAction(new Runnable()
		{	
			@Override
			public void run()
			{
				final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
				final DataZoneInfo zoneInfo = (DataZoneInfo)dataPack.getValue(0);
				final DataCardXmlInfo cardXmlInfo = selfData.getSelf();
				final String shareXmlUrl = (String) dataPack.getValue(1);
				final String reviewContent = (String) dataPack.getValue(2);
				final String toCard = (String) dataPack.getValue(3);
				final String toNick = (String) dataPack.getValue(4);
				final DataShareInfo info = CWifiZoneCacheUtil.getShareInfoByShareXmlUrl(shareXmlUrl);
				final DataComment comment = new DataComment();
				if(info != null)
				{
					info.setShareInfoXmlUrl(shareXmlUrl);
					comment.setFromCard(cardXmlInfo.getCard());
					comment.setFromName(cardXmlInfo.getDisplayName());
					comment.setToCard(toCard);
					comment.setToName(toNick);
					comment.setCommentContent(reviewContent);
					// The comment time comes from TimeUtils' system milliseconds, while
					// sharePublish uses CSystemTimeAccessUtil's standard time.
					comment.setCommentTime(TimeUtils.getSystemMilliSecond());
					// The comment is prepended so the newest comes first. As with likes, this
					// happens before the server replies.
					info.getComments().add(0, comment);
					
					HttpLogicZoneShareAction http = new HttpLogicZoneShareAction(zoneInfo, cardXmlInfo, new HttpLogicBase.HttpLogicBaseListener()
					{
						@Override
						public void onFinish(boolean isSucceed, Object... args) 
						{
							if(isSucceed)
							{
								CWifiZoneCache cache = new CWifiZoneCache(selfData.getSelf().getCard());
								cache.writeXml(URLUtils.getUrlFileName(shareXmlUrl), info.toXml(true, false));
								handleResult(true, new ShareDataPack(info), listener);
							}
							else{
								// Failure returns the full argument array, while success returns
								// only the updated share info.
								handleResult(false, new ShareDataPack(args), listener);
							}
						}
					});
					http.shareGiveComment(shareXmlUrl, reviewContent, toCard, toNick);
					http.requestStart();
				}
				else
				{
					// Same early failure as shareGood when the share is not in the local cache.
					handleResult(false, new ShareDataPack(new HttpLogicResult(4)), listener);
				}
			}
        });
	}

	@Override
	public void shareDelete(final ShareDataPack dataPack, final IAccessListener listener) 
			throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable(){
			@Override
			public void run() 
			{
				final DataZoneInfo zoneInfo = (DataZoneInfo) dataPack.getValue(0);
				final String shareXmlUrl = (String) dataPack.getValue(1);
				// Slots 0 to 2 hold the zone, the share XML URL and the share id, in that order.
				final String shareId = (String) dataPack.getValue(2);
				
				final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
				HttpLogicZoneShareAction http = new HttpLogicZoneShareAction(zoneInfo, selfData.getSelf(), new HttpLogicBase.HttpLogicBaseListener()
				{	
					@Override
					public void onFinish(boolean isSucceed, Object... args) 
					{
						if (isSucceed)
						{
							CWifiZoneCache cache = new CWifiZoneCache(selfData.getSelf().getCard());
							DataZoneDetailInfo zoneDetailInfo = cache.readZoneDetail(URLUtils.getUrlFileName(zoneInfo.getZoneDetailUrl()));
							if (null != zoneDetailInfo)
							{
								List<DataZoneShareDetailEntry> zoneShareDetailEntryList = zoneDetailInfo.getZoneShareDetailEntryList();
								if (null != zoneShareDetailEntryList)
								{

									// A probe entry is built from the own card, URL and id.
									// indexOf finds the cached entry through
									// DataZoneShareDetailEntry.equals.
									DataZoneShareDetailEntry zoneShareDetailEntry = new DataZoneShareDetailEntry();
									zoneShareDetailEntry.setCard(selfData.getSelf().getCard());
									zoneShareDetailEntry.setShareXmlUrl(shareXmlUrl);
									zoneShareDetailEntry.setShareId(shareId);

									int pos = zoneShareDetailEntryList.indexOf(zoneShareDetailEntry);
									// If no entry matches, indexOf returns -1 and the list is left
									// as it is, but the detail XML is still rewritten below.
									if (pos != -1)
									{
										zoneShareDetailEntryList.remove(pos);
									}

									cache.writeXml(URLUtils.getUrlFileName(zoneInfo.getZoneDetailUrl()), zoneDetailInfo.toXml(true, false));
								}
							}
						}
						// Reached on both outcomes. The cache changes only after a confirmed
						// server delete.
						handleResult(isSucceed, new ShareDataPack(args[0]), listener);
					}
				});
				http.shareDelete(shareXmlUrl, shareId);
				http.requestStart();
			}

		});
	}

	@Override
	public void visible(ShareDataPack dataPack, final IAccessListener listener)
			throws RemoteException 
	{
		// The pack is read on the binder thread. Slot 0 is a home info whose zone is sent; slots 1
		// and 2 are the card XML URL and head image URL to show.
		final DataZoneHomeInfo zoneHomeInfo = (DataZoneHomeInfo) dataPack.getValue(0);
		final DataZoneInfo zoneInfo = zoneHomeInfo.getDataZoneInfo();
		final String cardXmlUrl = (String) dataPack.getValue(1);
		final String cardHeadImgUrl = (String) dataPack.getValue(2);
		
		final CSelfData selfData = ((CApplication)(mASBaseService.getApplication())).getSelfData();
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run() {
				HttpLogicZoneAction http = new HttpLogicZoneAction(new HttpLogicBase.HttpLogicBaseListener() 
				{	
					@Override
					public void onFinish(boolean isSucceed, Object... args) 
					{
						if(isSucceed)
						{
							// On success a peer entry for the user is built from the own card and
							// the URLs the caller passed, not the stored ones.
							DataZonePeerEntry d = new DataZonePeerEntry(); 
							
							DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
							
							cardXmlInfo.setCard(selfData.getSelf().getCard());
							cardXmlInfo.setHeadUrl(cardHeadImgUrl);
							cardXmlInfo.setCardXmlUrl(cardXmlUrl);
							
							d.setCardXmlInfo(cardXmlInfo);
							
							// Existing entries for the own card are cleared before the insert, so
							// repeated visible calls leave a single entry for this user at the
							// front.
							zoneHomeInfo.clearPeerEntryByCard(selfData.getSelf().getCard());
							zoneHomeInfo.getZonePeerEntryList().add(0, d);
							
						}
						// The reply always carries the home info object, not the server arguments.
						// On failure it is returned unchanged.
						handleResult(isSucceed, new ShareDataPack(zoneHomeInfo), listener);
					}
				});
				http.visible(zoneInfo, cardXmlUrl, cardHeadImgUrl);
				http.requestStart();
			}
		});
		
		
	}

	@Override
	public void invisible(final ShareDataPack dataPack, final IAccessListener listener)
			throws RemoteException 
	{
		final DataZoneHomeInfo zoneHomeInfo = (DataZoneHomeInfo) dataPack.getValue(0);
		final DataZoneInfo zoneInfo = zoneHomeInfo.getDataZoneInfo();
		final String cardXmlUrl = (String) dataPack.getValue(1);
		final String cardHeadImgUr = (String) dataPack.getValue(2);
		mASBaseService.postSharedAction(new Runnable()
		{	
			@Override
			public void run()
			{
				HttpLogicZoneAction http = new HttpLogicZoneAction(new HttpLogicBase.HttpLogicBaseListener() 
				{
					@Override
					public void onFinish(boolean isSucceed, Object... args)
					{
						// Only the server result is returned. The cached peer list is not touched,
						// unlike in visible.
						handleResult(isSucceed, new ShareDataPack(args[0]), listener);
					}
				});
				http.inVisible(zoneInfo, cardXmlUrl, cardHeadImgUr);
				http.requestStart();
			}
		});
	}

	@Override
	public void clear(final int type, final IAccessListener listener)
			throws RemoteException 
	{
		mASBaseService.postSharedAction(new Runnable()
		{	
			@Override
			public void run() {
				// Types 1 and 2 both reply with success and change nothing. Any other type gets no
				// reply at all, so a listener waiting on one would never be called.
				if(type == 1)
				{
					handleResult(true, new ShareDataPack(true), listener);
				}
				else if(type == 2)
				{
					handleResult(true, new ShareDataPack(true), listener);
				}
			}
		});
	}
}
