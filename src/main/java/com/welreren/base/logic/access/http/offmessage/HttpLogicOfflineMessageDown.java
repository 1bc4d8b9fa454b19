/*
 * Downloads offline chat data in one of two modes, chosen before requestStart.
 * requestOfflineEntrys sets Entrys mode and the command. requestStart then fetches a nonce, and
 * process turns the DataNonceInfo into a parameter map and requests DOWN_OFF_MSG_URL with
 * XmlParseChatOfflineEntry. The resulting List is passed to the listener. requestOfflineMessage
 * sets Message mode with an entry whose xml url is fetched directly and parsed as a
 * DataChatMessage. Results of any other type are reported to the listener as a failure.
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
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataOfflineChatMessageEntry;
import com.welreren.base.logic.access.http.offmessage.xmlparse.XmlParseChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmlparse.XmlParseChatOfflineEntry;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicOfflineMessageDown extends HttpLogicBase {

	private final static String TAG = HttpLogicOfflineMessageDown.class
			.getName();

	private String mCmd;
	/**
	 * Selects which request requestStart builds; it stays null until one of the two request
	 * methods has run.
	 */
	private Action mAction;
	private DataOfflineChatMessageEntry mEntry;

	public enum Action {
		Entrys, Message
	}

	public HttpLogicOfflineMessageDown(
			HttpLogicBaseListener httpLogicBaseListener) {
		super(httpLogicBaseListener);
	}

	public void requestOfflineEntrys() {
		mAction = Action.Entrys;
		mCmd = Config.DOWN_MSG_CMD;
	}

	/**
	 * Message mode needs only the entry's offline xml url; no nonce step runs for it.
	 */
	public void requestOfflineMessage(DataOfflineChatMessageEntry entry) {
		mAction = Action.Message;
		mEntry = entry;
	}

	@Override
	public void requestStart() {
		HttpRequest http = null;
		if (mAction == Action.Entrys) {
			// Entrys mode starts at the nonce path, and its DataNonceInfo reply drives the second
			// request in process.
			http = new HttpRequestNonce(Config.DOWN_OFF_MSG_NONCE);
		} else if (mAction == Action.Message) {
			http = new HttpRequestGeneral(mEntry.getOffXmlUrl());
			http.setParse(new XmlParseChatMessage());
		}
		http.setResultCallback(getResultCallback());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object param) {
		proresult pr = super.process(stage, status, extra, param);
		if (pr == proresult.no) {
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) param;
			Object o = result.object;
			pr = proresult.yes;
			if (o instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) o;
				CArgot stResp = new CArgot();
				String respnce = stResp.getReqResponse(HttpRequestManager
						.getInstance().getWebIP(), mCmd,
						nonceInfo.getCard(), HttpRequestManager.getInstance()
								.getPassword(), nonceInfo.getNonce());
				Map<String, String> pdParams = makeBaseCmdParam(mCmd,
						nonceInfo.getNonce(), respnce, nonceInfo.getCard());

				HttpRequest http = new HttpRequestGeneral(Config.DOWN_OFF_MSG_URL);
				http.setParse(new XmlParseChatOfflineEntry());
				http.setParams(pdParams);
				http.setResultCallback(super.getResultCallback());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (o instanceof List) {
					mListener.onFinish(true, o, result.xmlContent);
				} else if (o instanceof DataChatMessage) {
					mListener.onFinish(true, o, result.xmlContent);
				} else {
					pr = proresult.unexpected;
				SLogger.e(TAG, "down off " + mAction.toString() + " error");
				mListener
						.onFinish(false, new HttpLogicResult(2));
			}
		}
		return pr;
	}
}
