/*
 * Intent action strings used to match broadcasts between components, so senders and IntentFilters
 * must use these exact strings. ADTitleActivity registers for the first three and reads a
 * friend_info parcelable extra from each of them.
 */
package com.welreren.common.base;

public class DBroadcastAction{
	
	public static final String ACTION_CHANGE_FRIEND_REMARK 	= "android.intent.action.changeFriendRemark";
	
	public static final String ACTION_CONTACTS_BLACK 		= "android.intent.action.contactsBlack";
	
	public static final String ACTION_CONTACTS_REMOVE 		= "android.intent.action.contactsRemove";
	
	/*
	 * 本地发邮动态，发表后动态广播接收器
	 */
	public static final String ACTION_PUBLISH_NEW_ITEM = "android.intent.action.publish.add.item"; //软录动态广播

	/*
	 * 本地请求发邮删除动态后动态广播接收器
	 */
	public static final String ACTION_DELETE_PUBLISH_ITEM = "android.intent.action.publish.delete.item";
	
	/*
	 * 本地请求清空发邮红点数量的广播
	 */
	public static final String ACTION_CLEAR_PUBLISH_UNREAD = "android.intent.action.publish.clearUnread";
	
	/**
	 * Actions for adding and cancelling keyword listening and for clearing keyword and nearby
	 * unread counts. Like the others, each is matched by exact string equality.
	 */
	public static final String ACTION_ADD_KEYWORD_LISTEN = "android.intent.action.addKeywordListen";
	public static final String ACTION_CANCEL_KEYWORD_LISTEN = "android.intent.action.cancelKeywordListen";
	public static final String ACTION_CLEAR_KEYWORD_UNREAD = "android.intent.action.clearKeywordUnread";
	public static final String ACTION_CLEAR_NEARBY_UNREAD = "android.intent.action.clearNearbyUnread";
}
