/*
 * Requests a reference time over HTTP through HttpLogicTimeRequest and hands it to a
 * caller-supplied listener, together with the device clock read when the reply arrives. On success
 * the returned ist text is converted to milliseconds. On failure -1 is passed in place of the
 * reference time, so the listener can tell the two cases apart.
 */
package com.welreren.base.service.access.time;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.time.HttpLogicTimeRequest;
import com.welreren.base.logic.access.http.time.StandardTime;
import com.welreren.base.logic.access.http.time.TimeUtils;

public class CStandardTimer {
	private static final String TAG = CStandardTimer.class.getName();

	public static interface IStandardTimeTypeListener {

		/**
		 * 标准时间数据返回
		 * */
		public void onStandardTypeData(long standardTime, long localTime);
	}

	/**开启标准时间*/
	public static void startStandardTimer(final IStandardTimeTypeListener listener) {
		HttpLogicTimeRequest logic = new HttpLogicTimeRequest(new HttpLogicBase.HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if (isSucceed) {
					// On success the first callback argument is the request result, and its object
					// is a StandardTime.
					HttpRequest.RequestResult result = (HttpRequest.RequestResult) args[0];
					// 标准时间
					long standardCurTime = TimeUtils.getMilliSecond("yyyy-MM-dd HH:mm:ss", ((StandardTime) result.object)
							.getIst());
					// 系统时间
					long localTime = TimeUtils.getSystemMilliSecond();
					if (listener != null) {
						listener.onStandardTypeData(standardCurTime, localTime);
					}
				} else {
					// 系统时间
					long localTime = TimeUtils.getSystemMilliSecond();
					if (listener != null) {
						// CSystemTimeAccessUtil checks for this -1 and stores the pair only when
						// the reference time is zero or more.
						listener.onStandardTypeData(-1, localTime);
					}
				}
			}
		});
		logic.startAction();
	}

}
