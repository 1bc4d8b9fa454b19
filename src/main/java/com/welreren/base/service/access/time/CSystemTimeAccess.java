/*
 * Service-side ISystemTimeAccess implementation that answers time queries from the corrected clock
 * in CSystemTimeAccessUtil.
 */
package com.welreren.base.service.access.time;

import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;

import org.belroto.android.ASBaseService;

/**
 * 时间封装类
 * */
public class CSystemTimeAccess extends ISystemTimeAccess.Stub {
	private final ASBaseService mASBaseService;

	public CSystemTimeAccess(ASBaseService service) {
		this.mASBaseService = service;
	}

	/**获取当前标准类型时间 @iTimeType为时间类型 */
	@Override
	public long getCurStandardTime(int iTimeType, IAccessListener listener) throws RemoteException {
		// 默认取毫秒数据
		ETimeType timeType = ETimeType.MilliSecond;
		// Only 1 selects seconds; 0, 2 or any other value keeps milliseconds.
		if (iTimeType == 1) {
			timeType = ETimeType.Second;
		}

		// 通过系统矫正的时间
		long curTime = CSystemTimeAccessUtil.getStandardTime(mASBaseService, timeType);

		if (listener != null) {
			// The listener gets the same value that is returned, wrapped in a ShareDataPack.
			listener.onFinish(true, new ShareDataPack(curTime));
		}
		return curTime;
	}
}
