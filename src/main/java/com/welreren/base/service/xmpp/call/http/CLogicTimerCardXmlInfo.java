/*
 * Repeatedly fetches the card XML for a fixed list of card entries on an Android Handler. Each
 * round sends one request per entry and waits until every request has answered. It then reports
 * the successful cards in one batch and, unless stopped, schedules the next round after the
 * period.
 */
package com.welreren.base.service.xmpp.call.http;

import android.os.Handler;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.user.HttpLogicCardXml;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.List;

public class CLogicTimerCardXmlInfo {
	private static final String TAG = CLogicTimerCardXmlInfo.class.getName();
	private List<DataCardEntry> mCardEntries;
	private HttpLogicBaseListener mListener;
	/**
	 * Seconds between rounds, converted to milliseconds when rescheduling, so 10 gives a 10000 ms
	 * delay.
	 */
	private long mPeriod = 10;
	private boolean mbStop = false;
	private List<DataCardXmlInfo> mDataCardXmlInfos = new ArrayList<DataCardXmlInfo>();
	/**
	 * Created with no arguments, this Handler uses the looper of the thread that constructs the
	 * object.
	 */
	private Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			final int nTotalSize = mCardEntries.size();
			// A one-element array serves as a counter the anonymous listeners can modify.
			final int[] nCount = new int[1];
			nCount[0] = 0;
			mDataCardXmlInfos.clear();
			for (DataCardEntry entry : mCardEntries) {
				HttpLogicCardXml http = new HttpLogicCardXml(entry.getCard(), entry.getCardXmlUrl(), new HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						nCount[0]++;
						if (isSucceed) {
							DataCardXmlInfo info = (DataCardXmlInfo) args[0];
							mDataCardXmlInfos.add(info);
						}
						// Failed requests still count, so with three entries and one failure the
						// listener gets two cards. An empty entry list never reaches this point,
						// so nothing is reported or rescheduled.
						if (nCount[0] == nTotalSize) {
							// Passes a copy of the shared list, which is cleared at the start of the
							// next round.
							mListener.onFinish(true, new ArrayList<DataCardXmlInfo>(mDataCardXmlInfos));
							if (!mbStop) {
								mHandler.postDelayed(mRunnable, mPeriod*1000);
							}
						}
					}
				});
				http.requestStart();
			}
		}
	};
	
	public CLogicTimerCardXmlInfo(List<DataCardEntry> cardEntryList, HttpLogicBaseListener listener) {
		mCardEntries = cardEntryList;
		mListener = listener;
	}
	
	public void run(long period) {
		mbStop = false;
		mPeriod = period;
		mHandler.post(mRunnable);
	}
	
	public void stop() {
		mbStop = true;
		// This drops only a pending delayed round. A round already in flight still reports, but
		// the mbStop check stops it from rescheduling.
		mHandler.removeCallbacks(mRunnable);
	}
	
}
