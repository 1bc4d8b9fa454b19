/*
 * Updates the stored history post count for a keyword follow through two chained server calls.
 * requestStart asks for a nonce. Both requests register the same result callback, so process runs
 * for each reply and tells them apart by the type of the parsed object. A DataNonceInfo reply
 * triggers the signed update request carrying the keyword and count, and a DataStatusInfo reply
 * ends the flow by reporting success to the listener.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.security.CArgot;

import java.util.Map;

public class HttpLogicUpdateHistoryCountKeyword extends HttpLogicBase {
	@SuppressWarnings("unused")
	private final String TAG = HttpLogicUpdateHistoryCountKeyword.class.getName();
	/**
	 * Command name fed both to the signature and to the base parameters, so the two always agree.
	 */
	private String mCmd = "updatecardfollow";
	private HttpLogicBaseListener mListener;

	private String mKeyword;
	private long mHistoryCount;


	public HttpLogicUpdateHistoryCountKeyword(String keyword, long historyCount,
			HttpLogicBaseListener listener) {
		super(listener);

		mListener = listener;
		mKeyword = keyword;
		mHistoryCount = historyCount;
	}

	@Override
	public void requestStart() {
		// First stage: the reply is parsed by XmlParseNonce, which is what lets process see a
		// DataNonceInfo.
		HttpRequest http = new HttpRequestNonce("/WebServer/welreren!getUpdateCardFollowNonce.action");
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object obj) {
		proresult pr = super.process(stage, status, extra, obj);

		// Only replies the base class did not handle reach here. The result is then marked handled
		// even when the object is neither expected type, and in that case nothing further happens.
		if (pr == proresult.no) {
			pr = proresult.yes;

			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object object = result.object;

			if (object instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) object;

				CArgot urlarg = new CArgot();

				//加密，设置card和方法的验证
				String response = urlarg.getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd, nonceInfo.getCard(), HttpRequestManager.getInstance().getPassword(), nonceInfo.getNonce());
				Map<String, String> params = makeBaseCmdParam(mCmd, nonceInfo.getNonce(), response, nonceInfo.getCard());

				HttpRequest http = new HttpRequestNonce("/WebServer/welreren!updateCardFollow.action");
				params.put("keyword", Hbutils.URIEncoder(mKeyword,null));
				// Count is sent as decimal text, so 12 becomes "12".
				params.put("historyPostCount", ""+mHistoryCount);

				http.setResultCallback(getResultCallback());
				http.setParams(params);
				http.setParse(new XmlParseStatus());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (object instanceof DataStatusInfo) {
				mListener.onFinish(true, object);
			}
		}
		return pr;
	}

}
