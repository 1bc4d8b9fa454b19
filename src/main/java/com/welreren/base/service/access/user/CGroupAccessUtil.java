package com.welreren.base.service.access.user;

import android.content.ContextWrapper;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.service.access.user.http.CGroupHttpUtil;

import java.util.List;

/**
 * Static wrappers over CGroupHttpUtil. Each one forwards the result flag and args to the caller's
 * listener unchanged. None of them writes local records.
 */
public class CGroupAccessUtil {

	/**
	 * 读取群组列表
	 * @param readType							读取类型
	 * @param listener							读取结果返回
	 */
	public static void getGroups(ContextWrapper contextWrapper, int readType, final HttpLogicBaseListener listener){
		
		CGroupHttpUtil.getGroups(readType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 获取群成员列表
	 * @param contextWrapper
	 * @param groupInfo
	 * @param readType
	 * @param listener
	 */
	public static void getGroupMembers(ContextWrapper contextWrapper, DataGroupXmlInfo groupInfo, int readType, final HttpLogicBaseListener listener){
		
		CGroupHttpUtil.getGroupMembers(groupInfo, readType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
		
	}
	
	/**
	 * 创建群组
	 * @param contextWrapper
	 * @param groupName
	 * @param listEntry
	 * @param listener
	 */
	public static void createGroupMembers(ContextWrapper contextWrapper, String groupName, List<DataCardEntry> listEntry, final HttpLogicBaseListener listener){
		
		CGroupHttpUtil.createGroupMembers(groupName, listEntry, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
		
	}
	
	/**
	 * 删除群组
	 * @param contextWrapper
	 * @param groupName
	 * @param groupId
	 * @param groupXmlUrl					群组名片url
	 * @param listener
	 */
	public static void dissolveGroup(ContextWrapper contextWrapper, String groupName, String groupId, String groupXmlUrl, final HttpLogicBaseListener listener){
		
		CGroupHttpUtil.dissolveGroup(groupName, groupId, groupXmlUrl, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 退出群组
	 * @param contextWrapper
	 * @param groupName
	 * @param groupId
	 * @param groupXml
	 * @param listener
	 */
	public static void exitGroup(ContextWrapper contextWrapper, String groupName, String groupId, String groupXml, final HttpLogicBaseListener listener){
		
		// Of the group calls, only leaving a group reads the own card entry from the local self
		// card record and sends it. Creating, dissolving and member changes send only the group
		// and card values passed in.
		DataCardEntry entry = CSelfCardAccessUtil.getDataCardEntry(contextWrapper);
		
		CGroupHttpUtil.exitGroup(entry, groupName, groupId, groupXml, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 添加群成员
	 * @param contextWrapper
	 * @param groupName
	 * @param groupId
	 * @param groupXml
	 * @param card
	 * @param cardXml
	 * @param listener
	 */
	public static void addMember(ContextWrapper contextWrapper, String groupName, String groupId, String groupXml, String card, String cardXml, final HttpLogicBaseListener listener){
		
		// The group is named by name, id and group xml, and the member by card and card xml. All
		// of them are passed through as given.
		CGroupHttpUtil.addMember(groupName, groupId, groupXml, card, cardXml, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}
	
	/**
	 * 删除群成员
	 * @param contextWrapper
	 * @param groupName
	 * @param groupId
	 * @param groupXml
	 * @param card
	 * @param cardXml
	 * @param listener
	 */
	public static void removeMember(ContextWrapper contextWrapper, String groupName, String groupId, String groupXml, String card, String cardXml, final HttpLogicBaseListener listener){

		CGroupHttpUtil.removeMember(groupName, groupId, groupXml, card, cardXml, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
	}

}
