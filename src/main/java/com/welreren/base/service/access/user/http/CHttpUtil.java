/*
 * Copies connection and identity values from several data holders into the shared
 * HttpRequestManager singleton, which later HTTP requests read. Each overload skips a null holder
 * or a null field and leaves the earlier setting in place, so the matching overload has to run
 * before starting a request that depends on that value.
 */
package com.welreren.base.service.access.user.http;

import com.welreren.base.data.CIpData;
import com.welreren.base.data.CLoginData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

public class CHttpUtil {
	
	public static void initHttpRequestManager(final CIpData data) {
		HttpRequestManager http = null;
		if(data != null) {
			if(data.getIp() != null) {
				http = HttpRequestManager.getInstance();
				http.setWebIP(data.getIp());
			}
		}
	}
	
	public static void initHttpRequestManager(final CLoginData data) {
		HttpRequestManager http = null;
		if(data != null) {
			// Password and card are checked separately, so a login holder with only one of them
			// updates just that value.
			if(data.getPassword() != null) {
				http = HttpRequestManager.getInstance();
				http.setPassword(data.getPassword());
			}
			if(data.getCard() != null) {
				http = HttpRequestManager.getInstance();
				http.setSelfCard(data.getCard());
			}
		}
	}
	
	public static void initHttpRequestManager(final CSelfData data) {
		HttpRequestManager http = null;
		if(data != null) {
			// Only the self entry is checked for null; its card is passed on whatever it is.
			if(data.getSelf() != null) {
				http = HttpRequestManager.getInstance();
				http.setSelfCard(data.getSelf().getCard());
			}
		}
	}
	
	public static void initHttpRequestManager(final DataCardXmlInfo data) {
		HttpRequestManager http = null;
		if(data != null) {
			if(data.getCard() != null) {
				http = HttpRequestManager.getInstance();
				http.setSelfCard(data.getCard());
			}
		}
	}
	
	public static void initHttpRequestManager(final DataCardEntry data) {
		HttpRequestManager http = null;
		if(data != null) {
			if(data.getCard() != null) {
				http = HttpRequestManager.getInstance();
				http.setSelfCard(data.getCard());
			}
		}
	}

}
