/*
 * Fetches one advert home page for each entry in a list of check-advert records, one request at a
 * time, and reports all collected pages to one listener. `requestStart` sends the request for the
 * entry at `mPosition`, `dListener` takes the reply, and `other` either starts the next request or
 * reports the list.
 */
package com.welreren.base.logic.access.http.welreren.advert;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertHome;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataCheckAdvertBase;
import com.welreren.base.logic.access.http.welreren.advert.xmlparse.XmlParseAdvertHome;

import java.util.ArrayList;
import java.util.List;

public class HttpLogicAdvertHome {

	private final String TAG = HttpLogicAdvertHome.class.getName();
	/**
	 * Cursor into `mCheckAdvertBaseList`. It also chooses the entry paired with each reply, so
	 * only one request may be in flight at a time.
	 */
	private int mPosition = 0;
	private List<DataAdvertHome> mHomeList;
	HttpLogicBase.HttpLogicBaseListener dListener = new HttpLogicBase.HttpLogicBaseListener() {
		public void onFinish(boolean sucess, Object... values) {
			if (sucess) {
				HttpRequest.RequestResult result = (HttpRequest.RequestResult)values[0];
				DataAdvertHome advertHome = (DataAdvertHome)result.object;
				// Pairs the page with the entry it was fetched for. This relies on `mPosition`
				// being unchanged since that request started.
				advertHome.setCheckAdvertBase(mCheckAdvertBaseList.get(mPosition));
				mHomeList.add(advertHome);
				mPosition++;
				other();
			} else {
				// A failed fetch is skipped rather than ending the chain, so the reported list can
				// hold fewer pages than there are entries.
				mPosition++;
				other();
			}
		}

	};
	
	
	
	private List<DataCheckAdvertBase> mCheckAdvertBaseList;
	private HttpLogicBase.HttpLogicBaseListener mListener;
	public HttpLogicAdvertHome(HttpLogicBase.HttpLogicBaseListener listen, List<DataCheckAdvertBase> list) {
		mListener = listen;
		mCheckAdvertBaseList = list;
		mHomeList = new ArrayList<DataAdvertHome>();
	}
	public void requestStart() {
		// Needs a non-empty list, since `get(0)` on an empty list throws
		// `IndexOutOfBoundsException`.
		String url = mCheckAdvertBaseList.get(mPosition).getAdvertHome();
		HttpLogicGeneral http = new HttpLogicGeneral(url, dListener);
		http.setParse(new XmlParseAdvertHome());
		http.requestStart();
	}
	
	// Fetch the next advert home, or report all collected ones once the list is done
	private void other() {
		// With 3 entries, after the third reply `mPosition` is 3; 3 <= 2 is false, so the
		// collected list is reported with success true.
		if (mPosition <= (mCheckAdvertBaseList.size() - 1)) {
			requestStart();
		} else {
			mListener.onFinish(true, mHomeList);
		}
	}
}
