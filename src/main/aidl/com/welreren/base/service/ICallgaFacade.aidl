package com.welreren.base.service;

import com.welreren.base.service.access.ICardAccess;
import com.welreren.base.service.access.IContactsAccess;
import com.welreren.base.service.access.market.IMarketAccess;
import com.welreren.base.service.access.share.IUserShareAccess;
import com.welreren.base.service.access.welreren.IWelrerenAccess;
import com.welreren.base.service.access.wifizone.IWifiZoneAccess;
import com.welreren.base.service.xmpp.call.ICallAccess;
import com.welreren.base.service.xmpp.call.ICallAccessListener;

/** Binder of the Callga service: hands out every access object the clients use. */
interface ICallgaFacade {
	ICardAccess getCardAccess();
	IContactsAccess getContactsAccess();
	IGroupAccess getGroupAccess();
	IChatShortcutAccess getChatShortcutAccess();
	IChatRecordAccess getChatRecordAccess();
	IConnection getConnection();
	IChatMessageAccess getChatMessageAccess();
	IChatMessageAccessListener getChatMessageAccessListener();
	ICallAccess getCallAccess();
	ICallAccessListener getCallAccessListener();
	ICallSingleRecordAccess getCallSingleRecordAccess();
	IWifiZoneAccess getWifiZoneAccess();
	IMarketAccess getMarketAccess();
	IWelrerenAccess getWelrerenAccess();
	IPeopleSeaAccess getPeopleAccess();
	ILocationAccess getLocationAccess();
	ISystemTimeAccess getSystemTimeAccess();
	IUpgradeAccess getUpgradeAccess();
	IRouteAccess getRouteAccess();
	IUserShareAccess getUserShareAccess();
	IStatistics getStatisticsAccess();
}
