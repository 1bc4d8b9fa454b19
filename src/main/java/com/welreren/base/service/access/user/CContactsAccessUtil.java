/*
 * Static front for contact requests. Each method hands its arguments to CContactsHttpUtil and
 * wraps the caller's listener in one that forwards the success flag and args unchanged, so results
 * arrive just as the HTTP layer reports them. Only removeContacts uses the context, to read the
 * user's own card from the local record before sending.
 */
package com.welreren.base.service.access.user;

import android.content.ContextWrapper;

import com.welreren.base.data.CBlackListData;
import com.welreren.base.data.CContactsListData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.List;

public class CContactsAccessUtil {

	/**
 	 * 获取联系人信息
 	 * @param card						目标用户帐号
	 * @param cardXmlUrl				目标用户帐号资料访问url
	 * @param readType					读取类型
	 * @param type
	 * @param listener					获取结果通过此回调
	 * **/
	public static void getUserInfo(ContextWrapper contextWrapper, String card, String cardXmlUrl, int readType, String type, final HttpLogicBaseListener listener){
		
		// The request is always tagged with the literal "contacts", the same tag getUserInfoList
		// uses.
		CContactsHttpUtil.getUserInfo(card, cardXmlUrl, readType, "contacts", new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
		
		
	}
	
	
	/**
	 * 在通讯录列表中，获取用户信息
	 * @param contextWrapper
	 * @param entryList
	 * @param readType
	 * @param type
	 * @param listener
	 */
	public static void getUserInfoList(ContextWrapper contextWrapper, List<DataCardEntry> entryList, int readType, String type, final HttpLogicBaseListener listener){
		
		CContactsHttpUtil.getUserInfoList(entryList, readType, "contacts", new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 获取联系人列表
	 * @param contactsListData
	 * @param blackListData
	 * @param readType
	 * @param listener
	 */
	
	public static void getContactsList(ContextWrapper contextWrapper, CContactsListData contactsListData, CBlackListData blackListData, int readType, final HttpLogicBaseListener listener){
		
		CContactsHttpUtil.getContactsList(readType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 删除联系人
	 * @param contextWrapper
	 * @param card
	 * @param cardXml
	 * @param listener
	 */
	public static void removeContacts(ContextWrapper contextWrapper, String card, String cardXml, final HttpLogicBaseListener listener){
		
		// The own card is read from the local record on the calling thread before the request
		// starts, and it is passed along with the target card and cardXml.
		DataCardEntry self = CSelfCardAccessUtil.getDataCardEntry(contextWrapper);
		
		CContactsHttpUtil.removeContacts(self, card, cardXml, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	public static void getFriends(ContextWrapper contextWrapper, int readType, final HttpLogicBaseListener listener){
		
		// readType passes through unchanged; CCardAccessUtil calls this same HTTP method with 3
		// when it downloads the list again.
		CContactsHttpUtil.getFriends(readType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
		
	}
	
	
}
