/*
 * Starts a group call by finding the target group and then requesting room info for it. The work
 * is posted to the service with postSharedAction, and the group is looked up first in the cached
 * contacts list. If no cached group matches, the groups are fetched over HTTP and searched
 * instead. Both paths set up the HTTP request manager and then call CCallRoomHttpUtil.getRoomInfo.
 * On success the caller's listener receives the room info and the group as two arguments. On
 * failure it receives false, plus either the upstream arguments or an HttpLogicResult when the
 * group is not found.
 */
package com.welreren.base.service.xmpp.call.http;

import com.welreren.base.data.CContactsListData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.user.CGroupAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.http.CHttpUtil;

import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class CACallGroupHttpProtocol extends ACallHttpProtocolBase {
	private static final String TAG = CACallGroupHttpProtocol.class.getName();
	private final ASBaseService mASBaseService;
	public CACallGroupHttpProtocol(ASBaseService service){
		mASBaseService = service;
	}
	
	@Override
	public void initiator(final String toId, final String mediaTypes, final HttpLogicBaseListener listener) {
		// Everything below runs inside the posted action, so this method returns before any lookup
		// or request starts.
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CRouteAccessUtil.getRouteIPCache(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB);
				((CApplication)mASBaseService.getApplication()).getSelfData();
				final CContactsListData contactsListData = ((CApplication)mASBaseService.getApplication()).getContactsListData();
				((CApplication)mASBaseService.getApplication()).getBlackListData();
				DataGroupXmlInfo groupXmlInfo = null;
				// The match ignores case and the loop does not break, so when several entries
				// match, the last one wins.
				for(Object data : contactsListData.getContactsList().getContactsList()){
					if(data instanceof DataGroupXmlInfo){
						if(((DataGroupXmlInfo)data).getGroupId().equalsIgnoreCase(toId)){
							groupXmlInfo = (DataGroupXmlInfo) data;
						}
					}
				}
				if(groupXmlInfo == null){
					// This fallback runs only when the cached contacts list holds no group with
					// this id.
					CGroupAccessUtil.getGroups(mASBaseService, 2, new HttpLogicBaseListener(){

						@Override
						public void onFinish(boolean isSucceed, Object... args) {
							if(isSucceed){
								List<DataGroupXmlInfo> groupItemList = (List<DataGroupXmlInfo>) args[0];
								DataGroupXmlInfo item = null;
								for(DataGroupXmlInfo g : groupItemList){
									// Unlike the cached lookup, this match is case-sensitive and
									// stops at the first hit.
									if(g.getGroupId().equals(toId)){
										item = g;
										break;
									}
								}
								if (item == null) {
									SLogger.w(TAG, "can't find group "+toId);
									listener.onFinish(false, new HttpLogicResult(4));
									return;
								}
								final DataGroupXmlInfo groupXmlInfo = item;
								// The route cache and the self card entry are both passed to the
								// request manager before the room request, and the cached path
								// repeats the same two calls.
								CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
								CHttpUtil.initHttpRequestManager(CSelfCardAccessUtil.getDataCardEntry(mASBaseService));
								CCallRoomHttpUtil.getRoomInfo(mediaTypes,groupXmlInfo.getGroupId(), new HttpLogicBaseListener(){

									@Override
									public void onFinish(boolean isSucceed,
											Object... args) {
										if(isSucceed){
											DataRtcRoomInfo dataRtcRoomInfo = (DataRtcRoomInfo) args[0];
											// On success the listener gets args[0] as the
											// DataRtcRoomInfo and args[1] as the DataGroupXmlInfo.
											listener.onFinish(true, dataRtcRoomInfo, groupXmlInfo);
										}
										else{
											// Passing the Object[] straight into the varargs
											// parameter forwards the upstream arguments unchanged
											// rather than wrapping them.
											listener.onFinish(false, args);
										}
									}
									
								});
							
							}
							else{
								listener.onFinish(false, args);
							}
						}
						
					});
				}
				else{
					// A final copy lets the anonymous listener below capture the group found in
					// the loop.
					final DataGroupXmlInfo dataGroupXmlInfo = groupXmlInfo;
					CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
					CHttpUtil.initHttpRequestManager(CSelfCardAccessUtil.getDataCardEntry(mASBaseService));
					CCallRoomHttpUtil.getRoomInfo(mediaTypes,groupXmlInfo.getGroupId(), new HttpLogicBaseListener(){

						@Override
						public void onFinish(boolean isSucceed,
								Object... args) {
							if(isSucceed){
								DataRtcRoomInfo dataRtcRoomInfo = (DataRtcRoomInfo) args[0];
								listener.onFinish(true, dataRtcRoomInfo, dataGroupXmlInfo);
							}
							else{
								listener.onFinish(false, args);
							}
						}
						
					});
				}
			}
		});
	}
}
