/*
 * Static front for blacklist requests. Each method calls the matching CContactsBlackHttpUtil
 * method and relays its success flag and args unchanged to the caller's listener. addBlack and
 * removeBlack first read the user's own card from the local record and send it with the target
 * card; the two read methods make no use of the context.
 */
package com.welreren.base.service.access.user;

import android.content.ContextWrapper;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.service.access.user.http.CContactsBlackHttpUtil;

public class CContactsBlackAccessUtil {

	/**
	 * 读取黑名单列表
	 * @param contextWrapper
	 * @param readType
	 * @param listener
	 */
	public static void getBlackList(ContextWrapper contextWrapper, int readType, final HttpLogicBaseListener listener){
		
		CContactsBlackHttpUtil.getBlackList(readType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 获取黑名单入口
	 * @param contextWrapper
	 * @param listener
	 */
	public static void getBlacksEntry(ContextWrapper contextWrapper, final HttpLogicBaseListener listener){
		
		// CCardAccessUtil uses this same entry request to count the blacklist, but here the result
		// is relayed without writing any preferences.
		CContactsBlackHttpUtil.getBlacksEntry(new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 添加黑名单
	 * @param contextWrapper
	 * @param card
	 * @param cardXml
	 * @param listener
	 */
	public static void addBlack(ContextWrapper contextWrapper, String card, String cardXml, final HttpLogicBaseListener listener){
		
		// The own card is read synchronously before the request is started; removeBlack does the
		// same.
		DataCardEntry self = CSelfCardAccessUtil.getDataCardEntry(contextWrapper);
		
		CContactsBlackHttpUtil.addBlack(self, card, cardXml, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 删除黑名单
	 * @param contextWrapper
	 * @param card
	 * @param cardXml
	 * @param listener
	 */
	public static void removeBlack(ContextWrapper contextWrapper, String card, String cardXml, final HttpLogicBaseListener listener){
		
		DataCardEntry self = CSelfCardAccessUtil.getDataCardEntry(contextWrapper);
		
		CContactsBlackHttpUtil.removeBlack(self, card, cardXml, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
}
