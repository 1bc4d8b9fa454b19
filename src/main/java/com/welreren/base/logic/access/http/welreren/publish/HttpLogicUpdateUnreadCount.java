/*
 * Resets the unread count of a post to zero in two requests. It fetches a nonce, then sends the
 * updateUnread command with a computed response and the post's home URL, detail URL and id.
 * process tells the steps apart by the parsed type: a nonce starts the update, and a status reply
 * is reported to the listener as success.
 */
package com.welreren.base.logic.access.http.welreren.publish;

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
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicUpdateUnreadCount extends HttpLogicBase {
	private final String TAG = HttpLogicUpdateUnreadCount.class.getName();
	/**
	 * Used both in the response computation and as the command in the base parameters.
	 */
	private String mCmd = "updateunread";
	/**
	 * Source of the URLs and id that identify the post in the update request.
	 */
	private DataPublishBase mWelrerenBase;
	private HttpLogicBaseListener mListener;
	
	public HttpLogicUpdateUnreadCount(DataPublishBase base, HttpLogicBaseListener listener) {
		super(listener);
		this.mWelrerenBase = base;
		this.mListener = listener;
	}
	
	@Override
	public void requestStart() {
		String url = "http://publish.example/welreren!getUpdateUnreadNonce.action";
		// The first step only fetches the nonce and card needed for the signed update.
		HttpRequest http = new HttpRequestNonce(url); 
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int what, int status, int err, Object obj) {
		proresult pr = super.process(what, status, err, obj);
		if (pr == proresult.no) {
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object dataInfo = result.object;
			// The parsed type alone decides the step, since no action field is kept.
			if (dataInfo instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) dataInfo;
				String mWebIp = HttpRequestManager.getInstance().getWebIP();
				String mPassword = HttpRequestManager.getInstance().getPassword();
				String mNonce = nonceInfo.getNonce();
				String mCard = nonceInfo.getCard();
				
				String reqResponse = new CArgot().getReqResponse(mWebIp, mCmd, mCard,
						mPassword, mNonce);
				// Base command fields first, then the post fields are added to the same map.
				Map<String, String> map = makeBaseCmdParam(mCmd ,mNonce, reqResponse, mCard);
				map.put("postHome", mWelrerenBase.getPostHomeUrl());
				map.put("postDetail", mWelrerenBase.getPostDetailUrl());
				// The count is always sent as "0", so this request can only clear the unread
				// count.
				map.put("unreadCount", "0");
				map.put("postId", mWelrerenBase.getPostId());

				String url = "http://publish.example/welreren!updateUnread.action";
				HttpRequestGeneral http = new HttpRequestGeneral(url); 
				// The same callback brings the status reply back into process.
				http.setResultCallback(getResultCallback());
				http.setParams(map);
				http.setParse(new XmlParseStatus());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (dataInfo instanceof DataStatusInfo) {
				// Success is reported with the status object only.
				mListener.onFinish(true, dataInfo);
			} else {
				SLogger.e(TAG, "error run to here");
				pr = proresult.unexpected;
			}
		}
		return pr;
	}
	
}
