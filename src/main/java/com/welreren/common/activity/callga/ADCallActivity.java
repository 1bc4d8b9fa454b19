/*
 * Abstract call activity that owns one RtcSession and passes itself as every listener argument to
 * it. On startup it runs initData, publishes the room under the global key "session", and starts
 * the session at once for the "active" role. When WebRTC init finishes without error, the session
 * connects to the room; a successful signaling join fills the peer table and sends SESSION_START.
 * Teardown runs through destroySession, and onWebRtcDisposeFinish clears mSession and wakes any
 * waiting start. Whenever the global "session" value stops matching this room, the activity
 * destroys its session.
 */
package com.welreren.common.activity.callga;

import android.os.Bundle;
import android.os.Handler;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.webrtc.IRtcMediaListener;
import com.welreren.base.webrtc.IRtcPeerListener;
import com.welreren.base.webrtc.IRtcSignalListener;
import com.welreren.base.webrtc.IRtcWebRtcListener;
import com.welreren.base.webrtc.RtcSession;
import com.welreren.base.webrtc.signal.model.WSignalClientInfo;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DCallProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;
import org.webrtc.VideoRenderer;
import org.webrtc.apprtc.media.IWVRenderListener;
import org.webrtc.apprtc.media.WLocalVideo;
import org.webrtc.apprtc.media.WRemoteVideo;
import org.webrtc.apprtc.media.WVideoDevice;

public abstract class ADCallActivity extends ADBaseActivity implements IRtcMediaListener, IRtcSignalListener, IRtcPeerListener, IWVRenderListener, IRtcWebRtcListener {

	private static final String TAG = ADCallActivity.class.getName();
	
	/**
	 * This lock is static, so all instances of every subclass share it; it guards mSession across
	 * start, dispose and the dispose-finish callback.
	 */
	private static final Object mSyncLock = new Object();
	private boolean mRingEnable = true;
	
	/**
	 * Passed to onError to tell the subclass why the call failed.
	 */
	public enum Reason {
		none,
		active_wait_passive_response_timeout,
		passive_wait_user_action_timeout,
		signal_join_err,
		signal_join_key_wrong,
		signal_err,
		device_local_video,
		call_connecting_timeout, 
		network_loss,
	}
	
	private RtcSession mSession;
	private String mRole;
	private DataRtcRoomInfo mRoomInfo;
	private DataCardXmlInfo mSelfInfo;
	private DataCardXmlInfo mUserInfo;
	private String mMediaType;
	
	/**
	 * Other signaling clients keyed by peer ID. Entries are added on join and on later joins and
	 * removed when a peer is disposed; enableAll walks this map.
	 */
	private Map<String, WSignalClientInfo> mPeersInfo = new HashMap<String, WSignalClientInfo>();
	
	private Handler mHandler;
	
	/**
	 * While this is true, media stays disabled, including for peers that connect later.
	 */
	private boolean mIsTraditionalTelephoneInUse = false;
	
	private DataSessionInfo.SessionReason mSessionReason = DataSessionInfo.SessionReason.none;
	
	protected abstract void onDestroySession();
	public abstract boolean isGroup();
	protected abstract void onError(Reason reason);
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		
		// A subclass initData must set the room info here, because the next line dereferences
		// mRoomInfo; the role and media type are read just after.
		initData(savedInstanceState);

		// Only a fresh start publishes the room; after a restore the stored value is kept.
		if(savedInstanceState == null){
			setData("session", mRoomInfo.getRoom());//双向绑定
		}
		
		// Binds to the looper of the thread running onLoadingView; the callbacks below post work
		// through it.
		mHandler = new Handler();
		// Only the "active" role starts the session here; for any other role nothing is started in
		// this method.
		if("active".equals(mRole)){
			startRTCSession();
		}
	}
	
	/******************************for video begin*********************************/
	@Override
	protected void onResume() {
		super.onResume();
		// Local video is turned off while the activity is paused and back on when it resumes, only
		// for media type "video". mMediaType must be non-null once a session exists.
		if(mSession != null)
			if(mMediaType.equals("video"))
			mSession.setLocalVideoEnable(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mSession != null)
			if(mMediaType.equals("video"))
			mSession.setLocalVideoEnable(false);
	}
	
	/**
	 * Disposes the session. If the room is still published, it removes the published room;
	 * otherwise it sends SESSION_STOP with the ordinal of the session reason and calls
	 * onDestroySession.
	 */
	public void destroySession() {
		finishRTCSession();

		if(getData("session") != null) {//双向绑定
			removeData("session");
		}else{
			//孤单侧注销处理
            doAction(new DAction(DCallProtocol.SESSION_STOP, mRoomInfo.getRoom(), getSessionReason().ordinal()),null);
            onDestroySession();
		}
	}

	protected DataSessionInfo.SessionReason getSessionReason() {
		return mSessionReason;
	}
	protected void setSessionReason(DataSessionInfo.SessionReason reason) {
		mSessionReason = reason;
	}

	protected void onTraditionalTelephone(boolean inUsed) {
		mIsTraditionalTelephoneInUse = inUsed;
		enableAll(!mIsTraditionalTelephoneInUse);
	}
	
	protected boolean isTraditionalTelephoneInUsed() {
		return mIsTraditionalTelephoneInUse;
	}
	
	@Override
	public void onUpdateGlobalData(String key) {
		super.onUpdateGlobalData(key);
		
		// Any other value under "session", including null after removal, means this room is no
		// longer bound, so the session is torn down unless the activity is already finishing.
		if("session".equals(key) && !getRoomInfo().getRoom().equals(getData("session"))){
			if(!isFinishing()) 
				destroySession();
		}

		// A network error clears the published room, sends action 505, and reports network_loss to
		// the subclass.
		if("networkError".equals(key)){
            Boolean error = (Boolean)getData("networkError");
            if(error != null && error) {
            	setData("session", null);
				doAction(new DAction(505, ""), null);
        		onError(Reason.network_loss);
            }
        }

		if("traditionalTelephone".equals(key)){
			Boolean bInTraditionalTelephone = (Boolean)getData("traditionalTelephone");
			if(bInTraditionalTelephone != null)
				onTraditionalTelephone(bInTraditionalTelephone);
		}
	}    

	@Override
	public void onRefreshFacadeData(){
		super.onRefreshFacadeData();
        // Runs the same binding check as onUpdateGlobalData whenever facade data is refreshed.
        if(!getRoomInfo().getRoom().equals(getData("session"))){//双向绑定
        	if(!isFinishing()) {
        		destroySession();
    		}
        }
	}
	/******************************user defined begin*********************************/
	protected void initData(Bundle savedInstanceState){
		mSelfInfo = ((DApplication)getApplication()).getSelfData().getSelf();
	}
	
	public DataCardXmlInfo getUserInfo() {
		return mUserInfo;
	}
	public void setUserInfo(DataCardXmlInfo userInfo) {
		this.mUserInfo = userInfo;
	}
	
	public void setRingEnable(boolean bRing){
		mRingEnable = bRing;
	}
	public boolean isRingEnable(){
		return mRingEnable;
	}
	
	public String getMediaType() {
		return mMediaType;
	}

	public void setMediaType(String mediaType) {
		this.mMediaType = mediaType;
	}

	public String getRole() {
		return mRole;
	}

	public void setRole(String role) {
		this.mRole = role;
	}

	public DataRtcRoomInfo getRoomInfo() {
		return mRoomInfo;
	}

	public void setRoomInfo(DataRtcRoomInfo roomInfo) {
		this.mRoomInfo = roomInfo;
	}
	
	public WSignalClientInfo getSignalClientInfo(String peerId) {
		return mPeersInfo.get(peerId);
	}

	/******************************for rtc session begin*********************************/
	protected void startRTCSession(){
		//防止重入
		synchronized(mSyncLock){
			// If an earlier session still exists, waits until onWebRtcDisposeFinish sets mSession
			// to null and calls notifyAll; an interrupt is only logged.
			if(mSession != null){
				try {
					mSyncLock.wait();
				} catch (InterruptedException e) {
					SLogger.w(TAG, e.getMessage());
				}
			}
		}

		// Created outside the lock, with this activity passed for each of the five listener
		// arguments.
		mSession = new RtcSession(this, this, this, this, this);
		mSession.initWebRTC(mMediaType);
	}
	
	protected void finishRTCSession(){
		synchronized(mSyncLock){
			// Only asks the session to dispose; mSession is cleared later, in
			// onWebRtcDisposeFinish.
			if(mSession != null){
				mSession.dispose();
			}
		}
	}
	
	protected boolean switchCapture(){
		boolean result = false;
    	// Switches to the first device whose facing differs from the current one, for example from
    	// front to back. Returns false when there is no session, no current device, or no device
    	// with a different facing.
    	if(mSession != null){
    		List<WVideoDevice>  list = mSession.getCaptureDevices();
			WVideoDevice curDevice = mSession.getCurCaptureDevice();
			if(curDevice != null){
				for(WVideoDevice item : list){
		    		if(!item.getFacing().equals(curDevice.getFacing())){
		    			mSession.switchCapture(item);
		    			result = true;
		    			break;
		    		}
		    	}
			}
    	}
		return result;
    }
	
	/******************************for media listener begin*********************************/
	@Override
	public void onMediaCreateLocalVideoFailed() {
		SLogger.e(TAG, "onMediaCreateLocalVideoFailed");
		onError(Reason.device_local_video);
	}
	
	@Override
	public void onMediaCreateLocalVideoSucceed(WLocalVideo video, boolean bMirror) {
		SLogger.v(TAG, "onMediaCreateLocalVideoSucceed:");
	}

	@Override
	public void onMediaRenderRemoteVideo(String peerID, WRemoteVideo video, boolean bInit) {
		SLogger.v(TAG, "onMediaRenderRemoteVideo:");
	}

	/******************************for peer listener begin*********************************/
	@Override
	public void onPeerConnecting(String peerID) {
		SLogger.v(TAG, "onPeerConnecting:" + peerID);
	}
	
	public void enableLocal(boolean bEnable){
		if(mSession != null){
			mSession.setLocalAVEnable(bEnable);
		}
	}
	
	public void enableRemote(String peerID, boolean bEnable){
		if(mSession != null && peerID != null){
			mSession.setRemoteAudioEnable(peerID, bEnable);
			mSession.setRemoteVideoEnable(peerID, bEnable);
		}
	}
	
	public void enableAll(boolean bEnable){
		// Applies to local audio and video, and to both the audio and the video of every peer in
		// mPeersInfo.
		enableLocal(bEnable);
		for (Map.Entry<String, WSignalClientInfo> info : mPeersInfo.entrySet()) {
			enableRemote(info.getKey(), bEnable);
		}
	}

	@Override
	public void onPeerConnected(String peerID) {
		SLogger.v(TAG, "onPeerConnected:" + peerID);
		
		// A peer that connects during a regular phone call starts with media off.
		enableAll(!mIsTraditionalTelephoneInUse);
	}

	@Override
	public void onPeerDisconnected(String peerID) {
		SLogger.v(TAG, "onPeerDisconnected:" + peerID);
	}

	@Override
	public void onPeerDisposing(String peerID) {
		SLogger.v(TAG, "onPeerDisposing:" + peerID);
	}
	
	@Override
	public void onPeerDisposed(String peerID, String streamId) {
		// Dropping the peer means enableAll no longer touches it.
		mPeersInfo.remove(peerID);
		SLogger.v(TAG, "onPeerDisposing:" + peerID);
	}

	/******************************for signal listener begin*********************************/
	@Override
	public void onSignalJoinSucceed(HashMap<String, WSignalClientInfo> otherSigCliList, int errorCodeFinal) {
		SLogger.v(TAG, "onSignalJoinSucceed:");
		// An errorCodeFinal of 1 aborts with signal_join_err. A value of 2 reports
		// signal_join_key_wrong but still records the peers and sends SESSION_START. Any other
		// value simply proceeds.
		if(errorCodeFinal == 1){
			onError(Reason.signal_join_err);
		}else{
			if(errorCodeFinal == 2){
				onError(Reason.signal_join_key_wrong);
			}
			
			mPeersInfo.putAll(otherSigCliList);
			// Posted, so the SESSION_START action runs on the handler thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					doAction(new DAction(DCallProtocol.SESSION_START, mRoomInfo.getRoom()), null);
				}
				
			});
		}
	}

	@Override
	public void onSignalJoinFailed(Exception ex) {
		SLogger.v(TAG, "onSignalJoinFailed:");
		onError(Reason.signal_join_err);
	}
	
	@Override
	public void onSignalReceiveOtherJoin(String peerID, WSignalClientInfo ability) {
		SLogger.v(TAG, "onSignalReceiveOtherJoin:" + peerID);
		mPeersInfo.put(peerID, ability);
	}

	@Override
	public void onSignalClose() {
		// Disposal is posted to the handler thread and done under the lock, as in
		// finishRTCSession.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized(mSyncLock){
					if(mSession != null){
						mSession.dispose();
					}
				}
			}
		});
	}

	@Override
	public void onSignalError(Exception ex) {
		SLogger.v(TAG, "onSignalError:");
		onError(Reason.signal_err);
	}

	@Override
	public void onSignalReceiveKickOff(String peerID) {
		SLogger.v(TAG, "onSignalReceiveKickOff:" + peerID);
	}

	@Override
	public void onSignalReceiveBye(String peerID) {
		SLogger.v(TAG, "onSignalReceiveBye:" + peerID);
		// In a one-to-one call, a bye from the peer removes the published room; group calls leave
		// it in place.
		if(!isGroup() && getData("session") != null){
			removeData("session");
		}
	}
	
	/******************************for webrtc listener begin*********************************/
	@Override
	public void onWebRtcInitFinish(final Exception ex) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// On success, connects using the own card for both identity arguments and the room
				// RTC host for both host arguments. A "captureIsNull" error, matched ignoring
				// case, destroys the session; other errors get no handling here.
				if(ex == null){
					mSession.connect(mSelfInfo.getCard(), mSelfInfo.getCard(), mRoomInfo.getRtcHost(), mRoomInfo.getRtcHost(), mRoomInfo.getRoom(), mRoomInfo.getRoomKey(), mMediaType);
				}else if("captureIsNull".equalsIgnoreCase(ex.getMessage())){
					destroySession();
				}
			}
		});
		
		
	}

	@Override
	public void onWebRtcDisposeFinish() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Clears the session and wakes any startRTCSession waiting on the lock; once
				// mSession is null, a repeat callback does nothing.
				synchronized(mSyncLock){
					if(mSession != null){
						mSession = null;
						mSyncLock.notifyAll();
					}
				}
			}
		});
	}
	
	/******************************for renderer begin*********************************/
	@Override
	public void renderFrame(String name, VideoRenderer.I420Frame frame) {
		
	}

	/**
	 * Both renderer callbacks do nothing in this class.
	 */
	@Override
	public void setSize(String paramString, int width, int height) {
		
	}
}
