/*
 * Fetches the signed-in user's blacklist in two requests. requestStart asks mNonceUrl for a nonce.
 * process then sees each parsed result in turn. A DataNonceInfo leads to computing a response with
 * CArgot from the nonce, the IP, the card and the stored password, and then sending the list
 * request. A List is the parsed blacklist and is passed to the listener. Both requests report to
 * the same callback, so process tells the stages apart only by the type of the parsed object.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmlparse.XmlParseBlackXml;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicBlack extends HttpLogicBase {
	
	private static final String TAG = HttpLogicBlack.class.getName();

	/**
	 * These are set once in the constructor. The command feeds both the response computation and
	 * the request parameters.
	 */
	private String mCmd;
	private String mNonceUrl;

	public HttpLogicBlack(HttpLogicBase.HttpLogicBaseListener listener) {
		super(listener);
		mCmd = Config.GET_BLACK_CMD;
		mNonceUrl = Config.GET_BLACK_CONTACTS_NONCE;
	}

	private Map<String, String> makeContactsActionQueryBlackParam(String nonce,
			String response) {
		// The parameters carry the manager's own card, while the response is computed with the
		// card returned in the nonce reply.
		return makeBaseCmdParam(mCmd, nonce, response,
				HttpRequestManager.getInstance().getSelfCard());
	}

	@Override
	public void requestStart() {
		HttpRequest http = new HttpRequestNonce(mNonceUrl);
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object rawResult) {
		// The base class gets the first look. Only a "no" result is interpreted here; any other
		// value is returned unchanged.
		proresult res = super.process(stage, status, extra, rawResult);
		if (res == proresult.no) {
			res = proresult.yes;
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult) rawResult;
			Object data = requestResult.object;
			if (data instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) data;
				// get response
				String response = new CArgot().getReqResponse(nonceInfo.getIp(), mCmd,
						nonceInfo.getCard(), HttpRequestManager.getInstance().getPassword(),
						nonceInfo.getNonce());
				// get params
				Map<String, String> params = null;
				// The nonce and the computed response go into the parameters for the list request.
				params = makeContactsActionQueryBlackParam(nonceInfo.getNonce(), response);
				String url = Config.GET_BLACK_CONTACTS_URL;
				HttpRequestGeneral http = new HttpRequestGeneral(url);
				// The list request reuses the same callback, so its parsed List comes back into
				// this method as the second stage.
				http.setResultCallback(super.getResultCallback());
				http.setParams(params);
				http.setParse(new XmlParseBlackXml());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if(data instanceof List){
				List<DataBlackCardInfo> black = (List<DataBlackCardInfo>) data;
				// The raw XML text is passed along with the parsed list.
				mListener.onFinish(true, black, requestResult.xmlContent);
				return res;
			}else {
				// Any other result type ends the exchange with a failure, HttpLogicResult(2), and
				// process returns unexpected.
				SLogger.e(TAG, "error run to here");
				res = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		return res;
	}

}
