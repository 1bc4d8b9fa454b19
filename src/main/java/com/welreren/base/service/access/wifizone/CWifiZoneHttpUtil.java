/*
 * Talks to the zone server and keeps the local cache in step for CWifiZoneCacheUtil to read back.
 * Each request is an HttpLogicZoneAction or HttpLogicGeneral with its own listener. On success,
 * the parsed or raw XML is written to a CWifiZoneCache for the self card, keyed by the file name
 * of the request URL. Results reach the caller's HttpLogicBaseListener from request callbacks or
 * from worker threads. Multi-request flows differ: writeHomeInfoList fetches home pages one after
 * another behind a lock, while getZoneShareInfoList starts every share request at once and counts
 * completions before reporting.
 */
package com.welreren.base.service.access.wifizone;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest.RequestResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.HttpLogicZoneAction;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneShareDetailEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseZoneHomeInfo;
import com.welreren.base.service.access.storage.utils.URLUtils;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.prilarex.utils.threading.VThreadSyncLock;

public class CWifiZoneHttpUtil {

    private static final String TAG = CWifiZoneHttpUtil.class
            .getSimpleName();
    
    /**
     * Sends the enter request for the access point and uses only the first zone returned. That
     * zone is moved to the front of the cached history, then its home page is fetched and passed
     * to the listener as a DataZoneHomeInfo with the zone attached. For example, entering A with
     * history [B, A, C] stores [A, B, C].
     */
    public static synchronized void enterZone(String mac,
            final String ssid,
            String cardXmlUrl,
            String cardHeadImgUr,
            final HttpLogicBaseListener listener) {
    	HttpLogicZoneAction http=new HttpLogicZoneAction(new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				 if(isSucceed){
					 @SuppressWarnings("unchecked")
					List<DataZoneInfo> dataZoneInfoList=(List<DataZoneInfo>)args[0];
					 if(dataZoneInfoList.size() == 0){
						 // 26: no zone found
						 listener.onFinish(false, new HttpLogicResult(26));
					}
					else{
					 final DataZoneInfo info=dataZoneInfoList.get(0);
					 CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
				     List<DataZoneInfo> zoneHistory=cache.readZoneHistory();
				     // indexOf finds the earlier copy through DataZoneInfo's equals, so a
				     // re-entered zone isn't listed twice.
				     int nIndex = zoneHistory.indexOf(info);
				      if (nIndex >= 0) {
				          zoneHistory.remove(nIndex);
				       }
				     zoneHistory.add(0, info);
				     // The history is saved before the home page request, so it stays updated even
				     // if that request fails.
				     cache.writeZoneHistory(DataZoneInfo.toXml(zoneHistory, true, false));
					 HttpLogicGeneral logic=new HttpLogicGeneral(info.getZoneHomeUrl(), new HttpLogicBaseListener(){

							@Override
							public void onFinish(boolean isSucceed,
									Object... args) {
								 if(isSucceed){
									 RequestResult result=(RequestResult) args[0];
									 DataZoneHomeInfo	homeInfo=(DataZoneHomeInfo)result.object;
									 homeInfo.setDataZoneInfo(info);
									 listener.onFinish(true, homeInfo);
								 }else{
									 // The failure arguments are passed on as they are.
									 listener.onFinish(false, args);
								 }
							}
						    });
						 logic.setParse(new XmlParseZoneHomeInfo());
						 logic.requestStart();
					}
					 }else
					 {
						 // Only the first failure argument reaches the caller here.
						 listener.onFinish(false, args[0]);
					 }
			}
		});
    	
        http.enter(mac, ssid, cardXmlUrl, cardHeadImgUr);
        http.requestStart();
    }
    
    
    /**
     * On a new thread, fetches each zone's home page in input order and caches its raw XML. Pages
     * that fail are left out, yet the listener still gets true with the shorter list. The
     * synchronized modifier only covers starting the thread, not the fetches.
     */
    private static synchronized void writeHomeInfoList(final List<DataZoneInfo> dataZoneInfoList,
	            final HttpLogicBaseListener listener){
    
    	new Thread(){
    		@Override
			public void run() {
				super.run();
				final List<DataZoneHomeInfo> dataZoneHomeList=new ArrayList<DataZoneHomeInfo>();
				for( final DataZoneInfo dataZoneInfo:dataZoneInfoList ){
					final VThreadSyncLock lock=new VThreadSyncLock();
					 HttpLogicGeneral logic=new HttpLogicGeneral(dataZoneInfo.getZoneHomeUrl(), new HttpLogicBaseListener(){
							@Override
							public void onFinish(boolean isSucceed,
									Object... args) {
								 if(isSucceed){
									 RequestResult result=(RequestResult) args[0];
									 DataZoneHomeInfo	homeInfo=(DataZoneHomeInfo)result.object;
									 homeInfo.setDataZoneInfo(dataZoneInfo);
									 dataZoneHomeList.add(homeInfo);
			 						 CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
									 cache.writeXml(URLUtils.getUrlFileName(dataZoneInfo.getZoneHomeUrl()), result.xmlContent);
								 }
								 // This runs for success and failure alike, so the loop also moves
								 // on after a failed page.
								 lock.completeSync();
							}
						    });
					 logic.setParse(new XmlParseZoneHomeInfo());
					 logic.requestStart();
					 // wait for this request before starting the next one
					 lock.beginSync();
				}
				 // The listener is called on this worker thread once every page has been tried.
				 listener.onFinish(true, dataZoneHomeList);
    			}
    	}.start();
    
	  }
			 

    /**
     * Fetches the zone list and overwrites the cached history with it, then fetches every home
     * page through writeHomeInfoList. An empty list reports success with an empty list and makes
     * no home requests.
     */
    public static synchronized void requestZoneHistory(final HttpLogicBaseListener listener) {
    	
    	HttpLogicZoneAction http=new HttpLogicZoneAction(new HttpLogicBaseListener(){

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
					if(isSucceed){
					@SuppressWarnings("unchecked")
					final List<DataZoneInfo> dataZoneInfoList=(List<DataZoneInfo>)args[0];
					CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
					cache.writeZoneHistory(DataZoneInfo.toXml(dataZoneInfoList, true, false));
					
					if(dataZoneInfoList.size() == 0){
						listener.onFinish(true,new ArrayList<DataZoneHomeInfo>());
					}
					else{
						CWifiZoneHttpUtil.writeHomeInfoList(dataZoneInfoList, new HttpLogicBaseListener(){

							@Override
							public void onFinish(boolean isSucceed,
									Object... args) {
								
								// The args array is forwarded, so the caller finds the home list
								// as its first element.
								listener.onFinish(true, args);
					 		 }

							
						});

					 }
					}else
					{
					 // Other error values leave the cached history as it was.
					 HttpLogicResult result=(HttpLogicResult)args[0];
					 // 26: no zone found, so the cached history is cleared
					 if(result.getErrorValue() == 26){
						 List<DataZoneInfo> dataZoneInfoList1 = new ArrayList<DataZoneInfo>();
						 CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
							cache.writeZoneHistory(DataZoneInfo.toXml(dataZoneInfoList1, true, false));
					 }
					
					 listener.onFinish(false, args[0]);
					}
				}
			
		});
    	
        http.updateZones();
        http.requestStart();
    }
   	
    
	/**
	 * Not synchronized, unlike the zone methods. The detail is re-serialised with toXml and cached
	 * under the detail URL's file name, which is the key getZoneDetailInfo reads.
	 */
	public static void requestShareDetail(final DataZoneHomeInfo homeInfo,
			 final HttpLogicBaseListener listener) {
    	
    	HttpLogicGeneral http=new HttpLogicGeneral(homeInfo.getDataZoneInfo().getZoneDetailUrl(), new HttpLogicBaseListener(){

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				 if(isSucceed){
					 RequestResult result= (RequestResult) args[0];
					 DataZoneDetailInfo zoneDetailInfo=(DataZoneDetailInfo)result.object;
					 CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
					 SLogger.e(TAG, "homeInfo:"+homeInfo+" zoneDetailInfo:"+zoneDetailInfo);
					  cache.writeXml(URLUtils.getUrlFileName(homeInfo.getDataZoneInfo().getZoneDetailUrl()),
		                   		  zoneDetailInfo.toXml(true, false));
					  listener.onFinish(true, result.object,result.xmlContent);

				 }
				 else{
					listener.onFinish(false, args);
				 }
			}});
    	http.setParse(new XmlParseZoneDetailInfo());
    	http.requestStart();
	}
    

    /**
     * Starts one request per entry without waiting. Each success fetches the author's card and
     * caches the share, and each failure falls back to the cached share and card. The listener
     * fires once every entry has been counted, so list order follows completion order, not
     * entryList order. An empty entryList reports at once, on the caller's thread.
     */
    public static void getZoneShareInfoList(final List<DataZoneShareDetailEntry> entryList,final HttpLogicBaseListener listener){
    	final List<DataShareInfo> list =new ArrayList<DataShareInfo>();

    	if (entryList.size() ==0) {   
    		listener.onFinish(true, list);}
    	else{

    		new Thread(){
				@Override
				public void run() {
    			super.run();
    			// number of finished share requests
    			final int count[]={0};
    			
    			 for (final DataZoneShareDetailEntry entry : entryList) {
    	        	 HttpLogicGeneral http=new HttpLogicGeneral(entry.getShareXmlUrl(), new HttpLogicBaseListener() {
    	      			       @Override
    	      						public void onFinish(boolean isSucceed, Object... args) {
    	      					    	if(isSucceed){
    	      						
    	      				    			RequestResult result=(RequestResult)args[0];									
    	      				 				final DataShareInfo info=(DataShareInfo)result.object;

    	      				    			 CContactsHttpUtil.getUserInfo(info.getCard(), null, 3, "",
    	          			  						new HttpLogicBaseListener() {
    	          			  							
    	          			  							@Override
    	          			  							public void onFinish(boolean isSucceed, Object... args) {
    	          			  								if(isSucceed){
    	          			  								DataCardXmlInfo cardXmlInfo=(DataCardXmlInfo)args[0];
    	          			  								cardXmlInfo.setCardXmlUrl(info.getCardXmlUrl());
	          			  									info.setCardXmlInfo(cardXmlInfo);
	          			  									info.setTime(entry.getShareTime());   
	          			  									info.setShareInfoXmlUrl(entry.getShareXmlUrl());
	          			  									 
	          			  									CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
	          			  									cache.writeXml(URLUtils.getUrlFileName(info.getShareInfoXmlUrl()),
      		  	 					                    		info.toXml(true, false));
	          			  									// The share is added only after the nested card
	          			  									// lookup succeeds. The counter is advanced once
	          			  									// the lookup has finished, so the share is in the
	          			  									// list before the listener can fire.
	          			  									list.add(info);
    	          			  								}
    	          			  								// A success is counted here, after its card lookup
    	          			  								// ends, whether or not a card was found. For
    	          			  								// example, with three entries where two succeed and
    	          			  								// one fails, whichever callback brings the count to
    	          			  								// 3 calls the listener.
    	          			  								count[0]++;
    	          			  								if(count[0] == entryList.size())
    	          			  								{
    	          			  								 listener.onFinish(true, list);
    	          			  								}
    	          										}
    	          			  				 });
    	      						}else
    	      						{
    	      					      
    	      				    			CWifiZoneCache cache = new CWifiZoneCache(HttpRequestManager.getInstance().getSelfCard());
    	      				    			DataShareInfo info=cache.readShareInfo(URLUtils.getUrlFileName(entry.getShareXmlUrl()));
    	      						
    	      				    			if(info!=null)
    	      				    			{
    	      				    			      // This fallback looks up the entry's card instead of
    	      				    			      // the share's card.
    	      				    			      DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(entry.getCard());
    	      				    			      if(cardXmlInfo != null)
    	      				    			      {
    	      				    			    	  cardXmlInfo.setCardXmlUrl(info.getCardXmlUrl());
    	      				    			    	  info.setCardXmlInfo(cardXmlInfo);
    	      				    			    	  info.setShareInfoXmlUrl(entry.getShareXmlUrl());
   	   	       				    							info.setTime(entry.getShareTime());
   	   	  								  						list.add(info);
    	      				    			      }
    	      				    			}
    	      			            }
    	      						// Successes are counted in the card callback, so only failures
    	      						// are counted here; counting both would count a success twice.
    	      						if(!isSucceed) count[0]++;
    	      						if(!isSucceed && count[0] == entryList.size())
    	      						{
    	      						 listener.onFinish(true, list);
    	      						}
    	      					}
    	      			    
    	      						 
    	      	 });

    	        	 http.setParse(new XmlParseShareInfo());

    	        	 http.requestStart();

    	        }
				 }
    		}.start();
	 
    	}
     
		
	}


	
	}
