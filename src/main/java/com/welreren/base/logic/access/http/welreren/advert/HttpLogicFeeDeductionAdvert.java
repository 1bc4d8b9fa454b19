/*
 * Charges an advert click to the server in two steps. `requestStart` fetches a nonce, and
 * `process`, on receiving it, signs and sends the deduction request with the advert, keyword,
 * location, type and phone given at construction. Both replies come back through the same result
 * callback, so `process` tells them apart by parsed type: a nonce triggers the second request, and
 * a status object goes to the listener.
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

public class HttpLogicFeeDeductionAdvert extends HttpLogicBase {
	private final String TAG = HttpLogicFeeDeductionAdvert.class.getName();

	private HttpLogicBaseListener mListener;
	private String mAdvertId;
	private String mKeyword;
	private String mLocation;
	private String mType;
	private String mPhone;
	/**
	 * Command name used both for the digest and as the command in the base parameters, so the two
	 * always agree.
	 */
	private String mCmd = "clickdeduction";
	public HttpLogicFeeDeductionAdvert(String location, String keyword, String advertId, String type, String phone, HttpLogicBaseListener listener) {
		super(listener);
		mListener = listener;
		mLocation = location;
		mKeyword = keyword;
		mAdvertId = advertId;
		mType = type;
		mPhone = phone;
	}
	@Override
	public void requestStart() {
		String url = "/WebServer/company!getDeductionNonce.action";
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
			// First reply. `process` runs again later with the status reply to the request sent
			// below.
			if (object instanceof DataNonceInfo) {
				DataNonceInfo ninfo = (DataNonceInfo)object;
				String urlAdvertDelete = "/WebServer/company!clickDeduction.action";
				// The digest is computed from the server IP, the command, the card and nonce from
				// this reply, and the stored password.
				String digest = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd, ninfo.getCard(), HttpRequestManager.getInstance().getPassword(), ninfo.getNonce());
				Map<String, String> params = makeBaseCmdParam(
						mCmd, 
						ninfo.getNonce(), 
						digest, 
						ninfo.getCard());
				
				// Advert-specific fields are added after the base command parameters built from
				// the same nonce, digest and card.
				params.put("advertId", mAdvertId);
				params.put("keyword", mKeyword);
				params.put("location", mLocation);
				params.put("type", mType);
				params.put("phone", mPhone);
				
				HttpRequestGeneral http = new HttpRequestGeneral(urlAdvertDelete);
				http.setResultCallback(getResultCallback());
				http.setParams(params);
				http.setParse(new XmlParseStatus());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (object instanceof DataStatusInfo) {
				// Any other parsed type is ignored, and the listener is not called for it.
				mListener.onFinish(true, object);
			}
		
			
		}
		
		return pr;
	}

}
