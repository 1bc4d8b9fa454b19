/*
 * Recovers a password from a card string and a safety answer in two requests. requestStart fetches
 * a nonce. process then sends the command, the card, the nonce and the CArgot-encoded answer to
 * the getPass action with XmlParseGetPassword, and turns the reply's status field into a listener
 * result. Unlike the other flows here, no response is computed from a stored password, and the
 * parameter map is built by hand instead of with makeBaseCmdParam.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.user.xmlparse.XmlParseGetPassword;
import com.security.CArgot;

import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * 取回密码逻辑
 *
 */
public class HttpLogicGetPassword extends HttpLogicBase{
    private final String TAG = HttpLogicGetPassword.class.getName();
	/**名片**/
	
	private String mCard;
	/**密保单词**/
	private String mSafeWord;
	/** 命令字*/
	private String mCmd = "getpass";
	/**构造函数
	 * @param card 传入名片字符串
	 * @param argot 传入暗号
	 * @param callback 传入回调函数
	 * **/
	public HttpLogicGetPassword(String card, String argot, HttpLogicBaseListener callback) {
		// card and argot are kept as given; the answer is only encoded once the nonce arrives.
		super(callback);
		mCard = card;
		mSafeWord = argot;
	}
	@Override
	public void requestStart() {
		HttpRequest httpRequest = new HttpRequestNonce("/WebServer/userInfo!getPassNonce.action");
		httpRequest.setResultCallback(getResultCallback());
		httpRequest.setParse(new XmlParseNonce());
		httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	/**
	 * 逻辑分类处理重写
	 */
	@Override
	protected proresult process(int stage, int requestType, int extra, Object obj) {
		proresult result = super.process(stage, requestType, extra, obj);
		if(result == proresult.no) {
			result = proresult.yes;
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult)obj;
			Object object = requestResult.object;
			if(object instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo)object;
				// 获取暗号编码
				String argotHash = new CArgot().getReport(mSafeWord, 3);
				// The card sent is the constructor's mCard; the card in the nonce reply is
				// ignored.
				Map<String, String> newParams = new HashMap<String, String>();
				newParams.put("cmd", mCmd);
				newParams.put("card", mCard);
				newParams.put("nonce", nonceInfo.getNonce());
				newParams.put("isafe", argotHash);
				HttpRequestGeneral httpRequest = new HttpRequestGeneral("/WebServer/userInfo!getPass.action");
				httpRequest.setResultCallback(getResultCallback());
				httpRequest.setParams(newParams);
				httpRequest.setParse(new XmlParseGetPassword());
				httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			}else if(object instanceof Map<?,?>){
				// Status handling: isafewrong fails with code 35, ok decodes the password, and any
				// other or missing status fails with code 4.
				Map<String, String> retParams = (Map<String, String>)object;
				String status = retParams.get("status");
				if(status != null){
					if(status.equalsIgnoreCase("isafewrong")){
						mListener.onFinish(false, new HttpLogicResult(35));
					}else if(status.equalsIgnoreCase("ok")){
						String report = retParams.get("report");
						String recount = retParams.get("recount");
						// recount must parse as a decimal int; a null or non-numeric value makes
						// Integer.parseInt throw NumberFormatException before the listener is
						// called. On success the listener gets the decoded plain string, not the
						// map.
						String plain = new CArgot().getPlain(report, Integer.parseInt(recount), 2);
						mListener.onFinish(true, plain, requestResult.xmlContent);
					}else{
						mListener.onFinish(false, new HttpLogicResult(4));
					}
				}else{
					mListener.onFinish(false, new HttpLogicResult(4));
				}
			}else{
				// Any payload that is neither a nonce nor a map fails with code 2 and returns
				// unexpected.
				SLogger.e(TAG, "error run to here");
				result = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		return result;
	}

}
