/*
 * Base of the request logic objects. A subclass builds its request in requestStart and hands over
 * the callback from getResultCallback, so each reply arrives in process. The base process turns
 * every non-success status into an HttpLogicResult and reports onFinish(false, result). A success
 * returns proresult.no, so a subclass override that first calls super handles the payload and
 * reports onFinish itself. Error codes come from transToLogicResult and transActionError, and
 * makeBaseCmdParam builds the shared cmd, nonce and response map.
 */
package com.welreren.base.logic.access.http.base;

import com.welreren.base.logic.access.http.base.httpaction.HttpActionError;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.xmlparse.XmlConstant;

import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * One server job: requestStart() sends the first request, every reply comes back through
 * process(), and the outcome goes to the listener. The base handles every failed reply.
 */
public abstract class HttpLogicBase {
	private static final String TAG = HttpLogicBase.class.getName();

	public interface HttpLogicBaseListener {
		public void onFinish(boolean isSucceed, Object... args);
	}

	/**
	 * yes: the reply was handled; no: a successful reply the subclass has to handle; unexpected: a
	 * reply of an unknown type.
	 */
	public enum proresult {
		yes, no, unexpected
	}

	protected HttpLogicBaseListener mListener;

	/**
	 * The callback is created once per object and calls process through dynamic dispatch, so a
	 * subclass override receives every reply.
	 */
	private HttpRequest.HttpRequestResultCallback mResultCallback = new HttpRequest.HttpRequestResultCallback() {
		@Override
		public void HttpResultCallBack(int stage, int status, int extra, Object result) {
			process(stage, status, extra, result);
		}
	};

	protected HttpLogicBase(HttpLogicBaseListener listener) {
		mListener = listener;
	}

	public abstract void requestStart();

	protected HttpRequest.HttpRequestResultCallback getResultCallback() {
		return mResultCallback;
	}

	protected proresult process(int stage, int status, int extra, Object raw) {
		if (status == HttpRequest.HTTP_RESULT_SUCCESSED) {
			return proresult.no;
		}
		HttpLogicResult result;
		if (raw instanceof HttpActionError) {
			result = transToLogicResult((HttpActionError) raw);
		} else {
			// Without an HttpActionError, extra is taken as the action error. A server-failure
			// status or a timeout code gives 11, and any other failure gives 3.
			result = new HttpLogicResult(transActionError(status, extra));
		}
		SLogger.w(TAG, "request failed " + status + " " + extra + " -> " + result.getErrorValue());
		mListener.onFinish(false, result);
		return proresult.yes;
	}

	/**
	 * Maps the status word's server code (HttpActionError.mServerErrStatusMap) to the codes the UI
	 * shows.
	 */
	public HttpLogicResult transToLogicResult(HttpActionError e) {
		// The result starts at 4, which is what remains when the server status matches none of the
		// listed codes and the default branch runs.
		HttpLogicResult result = new HttpLogicResult(4);
		result.setStatus(e.getStatus());
		// For a non-server error type, transActionError is called with HTTP_RESULT_FAILED as the
		// status, so the error type decides the code; for example, ERR_NET_TIME_OUT gives 11.
		if (e.getActionErrType() != HttpConstants.ERR_SERVER_STATUS) {
			result.setErrorValue(transActionError(HttpRequest.HTTP_RESULT_FAILED, e.getActionErrType()));
			return result;
		}
		switch (e.getServerStatus()) {
		case XmlConstant.ERR_XML_PARSE_SERVER_EMPTY: result.setErrorValue(26); break;	// empty
		case XmlConstant.ERR_XML_PARSE_CARD_WRONG: result.setErrorValue(20); break;	// cardwrong
		case XmlConstant.ERR_XML_PARSE_PASSWORD_WRONG: result.setErrorValue(21); break;	// passwordwrong
		case XmlConstant.ERR_XML_PARSE_RESPONSE_WRONG: result.setErrorValue(23); break;	// responsewrong
		case XmlConstant.ERR_XML_PARSE_EXISTED: result.setErrorValue(24); break;	// existed
		case XmlConstant.ERR_XML_PARSE_BLACK: result.setErrorValue(25); break;	// black
		case XmlConstant.ERR_XML_PARSE_CONTENT_BANNED: result.setErrorValue(27); break;	// contentbanned
		case XmlConstant.ERR_XML_PARSE_KEYWORD_BANNED: result.setErrorValue(28); break;	// keywordbanned
		case XmlConstant.ERR_XML_PARSE_NO_RIGHT: result.setErrorValue(29); break;	// noright
		case XmlConstant.ERR_XML_PARSE_GROUP_ID_WRONG: result.setErrorValue(30); break;	// groupidwrong
		case XmlConstant.ERR_XML_PARSE_GROUP_NO_AFFECTED: result.setErrorValue(31); break;	// noaffected
		case XmlConstant.ERR_XML_PARSE_NUMBER_WRONG: result.setErrorValue(32); break;	// numwrong
		case XmlConstant.ERR_XML_PARSE_DUPLICATE: result.setErrorValue(33); break;	// duplicate
		default: break;
		}
		return result;
	}

	private int transActionError(int status, int err) {
		if (status == HttpRequest.HTTP_RESULT_SERVER_FAILED || err == HttpConstants.ERR_NET_TIME_OUT) {
			return 11;
		}
		return 3;
	}

	/**
	 * Each call returns a new mutable HashMap, so callers may add keys. Null arguments are stored
	 * as null values.
	 */
	protected Map<String, String> makeBaseCmdParam(String cmd, String nonce, String response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", cmd);
		params.put("nonce", nonce);
		params.put("response", response);
		return params;
	}

	/**
	 * The three base keys are added first and card last, so the map ends up with four entries.
	 */
	protected Map<String, String> makeBaseCmdParam(String cmd, String nonce, String response, String card) {
		Map<String, String> params = makeBaseCmdParam(cmd, nonce, response);
		params.put("card", card);
		return params;
	}
}
