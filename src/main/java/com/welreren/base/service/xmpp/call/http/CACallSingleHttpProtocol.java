/*
 * Starts a one-to-one call by loading the target user's card, checking that the user is online,
 * and only then requesting room info. The work is posted to the service, and each step runs in the
 * previous step's listener. On success the caller receives the room info and the user's card.
 * Every failure reports false, though the arguments differ by step.
 */
package com.welreren.base.service.xmpp.call.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.CContactsAccessUtil;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.xmpp.call.CCallRoomAccessUtil;

import org.belroto.android.ASBaseService;

public class CACallSingleHttpProtocol extends ACallHttpProtocolBase {
	private final ASBaseService mASBaseService;
	public CACallSingleHttpProtocol(ASBaseService service){
		mASBaseService = service;
	}
	@Override
	public void initiator(final String toId, final String mediaTypes,final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CContactsAccessUtil.getUserInfo(mASBaseService, toId, null, 2, "", new HttpLogicBaseListener(){
					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if(isSucceed){
							final DataCardXmlInfo dataCardXmlInfo = (DataCardXmlInfo) args[0];
							// The online check uses the JID from the fetched card, not the raw
							// toId.
							if(CContactsHttpUtil.isUserOnline(dataCardXmlInfo.getJid())){
								// A null group id means the room request is sent without a group
								// id.
								CCallRoomAccessUtil.getRoomInfo(mASBaseService,mediaTypes, null, new HttpLogicBaseListener(){
									@Override
									public void onFinish(boolean isSucceed,
											Object... args) {
										if(isSucceed){
											DataRtcRoomInfo dataRtcRoomInfo = (DataRtcRoomInfo) args[0];
											listener.onFinish(true, dataRtcRoomInfo, dataCardXmlInfo);
										}
										else{
											// Only the first failure argument is forwarded here,
											// while the other branches forward the whole array.
											listener.onFinish(false, args[0]);
										}
									}
								});
							}
							else{
								// For an offline user the lookup itself succeeded, so the listener
								// gets false together with the card lookup's own arguments.
								listener.onFinish(false, args);
							}
						}
						else{
							listener.onFinish(false, args);
						}
					}
				});
			}
		});
	}
}
