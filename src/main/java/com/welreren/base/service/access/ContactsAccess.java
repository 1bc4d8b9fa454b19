/*
 * Implements IContactsAccess.Stub. Each incoming call wraps its work in a Runnable passed to the
 * service's postSharedAction, and its outcome reaches the caller only through the IAccessListener.
 * Most calls send a remote request through a helper. On success they copy the change into the
 * local friend records of CDBFriendRecord before reporting. The service reference set in the
 * constructor is the only stored state. Every callback path ends in handleResult, which forwards a
 * success flag and a ShareDataPack.
 */
package com.welreren.base.service.access;

import android.os.RemoteException;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.user.CContactsAccessUtil;
import com.welreren.base.service.access.user.CContactsBlackAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.access.user.http.CHttpUtil;
import com.welreren.base.service.access.user.http.CUserHttpUtil;
import com.welreren.base.service.base.android.ShareDataPack;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class ContactsAccess extends IContactsAccess.Stub {
	
	private final String TAG = ContactsAccess.class.getName();
	
	/**
	 * Used to queue each Runnable and handed to the route, card and contacts helpers; assigned
	 * once in the constructor.
	 */
	private ASBaseService mASBaseService = null;
	
	public ContactsAccess(ASBaseService   mASBaseService) {
		super();
		this.mASBaseService = mASBaseService;
	}
	
	/**
	 * Sends one result to the remote listener. A null listener is only logged, so that result is
	 * dropped. A RemoteException from the caller is printed and swallowed, so it never escapes the
	 * posted Runnable.
	 */
	private void handleResult(boolean bSuccess, final ShareDataPack data, IAccessListener listener){
   	   if (listener!=null) {
				try {
					listener.onFinish(bSuccess, data);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
   	   }else {
			SLogger.e(TAG, "ContactsAccess "+"IAccessListener is null");
		}
   }

	@Override
	public void contactsGetCardXmlInfo(final DataCardEntry cardEntry, final int readType, final IAccessListener listener)
			throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				// The shared HTTP helper is initialised with the cached web route first and the
				// own card entry second, before the request goes out. contactsAdd and
				// contactsChangeReName repeat this pair. The blacklist and remove calls hand the
				// service to their helpers instead.
				CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
				CHttpUtil.initHttpRequestManager(CSelfCardAccessUtil.getDataCardEntry(mASBaseService));
				CContactsAccessUtil.getUserInfo(mASBaseService, cardEntry.getCard(), cardEntry.getCardXmlUrl(), readType, "", new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						handleResult(isSucceed, new ShareDataPack(objects), listener);
					}
				});
			}
		});
	}
	/**
	 * The returned int is always 0, because the lookup runs later inside the posted Runnable.
	 * Callers must read the result from the listener, whose pack holds the relationship code and
	 * then the card data or null.
	 */
	@Override
	public int getRelationShipWithCard(final String card,
			final IAccessListener listener) throws RemoteException {

			mASBaseService.postSharedAction(new Runnable() {

				@Override
				public void run() {
					CDBFriendRecord cdbFriendRecord = new CDBFriendRecord();
					int relationShip;
					// dataCardInfo stays null when the record lookup returns null. The friend test
					// runs before the blacklist test, so a card recorded as both is reported as 1.
					DataCardEntry dataCardInfo = null;
					// 1 = friend, 2 = blacklisted, 3 = stranger
					if (cdbFriendRecord.isFriend(card)){
						relationShip = 1;
						DataFriendInfo friendInfo = cdbFriendRecord.getFriendByCard(card);
						if (friendInfo!=null) {
							dataCardInfo = friendInfo;
						}
					}else if (cdbFriendRecord.isBlack(card)){
						relationShip = 2;
						// Blacklisted and stranger cards are both read with getUserInfo; only
						// friends come from getFriendByCard.
						DataCardXmlInfo blackInfo = cdbFriendRecord.getUserInfo(card);
						if (blackInfo!=null) {
							dataCardInfo = blackInfo;
						}
					}else {
						relationShip = 3;
						DataCardXmlInfo strangerInfo = cdbFriendRecord.getUserInfo(card);
						if (strangerInfo!=null) {
							dataCardInfo = strangerInfo;
						}
					}
					// Always reported as a success, even with no record. For example, an unknown
					// card for which getUserInfo returns null yields the pack (3, null).
					handleResult(true, new ShareDataPack(relationShip, dataCardInfo), listener);
				}
			});
		return 0;
	}
	/**
	 * Adds the card on the server, then stores a DataFriendInfo with an empty remark locally. On
	 * success the listener receives that friend info.
	 */
	@Override
	public void contactsAdd(final DataCardXmlInfo cardXmlInfo, final IAccessListener listener)
			throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
				CHttpUtil.initHttpRequestManager(CSelfCardAccessUtil.getDataCardEntry(mASBaseService));
			
				CContactsHttpUtil.addContacts(CSelfCardAccessUtil.getDataCardEntry(mASBaseService), cardXmlInfo.getCard(), cardXmlInfo.getCardXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (!isSucceed) {
							// On failure objects[0] is cast to HttpLogicResult. Any error value
							// other than 24 is forwarded with the server objects, and nothing is
							// stored.
							HttpLogicResult httpLogicResult = (HttpLogicResult) objects[0];
							// error 24 still leads to storing the friend locally
							if(httpLogicResult.getErrorValue() != 24){
								handleResult(false, new ShareDataPack(objects), listener);
								return;
							}
						}
						CDBFriendRecord cdbFriendRecord = new CDBFriendRecord();
						DataFriendInfo dataFriendInfo = new DataFriendInfo();
						dataFriendInfo.setCard(cardXmlInfo.getCard());
						dataFriendInfo.setCardXmlUrl(cardXmlInfo.getCardXmlUrl());
						dataFriendInfo.setReName("");
						dataFriendInfo.setCardXmlInfo(cardXmlInfo);
						// addFriend must return a positive count. Otherwise a pack holding a newly
						// built HttpLogicResult(4) replaces the server objects and the call is
						// reported as failed.
						if (cdbFriendRecord.addFriend(dataFriendInfo) > 0) {
							handleResult(true, new ShareDataPack(dataFriendInfo), listener);
						}else {
							HttpLogicResult httpLogicResult = new HttpLogicResult(4);
							handleResult(false, new ShareDataPack(httpLogicResult), listener);
						}
					}
				});
			}
		});
	}

	/**
	 * Changes the remark on the server first and in the local records only after that succeeds, so
	 * a server failure leaves the local remark as it was. On success the listener receives the
	 * passed cardXmlInfo.
	 */
	@Override
	public void contactsChangeReName(final DataCardXmlInfo cardXmlInfo,
			final String reName, final IAccessListener listener) throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
				CHttpUtil.initHttpRequestManager(CSelfCardAccessUtil.getDataCardEntry(mASBaseService));
				CUserHttpUtil.modifyRemark(CSelfCardAccessUtil.getDataCardEntry(mASBaseService), cardXmlInfo.getCard(), cardXmlInfo.getCardXmlUrl(), reName, new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (isSucceed) {
							CDBFriendRecord cdbFriendRecord = new CDBFriendRecord();
							if (cdbFriendRecord.updateFriendRemark((DataCardEntry) cardXmlInfo, reName) > 0) {
					            handleResult(true, new ShareDataPack(cardXmlInfo), listener);
							}else {
								HttpLogicResult httpLogicResult = new HttpLogicResult(4);
								handleResult(false, new ShareDataPack(httpLogicResult), listener);
							}
						}else {
							handleResult(false, new ShareDataPack(objects), listener);
						}
					}
				});
			
			}
		});
		
		
	}

	/**
	 * Blacklists the card through CContactsBlackAccessUtil. On success it stores a
	 * DataBlackCardInfo with type 1 that wraps cardXmlInfo.
	 */
	@Override
	public void contactsBlack(final DataCardXmlInfo cardXmlInfo,
			final IAccessListener listener) throws RemoteException {
		
        mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
		
		        CContactsBlackAccessUtil.addBlack(mASBaseService, cardXmlInfo.getCard(), cardXmlInfo.getCardXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (isSucceed) {
							DataBlackCardInfo blackCardInfo = new DataBlackCardInfo();
							blackCardInfo.setCard(cardXmlInfo.getCard());
							blackCardInfo.setCardXmlUrl(cardXmlInfo.getCardXmlUrl());
							blackCardInfo.setType(1);
							blackCardInfo.setCardXmlInfo(cardXmlInfo);
							
							CDBFriendRecord cdbFriendRecord = new CDBFriendRecord();
							// A zero or negative count from addBlack is reported as failure even
							// though the server request succeeded; the server-side change stays in
							// place.
							if (cdbFriendRecord.addBlack(blackCardInfo) > 0) {
								handleResult(true, new ShareDataPack(cardXmlInfo), listener);
							}else {
								HttpLogicResult httpLogicResult = new HttpLogicResult(4);
								handleResult(false, new ShareDataPack(httpLogicResult), listener);
							}
						}else {
							handleResult(false, new ShareDataPack(objects), listener);
						}
					}
				});
			}
		});
	}

	/**
	 * Removes the contact on the server, then clears the local relationship. releaseRelationShip
	 * reports its outcome as a boolean, not a row count.
	 */
	@Override
	public void contactsRemove(final DataCardXmlInfo cardXmlInfo,
			final IAccessListener listener) throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
		
		        CContactsAccessUtil.removeContacts(mASBaseService, cardXmlInfo.getCard(), cardXmlInfo.getCardXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (isSucceed) {
							CDBFriendRecord cdbFriendRecord = new CDBFriendRecord();
							if (cdbFriendRecord.releaseRelationShip(cardXmlInfo.getCard())) {
								handleResult(true, new ShareDataPack(cardXmlInfo), listener);
							}else {
								HttpLogicResult httpLogicResult = new HttpLogicResult(4);
								handleResult(false, new ShareDataPack(httpLogicResult), listener);
							}
						}else {
							handleResult(false, new ShareDataPack(objects), listener);
						}
					}
				});
			}
		});
	}

	/**
	 * Lifting a blacklist ends in the same local step as contactsRemove: releaseRelationShip
	 * clears the card's record in both cases.
	 */
	@Override
	public void contactsRemoveBlack(final DataCardXmlInfo cardXmlInfo,
			final IAccessListener listener) throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				CContactsBlackAccessUtil.removeBlack(mASBaseService, cardXmlInfo.getCard(), cardXmlInfo.getCardXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (isSucceed) {
							CDBFriendRecord cdbFriendRecord = new CDBFriendRecord();
							if (cdbFriendRecord.releaseRelationShip(cardXmlInfo.getCard())) {
								handleResult(true, new ShareDataPack(cardXmlInfo), listener);
							}else {
								HttpLogicResult httpLogicResult = new HttpLogicResult(4);
								handleResult(false, new ShareDataPack(httpLogicResult), listener);
							}
							
						}else {
							handleResult(false, new ShareDataPack(objects), listener);
						}
					}
				});
			}
		});
		
		
	}
}
