/*
 * Builds one server request from a base URL, an action path and query or file parameters, then
 * hands them to an HttpActionRequest along with an XML parser that defaults to XmlParseStatus. The
 * inner HttpRequestListener receives the outcome and forwards it either as a Handler message or
 * through HttpRequestResultCallback, tagged with the stage passed to request. Parameters and
 * parser are read when request is called, while the handler and callback are read only when a
 * result arrives. Status codes are 0 for success, -1 for a failed request and -2 for a server
 * failure.
 */
package com.welreren.base.logic.access.http.base.httprequest;

import android.os.Handler;
import android.os.Message;

import com.welreren.base.logic.access.http.base.httpaction.HttpAction;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionError;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionRequest;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionRequestListener;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpRequest {
	private static final String TAG = HttpRequest.class.getName();

	/**
	 * These are the status values HttpRequestListener reports, as Message.arg1 or as the
	 * callback's status argument.
	 */
	public static final int HTTP_RESULT_FAILED = -1;
	public static final int HTTP_RESULT_SERVER_FAILED = -2;
	public static final int HTTP_RESULT_SUCCESSED = 0;

	protected HttpRequestManager mHttpManager = HttpRequestManager.getInstance();
	private String mUrl;
	private String mAction;
	private HttpMethod mMethod = HttpMethod.POST;
	/**
	 * String parameters go into the query string and File parameters into the body, as the two
	 * addParams overloads decide.
	 */
	private RequestParams mRequestParams = new RequestParams();	
	/**
	 * Default parser; subclasses such as the nonce request replace it through setParse before
	 * request is called.
	 */
	protected XmlParseBase mParseBase = new XmlParseStatus();
	private int mTimeOut = HttpConstants.DEFAULT_TIMEOUT_REQUEST;

	protected HttpRequestListener mHttpRequestListener = new HttpRequestListener();
	private HttpAction mHttpAction = null;
	/**
	 * Stage from the last request call, used as Message.what and as the callback's stage so one
	 * receiver can tell several requests apart.
	 */
	private int mStage;
	/**
	 * Sent only with a successful result, as Message.arg2 or as the callback's extra; failures put
	 * the error code in that slot instead.
	 */
	private int mExtra;

	protected Handler mHandler;        // 请求结果的接受者，请求返回结果以发起请求时的 stage 作为消息 what 通知
	protected HttpRequestResultCallback mRequestResultCallback; // 请求结果的回调函数，所有的请求返回结果都会通过这个接口通知给调用者（如果是通过 handle 通知就不需要这个了）
	

	public HttpRequest() {}
	public HttpRequest(Handler handler, String url, String action) {
		mHandler = handler;
		mAction = action;
		mUrl = url;
	}
	public HttpRequest(HttpRequestResultCallback callback, String url, String action) {
		mRequestResultCallback = callback;
		mAction = action;
		mUrl = url;
	}
	public HttpRequest(String urlaction) {
		if ((urlaction.length() >= 7 && urlaction.substring(0,7).equalsIgnoreCase("http://"))
				|| (urlaction.length() >= 8 && urlaction.substring(0,8).equalsIgnoreCase("https://"))) {
			URL Url = null;
			try {
				Url = new URL(urlaction);
			} catch (MalformedURLException e) {
				SLogger.e(TAG, e.getStackTrace().toString());
			}
			String strUrl = Url.getProtocol() + "://" + Url.getHost();
			if (Url.getPort() > 0) {
				strUrl += ":" + Url.getPort();
			}
			String action = Url.getFile();
			setUrl(strUrl);
			setAction(action);

		} else {
			setUrl(HttpActionUrlUtils.makeHttpActionUrl(HttpRequestManager.getInstance().getWebIP(), null));
			setAction(urlaction);
		}
	}
	public HttpRequest(String url, String action) {
		mUrl = url;
		mAction = action;
	}
	/**
	 * The manager's web IP is read once here, so a later setWebIP does not change this request's
	 * URL.
	 */
	public HttpRequest(HttpRequestResultCallback callback, String action) {
		this(callback, HttpActionUrlUtils.makeHttpActionUrl(HttpRequestManager.getInstance().getWebIP(), null), action);
	}
	public HttpRequest(Handler handler, String action) {
		this(handler, HttpActionUrlUtils.makeHttpActionUrl(HttpRequestManager.getInstance().getWebIP(), null), action);
	}
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	public Handler getHandler() {
		return mHandler;
	}
	public void setResultCallback(HttpRequestResultCallback resultCb) {
		mRequestResultCallback = resultCb;
	}
	public HttpRequestResultCallback getResultCallback() {
		return mRequestResultCallback;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String requestUrl) {
		mUrl = requestUrl;
	}
	public void setAction(String action) {
		mAction = action;
	}
	public String getAction() {
		return mAction;
	}
	public void setMethod(HttpMethod method) {
		mMethod = method;
	}
	public HttpMethod getMethod() {
		return mMethod;
	}
	/**
	 * File values go into the request body rather than the query string.
	 */
	public void addParams(String key, File value) {
		mRequestParams.addBodyParameter(key, value);
	}
	public void addParams(String key, String value) {
		mRequestParams.addQueryStringParameter(key, value);
	}
	/**
	 * Each entry goes through addParams(String, String), so a subclass override of that method
	 * also decides where map entries go.
	 */
	public void setParams(Map<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			addParams(entry.getKey(), entry.getValue());
		}
	}
	public void setParse(XmlParseBase parse) {
		mParseBase = parse;
	}
	public XmlParseBase getParse() {
		return mParseBase;
	}
	public void setExtra(int extra) {
		mExtra = extra;
	}
	/**
	 * Creates a fresh HttpActionRequest on every call and records the stage and timeout before
	 * sending. The listener reads mStage only when the result arrives, so calling request again
	 * before an earlier result returns changes the stage that result reports.
	 */
	public void request(int stage, int timeout) {
		mHttpAction = new HttpActionRequest(mHttpRequestListener);
		mStage = stage;
		mTimeOut = timeout;
		SLogger.v(TAG, "Url:" + mUrl + " Action:" + mAction);
		mHttpAction.request(mUrl, mAction, mRequestParams, mTimeOut, mParseBase);
	}

	/**
	 * Sends each outcome to the Handler if one is set, otherwise to the callback, otherwise only
	 * logs it; a request with both set notifies only the Handler.
	 */
	protected class HttpRequestListener implements HttpActionRequestListener {
		@Override
		public void onServerFailedCount(int failedCount) {
			if (mHandler != null) {
				// Server failures carry status -2, with arg2 set to 0 and object set to 0.
				Message msg = mHandler.obtainMessage(mStage, HTTP_RESULT_SERVER_FAILED, 0, 0);
				mHandler.sendMessage(msg);
			} else if (mRequestResultCallback != null) {
				mRequestResultCallback.HttpResultCallBack(mStage, HTTP_RESULT_SERVER_FAILED, 0, 0);
			} else {
				SLogger.e(TAG, "HttpRequest onServerFailedCount no callback function");
			}
		}
		@Override
		public void onSuccess(Object result, String xmlContent) {
			RequestResult requestResult = new RequestResult();
			requestResult.object = result;
			requestResult.xmlContent = xmlContent;
			if (mHandler != null) {
				// Message.what is the stage, arg1 the status, arg2 the extra value, and obj the
				// parse result wrapped together with the raw XML.
				Message msg = mHandler.obtainMessage(mStage, HTTP_RESULT_SUCCESSED, mExtra, requestResult);
				mHandler.sendMessage(msg);
			} else if (mRequestResultCallback != null) {
				mRequestResultCallback.HttpResultCallBack(mStage, HTTP_RESULT_SUCCESSED, mExtra, requestResult);
			} else {
				SLogger.e(TAG, "HttpRequest onSuccess no callback function");
			}
		}
		@Override
		public void onFailed(int err, HttpActionError errDetail) {
			if (mHandler != null) {
				// On failure the error code takes the extra slot and the HttpActionError becomes
				// the payload.
				Message msg = mHandler.obtainMessage(mStage, HTTP_RESULT_FAILED, err, errDetail);
				mHandler.sendMessage(msg);
			} else if (mRequestResultCallback != null) {
				mRequestResultCallback.HttpResultCallBack(mStage, HTTP_RESULT_FAILED, err, errDetail);
			} else {
				SLogger.e(TAG, "HttpRequest onFailed no callback function");
			}
		}
	}

	/**
	 * Bundles the parser's result object with the XML text it was parsed from.
	 */
	public class RequestResult {
		public Object object;
		public String xmlContent;
	}

	/**
	 * Alternative to a Handler; it receives the same four values a Handler message would carry.
	 */
	public interface HttpRequestResultCallback {
		public void HttpResultCallBack(int stage, int status, int extra, Object result);
	}
}
