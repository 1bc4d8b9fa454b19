/*
 * Obtains a new card from the card registration service, parsing both replies with the same nonce
 * parser. requestStart asks the registration host for a nonce. If the parsed reply has no card,
 * process computes a card-less CArgot response and posts the getNewCard request, whose reply is
 * again parsed as DataNonceInfo. A reply that carries a card goes to the listener as success, with
 * its XML, and ends the exchange.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

/**
 * 获取名片Http代理
 * <p>继承于HttpLogicBase</p>
 */
public class HttpLogicObtainCard extends HttpLogicBase{
    private static final String TAG = HttpLogicObtainCard.class.getName();
	/** nonce url*/
	private String mUrl = "http://cardreg.example/cardreg!getNewCardNonce.action";
	/** 命令字*/
	private String mCmd = "getnewcard";
	/**
	 * 构造函数
	 * @param listener 传入回调函数
	 */
	public HttpLogicObtainCard(HttpLogicBaseListener listener) {
		super(listener);
	}

	@Override
	public void requestStart() {
		// The request goes to an absolute registration URL through HttpRequestGeneral instead of
		// HttpRequestNonce.
		HttpRequestGeneral httpRequest = new HttpRequestGeneral(mUrl);
		httpRequest.setResultCallback(getResultCallback());
		httpRequest.setParse(new XmlParseNonce());
		httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object obj) {
		proresult result = super.process(stage, status, extra, obj);
		if(result == proresult.no) {
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult)obj;
			Object object = requestResult.object;
			result = proresult.yes;
			if(object instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo)object;
				//case2 尚无名片，请求新名片
				if(nonceInfo.getCard() == null){
					String response = new CArgot().getReqResponseNoCard(nonceInfo.getIp(), mCmd, nonceInfo.getNonce());
					// This three-argument makeBaseCmdParam form carries no card field, since no
					// card exists yet.
					Map<String, String> newParams = makeBaseCmdParam(mCmd, nonceInfo.getNonce(), response);
					HttpRequestGeneral httpRequest = new HttpRequestGeneral("http://cardreg.example/cardreg!getNewCard.action");
					httpRequest.setParams(newParams);
					httpRequest.setResultCallback(super.getResultCallback());
					httpRequest.setParse(new XmlParseNonce());
					httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				}else{
					/**
					 * case1 直接返回名片xml内容
					 */
					mListener.onFinish(true, nonceInfo, requestResult.xmlContent);
				}
			}else {
				// Any payload that is not a DataNonceInfo, including null, fails with code 2 and
				// returns unexpected.
				SLogger.e(TAG, "obtain card wrong");
				result = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		return result;
	}
}
