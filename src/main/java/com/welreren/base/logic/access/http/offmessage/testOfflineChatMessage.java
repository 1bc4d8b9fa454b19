/*
 * Declares one static method whose body is empty, so calling it does nothing.
 */
package com.welreren.base.logic.access.http.offmessage;

public class testOfflineChatMessage {
	
	public static void test_offline_down() {
	}

}
