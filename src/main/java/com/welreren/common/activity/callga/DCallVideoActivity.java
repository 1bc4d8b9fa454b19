/*
 * Runs the outgoing one-to-one video call screen. initData fixes the role to active and the media
 * to video before the base setup, and onLoadedView sets up the two video views, the callee's name
 * and head, and a speakerphone ringtone. The base class then hands over local and remote video,
 * which are bound to the small and big views, plus accept, connect, timer, hangup and error
 * events. The first frame rendered for "big" hides the calling layout once. Hangup buttons and
 * errors end in hangup(), and onHangup shows the result text and finishes 2000 ms later.
 */
package com.welreren.common.activity.callga;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.welreren.common.R;
import com.welreren.common.ui.DCallVideoUI;
import com.welreren.common.util.DCardUtil;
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

public class DCallVideoActivity extends ADCallSingleActivity implements ISClickDelegate
{
	// 控件参数
	private DCallVideoUI mUI = new DCallVideoUI();
	// 中间参数
	private boolean mCalled;
	// 语音部分
	private AudioManager mAudioManager;
	private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private DVoiceUtil mVoiceUtil = new DVoiceUtil();

	//////////
	//  生命周期
	//////////
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// Role and media type are set before super.initData, so the base setup already sees an
		// active video call.
		super.setRole("active");
		super.setMediaType("video");
		super.initData(savedInstanceState);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);

		// 绑定控件
		// 视频渲染
		mUI.videoSmall.getView().init("small", true, true );
		// The names given here are the userId values seen in renderFrame; "big" is the one that
		// hides the calling layout.
		mUI.videoBig.getView().init("big", true, false);
		mUI.btnCallingAnswer.getView().setVisibility(View.GONE);
		String head = getUserInfo().getHeadUrl();
		// 加载头像
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.imgHead.getView(), head
			, DViewConfig.DEFAULT_IMG_HEAD_CALL_SIZE, DViewConfig.DEFAULT_CALL_HEAD, DViewConfig.DEFAULT_CALL_HEAD);

		mUI.textCalledVideoName.getView().setText(DCardUtil.getDisplayName(getUserInfo()));
		mUI.textCallingVideoName.getView().setText(getString(R.string.text_format_call_name, DCardUtil.getDisplayName(getUserInfo())));

		mUI.textCalledVideoStatus.getView().setText(getString(R.string.welreren_calling_video));
		mUI.textCallingVideoStatus.getView().setText(getString(R.string.welreren_calling_video));
		
		// Audio is set up unconditionally here, which is why onDestroy resets the mode without a
		// check.
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mVoiceUtil.setAudioManager(mAudioManager);
		mVoiceUtil.setSpeakerphoneOn(true);
		// 播放铃声
		mVoiceUtil.playRingtone(this);
	}
	
	@Override
	protected boolean onBackKeyClick()
	{
		// 呼叫时，返回会被拦截
		return true;
	}

	@Override
	protected void onDestroy()
	{
		mVoiceUtil.stopRingtone(false, this);

		if (mVoiceUtil.getBroadcastReceiver() != null)
		{
			unregisterReceiver(mVoiceUtil.getBroadcastReceiver());
		}
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

		super.onDestroy();
	}

	//////////
	//  按钮事件
	//////////
	@Override
	public void onClick(View v)
	{
		// Both hangup buttons behave the same: they stop the ringtone and call hangup(true).
		if (mUI.btnCalledHangup.is(v))
		{
			mVoiceUtil.stopRingtone(false, this);
			hangup(true);
		}
		else if (mUI.btnCallingHangup.is(v))
		{
			mVoiceUtil.stopRingtone(false, this);
			hangup(true);
		}
		else if (mUI.btnCalledCameraChange.is(v))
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

	//////////
	//  媒体数据通知
	//////////
	@Override
	public void onMediaCreateLocalVideoSucceed(WLocalVideo localVideo, boolean bFront)
	{
		super.onMediaCreateLocalVideoSucceed(localVideo, bFront);

		WVideoView renderer = mUI.videoSmall.getView();
		// The local preview is mirrored only for the front camera and fills the small view by
		// cropping.
		renderer.getVideoViewRender().setMirror(bFront).setScalingType(WVideoViewRenderer.ScalingType.SCALE_ASPECT_FILL);
		renderer.AddRenderCallback(this);
		localVideo.beginRender(renderer);
	}

	@Override
	public void onMediaRenderRemoteVideo(String userId, WRemoteVideo remoteVideo, boolean bFront)
	{
		super.onMediaRenderRemoteVideo(userId, remoteVideo, bFront);

		WVideoView renderer = mUI.videoBig.getView();
		renderer.getVideoViewRender().setMirror(bFront).setScalingType(WVideoViewRenderer.ScalingType.SCALE_ASPECT_FILL);
		renderer.AddRenderCallback(this);
		remoteVideo.beginRender(renderer);
	}

	@Override
	protected void onTimer(long time)
	{
		// time is in milliseconds, for example 125000 becomes 125 seconds before formatting, and
		// the same text goes to both status views.
		String value = DTimerUtil.getTimeFormat(time / 1000);
		mUI.textCalledVideoStatus.getView().setText(value);
		mUI.textCallingVideoStatus.getView().setText(value);
	}

	@Override
	public void renderFrame(String userId, VideoRenderer.I420Frame frame)
	{
		super.renderFrame(userId, frame);

		// mCalled makes this run once, on the first remote frame; the view change is posted rather
		// than done inside the frame callback.
		if (!mCalled && "big".equals(userId))
		{
			mCalled = true;
			postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					mUI.layCallingVideo.getView().setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	//////////
	//  音视频控制
	//////////
	@Override
	protected void onMemberConnected(String userId)
	{
		// Camera switching is enabled only while the peer is connected.
		mUI.btnCalledCameraChange.getView().setEnabled(true);
	}

	@Override
	protected void onMemberDisconnected(String userId)
	{
		mUI.btnCalledCameraChange.getView().setEnabled(false);
	}

	@Override
	public void onMemberAccept(String userId)
	{
		mVoiceUtil.stopRingtone(true, this);

		mUI.textCalledVideoStatus.getView().setText("正在连接");
		mUI.textCallingVideoStatus.getView().setText("正在连接");
	}

	@Override
	protected void onHangup(boolean bSelf, SCStage stage)
	{
		super.onHangup(bSelf, stage);

		// 关闭铃声
		mVoiceUtil.stopRingtone(false, this);

		delayFinish(getResultText(), 2000);
	}

	@Override
	protected void onError(Reason reason)
	{
		super.onError(reason);
		// Errors hang up with false, whereas the buttons pass true.
		hangup(false);
		if (reason.equals(Reason.network_loss)){
			showToast(getString(R.string.callga_no_network));
		} else if (reason.equals(Reason.signal_err)
				   || reason.equals(Reason.signal_join_err)
				   || reason.equals(Reason.call_connecting_timeout)) {
			showToast(getString(R.string.callga_network_error));
		} else if (reason.equals(Reason.device_local_video)) {
			showToast(getString(R.string.callga_camera_error));
		}
	}

	/**
	 * Hides the videos and the camera button, shows the result in both status views, then posts
	 * finish() after time milliseconds.
	 */
	private void delayFinish(String result, long time)
	{
		// 1、隐藏视频
		mUI.videoBig.getView().setVisibility(View.INVISIBLE);
		mUI.videoSmall.getView().setVisibility(View.INVISIBLE);
		mUI.btnCalledCameraChange.getView().setVisibility(View.GONE);

		// 2、提示信息
		mUI.textCalledVideoStatus.getView().setText(result);
		mUI.textCallingVideoStatus.getView().setText(result);
		postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		}, time);
	}

}
