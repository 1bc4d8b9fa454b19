/*
 * Updates the user's followed keyword on the server in two steps. `requestStart` asks for a nonce,
 * then `process` signs the command and sends the keyword, type and history count given at
 * construction. Both replies arrive through the same callback, and `process` tells them apart by
 * parsed type, passing only the status reply to the listener.
 */
package com.welreren.base.logic.access.http.welreren.advert;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicUpdateAdvertKeyword extends HttpLogicBase {
	private final String TAG = HttpLogicUpdateAdvertKeyword.class.getName();

	private HttpLogicBaseListener mListener;
	private String mHistoryCount;
	private String mType;
	private String mKeyword;
	/**
	 * Command name shared by the digest and the base command parameters, so the two always agree.
	 */
	private final String mCmd = "updatecardfollow";
	public HttpLogicUpdateAdvertKeyword(HttpLogicBaseListener listener, String keyword, String type, String histroyCount) {
		super(listener);
		mListener = listener;
		mKeyword = keyword;
		mType = type;
		mHistoryCount = histroyCount;
	}
	@Override
	public void requestStart() {
		String url = "/WebServer/advert!getUpdateCardFollowNonce.action";
		HttpRequest http = new HttpRequestNonce(url);
		
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	protected proresult process(int what, int arg1, int arg2, Object values){
		proresult pr = super.process(what, arg1, arg2, values);
		if(pr == proresult.no){
			pr = proresult.yes;
			
			HttpRequest.RequestResult result = (HttpRequest.RequestResult)values;
			Object object = result.object;
			// Logs the raw XML of each reply, nonce or status, followed by a dash.
			SLogger.v(TAG, result.xmlContent + "-");
			if (object instanceof DataNonceInfo) {
				DataNonceInfo ninfo = (DataNonceInfo)object;
				String urlAdvertDelete = "/WebServer/advert!getUpdateCardFollowNonce.action";
				// The digest is computed from the server IP, the command, the card and nonce from
				// this reply, and the stored password.
				String digest = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd, ninfo.getCard(), HttpRequestManager.getInstance().getPassword(), ninfo.getNonce());
				Map<String, String> params = makeBaseCmdParam(
						mCmd, 
						ninfo.getNonce(), 
						digest, 
						ninfo.getCard());
				
				params.put("keyword", mKeyword);
				// The history count is sent under the name `historyAdCount`.
				params.put("historyAdCount", mHistoryCount);
				params.put("type", mType);
				
				HttpRequestGeneral http = new HttpRequestGeneral(urlAdvertDelete);
				http.setResultCallback(getResultCallback());
				http.setParams(params);
				http.setParse(new XmlParseStatus());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (object instanceof DataStatusInfo) {
				// The status reply ends the exchange. Any other parsed type is ignored, and the
				// listener is not called for it.
				mListener.onFinish(true, object);
			}
		
			
		}
		
		return pr;
	}

}
