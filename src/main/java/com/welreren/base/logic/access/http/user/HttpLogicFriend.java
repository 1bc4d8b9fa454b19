/*
 * Fetches the user's friend list in two requests. requestStart asks for a nonce at the
 * friend-nonce URL. When process receives the parsed DataNonceInfo, it computes a CArgot response
 * from that reply's IP, card and nonce plus the stored password. It then posts to the getFriend
 * action with XmlParseFriend attached. The resulting list comes back through process and is passed
 * to the listener with the raw XML.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.logic.access.http.user.xmlparse.XmlParseFriend;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * 联系人获取逻辑
 * @see com.welreren.base.logic.access.http.base.HttpLogicBase
 */
public class HttpLogicFriend extends HttpLogicBase{
	
    private final static String TAG = HttpLogicFriend.class.getName();
	/** nonce url*/
	private String mNonceUrl = "WebServer/userInfo!getFriendNonce.action";
	/** 命令字*/
	private String mCmd = "getfriend";
	/**
	 * 构造函数
	 * @param callback 传入回调函数
	 */
	public HttpLogicFriend(HttpLogicBaseListener callback) {
		super(callback);
	}

	@Override
	public void requestStart() {
		HttpRequest httpRequest = new HttpRequestNonce(mNonceUrl);
		httpRequest.setResultCallback(getResultCallback());
		httpRequest.setParse(new XmlParseNonce());
		httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	/**
	 * 请求逻辑重写
	 * <p>
	 *  解析返回的列表xml数据
	 *  <ul>
	 *  <li> case1 xml 返回nonce xml数据,新建newParam用于构造http请求，发送请求</li>
	 *  <li> case2 xml 返回联系人列表xml数据</li>
	 *  </ul>
	 */
	@Override
	protected proresult process(int stage, int status, int extra, Object obj) {
		proresult result = super.process(stage, status, extra, obj);
		if(result == proresult.no) {
			result = proresult.yes;
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult)obj;
			Object object = requestResult.object;
			if(object instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo)object;
				String response = new CArgot().getReqResponse(nonceInfo.getIp(), mCmd, nonceInfo.getCard(),
						HttpRequestManager.getInstance().getPassword(), nonceInfo.getNonce());
				// The card sent here comes from the nonce reply, not from a caller-supplied entry.
				Map<String, String> newParams = makeBaseCmdParam(mCmd, nonceInfo.getNonce(), response, nonceInfo.getCard());
				// The base URL is built from the manager's current web IP with no extra path; the
				// action name is passed separately to HttpRequestGeneral.
				String url = HttpActionUrlUtils.makeHttpActionUrl(HttpRequestManager.getInstance().getWebIP(), null);
				HttpRequestGeneral httpRequest = new HttpRequestGeneral(url, "WebServer/userInfo!getFriend.action");
				httpRequest.setParams(newParams);
				httpRequest.setResultCallback(super.getResultCallback());
				httpRequest.setParse(new XmlParseFriend());
				httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			}else if(object instanceof List<?>){
				// The cast is unchecked, so element types are not verified. An empty list is still
				// reported as success.
				List<DataFriendInfo> tempFriendList = (List<DataFriendInfo>)object;
				mListener.onFinish(true, tempFriendList, requestResult.xmlContent);
			}else {
				// Any other payload, including null, fails with code 2 and returns unexpected.
				SLogger.e(TAG, "error friend wrong");
				mListener.onFinish(false, new HttpLogicResult(2));
				result = proresult.unexpected;
			}
		}
		return result;
	}
}
