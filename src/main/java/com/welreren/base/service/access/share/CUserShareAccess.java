/*
 * Service-side implementation of the share operations exposed over Binder. Each call posts a
 * Runnable to the service's shared action runner. It then delegates to CUserShareAccessUtil or
 * directly to HttpLogicShareAction and reports back through the remote IAccessListener via
 * handleResult, packing results in a ShareDataPack. The list methods answer from the local share
 * cache, which the network path fills before that answer is read.
 */
package com.welreren.base.service.access.share;

import android.os.RemoteException;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.wifizone.HttpLogicShareAction;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class CUserShareAccess extends IUserShareAccess.Stub {
	private final static String TAG = CUserShareAccess.class.getSimpleName();

	private final ASBaseService mASBaseService;

	public CUserShareAccess(final ASBaseService aSBaseService) {
		mASBaseService = aSBaseService;
	}

	/**
	 * Sends one result to the client; a failing remote callback is printed and dropped, and a null
	 * listener is only logged, so no exception escapes the posted action.
	 */
	private void handleResult(final boolean succeed, final ShareDataPack pack, final IAccessListener listener) {
		if (listener != null) {
			try {
				listener.onFinish(succeed, pack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			SLogger.e(TAG, "WifiZoneAccess IAccessListener is null");
		}
	}

	@Override
	public void getShareInfoListCache(final String card, final long time, final IAccessListener listener) throws RemoteException {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				// Cache-only read: it always reports success with the possibly empty list for
				// card, followed by card itself in the pack.
				List<DataShareInfo> shareInfoList = CUserShareAccessUtil.getShareInfoListCache(mASBaseService, card, time);
				handleResult(true, new ShareDataPack(shareInfoList, card), listener);
			}
		});

	}

	@Override
	public void getShareInfoList(final String card, final long time, final IAccessListener listener) throws RemoteException {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CUserShareAccessUtil.getShareInfoList(mASBaseService, card, time, new HttpLogicBase.HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... result) {
						if (isSucceed) {
							// The network result itself is not passed on. On success the list is
							// re-read from the cache that CUserShareHttpUtil has just filled, so
							// both list calls hand the client the same shape: a sorted list plus
							// card.
							List<DataShareInfo> shareInfoList = CUserShareAccessUtil.getShareInfoListCache(mASBaseService, card, time);
							handleResult(true, new ShareDataPack(shareInfoList, card), listener);
						} else {
							handleResult(false, new ShareDataPack(result), listener);
						}
					}
				});
			}
		});
	}

	@Override
	public void giveShareGood(final DataShareInfo info, final IAccessListener listener) throws RemoteException {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CUserShareAccessUtil.giveShareGood(mASBaseService, info, new HttpLogicBase.HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... result) {
						// Success and failure share one path; on success result holds the
						// DataShareInfo returned by CUserShareAccessUtil, and on failure it holds
						// the error result.
						handleResult(isSucceed, new ShareDataPack(result), listener);
					}
				});
			}
		});
	}

	@Override
	public void giveShareReview(final DataShareInfo info, final String review, final String reviewToCard, final String reviewToNickname,
			final IAccessListener listener) throws RemoteException {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CUserShareAccessUtil.giveShareReview(mASBaseService, info, review, reviewToCard, reviewToNickname, new HttpLogicBase.HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... result) {
						handleResult(isSucceed, new ShareDataPack(result), listener);
					}

				});
			}
		});
	}

	@Override
	public void deleteShare(final DataShareInfo info, final IAccessListener listener) throws RemoteException {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				// Builds the request as the logged-in user taken from the application's CSelfData;
				// the completion callback is empty, so this method sends nothing back through
				// listener.
				CSelfData selfData = ((CApplication) mASBaseService.getApplication()).getSelfData();
				HttpLogicShareAction http = new HttpLogicShareAction(selfData.getSelf(), new HttpLogicBase.HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... result) {
					}
				});
				http.shareDelete(info.getShareInfoXmlUrl(), info.getShareId());
				http.requestStart();
			}
		});
	}

}
