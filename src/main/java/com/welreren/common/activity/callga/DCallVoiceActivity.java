/*
 * Runs the outgoing side of a one-to-one voice call. It tags the call as active voice before base
 * setup, then shows the friend's name and avatar, turns the speaker on and plays a ringtone while
 * waiting. Call events from the base class drive the screen: accept stops the ringtone, connect
 * shows the speaker button, the timer shows the elapsed time, and hangup or error ends with a
 * delayed finish. mAudioManager is only set in onLoadedView, and onClick, onKeyDown and onDestroy
 * all use it.
 */
package com.welreren.common.activity.callga;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.welreren.common.R;
import com.welreren.common.ui.DCallVoiceUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DVoiceUtil;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * 语音通话
 */
public class DCallVoiceActivity extends ADCallSingleActivity implements ISClickDelegate
{
	private static final String TAG = DCallVoiceActivity.class.getName();

	private DCallVoiceUI mUI = new DCallVoiceUI();

	private AudioManager mAudioManager;
	// mSpeakerphoneOn=true为扩音，false为听筒
	private boolean mSpeakerphoneOn = false;

	private Handler mHandler = new Handler();

	// 蓝牙
	private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();

	private DVoiceUtil mVoiceUtil = new DVoiceUtil();

	private String mFriendName;
	
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// Role and media type are set before super.initData so the base setup already sees them.
		super.setRole("active");
		super.setMediaType("voice");
		super.initData(savedInstanceState);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);
		String head =getUserInfo().getHeadUrl();
		mFriendName = DCardUtil.getDisplayName(getUserInfo());
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.imgHead.getView(), head, 250,
				DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD);
		mUI.textCallName.getView().setText(getString(R.string.text_format_call_name, mFriendName));
		mUI.textCallStatus.getView().setText(getString(R.string.callga_calling_voice));
		// 将接听按钮隐藏
		mUI.btnAnswer.getView().setVisibility(View.GONE);

		// 初始化
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		mVoiceUtil.setAudioManager(mAudioManager);
		// 呼叫时，默认开启扬声器
		mVoiceUtil.setSpeakerphoneOn(true);
		// 呼叫时，添加铃声
		mVoiceUtil.playRingtone(this);
	}

	@Override
	protected void onDestroy()
	{
		// Tear-down order: stop the ringtone, unregister the util's receiver only if it holds one,
		// then put the audio mode back to normal before the base destroy.
		mVoiceUtil.stopRingtone(false,this);
		if (mVoiceUtil.getBroadcastReceiver() != null)
			unregisterReceiver(mVoiceUtil.getBroadcastReceiver());
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		if (mUI.btnHangup.is(view))
		{
			mVoiceUtil.stopRingtone(false,this);
			hangup(true);
		}
		else if (mUI.btnSpeakerphone.is(view))
		{
			// The util gets the state from before this tap, because the flag flips only below;
			// from off, one tap passes false and leaves the flag true with the speaker on.
			mVoiceUtil.changSpeakerphone(mSpeakerphoneOn);
			if (mSpeakerphoneOn)
			{
				// 切换扬声器
				mSpeakerphoneOn = false;
				mUI.btnSpeakerphone.getView().setImageResource(R.drawable.callga_selector_call_speakerphone_off_image);
				mUI.btnSpeakerphone.getView().setBackgroundResource(R.drawable.callga_selector_call_speakerphone_off_button);
				mAudioManager.setSpeakerphoneOn(mSpeakerphoneOn);
			}
			else
			{
				mSpeakerphoneOn = true;
				mUI.btnSpeakerphone.getView().setImageResource(R.drawable.selector_img_call_speakerphone_on);
				mUI.btnSpeakerphone.getView().setBackgroundResource(R.drawable.selector_btn_call_speakerphone_on);
				mAudioManager.setSpeakerphoneOn(mSpeakerphoneOn);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isPressed = true;
		switch (keyCode)
		{
		// Volume keys change STREAM_MUSIC directly and return true to consume the key; every other
		// key goes to the base handler.
		case KeyEvent.KEYCODE_VOLUME_UP:
			// 音量加
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
					| AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 音量减
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
					| AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			isPressed = super.onKeyDown(keyCode, event);
			break;
		}
		return isPressed;
	}

	@Override
	protected boolean onBackKeyClick()
	{
		// Returns true for every back press, whatever state the call is in.
		return true;
	}

	@Override
	protected void onTimer(long time)
	{
		// time is in milliseconds and is cut to whole seconds, so 65500 gives 65.
		String text = DTimerUtil.getTimeFormat(time / 1000);
		mUI.textCallStatus.getView().setText(text);
	}

	@Override
	public void onMemberAccept(String friendId)
	{
		// 对方已接听，关闭铃声并显示连接中
		mVoiceUtil.setSpeakerphoneOn(false);
		// The ringtone is stopped after the speaker is switched off, so the answered call starts
		// on the earpiece.
		mVoiceUtil.stopRingtone(true,this);
		String text = getString(R.string.callga_connecting);
		mUI.textCallStatus.getView().setText(text);
	}

	@Override
	protected void onMemberConnected(String friendId)
	{
		// 将接听按钮隐藏
		mUI.btnAnswer.getView().setVisibility(View.GONE);
		mUI.btnSpeakerphone.getView().setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMemberDisconnected(String friendId)
	{
		// 远程断线
	}

	@Override
	protected void onHangup(boolean isLocal, SCStage stage)
	{
		// The base hangup runs first; the status text then shows getResultText() for 2000 ms
		// before the screen closes.
		super.onHangup(isLocal, stage);
		mVoiceUtil.stopRingtone(false,this);
		delayFinish(getResultText(), 2 * 1000);
	}

	@Override
	protected void onError(Reason reason)
	{
		super.onError(reason);
		// The call is hung up for every error; only network loss and the three signalling or
		// timeout reasons show a toast.
		hangup(false);
		if (reason.equals(Reason.network_loss))
			showToast(getString(R.string.callga_no_network));
		else if (reason.equals(Reason.signal_err) || reason.equals(Reason.signal_join_err)
				|| reason.equals(Reason.call_connecting_timeout))
			showToast(getString(R.string.callga_network_error));
	}

	private void delayFinish(final String status, long delay)
	{
		mUI.textCallStatus.getView().setText(status);
		// The status text is set at once, and finish is posted on mHandler, which is bound to the
		// thread that created the activity.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				DCallVoiceActivity.this.finish();
			}
		}, delay);
	}
}
