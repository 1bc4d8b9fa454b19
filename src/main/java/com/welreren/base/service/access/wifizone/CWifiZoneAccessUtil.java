/*
 * Loads Wi-Fi zone data and fills each zone's peers with user card info before reporting to the
 * listener. HTTP requests go through CWifiZoneHttpUtil. getZoneHomeHistory and getZoneShareDetail
 * read their results from CWifiZoneCacheUtil inside the request callback rather than from its
 * arguments. Peer info is looked up through getUserInfoList, which delegates to
 * CContactsAccessUtil, and the lookup for each zone runs on a new worker thread. Several methods
 * are static synchronized, which holds the class lock only while the call itself runs, not while
 * its callbacks arrive.
 */
package com.welreren.base.service.access.wifizone;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.HttpLogicZoneAction;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneShareDetailEntry;
import com.welreren.base.service.access.user.CContactsAccessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.prilarex.utils.threading.VThreadSyncLock;

public class CWifiZoneAccessUtil {

	/**
	 * Builds one card-number/cardXmlUrl entry per peer, then requests their user info with read
	 * type 3 and an empty string; the listener receives the peer list object itself.
	 */
	static public synchronized void getUserInfoList( final ASBaseService service, final List<DataZonePeerEntry> peerEntryList, int iReadType, final HttpLogicBaseListener listener) {
		
		final List<DataCardEntry> list = new ArrayList<DataCardEntry>();
		
		for ( DataZonePeerEntry peer : peerEntryList ) {
			DataCardEntry card = new DataCardEntry();
			card.setCard( peer.getCardXmlInfo().getCard() );
			card.setCardXmlUrl( peer.getCardXmlInfo().getCardXmlUrl() );
			list.add( card );
		}
		
		// With no peers, success is reported right away on the calling thread, and no lookup is
		// made.
		if ( list.size() == 0 ) {
			listener.onFinish(true, peerEntryList);
		} else {
		
			CContactsAccessUtil.getUserInfoList( service, list, 3, "", new HttpLogicBaseListener() {
				
				@Override
				public void onFinish( boolean isSucceed, Object... objArgs ) {
					
					// objArgs[0] is taken as a map from card number to DataCardXmlInfo, matching
					// the getCard key used below.
					HashMap<String, DataCardXmlInfo> map = (HashMap<String, DataCardXmlInfo>)objArgs[0];
					
					// peers without user info are dropped from the list
					for ( DataCardEntry card : list ) {
						DataCardXmlInfo peerCard = map.get( card.getCard() );
						if ( peerCard != null ) {
							int nIndex = peerEntryList.indexOf( card );
							if ( nIndex >= 0 )
								peerEntryList.get( nIndex ).setCardXmlInfo(peerCard);
						} else {
							
							peerEntryList.remove( card );
						}
					}
					
					// Success is always reported here, together with the same list object that was
					// passed in.
					listener.onFinish(true, peerEntryList );
				}
			});
		}
	}

	static public synchronized void enterZone( final ASBaseService service,
			String wifiMac,
			String ssid,
			String s_cardXmlUrl,
			String s_cardHeadImgUr,
			final HttpLogicBaseListener listener) {
		
		CWifiZoneHttpUtil.enterZone( wifiMac, ssid, s_cardXmlUrl, s_cardHeadImgUr, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				if ( isSucceed == true ) {
					// On success objArgs[0] is the zone's DataZoneHomeInfo; its peer list is then
					// filled in before the listener hears of it.
					final DataZoneHomeInfo curZoneHomeInfo = (DataZoneHomeInfo)objArgs[0];
					
					// The peer lookup runs on a new thread instead of the request callback.
					new Thread() {
						@Override
						public void run() {
							super.run();
							getUserInfoList( service, curZoneHomeInfo.getZonePeerEntryList(), 3, new HttpLogicBaseListener() {
								
								@Override
								public void onFinish( boolean isSucceed, Object... objArgs ) {
									// The returned list replaces the zone's peer list before the
									// whole home info is reported.
									curZoneHomeInfo.setZonePeerEntryList((List<DataZonePeerEntry>)objArgs[0]);
									listener.onFinish( true, curZoneHomeInfo );
								}
							});
							
						}
					}.start();
				} else
					listener.onFinish( false, new HttpLogicResult( 4 ) );
			}
		});
	}

	static public synchronized void getZoneHomeHistory( final ASBaseService service,
			final HttpLogicBaseListener listener) {

		CWifiZoneHttpUtil.requestZoneHistory( new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				
				// The history is read from CWifiZoneCacheUtil whatever isSucceed says, so it is
				// reported even when the request fails; the returned list must not be null.
				final List<DataZoneHomeInfo> zoneHomeInfoList = CWifiZoneCacheUtil.getZoneHomeHistory();
				// An empty history is reported at once, without starting a thread.
				if ( zoneHomeInfoList.size() == 0 ) {
					listener.onFinish( true, zoneHomeInfoList );
				} else {
					new Thread(){
						@Override
						public void run() {
							super.run();
							for ( DataZoneHomeInfo zoneHomeInfo : zoneHomeInfoList ) {
								// Each zone gets its own lock: the worker calls beginSync after
								// starting that zone's lookup, and the lookup's callback calls
								// completeSync.
								final VThreadSyncLock lock = new VThreadSyncLock();
								getUserInfoList( service, zoneHomeInfo.getZonePeerEntryList(), 3, new HttpLogicBaseListener() {
									
									@Override
									public void onFinish( boolean isSucceed, Object... objArgs ) {
										lock.completeSync();
									}
								});
								lock.beginSync();
							}
							// The listener is called after the loop and receives the same list,
							// whose peer lists were updated in place.
							listener.onFinish( true, zoneHomeInfoList );
						}
					}.start();
				}
			}
		});
	}

	static public void getZoneShareDetail( final ASBaseService service, final DataZoneHomeInfo homeInfo, final HttpLogicBaseListener listener) {
		
		CWifiZoneHttpUtil.requestShareDetail( homeInfo, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				// The detail is read from the cache for homeInfo; a null result is reported as
				// HttpLogicResult(4), whatever the request returned.
				final DataZoneDetailInfo zoneDetailInfo = CWifiZoneCacheUtil.getZoneDetailInfo( homeInfo );
				if ( zoneDetailInfo != null ) {
					new Thread(){
						@Override
						public void run() {
							super.run();
							final VThreadSyncLock lock = new VThreadSyncLock();
							getUserInfoList( service, zoneDetailInfo.getZonePeerEntryList(), 3, new HttpLogicBaseListener() {
								
								@Override
								public void onFinish( boolean isSucceed, Object... objArgs ) {
									lock.completeSync();
								}
							});
							lock.beginSync();
							
							// The detail is reported only after beginSync returns.
							listener.onFinish( true, zoneDetailInfo );
						}
					}.start();
				} else
					listener.onFinish( false, new HttpLogicResult( 4 ) );
			}
		});
		
	}

	/**
	 * Returns one page of at most nMaxCount (10) entries starting at nIndex. For 25 entries and
	 * nIndex 20, entries 20 to 24 are sent; for nIndex 25 or more, an empty list is still
	 * requested.
	 */
	static public void getZoneShareItemInfoList( DataZoneDetailInfo detailInfo, int nIndex, final HttpLogicBaseListener listener) {
		
		int nCur = 0;
		final List<DataZoneShareDetailEntry> entryList = new ArrayList<DataZoneShareDetailEntry>();
		final int nMaxCount = 10;
		for ( int i=nIndex; (i < detailInfo.getZoneShareDetailEntryList().size()) && (nCur < nMaxCount); i++, nCur++ ) {
			entryList.add( detailInfo.getZoneShareDetailEntryList().get(i) );
		}
		
		CWifiZoneHttpUtil.getZoneShareInfoList( entryList, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				
				// A List in objArgs[0] counts as the result; anything else leaves shareInfoList
				// null.
				List<DataShareInfo> shareInfoList = objArgs[0] instanceof List ? (List<DataShareInfo>)objArgs[0] : null;
				if ( shareInfoList != null ) {
					listener.onFinish( true, shareInfoList );
				} else if ( isSucceed == false ){
					// On failure objArgs[0] is cast to HttpLogicResult to read its error value.
					HttpLogicResult httpLogicResult = (HttpLogicResult)objArgs[0];
					// error 26 is reported as an empty result
					if ( httpLogicResult.getErrorValue() == 26 ) {
						listener.onFinish( true, new ArrayList<DataShareInfo>() );
					} else
						listener.onFinish( false, objArgs[0] );
				}
			}
		});
	}

	public static void delete( final DataZoneInfo data, final HttpLogicBaseListener listener ) {
		// The listener receives only objArgs[0], so every callback must carry at least one
		// argument.
		HttpLogicZoneAction http = new HttpLogicZoneAction(new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... objArgs) {
				listener.onFinish( isSucceed, objArgs[0] );
			}
		});
		
		// The zone to delete is set before requestStart.
		http.delete( data );
		http.requestStart();
	}
}
