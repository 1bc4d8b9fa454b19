/*
 * Checks whether the server's friend and blacklist counts match the local friend record and, when
 * they differ, downloads the list again and checks again. updateContactsList builds one instance
 * and starts both chains. Each chain fetches the count, compares it with CDBFriendRecord, then
 * posts a Runnable on the main looper that fetches the full list and calls the update method
 * again. The two chains share the instance but keep separate retry counters, so one stopping does
 * not stop the other. Each successful count fetch also writes the host card and the count, as
 * strings, into the "contacts" preferences.
 */
package com.welreren.base.service.access.user;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.http.CContactsBlackHttpUtil;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.List;

public class CCardAccessUtil {

	private ContextWrapper mContextWrapper;
	private Handler mHandler;

	/**
	 * Counts the downloads already started by this instance and is never reset, so retrying after
	 * the limit needs a new instance.
	 */
	private int mFriendUpdateCount;
	private int mBlackUpdateCount;
	/**
	 * The checks use <=, so counters 0 through 3 all pass and each chain downloads again at most
	 * four times per instance.
	 */
	private final int MAX_UPDATE_COUNT = 3;
	private final String mHostCard; 
	
	CCardAccessUtil(ContextWrapper context, String hostCard){
		mContextWrapper = context;
		mHostCard = hostCard;
		// Posted runnables run on the context's main thread, whatever thread delivered the network
		// callback.
		mHandler = new Handler(context.getMainLooper());
		
		mFriendUpdateCount = 0;
		mBlackUpdateCount = 0;
		
	}
	
	/**
	 * 获取好友数量
	 * @param listener
	 */
	public void getFriendsCountFromNet(final HttpLogicBaseListener listener){
		
		CContactsHttpUtil.getFriendsEntry(new HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				
				if (isSucceed){
					@SuppressWarnings("unchecked")
					List<DataFriendInfo> list = (List<DataFriendInfo>)args[0];
					// Both count methods write "card" into the same file, so it holds the last
					// host card written next to separate friend and black counts; apply() saves
					// asynchronously.
					mContextWrapper.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit().putString("card", mHostCard).putString("friend_count", "" + list.size()).apply();
					// The full args array is passed on, so callers still receive the list at
					// args[0].
					listener.onFinish(true, args);
					
				}else{
					listener.onFinish(false, args);
				}
				
			}
		});
		
		
	}
	
	/**
	 * 获取黑名单数量
	 * @param listener
	 */
	public void getBlacksCountFromNet(final HttpLogicBaseListener listener){

		CContactsBlackHttpUtil.getBlacksEntry(new HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				
				if (isSucceed){
					@SuppressWarnings("unchecked")
					List<DataBlackCardInfo> list = (List<DataBlackCardInfo>)args[0];
					mContextWrapper.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit().putString("card", mHostCard).putString("black_count", "" + list.size()).apply();
					listener.onFinish(true, args);
					
				}else{
					listener.onFinish(false, args);
				}
				
			}
		});
	}
	
	public void updateFriend(){
		
		getFriendsCountFromNet(new HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if (isSucceed){
					CDBFriendRecord friendRecord = new CDBFriendRecord();
					int count_local = friendRecord.getFriendList().size();
					
				    @SuppressWarnings("unchecked")
					List<DataFriendInfo> list_net = (List<DataFriendInfo>)args[0];
				    // Example: with 12 friends on the server, 10 locally and the counter at 0, the
				    // counter becomes 1 and a download is posted. If the counts match or the fetch
				    // failed, nothing more happens.
				    if (list_net.size() != count_local && mFriendUpdateCount <= MAX_UPDATE_COUNT){
				    	++mFriendUpdateCount;
				    	mHandler.post(new Runnable_UpdateFriendListFromNet());
				    }
				}
			}
		});
		
	}
	
	public void updateBlack(){
		
		getBlacksCountFromNet(new HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if (isSucceed){
					CDBFriendRecord friendRecord = new CDBFriendRecord();
					int count_local = friendRecord.getBlackList().size();
					
					@SuppressWarnings("unchecked")
					List<DataBlackCardInfo> list_net = (List<DataBlackCardInfo>)args[0];
					if (list_net.size() != count_local && mBlackUpdateCount <= MAX_UPDATE_COUNT){
						++mBlackUpdateCount;
						mHandler.post(new Runnable_UpdateBlackListFromNet());
					}
				}
			}
		});
		
	}
	
	/**
	 * 查询好友、黑名单数量是否与本地一致，不一致时从网络重新读取
	 */
	public static void updateContactsList(ContextWrapper contextWrapper, String hostCard){
		// The friend and black checks start back to back without waiting, and their callbacks may
		// finish in either order.
		CCardAccessUtil cardUtil = new CCardAccessUtil(contextWrapper, hostCard);
		
		cardUtil.updateFriend();
		
		cardUtil.updateBlack();
		
	}

	private class Runnable_UpdateFriendListFromNet implements Runnable {

		@Override
		public void run() {
			
			// Whether the download succeeds or fails, the callback removes any pending post of
			// this runnable and runs the check again. The loop ends only when the counts match, a
			// count fetch fails or the counter passes the limit.
			CContactsHttpUtil.getFriends(3, new HttpLogicBaseListener() {
				
				@Override
				public void onFinish(boolean isSucceed, Object... args) {
					mHandler.removeCallbacks(Runnable_UpdateFriendListFromNet.this);
					updateFriend();
				}
			});
			
		}
		
	}
	
	private class Runnable_UpdateBlackListFromNet implements Runnable {

		@Override
		public void run() {
			
			// Same loop as the friend runnable, using the blacklist fetch and updateBlack.
			CContactsBlackHttpUtil.getBlackList(3, new HttpLogicBaseListener() {
				
				@Override
				public void onFinish(boolean isSucceed, Object... args) {
					mHandler.removeCallbacks(Runnable_UpdateBlackListFromNet.this);
					updateBlack();
				}
			});
		}
		
	}

}
