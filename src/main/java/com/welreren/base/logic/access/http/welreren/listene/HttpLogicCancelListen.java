/*
 * Removes a keyword follow with a two-stage flow. requestStart fetches a nonce, and process
 * receives every response through the shared callback. When the nonce arrives, process sends the
 * delete request with it; when a status comes back, it reports that status to the listener. The
 * delete command name feeds the CArgot response value and is also sent as the command parameter.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.security.CArgot;

import java.util.Map;

/**
 * 关闭数聊人
 */
public class HttpLogicCancelListen extends HttpLogicBase {
	
	/**
	 * Used both in the computed response value and as the request's command parameter.
	 */
	private String mCmd = "delcardfollow";
	private HttpLogicBaseListener mListener;
	
	private String mKeyWord;
	
	public HttpLogicCancelListen(String keyWord ,HttpLogicBaseListener listener){
		super(listener);
		mListener = listener;
		mKeyWord = keyWord;
	}

	@Override
	public void requestStart() {
		String url = "/WebServer/welreren!getDelCardFollowNonce.action";
        HttpRequestNonce http = new HttpRequestNonce(url);
        http.setResultCallback(getResultCallback());
        XmlParseBase parseBase = new XmlParseNonce();
        http.setParse(parseBase);
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	@Override
	protected proresult process(int stage,int status,int extra,Object raw){
		proresult result = super.process(stage, status, extra, raw);
		// Responses the base class does not handle are dealt with here and always returned as yes.
		if(result == proresult.no){
			result = proresult.yes;
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult)raw;
			Object object = requestResult.object;
			if(object instanceof DataNonceInfo){
				DataNonceInfo dataNonceInfo = (DataNonceInfo)object;
				String url = "/WebServer/welreren!delCardFollow.action";
				String nonce = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd, dataNonceInfo.getCard(), HttpRequestManager.getInstance().getPassword(), dataNonceInfo.getNonce());
				Map<String,String> params = makeBaseCmdParam(mCmd, dataNonceInfo.getNonce(), nonce, dataNonceInfo.getCard());
				// Unlike the add request, this keyword is sent without URI encoding.
				params.put("keyword", mKeyWord);
				HttpRequestNonce http = new HttpRequestNonce(url);
				http.setResultCallback(getResultCallback());
				http.setParams(params);
				// The reply is parsed with XmlParseStatus and comes back through process on the
				// same callback.
				XmlParseBase parseBase = new XmlParseStatus();
		        http.setParse(parseBase);
		        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			}else if(object instanceof DataStatusInfo){
				mListener.onFinish(true,object);
			}
		}
		return result;
	}

}
