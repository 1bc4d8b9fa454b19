/*
 * Posts form parameters to a host and path with xUtils and checks the text reply before handing it
 * on. Subclasses implement request, while httpPost is the shared path: it joins the URL with
 * HttpActionUrlUtils.appendAction, sends asynchronously and reports through an HttpActionListener.
 * A reply passes only when it contains '<' and its status, read by XmlParseStatus, is either "ok"
 * or not found in HttpActionError.mServerErrStatusMap.
 */
package com.welreren.base.logic.access.http.base.httpaction;

import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.belroto.android.SLogger;

public abstract class HttpAction {

	private static final String TAG = HttpAction.class.getSimpleName();

	/**
	 * Implementations start one request, and the given parser decides how the reply body becomes
	 * an object.
	 */
	public abstract void request(String host, String path, RequestParams requestParams,
			int timeout, XmlParseBase xmlParseBase);

	public void httpPost(String host, String path, final RequestParams params,
			int timeout, final HttpActionListener httpActionListener) {
		// A new client is made for each call, and the timeout goes straight to its constructor.
		HttpUtils httpUtils = new HttpUtils(timeout);
		final String urlAction = HttpActionUrlUtils.appendAction(host, path);
		SLogger.v(TAG, "urlAction:" + urlAction);
		httpUtils.send(HttpRequest.HttpMethod.POST, urlAction, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						SLogger.w(TAG, "urlAction:failed " + urlAction + "params:"
								+ params);
						// Every transport failure, whatever its cause, is reported as
						// ERR_NET_TIME_OUT with no error detail.
						httpActionListener.onFailed(
								HttpConstants.ERR_NET_TIME_OUT, null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String result = responseInfo.result;
						// A reply without any '<' is treated as not XML and fails in the else
						// branch below.
						if (result == null || result.indexOf("<") != -1) {
							try {
								InputStream is = new ByteArrayInputStream(
										result.getBytes("UTF-8"));
								XmlParseStatus statusXmlAnalyze = new XmlParseStatus();
								DataStatusInfo statusData = (DataStatusInfo) statusXmlAnalyze
										.parse(is);
								
								// A reply with no readable status is rejected before any status
								// matching.
								if (statusData == null
										|| statusData.getStatus() == null) {
									httpActionListener.onFailed(
											HttpConstants.ERR_NET_UNKNOWN, null);
									return;
								} else if (!"ok".equals(statusData
										.getStatus())) {
									String status = statusData.getStatus();
									// Only known status strings become ERR_SERVER_STATUS. An
									// unknown non-ok status skips this block, and the reply is
									// still delivered as success below.
									if (HttpActionError.mServerErrStatusMap			
											.containsKey(statusData.getStatus())) {
										SLogger.v(TAG,
												"urlAction:err:"
														+ urlAction
														+ ":"
														+ HttpActionError.mServerErrStatusMap
																.get(status));
										// The detail carries both the mapped code and the raw
										// status string, so status STR_CARD_WRONG yields server
										// status ERR_XML_PARSE_CARD_WRONG.
										httpActionListener.onFailed(
												HttpConstants.ERR_SERVER_STATUS,
												new HttpActionError()
														.setActionErrType(
																HttpConstants.ERR_SERVER_STATUS)
														.setServerStatus(
																HttpActionError.mServerErrStatusMap
																		.get(status))
														.setStatus(status));
										return;
									}
								}else if("ok".equals(statusData
										.getStatus())){
									SLogger.v(TAG, "server status:ok");
									
								}
							} catch (Exception e) {
								// Any decoding or parse error ends as ERR_NET_UNKNOWN.
								SLogger.e(TAG, "unknown server status "+e);
								httpActionListener.onFailed(
										HttpConstants.ERR_NET_UNKNOWN, null);
								return;
							}
						} else {
							SLogger.e(TAG, result);
							httpActionListener.onFailed(
									HttpConstants.ERR_NET_UNKNOWN, null);
							return;
						}
						// The raw string, not the parsed status, goes to the listener, so callers
						// must parse the body again.
						httpActionListener.onSuccess(responseInfo.result);

					}
				});
	}
}
