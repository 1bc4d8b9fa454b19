/*
 * Serves keyword searches over binder by running a two-stage HTTP lookup and sending the combined
 * result to the caller's listener. The first stage, HttpLogicPeopleSea, searches by keyword and
 * yields a DataPeopleSeaInfo holding card entries. The second stage,
 * CContactsAccessUtil.getUserInfoList, fetches details for those cards; the details are attached
 * to the same info object before success is reported. All work runs inside a Runnable given to the
 * service's postSharedAction, after the HTTP request manager is set up from the web route cache
 * and the self card entry.
 */
package com.welreren.base.service.access.peoplesea;

import android.os.RemoteException;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.peoples.HttpLogicPeopleSea;
import com.welreren.base.logic.access.http.peoples.xmldata.DataPeopleSeaInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.user.CContactsAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.http.CHttpUtil;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class PeopleSeaAccess extends IPeopleSeaAccess.Stub {
	private final String TAG = PeopleSeaAccess.class.getName();
	private ASBaseService mASBaseService;

	public PeopleSeaAccess(ASBaseService aSBaseService) {
		mASBaseService = aSBaseService;
	}

	/**
	 * Sole exit to the caller. A null listener is only logged, and a RemoteException from a dead
	 * caller is printed and dropped.
	 */
	private void handleResult(boolean bSuccess, ShareDataPack data,
			IAccessListener listener) {
		if (listener != null) {
			try {
				listener.onFinish(bSuccess, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			SLogger.e(TAG, "PeopleSeaAccess IAccessListener is null");
		}
	}

	@Override
	public void getInfoFromKeyword(final String keyword,
			final IAccessListener listener) throws RemoteException {
		// The binder call only posts this Runnable. Keyword and listener are final because the
		// Runnable and the nested callbacks capture them.
		mASBaseService.postSharedAction(new Runnable() {

			@Override
			public void run() {
				// getSelfData and getSelf are dereferenced without null checks, so self data must
				// be loaded before a search.
				CSelfData selfData = ((CApplication) mASBaseService
						.getApplication()).getSelfData();
				
				// reinitialize the HTTP request manager before the request
				CHttpUtil.initHttpRequestManager(
						CRouteAccessUtil.getRouteIPCache(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
				CHttpUtil.initHttpRequestManager(CSelfCardAccessUtil
						.getDataCardEntry(mASBaseService));
				
				String cardXmlUrl = selfData.getSelf().getCardXmlUrl();
				// The search carries the user's own card XML URL together with the keyword.
				HttpLogicPeopleSea http = new HttpLogicPeopleSea(keyword,
						cardXmlUrl, new HttpLogicBase.HttpLogicBaseListener() {

							@Override
							public void onFinish(boolean isSucced,
									Object... objects) {
								if (isSucced) {
									// On success, objects[0] is the search result. Its card entry
									// list is kept final so the nested callback can match the
									// fetched details back to each entry.
									final DataPeopleSeaInfo peopleSeaInfo = (DataPeopleSeaInfo) objects[0];
									final List<DataCardEntry> list = peopleSeaInfo
											.getCardEntryList();
									CContactsAccessUtil.getUserInfoList(
											mASBaseService, list, 2, "",
											new HttpLogicBase.HttpLogicBaseListener() {

												@SuppressWarnings("unchecked")
												@Override
												public void onFinish(
														boolean isSucceed,
														Object... objects) {
													// Details arrive as a map from card to
													// DataCardXmlInfo.
													final HashMap<String, DataCardXmlInfo> map = (HashMap<String, DataCardXmlInfo>) objects[0];
													List<DataCardXmlInfo> listCardXmlInfo = new ArrayList<DataCardXmlInfo>();
													// Builds the detail list in the same order as the
													// card entries. A card missing from the map adds
													// null, which keeps the indexes aligned: entries A
													// and B with only A in the map give the list infoA,
													// null.
													for (int i = 0; i < list
															.size(); i++) {
														DataCardXmlInfo dataCardXmlInfo = map.get(list.get(i).getCard());
														listCardXmlInfo.add(dataCardXmlInfo);
													}
													// Details are stored on the first-stage object, so
													// the listener receives entries and details together
													// in one pack.
													peopleSeaInfo.setCardXmlInfoList(listCardXmlInfo);
													ShareDataPack pack = new ShareDataPack(
															peopleSeaInfo);
													handleResult(true, pack,
															listener);
												}
											});
								} else if (objects.length > 0) {
									HttpLogicResult res = (HttpLogicResult) objects[0];
									// Error value 26 becomes success with an empty detail list, so
									// callers see an empty search rather than an error.
									if (res.getErrorValue() == 26) {
										DataPeopleSeaInfo peopleSeaInfo = new DataPeopleSeaInfo();
										peopleSeaInfo
												.setCardXmlInfoList(new ArrayList<DataCardXmlInfo>());
										ShareDataPack pack = new ShareDataPack(
												peopleSeaInfo);
										handleResult(true, pack, listener);
									} else {
										ShareDataPack pack = new ShareDataPack(
												res);
										handleResult(false, pack, listener);
									}
								} else {
									// A failure without arguments still gets an HttpLogicResult,
									// built with 4, so failure packs here always hold a result
									// object.
									HttpLogicResult res = new HttpLogicResult(
											4);
									ShareDataPack pack = new ShareDataPack(res);
									handleResult(false, pack, listener);
								}
							}
						});
				// Starts the search; the listener is only reached from inside its callbacks.
				http.requestStart();
			}
		});
	}
}
