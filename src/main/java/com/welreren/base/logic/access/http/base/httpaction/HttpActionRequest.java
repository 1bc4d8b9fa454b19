/*
 * Runs a plain POST through httpPost. Once the status check passes, it parses the reply body with
 * the caller's parser and passes the parsed object and the raw text to the listener given at
 * construction.
 */
package com.welreren.base.logic.access.http.base.httpaction;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.belroto.android.SLogger;

public class HttpActionRequest extends HttpAction {
	private static final String TAG = HttpActionRequest.class.getName();

	private HttpActionRequestListener mListener;

	public HttpActionRequest(HttpActionRequestListener listener) {
		mListener = listener;
	}

	@Override
	public void request(final String host, final String path,
			RequestParams requestParams, final int timeout,
			final XmlParseBase parser) {

		httpPost(host, path, requestParams, timeout, new HttpActionListener() {

			@Override
			public void onSuccess(Object result) {
				Object object = null;
				String strContent = (String) result;
				InputStream is;
				try {
					is = new ByteArrayInputStream(strContent.getBytes("UTF-8"));
					// This is a second parse of the body, now by the caller's parser. httpPost has
					// already read its status.
					object = parser.parse(is);
				} catch (Exception e) {
					SLogger.e(TAG, e.getStackTrace().toString());
					// A failure to parse the body becomes ERR_XML_PARSE_DETAIL_FAIL with no
					// detail.
					mListener.onFailed(HttpConstants.ERR_XML_PARSE_DETAIL_FAIL, null);
					return;
				}
				mListener.onSuccess(object, strContent);
			}

			@Override
			public void onFailed(int err, HttpActionError errDetail) {
				SLogger.e(TAG, "host:" + host + " path:" + path
						);
				mListener.onFailed(err, errDetail);
			}
		});

	}

}
