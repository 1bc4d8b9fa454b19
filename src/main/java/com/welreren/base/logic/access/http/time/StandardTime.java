package com.welreren.base.logic.access.http.time;

/**
 * The server's standard time, as the text "yyyy-MM-dd HH:mm:ss".
 */
public class StandardTime {
	/**
	 * This stays null until a reply sets it. process treats null or empty as no time.
	 */
	private String mIst;

	public StandardTime() {
	}

	public String getIst() {
		return mIst;
	}

	public void setIst(String ist) {
		mIst = ist;
	}
}
