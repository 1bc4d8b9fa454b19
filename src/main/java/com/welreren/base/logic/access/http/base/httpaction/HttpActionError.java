package com.welreren.base.logic.access.http.base.httpaction;

import java.util.HashMap;

/**
 * Failure detail passed to listeners: the action error type, the mapped server code and the raw
 * status text.
 */
public class HttpActionError {

	/**
	 * Maps server status words to numeric codes, e.g. "cardwrong" gives 2. It is shared and
	 * mutable, so any change here affects every action.
	 */
	public static HashMap<String, Integer> mServerErrStatusMap = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			put("empty", 1);
			put("cardwrong", 2);
			put("cardhided", 14);
			put("passwordwrong", 3);
			put("responsewrong", 4);
			put("existed", 6);
			put("duplicate", 15);
			put("black", 7);
			put("contentbanned", 8);
			put("keywordbanned", 9);
			put("noright", 10);
			put("groupidwrong", 11);
			put("noaffected", 12);
			put("numwrong", 13);
			put("serverfail", 256);
		}
	};
	private int mActionErrType;
	private int mServerStatus;
	private String mStatus;

	public int getActionErrType() {
		return mActionErrType;
	}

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
