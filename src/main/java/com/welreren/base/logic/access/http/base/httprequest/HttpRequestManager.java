/*
 * Process-wide holder for the web IP used to build default request URLs, and for the card and
 * password values. getInstance creates the single instance on its first call, and every
 * HttpRequest takes that instance when it is constructed.
 */
package com.welreren.base.logic.access.http.base.httprequest;

public class HttpRequestManager {
	public static final String TAG = HttpRequestManager.class.getName();

	private String mWebIP = null;
	private String mSelfCard = null;
	private String mPassword = null;

	public void setWebIP(String webIP) {
		mWebIP = webIP;
	}
	public String getWebIP() {
		return mWebIP;
	}
	public void setSelfCard(String card) {
		mSelfCard = card;
	}
	public String getSelfCard() {
		return mSelfCard;
	}
	public void setPassword(String password) {
		mPassword = password;
	}
	public String getPassword() {
		return mPassword;
	}

	public static HttpRequestManager getInstance() {
		if (mManager == null) {
			mManager = new HttpRequestManager();
		}
		return mManager;
	}

	private static HttpRequestManager mManager = null;
}
