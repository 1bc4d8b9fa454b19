/*
 * Runs the callee side of an incoming voice call. The base call activity is set up as a passive
 * voice session, and this screen rings through the speaker until the user answers or hangs up. The
 * base class then reports timer ticks, member events, hangup and errors through the overridden
 * callbacks. Answering silences the ringtone and calls accept(), and the speaker toggle appears
 * only once a member connects. A hangup leads to delayFinish, which shows the result text and
 * closes the screen two seconds later.
 */
package com.welreren.common.activity.callga;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

import com.welreren.base.data.CContactsListData;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.ui.DCallVoiceUI;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DVoiceUtil;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DReceiveCallVoiceActivity extends ADCallSingleActivity implements ISClickDelegate{
	private static final String TAG = DReceiveCallVoiceActivity.class.getName();
	private DCallVoiceUI			mUI = new DCallVoiceUI();
	private Handler					mHandler = new Handler();
	private String					mFriendName;
	private BluetoothAdapter		mAdapter = BluetoothAdapter.getDefaultAdapter();
	private DVoiceUtil				mVoiceUtil = new DVoiceUtil();
	private AudioManager			mAudioManager;
	/**
	 * Starts false and is flipped by each speaker-button press, so it records the state the button
	 * was last switched to.
	 */
	private boolean					mSpeakerphoneOn;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Role and media type are set before super.initData runs, so they are already in place
		// during the base initialisation.
		super.setRole("passive");
		super.setMediaType("voice");
		super.initData(savedInstanceState);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// mAudioManager is fetched here, before it is handed to mVoiceUtil and before onDestroy
		// and onKeyDown use it.
		mAudioManager = (AudioManager) getSystemService(android.content.Context.AUDIO_SERVICE);
		String head = getUserInfo().getHeadUrl();
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.imgHead.getView(), head,
				DViewConfig.DEFAULT_CHAT_LIST_ITEM_IMG_SIZE, DViewConfig.DEFAULT_CALL_HEAD,
				DViewConfig.DEFAULT_CALL_HEAD);
		CContactsListData contactsListData = ((DApplication) getApplication()).getContactsListData();
		// A caller who is a friend is shown by the name stored in the contact list, and anyone
		// else by their own display name.
		mFriendName = contactsListData.getContactsList().isFriend(getUserInfo()) ?
				contactsListData.getContactsList().getFriend(getUserInfo()).getDisplayName() :
				getUserInfo().getDisplayName();
		mUI.textCallName.getView().setText(getString(R.string.text_format_call_name, mFriendName));
		mUI.textCallStatus.getView().setText(getString(R.string.callga_receive_calling_voice));
		mUI.btnAnswer.getView().setVisibility(View.VISIBLE);
		// The speaker toggle stays hidden while ringing and is shown only by onMemberConnected.
		mUI.btnSpeakerphone.getView().setVisibility(View.GONE);
		mVoiceUtil.setAudioManager(mAudioManager);
		// The ringtone is routed to the speaker before it starts playing.
		mVoiceUtil.setSpeakerphoneOn(true);
		mVoiceUtil.playRingtone(this);
	}

	@Override
	protected void onDestroy() {
		// The ringtone is stopped and the normal audio mode restored before the base class tears
		// down. The receiver is unregistered only when the voice helper actually holds one.
		mVoiceUtil.stopRingtone(false, this);
		if(mVoiceUtil.getBroadcastReceiver() != null)
		{
			unregisterReceiver(mVoiceUtil.getBroadcastReceiver());
		}
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		super.onDestroy();
	}

	@Override
	protected boolean onBackKeyClick() {
		// Back presses do nothing here beyond returning true.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnAnswer.is(v)) {
			// Answering takes audio off the speaker and stops the ringtone with true, where hangup
			// passes false. It then hides the answer button and shows a connecting status before
			// accept() starts the connection.
			mVoiceUtil.setSpeakerphoneOn(false);
			mVoiceUtil.stopRingtone(true, this);
			mUI.btnAnswer.getView().setVisibility(View.GONE);
			mUI.textCallStatus.setText(getString(R.string.callga_connecting));
			accept();
		} else if (mUI.btnHangup.is(v)) {
			mVoiceUtil.stopRingtone(false, this);
			// Besides the local ringtone, the message binder is also asked to stop its ringtone. A
			// RemoteException there is only printed and does not prevent hangup(true) below.
			postMessageBinderAction(new Runnable(){
				@Override
				public void run() {
					try {
						getMessageBinder().stopCallRingtone();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			hangup(true);
		} else if (mUI.btnSpeakerphone.is(v)) {
			// changSpeakerphone receives the value from before the toggle. For example, with
			// mSpeakerphoneOn false it is passed false, then the flag becomes true, the "on"
			// images are set and AudioManager routes to the speaker.
			mVoiceUtil.changSpeakerphone(mSpeakerphoneOn);
			if (mSpeakerphoneOn) {
				mSpeakerphoneOn = false;
				mUI.btnSpeakerphone.getView().setImageResource(R.drawable.callga_selector_call_speakerphone_off_image);
				mUI.btnSpeakerphone.getView().setBackgroundResource(R.drawable.callga_selector_call_speakerphone_off_button);
				mAudioManager.setSpeakerphoneOn(mSpeakerphoneOn);
			} else {
				mSpeakerphoneOn = true;
				mUI.btnSpeakerphone.getView().setImageResource(R.drawable.selector_img_call_speakerphone_on);
				mUI.btnSpeakerphone.getView().setBackgroundResource(R.drawable.selector_btn_call_speakerphone_on);
				mAudioManager.setSpeakerphoneOn(mSpeakerphoneOn);
			}
		}
	}

	@Override
	protected void onTimer(long time) {
		// The timer value is divided by 1000 before formatting, so 65000 becomes 65, and the
		// status line now shows this elapsed time in place of the connecting text.
		String time_text = DTimerUtil.getTimeFormat(time / 1000);
		mUI.textCallStatus.getView().setText(time_text);
	}

	@Override
	protected void onMemberConnected(String card) {
		mUI.btnSpeakerphone.getView().setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMemberDisconnected(String card) {
		return;
	}

	@Override
	protected void onHangup(boolean killall, SCStage stage) {
		super.onHangup(killall, stage);
		// Any ringtone still playing is stopped, then the result text is shown for 2000 ms before
		// the screen finishes.
		mVoiceUtil.stopRingtone(false, this);
		delayFinish(getResultText(), 2000L);
	}

	@Override
	protected void onMemberAccept(String card) {
		return;
	}

	@Override
	protected void onError(Reason reason) {
		super.onError(reason);
		// Every error ends the call with hangup(false). Only the four reasons below show a toast,
		// and the last three share one network-error message.
		hangup(false);
		if (reason.equals(Reason.network_loss)) {
			showToast(getString(R.string.callga_no_network));
		} else if (reason.equals(Reason.signal_err)) {
			showToast(getString(R.string.callga_network_error));
		} else if (reason.equals(Reason.signal_join_err)) {
			showToast(getString(R.string.callga_network_error));
		} else if (reason.equals(Reason.call_connecting_timeout)) {
			showToast(getString(R.string.callga_network_error));
		}
	}

	/**
	 * Shows content in the status line at once and posts finish() on mHandler, which was created
	 * on the UI thread with the activity, so the finish runs there after delay milliseconds.
	 */
	private void delayFinish(String content, long delay) {
		mUI.textCallStatus.getView().setText(content);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, delay);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream with the volume panel and a feedback sound, and
		// returning true consumes them. Every other key goes to the base class.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
		}

		return handled;

	}
}
