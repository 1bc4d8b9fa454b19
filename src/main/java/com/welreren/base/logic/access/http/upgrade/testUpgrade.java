/*
 * Sends one HTTP request to the given URL and parses the response with XmlParseUpgrade. The
 * callback is empty, so the outcome is dropped.
 */
package com.welreren.base.logic.access.http.upgrade;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.upgrade.xmlparse.XmlParseUpgrade;

public class testUpgrade {

	public static void test_upgrade_info(String url) {
		
		HttpLogicGeneral http;
		http = new HttpLogicGeneral(url, new HttpLogicBase.HttpLogicBaseListener() {
			// Both the success flag and the parsed arguments are ignored here.
			public void onFinish(boolean isSucceed, Object... args) {
				
			}
		});
		
		http.setParse(new XmlParseUpgrade());
		http.requestStart();
	}
}
