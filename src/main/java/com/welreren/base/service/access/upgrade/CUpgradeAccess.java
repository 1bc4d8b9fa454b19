/*
 * Service-side upgrade call: starts an HTTP request to the given URL, parses the reply with
 * XmlParseUpgrade, and reports the outcome through the caller's listener once the request
 * finishes.
 */
package com.welreren.base.service.access.upgrade;

import android.os.RemoteException;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.upgrade.xmlparse.XmlParseUpgrade;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;

/**
 * 升级接口实现层
 * */
public class CUpgradeAccess extends IUpgradeAccess.Stub {

	@Override
	public void getUpgradeInfo(String URL, IAccessListener listener) throws RemoteException {
		final IAccessListener ownListener = listener;
		HttpLogicGeneral http = new HttpLogicGeneral(URL, new HttpLogicBase.HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				try {
					if (isSucceed) {
						HttpRequest.RequestResult result = (HttpRequest.RequestResult) args[0];
						// On success the parsed result object is sent; on failure the first
						// callback argument is forwarded unchanged.
						ownListener.onFinish(true, new ShareDataPack(result.object));
					} else {
						ownListener.onFinish(false, new ShareDataPack(args[0]));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		// 设置解析
		http.setParse(new XmlParseUpgrade());
		http.requestStart();

	}

}
