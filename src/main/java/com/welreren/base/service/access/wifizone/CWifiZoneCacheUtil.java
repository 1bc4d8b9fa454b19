/*
 * Reads wifi zone data back from the local cache without touching the network. It covers zone
 * history, each zone's home page, zone detail and shares, each keyed by the file name that
 * URLUtils.getUrlFileName takes from the item's URL. Every method builds a new CWifiZoneCache for
 * the self card from HttpRequestManager, so reads follow the current user's cache. Shares and
 * peers are joined with contact cards from CContactsHttpUtil's cache, and items whose card isn't
 * cached are left out. All methods are static synchronized, so calls from different threads run
 * one at a time.
 */
package com.welreren.base.service.access.wifizone;

import android.content.ContextWrapper;

import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataComment;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneShareDetailEntry;
import com.welreren.base.service.access.storage.utils.URLUtils;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CWifiZoneCacheUtil {


	/**
	 * Joins each cached history entry with its cached home page, in history order. Entries whose
	 * home page isn't cached are skipped, so the result can be shorter than the history, and it is
	 * an empty list when there is no history.
	 */
	public static synchronized List<DataZoneHomeInfo> getZoneHomeHistory(){
		 CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
		 List<DataZoneInfo> zoneInfoList = cache.readZoneHistory();
		 List<DataZoneHomeInfo> zoneHomeHistoryList = new ArrayList<DataZoneHomeInfo>();
		if(zoneInfoList!=null &&zoneInfoList.size()>0){
			for(DataZoneInfo zoneInfo:zoneInfoList)
			{
				  DataZoneHomeInfo zoneHomeInfo = cache.readZoneHome(URLUtils
			                .getUrlFileName(zoneInfo.getZoneHomeUrl()));
			        if (zoneHomeInfo != null) {
			        	 // Attaching the zone record lets getZoneDetailInfo reach the detail URL
			        	 // later.
			        	 zoneHomeInfo.setDataZoneInfo(zoneInfo); 
			        	 zoneHomeHistoryList.add(zoneHomeInfo);
			        }
			}
		}
		return zoneHomeHistoryList;
	}
	/**
	   * Cached zone history with each peer's card filled in from the contact cache;
	   * peers without a cached card are dropped.
	   */
	  public static synchronized List<DataZoneHomeInfo> getZoneHomeHistory(ContextWrapper context) {
		  List<DataZoneHomeInfo> zoneHomeInfoList=getZoneHomeHistory();
		  
		  for(DataZoneHomeInfo zoneHomeInfo:zoneHomeInfoList)
		  {
			  // An explicit iterator is needed because removing peers inside a for-each loop would
			  // throw ConcurrentModificationException.
			  Iterator<DataZonePeerEntry> it=zoneHomeInfo.getZonePeerEntryList().iterator();
			  while(it.hasNext()){
				  DataZonePeerEntry peerEntry=it.next();
				  DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(peerEntry.getCardXmlInfo().getCard());
				  if(cardXmlInfo !=null)
				  {
					  peerEntry.setCardXmlInfo(cardXmlInfo);
				  }else
				  {
					  it.remove();
				  }
				  
			  }
			  
		  }
		return zoneHomeInfoList;
	  }
	  
	  
	  /**
	   * homeInfo must carry a DataZoneInfo, as set by getZoneHomeHistory or enterZone, because the
	   * cache key is the file name of its detail URL.
	   */
	  public static synchronized DataZoneDetailInfo getZoneDetailInfo(DataZoneHomeInfo homeInfo){
		 CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());

		 return cache.readZoneDetail(URLUtils
	                .getUrlFileName(homeInfo.getDataZoneInfo().getZoneDetailUrl()));

	  }
	 
	  /**
	   * Shares come back in entryList order. A share is skipped if it isn't cached or if its
	   * author's card isn't cached.
	   */
	  public static synchronized  List<DataShareInfo> getZoneShareInfoList(List<DataZoneShareDetailEntry> entryList){
		  List<DataShareInfo> list =new ArrayList<DataShareInfo>();

		  if (entryList.size() ==0) 
		  {
			  return list;
		  }
		  
		  for (final DataZoneShareDetailEntry entry : entryList) {

			  CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
		      final DataShareInfo info=cache.readShareInfo(URLUtils.getUrlFileName(entry.getShareXmlUrl()));
			  if(info!=null)
			  {
				  info.setShareInfoXmlUrl(entry.getShareXmlUrl());
				  // The share time is taken from the entry, not from the cached share XML.
				  info.setTime(entry.getShareTime());
				  
					  DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(info.getCard());
					  if(cardXmlInfo != null)
					  {
						  info.setCardXmlInfo(cardXmlInfo);
						  
						      info.setComments(DataComment.sortByTime(info.getComments(),true));
						      info.setShareInfoXmlUrl(entry.getShareXmlUrl());
						      DataComment.sortByTime(info.getComments(),true);
							  
						      list.add(info);
					  }
					  
				  
			  }

		  }
		  return list;
	  }
	  
	  /**
	   * Returns null when either the share or its author's card is missing from the cache.
	   */
	  public static synchronized DataShareInfo getShareInfoByShareXmlUrl(String shareXmlUrl){
		  CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
 		  DataShareInfo info=cache.readShareInfo(URLUtils.getUrlFileName(shareXmlUrl));
		  if(info!=null)
		  {
			  DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(info.getCard());
			  if(cardXmlInfo != null)
			  {
				  // The card object gets the card URL stored in the share.
				  cardXmlInfo.setCardXmlUrl(info.getCardXmlUrl());
				  info.setCardXmlInfo(cardXmlInfo);
				  info.setShareInfoXmlUrl(shareXmlUrl);
 				  
				  return info;
			  }
			  
		  }
		  return null;
	  }
	  
	  
}
