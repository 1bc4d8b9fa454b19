/*
 * Fetches call room information in two requests. requestStart asks for a nonce. When that reply is
 * parsed, process computes a response from the nonce data and the stored password and then sends
 * the getCall request. Both requests report back through the same result callback, so process
 * tells them apart by the type of the parsed object. A DataNonceInfo starts the second step, a
 * DataRtcRoomInfo ends the run with success, and anything else ends it with failure.
 */
package com.welreren.base.logic.access.http.call;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.call.xmlparse.XmlParseCallRoomInfo;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicRoomInfo extends HttpLogicBase {

	private static final String TAG = HttpLogicRoomInfo.class.getName(); 
	private DataRtcRoomInfo mRtcRoomInfo;
	private String mMediaType;
	private String mGroupId;

	/**
	 * The media type is later sent as the "type" parameter of the getCall request.
	 */
	public HttpLogicRoomInfo(String mediaType, HttpLogicBaseListener listener) {
		super(listener);
		mMediaType = mediaType;
	}

	/**
	 * Call this before the nonce reply arrives, because the parameters are built only at that
	 * point.
	 */
	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}
	@Override
	public void requestStart() {
		HttpRequest http = new HttpRequestNonce(Config.GETCALLNONCE);
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	public DataRtcRoomInfo getRoomInfo() {
		return mRtcRoomInfo;
	}
	
	/**
	 * Starts from the base command parameters and adds "type". The "groupId" parameter is added
	 * only when a group id was set, so a null id leaves it out.
	 */
	private Map<String, String> makeCallRoomParam(String card, String type, String nonce, String response) {
		Map<String, String> param = makeBaseCmdParam(Config.GET_CALL_CMD, nonce, response, card);
		param.put("type", type);
		
		if (null != mGroupId) {
			param.put("groupId", mGroupId);
		}
		return param;
	}
	
	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		// The base class handles results first. Only a "no" answer means this class must handle
		// the result itself.
		proresult pr = super.process(what, arg1, arg2, obj);
		if (pr == proresult.no)
		{
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object o = result.object;
			// parse nonce
			if (o instanceof DataNonceInfo) {
				DataNonceInfo data = (DataNonceInfo)o;
				// The response is computed from the server's ip, the command, the card, the stored
				// password and the nonce. All of these except the password come from the nonce
				// reply.
				String response = new CArgot().getReqResponse(data.getIp(), Config.GET_CALL_CMD
						, data.getCard(), HttpRequestManager.getInstance().getPassword(), data.getNonce());
				Map<String, String> param = makeCallRoomParam(data.getCard(), mMediaType, data.getNonce(), response);
				HttpRequestGeneral http = new HttpRequestGeneral(Config.GETCALL);
				http.setParams(param);
				// The same callback is used again, so the room info reply comes back into this
				// method through the DataRtcRoomInfo branch.
				http.setResultCallback(super.getResultCallback());
				http.setParse(new XmlParseCallRoomInfo());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (o instanceof DataRtcRoomInfo) {
				mRtcRoomInfo = (DataRtcRoomInfo) o;
				SLogger.v(TAG, mRtcRoomInfo.toString());
				mListener.onFinish(true, o, result.xmlContent);
			} else {
				SLogger.e(TAG, "error run to here");
				pr = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		
		return pr;
	}
	
	

}
