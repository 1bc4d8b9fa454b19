/*
 * Adds a keyword follow in two requests that share one result callback. requestStart asks for a
 * nonce, and process runs for each response: once the nonce arrives it sends the add request, and
 * when the parsed list comes back it reports it to the listener. The command name is used both to
 * compute the response value and as the command parameter.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseAddListen;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

/**
 * 添加数聊人
 */
public class HttpLogicAddListen extends HttpLogicBase {
	
    @SuppressWarnings("unused")
    private final String TAG = HttpLogicAddListen.class.getName();

	/**
	 * Passed both to CArgot and to makeBaseCmdParam, so the computed value and the sent command
	 * use the same name.
	 */
	private String mCmd = "addcardfollow";
	private HttpLogicBaseListener mListener;
	
	private String mKeyword;
	
	public HttpLogicAddListen(String keyWord ,HttpLogicBaseListener listener){
		super(listener);
		mListener = listener;
		mKeyword = keyWord;
	}

	@Override
	public void requestStart() {
		String url = "/WebServer/welreren!getAddCardFollowNonce.action";
        HttpRequestNonce http = new HttpRequestNonce(url);
        http.setResultCallback(getResultCallback());
        XmlParseBase parseBase = new XmlParseNonce();
        http.setParse(parseBase);
        // This is only the first stage; its parsed DataNonceInfo comes back through process.
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	@Override
	protected proresult process(int stage,int status,int extra,Object raw){
		proresult result = super.process(stage, status, extra, raw);
		// Only responses the base class leaves unhandled (no) are dealt with here, and each of
		// them is then returned as handled.
		if(result == proresult.no){
			result = proresult.yes;
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult)raw;
			Object object = requestResult.object;
			if(object instanceof DataNonceInfo){
				DataNonceInfo dataNonceInfo = (DataNonceInfo)object;
				String url = "/WebServer/welreren!addCardFollow.action";
				// The response value is computed from the server address, command, card, stored
				// password and the nonce the server returned.
				String nonce = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd, dataNonceInfo.getCard(), HttpRequestManager.getInstance().getPassword(), dataNonceInfo.getNonce());
				Map<String,String> params = makeBaseCmdParam(mCmd, dataNonceInfo.getNonce(), nonce, dataNonceInfo.getCard());
				// The keyword is URI-encoded before it goes into the parameters.
				params.put("keyword", Hbutils.URIEncoder(mKeyword,null));
				HttpRequest http = new HttpRequest(url);
				http.setResultCallback(getResultCallback());
				http.setParams(params);
				XmlParseBase parseBase = new XmlParseAddListen();
		        http.setParse(parseBase);
		        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			}else if(object instanceof List){
				mListener.onFinish(true,object);
			}else{
				mListener.onFinish(false, object);
			}
		}
		return result;
	}

}
