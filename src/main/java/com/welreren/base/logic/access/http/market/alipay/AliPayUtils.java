/*
 * Holds only a TAG string set to this class's full name.
 */
package com.welreren.base.logic.access.http.market.alipay;

public class AliPayUtils {
	@SuppressWarnings("unused")
	private final String TAG = AliPayUtils.class.getName();
}
