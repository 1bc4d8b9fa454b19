/*
 * Runs the receiving side of a one-to-one video call. The role and media type are set before base
 * initialisation. Loading then names the caller (the contact name if they are a friend, otherwise
 * their own display name), fills both the ringing and in-call overlays, and rings on the speaker.
 * Answering stops the ring and accepts, and either hangup button ends the call. Local video is
 * drawn in the small view and remote video in the big one, and the first remote frame hides the
 * ringing overlay. Hangups and errors show a result text and finish after a delay.
 */
package com.welreren.common.activity.callga;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CContactsListData;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.ui.DCallVideoUI;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DVoiceUtil;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.webrtc.VideoRenderer;
import org.webrtc.apprtc.media.WLocalVideo;
import org.webrtc.apprtc.media.WRemoteVideo;
import org.webrtc.apprtc.media.WVideoView;
import org.webrtc.apprtc.media.WVideoViewRenderer;

public class DReceiveCallVideoActivity extends ADCallSingleActivity implements ISClickDelegate
{
	
	private DCallVideoUI 	mUI					= new DCallVideoUI();
	private AudioManager 	mAudioManager		= null;
	/**
	 * Becomes true on the first frame of the "big" track, so the overlay is hidden only once.
	 */
	private boolean			mCalled				= false;
	private BluetoothAdapter	mAdapter			= BluetoothAdapter.getDefaultAdapter();
	private DVoiceUtil		mVoiceUtil=new DVoiceUtil();
	
	
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// These are set before super.initData so the base class initialises with them in place.
		super.setRole("passive");
		super.setMediaType("video");
		super.initData(savedInstanceState);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);
		
		// The "big" label here is the track name renderFrame tests for.
		mUI.videoSmall.getView().init("small", true, true);
		mUI.videoBig.getView().init("big", true, false);
		
		String pImgUrl = getUserInfo().getHeadUrl();
		VBitmapLoader.getCommonLoader(getApplicationContext())
					 .loadBitmap(mUI.imgHead.getView(), pImgUrl, DViewConfig.DEFAULT_CHAT_LIST_ITEM_IMG_SIZE, DViewConfig.DEFAULT_CALL_HEAD, DViewConfig.DEFAULT_CALL_HEAD);
		
		CContactsListData pContactsListData = ((DApplication) getApplication()).getContactsListData();
		String pTarget = null;
		if(pContactsListData.getContactsList().isFriend(getUserInfo()))
			pTarget = pContactsListData.getContactsList().getFriend(getUserInfo()).getDisplayName();
		else
			pTarget = getUserInfo().getDisplayName();

		mUI.textCalledVideoName.getView().setText(getString(R.string.text_format_call_name, pTarget));
		mUI.textCallingVideoName.getView().setText(getString(R.string.text_format_call_name, pTarget));
		
		mUI.textCalledVideoStatus.getView().setText(getString(R.string.callga_receive_calling_video));
		mUI.textCallingVideoStatus.getView().setText(getString(R.string.callga_receive_calling_video));

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVoiceUtil.setAudioManager(mAudioManager);
		mVoiceUtil.setSpeakerphoneOn(true);
		mVoiceUtil.playRingtone(this);
	}
	@Override
	protected boolean onBackKeyClick()
	{
		// Consumes the back key, so the call screen can't be left that way.
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		// The ring is stopped again here in case the screen closes while still ringing, and the
		// audio mode is reset afterwards.
		mVoiceUtil.stopRingtone(false,this);
		// A receiver is unregistered only if the voice helper holds one.
		if(mVoiceUtil.getBroadcastReceiver()!=null)
			unregisterReceiver(mVoiceUtil.getBroadcastReceiver());
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		super.onDestroy();
	}
	
	@Override
	protected void onMemberAccept(String pCard)
	{
	}
	
	@Override
	public void onClick(View view)
	{
		if(mUI.btnCallingAnswer.is(view))
		{
			// Hiding the answer button keeps accept() from being triggered twice.
			mUI.btnCallingAnswer.getView().setVisibility(View.GONE);
			mVoiceUtil.stopRingtone(true,this);
			mUI.textCallingVideoStatus.setText(getString(R.string.callga_connecting));
			
			accept();
		}
		else if(mUI.btnCalledHangup.is(view))
		{
			mVoiceUtil.stopRingtone(false,this);
			hangup(true);
		}
		else if(mUI.btnCallingHangup.is(view))
		{
			mVoiceUtil.stopRingtone(false,this);
			hangup(true);
		}
		else if(mUI.btnCalledCameraChange.is(view))
		{
			switchCaptureEx();
		}
	}
	
	@Override
	public void onSwitchCaptureFinish()
	{
		super.onSwitchCaptureFinish();
		showToast(getString(R.string.callga_change));
	}
	
	
	@Override
	public void onMediaCreateLocalVideoSucceed(WLocalVideo pVideo, boolean pMirror)
	{
		super.onMediaCreateLocalVideoSucceed(pVideo, pMirror);
		
		WVideoView pRender = mUI.videoSmall.getView();
		// SCALE_ASPECT_FILL fills the view, cropping rather than letterboxing.
		pRender.getVideoViewRender()
			   .setMirror(pMirror)
			   .setScalingType(WVideoViewRenderer.ScalingType.SCALE_ASPECT_FILL);
		pRender.AddRenderCallback(this);
		pVideo.beginRender(pRender);
	}
	
	@Override
	public void onMediaRenderRemoteVideo(String pCard, WRemoteVideo pVideo, boolean pMirror)
	{
		super.onMediaRenderRemoteVideo(pCard, pVideo, pMirror);
		
		WVideoView pRender = mUI.videoBig.getView();
		pRender.getVideoViewRender()
			   .setMirror(pMirror)
			   .setScalingType(WVideoViewRenderer.ScalingType.SCALE_ASPECT_FILL);
		// Registering here feeds remote frames to renderFrame, where the first one hides the
		// ringing overlay.
		pRender.AddRenderCallback(this);
		pVideo.beginRender(pRender);
	}
	
	@Override
	protected void onTimer(long pDuration)
	{
		// pDuration is in milliseconds; for example, 65000 becomes 65 seconds before formatting,
		// and both overlays show the same time.
		String pText = DTimerUtil.getTimeFormat(pDuration / 1000);
		mUI.textCalledVideoStatus.getView().setText(pText);
		mUI.textCallingVideoStatus.getView().setText(pText);
	}
	

	@Override
	public void renderFrame(String track, VideoRenderer.I420Frame pFrame)
	{
		super.renderFrame(track, pFrame);
		
		// hide the calling overlay once the first remote frame arrives
		if(!mCalled && "big".equals(track))
		{
			mCalled = true;
			// The visibility change is posted rather than made inside the frame callback.
			postRunnable(new Runnable(){
				@Override
				public void run() {
					mUI.layCallingVideo.getView().setVisibility(View.INVISIBLE);
				}});
		}
	}
	
	@Override
	protected void onMemberConnected(String pCard)
	{
		// Camera switching is enabled only while the other member is connected, and disabled again
		// on disconnect.
		mUI.btnCalledCameraChange.getView().setEnabled(true);
	}
	@Override
	protected void onMemberDisconnected(String pCard)
	{
		mUI.btnCalledCameraChange.getView().setEnabled(false);
	}
	
	@Override
	protected void onHangup(boolean pLocalHangup, SCStage pStage) {
		super.onHangup(pLocalHangup, pStage);
		mVoiceUtil.stopRingtone(false,this);
		// The result text stays on screen for 2000 ms before the activity finishes.
		delayFinish(getResultText(), 2000);
	}
	
	@Override
	protected void onError(Reason pReason)
	{
		super.onError(pReason);
		
		// The call is ended first; reasons other than those listed end it with no toast.
		hangup(false);
		if(pReason.equals(Reason.network_loss))
		{
			showToast(getString(R.string.callga_no_network));
		}
		else if(pReason.equals(Reason.signal_err)||pReason.equals(Reason.signal_join_err) || pReason.equals(Reason.call_connecting_timeout))
		{
			showToast(getString(R.string.callga_network_error));
		}
		else if(pReason.equals(Reason.device_local_video))
		{
			showToast(getString(R.string.callga_camera_error));
		}
	}
	
	private void delayFinish(String pText, long pTime)
	{
		// Hides both video views and the camera button so only the result text remains, then
		// finishes after pTime milliseconds.
		mUI.videoBig.getView().setVisibility(View.INVISIBLE);
		mUI.videoSmall.getView().setVisibility(View.INVISIBLE);
		mUI.btnCalledCameraChange.getView().setVisibility(View.GONE);
		mUI.textCalledVideoStatus.getView().setText(pText);
		mUI.textCallingVideoStatus.getView().setText(pText);
		
		postRunnable(new Runnable(){
			@Override
			public void run()
			{
				finish();
			}}, pTime);
	}
}
