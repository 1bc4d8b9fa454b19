/*
 * Deletes one offline message using two requests. deleteOfflineMessage must run before
 * requestStart; it stores the message id, its xml url and the server base derived from that url.
 * requestStart fetches a nonce from DELETE_OFF_MSG_NONCE. process answers the DataNonceInfo reply
 * by building a parameter map with a CArgot response value and posting it to DELETE_OFF_MSG_URL on
 * the same base. It answers the DataStatusInfo from that second request by reporting success to
 * the listener.
 */
package com.welreren.base.logic.access.http.offmessage;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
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

public class HttpLogicOfflineMessageDelete extends HttpLogicBase {

	private final static String TAG = HttpLogicOfflineMessageDelete.class
			.getName();

	private String mCmd;
	private String mUrl;
	private String mOffMsgId;
	private String mOffMsgUrl;

	public HttpLogicOfflineMessageDelete(HttpLogicBaseListener httpLogicBaseListener) {
		super(httpLogicBaseListener);
	}

	public void deleteOfflineMessage(String message_id, String offline_xml_url) {

		// the server base is the host part of the message url
		mUrl = offline_xml_url.substring(0, offline_xml_url.indexOf('/', offline_xml_url.indexOf("://") + 3));

		mCmd = Config.DELETE_MSG_CMD;

		mOffMsgId = message_id;
		mOffMsgUrl = offline_xml_url;
	}

	@Override
	public void requestStart() {
		HttpRequest http = new HttpRequestNonce(mUrl,
				Config.DELETE_OFF_MSG_NONCE);
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	/**
	 * Adds offId and offXml, the values stored by deleteOfflineMessage, to the base command map
	 * built from the command, nonce, response and card.
	 */
	private Map<String, String> makeOfflineMessageDeleteParam(String card,
			String nonce, String response) {
		Map<String, String> tpara = makeBaseCmdParam(mCmd, nonce, response,
				card);

		tpara.put("offId", mOffMsgId);
		tpara.put("offXml", mOffMsgUrl);
		return tpara;
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object param) {
		proresult pr = super.process(stage, status, extra, param);
		// Only results for which the base class returned no are handled here; each is marked yes
		// unless it matches neither expected type.
		if (pr == proresult.no) {

			pr = proresult.yes;

			HttpRequest.RequestResult result = (HttpRequest.RequestResult) param;
			Object o = result.object;
			if (o instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) o;
				CArgot stResp = new CArgot();
				// The response value is computed from the web IP and password in
				// HttpRequestManager plus the command, card and nonce of this reply, so the second
				// request can only be built after the nonce request has finished.
				String respnce = stResp.getReqResponse(HttpRequestManager
						.getInstance().getWebIP(), mCmd,
						nonceInfo.getCard(), HttpRequestManager.getInstance()
								.getPassword(), nonceInfo.getNonce());
				Map<String, String> pdParams = makeOfflineMessageDeleteParam(
						nonceInfo.getCard(), nonceInfo.getNonce(), respnce);
				HttpRequest http = new HttpRequestGeneral(mUrl,
						Config.DELETE_OFF_MSG_URL);
				http.setParams(pdParams);
				http.setParse(new XmlParseStatus());
				http.setResultCallback(super.getResultCallback());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (o instanceof DataStatusInfo) {
				mListener.onFinish(true, o, result.xmlContent);
			} else {
				pr = proresult.unexpected;
				SLogger.e(TAG, "delete off message error");
				mListener
						.onFinish(false, new HttpLogicResult(2));
			}
		}
		return pr;
	}
}
