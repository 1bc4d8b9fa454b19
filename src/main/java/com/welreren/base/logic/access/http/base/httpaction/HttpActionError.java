/*
 * Carries the details of a failed request: an error kind, a code mapped from the server's status
 * string, and that string itself. The shared static table maps each known status string to its
 * code. HttpAction and HttpActionUploadFile look a non-ok status up in it to tell a known server
 * error from an unknown one, and they build instances with the chained setters.
 */
package com.welreren.base.logic.access.http.base.httpaction;

import com.welreren.base.logic.access.http.base.xmlparse.XmlConstant;

import java.util.HashMap;

public class HttpActionError {

	/**
	 * Filled once by an instance initializer of an anonymous HashMap subclass with fifteen
	 * entries. Any status missing from it counts as unknown.
	 */
	public static HashMap<String, Integer> mServerErrStatusMap = new HashMap<String, Integer>() {
		// The anonymous subclass is itself a Serializable class, because HashMap is.
		private static final long serialVersionUID = 1L;
		{
			put(XmlConstant.STR_SERVER_EMPTY, XmlConstant.ERR_XML_PARSE_SERVER_EMPTY);
			put(XmlConstant.STR_CARD_WRONG, XmlConstant.ERR_XML_PARSE_CARD_WRONG);
			put(XmlConstant.STR_CARD_HIDED, XmlConstant.ERR_XML_PARSE_CARD_HIDED);
			put(XmlConstant.STR_PASSWORD_WRONG, XmlConstant.ERR_XML_PARSE_PASSWORD_WRONG);
			put(XmlConstant.STR_RESPONSE_WRONG, XmlConstant.ERR_XML_PARSE_RESPONSE_WRONG);
			put(XmlConstant.STR_EXISTED, XmlConstant.ERR_XML_PARSE_EXISTED);
			put(XmlConstant.STR_DUPLICATE, XmlConstant.ERR_XML_PARSE_DUPLICATE);
			put(XmlConstant.STR_BLACK, XmlConstant.ERR_XML_PARSE_BLACK);
			put(XmlConstant.STR_CONTENT_BANNED, XmlConstant.ERR_XML_PARSE_CONTENT_BANNED);
			put(XmlConstant.STR_KEYWORD_BANNED, XmlConstant.ERR_XML_PARSE_KEYWORD_BANNED);
			put(XmlConstant.STR_NO_RIGHT, XmlConstant.ERR_XML_PARSE_NO_RIGHT);
			put(XmlConstant.STR_GROUP_ID_WRONG, XmlConstant.ERR_XML_PARSE_GROUP_ID_WRONG);
			put(XmlConstant.STR_GROUP_NO_AFFECTED, XmlConstant.ERR_XML_PARSE_GROUP_NO_AFFECTED);
			put(XmlConstant.STR_NUMBER_WRONG, XmlConstant.ERR_XML_PARSE_NUMBER_WRONG);
			put(XmlConstant.STR_SERVER_FAIL, XmlConstant.ERR_XML_PARSE_SERVER_FAIL);
		}
	};
	/**
	 * Callers set this to an HttpConstants error code such as ERR_SERVER_STATUS.
	 */
	private int mActionErrType;
	private int mServerStatus;
	private String mStatus;

	public int getActionErrType() {
		return mActionErrType;
	}

	/**
	 * Each setter returns this, so an error can be built in one expression.
	 */
	public HttpActionError setActionErrType(int actionErrType) {
		this.mActionErrType = actionErrType;
		return this;
	}

	public int getServerStatus() {
		return mServerStatus;
	}

	public HttpActionError setServerStatus(int serverStatus) {
		this.mServerStatus = serverStatus;
		return this;

	}

	public String getStatus() {
		return mStatus;
	}

	public HttpActionError setStatus(String status) {
		this.mStatus = status;
		return this;
	}
}
