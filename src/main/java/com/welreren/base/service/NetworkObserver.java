/*
 * Tracks the device's active network and tells registered listeners when Android broadcasts a
 * connectivity change. The constructor saves the context in a static field and takes a first
 * snapshot. getCurValidNetWork reads that static context, so an instance must be built before any
 * snapshot is taken. bind registers one shared receiver. On each broadcast, that receiver
 * refreshes the static snapshot and passes it to every listener in the static list. The listeners
 * and the snapshot are shared by all instances.
 */
package com.welreren.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedList;

import org.belroto.android.SLogger;

public class NetworkObserver {

	private static final String TAG = NetworkObserver.class.getName();
	private boolean mBinded;
	private Context mBindedContext;
	/**
	 * Static, so each new instance replaces the context that getCurValidNetWork uses for every
	 * instance.
	 */
	private static Context mContext;
	private static NetworkInfoType mNetworkInfoType;
	public NetworkObserver(Context context){
		mContext = context;
		mNetworkInfoType = NetworkObserver.getCurValidNetWork();
	}
	public static class NetworkInfoType{
		public NetworkInfo mNetworkInfo;
		/**
		 * Stays -1 when there is no active network, and in that case mNetworkInfo stays null.
		 */
		public int mType = -1;
		/**
		 * Two snapshots match when their types agree and either both lack NetworkInfo or both have
		 * equal type, subtype, type name, subtype name and extra info. Each string is compared
		 * null-safely, so two nulls count as equal.
		 */
		@Override public boolean equals(Object object) {
			if (!(object instanceof NetworkInfoType)){
				return false;
			}
			boolean b = false;
			NetworkInfoType ni = (NetworkInfoType)object;
			if (ni.mType == mType){
				if((ni.mNetworkInfo == null && mNetworkInfo == null) || 
						(ni.mNetworkInfo != null && mNetworkInfo != null 
						&& ni.mNetworkInfo.getType() == mNetworkInfo.getType()
							&& ((ni.mNetworkInfo.getTypeName() == null && mNetworkInfo.getTypeName() == null) || 
								( ( ni.mNetworkInfo.getTypeName() != null && mNetworkInfo.getTypeName() != null )
									&& ni.mNetworkInfo.getTypeName().equals(mNetworkInfo.getTypeName())))
							&& ((ni.mNetworkInfo.getSubtypeName() == null && mNetworkInfo.getSubtypeName() == null) || 
								( ( ni.mNetworkInfo.getSubtypeName() != null && mNetworkInfo.getSubtypeName() != null )
										&& ni.mNetworkInfo.getSubtypeName().equals(mNetworkInfo.getSubtypeName())))
							&& ni.mNetworkInfo.getSubtype() == mNetworkInfo.getSubtype()	
								&& ((ni.mNetworkInfo.getExtraInfo() == null && mNetworkInfo.getExtraInfo() == null) || 
								( ( ni.mNetworkInfo.getExtraInfo() != null && mNetworkInfo.getExtraInfo() != null )
										&& ni.mNetworkInfo.getExtraInfo().equals(mNetworkInfo.getExtraInfo()))))) b = true;
			}
			if (b) SLogger.v(TAG, "net equals");
			else SLogger.v(TAG, "net not equals");
			return b;
		}
		
	}
	
	
	/**
	 * Never returns null; with no active network it returns an empty wrapper whose mType is -1.
	 */
	public static NetworkInfoType getCurValidNetWork(){
		 ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkInfo = cm.getActiveNetworkInfo();
         NetworkInfoType networkInfoType = new NetworkInfoType();
         
         if(networkInfo != null){
        	 SLogger.e(TAG , "net changed:type:"+networkInfo.getType() + 
        			 " available:"+ networkInfo.isAvailable() +
        			 " connected:" + networkInfo.isConnected());
        	 networkInfoType.mNetworkInfo = networkInfo;
        	 networkInfoType.mType = networkInfo.getType();
         }else{
        	 SLogger.e(TAG , "new changed :null");
         }
         return networkInfoType;
	}
	
	public static class NetworkBroadcastReceiver extends BroadcastReceiver{
		@Override public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				mNetworkInfoType = NetworkObserver.getCurValidNetWork();
				// Every listener gets the same refreshed snapshot, in the order the listeners were
				// added.
				for (INetConnectivityListener listener : mListeners){
					listener.onNetworkChanged(mNetworkInfoType.mNetworkInfo, mNetworkInfoType.mType);
				}
			}
		}
	}
	
	/**
	 * Shared by all instances. add accepts duplicates, so a listener added twice is notified
	 * twice, and removeListener drops only one copy.
	 */
	private static final LinkedList<INetConnectivityListener> mListeners = new LinkedList<INetConnectivityListener>();
	
	private static final NetworkBroadcastReceiver mReceiver = new NetworkBroadcastReceiver();
	
	public void bind(){
		if (!mBinded){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Keeps the registering context so that unbind unregisters from that same context,
			// even if a later constructor replaces mContext.
			mBindedContext = mContext;
			mBindedContext.registerReceiver(mReceiver, intentFilter);
			mBinded = true;
		}
	}
	
	public void unbind(){
		// Calling unbind when not bound does nothing.
		if (mBinded){
			mBindedContext.unregisterReceiver(mReceiver	);
			mBinded = false;
		}
	}
	
	public void addListener(INetConnectivityListener listener){
		mListeners.add(listener);
	}
	
	public boolean removeListener(INetConnectivityListener listener){
		return mListeners.remove(listener);
	}
	
	public interface INetConnectivityListener{
		void onNetworkChanged(NetworkInfo ni,int type);
	}
}
