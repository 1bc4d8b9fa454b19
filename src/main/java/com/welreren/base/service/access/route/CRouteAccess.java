/*
 * Binder-side implementation of the route lookup. Each call is queued on the service's shared
 * action runner, which fetches the web route through CRouteAccessUtil. The outcome goes back to
 * the remote IAccessListener wrapped in a ShareDataPack, and a successful lookup also starts the
 * service's standard-time calibration.
 */
package com.welreren.base.service.access.route;

import android.os.RemoteException;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.ArrayList;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

/**
 * 访问路由列表的接口
 */
public class CRouteAccess extends IRouteAccess.Stub {
	private final String TAG = CRouteAccess.class.getName();
	private ASBaseService mASBaseService;

	public CRouteAccess(final ASBaseService aSBaseService) {
		mASBaseService = aSBaseService;
	}

	/**
	 * Delivers one result to the client; a RemoteException from the client callback is printed and
	 * swallowed, and a null listener only produces an error log.
	 */
	private void handleResult(final boolean succeed, final ShareDataPack pack, final IAccessListener listener) {
		if (listener != null) {
			try {
				listener.onFinish(succeed, pack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			SLogger.e(TAG, "CLocationAccess IAccessListener is null");
		}
	}
	
	@Override
	public void getRouteIP(final int type, final IAccessListener listener) throws RemoteException {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				new ArrayList<String>();
				// Always requests ROUTE_TYPE_WEB in read mode 3, so a cached address is reported
				// first and a network answer reaches the listener only when the cache was empty.
				CRouteAccessUtil.getRouteIP(mASBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB, 3, new HttpLogicBase.HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... result) {
						if (isSucceed) {
							// 校准时间
							CSystemTimeAccessUtil.startStandardTimer(mASBaseService);
							handleResult(true, new ShareDataPack(result[0]), listener);
						} else {
							handleResult(false, new ShareDataPack(result), listener);
						}					
					}
				});
			}
		});
	}
}
