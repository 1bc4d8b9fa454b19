package com.welreren.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import org.belroto.android.SLogger;

/**
 * Ringing and speaker routing for the call screens. playRingtone loops the default ringtone and
 * registers a headset receiver on the given context, which the screen unregisters through
 * getBroadcastReceiver when it is destroyed. While a wired headset is plugged in the speaker
 * stays off.
 */
public class DVoiceUtil {
	public static final String TAG = DVoiceUtil.class.getSimpleName();

	private AudioManager mAudioManager;
	private MediaPlayer mPlayer;
	private BroadcastReceiver mReceiver;
	private boolean mSpeakerphoneOn;
	private boolean mHeadsetOn;

	public DVoiceUtil() {
	}

	public void setAudioManager(AudioManager audioManager) {
		mAudioManager = audioManager;
		if (audioManager != null) {
			// The headset state is read once here. After that, only the receiver registered by
			// playRingtone updates it.
			mHeadsetOn = audioManager.isWiredHeadsetOn();
		}
	}

	/**
	 * Switches to communication mode and turns the speaker on or off; on is ignored while a
	 * headset is plugged in, but remembered for when it is pulled out.
	 */
	public void setSpeakerphoneOn(boolean on) {
		// The request is stored first, so applySpeakerphone and later headset changes use it.
		mSpeakerphoneOn = on;
		if (mAudioManager != null) {
			// The mode is set again on every call, even when the speaker state does not change.
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			applySpeakerphone();
		}
	}

	/**
	 * Flips the speaker; on is the state before the flip.
	 */
	public void changSpeakerphone(boolean on) {
		setSpeakerphoneOn(!on);
	}

	public void playRingtone(Context context) {
		// Any player still ringing is released, so repeated calls never stack players.
		stopPlayer();
		// The receiver is registered only once per instance, so it needs to be unregistered only
		// once.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// ACTION_HEADSET_PLUG has state 1 when plugged in and 0 when pulled out. Being
					// sticky, it also arrives right after registering, with the current state.
					mHeadsetOn = intent.getIntExtra("state", 0) == 1;
					applySpeakerphone();
				}
			};
			// The headset broadcast is a protected system broadcast, so no exported flag is needed.
			context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		}

		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setLooping(true);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Only the current player is started, so one stopped while still preparing
					// stays silent.
					if (mp == mPlayer) {
						mp.start();
					}
				}
			});
			// mPlayer is set before prepareAsync, so the identity check in onPrepared can match.
			mPlayer = player;
			player.prepareAsync();
		} catch (Exception e) {
			SLogger.e(TAG, "playRingtone failed", e);
			// mPlayer is cleared, so stopPlayer never touches the released player.
			mPlayer = null;
			player.release();
		}
	}

	/**
	 * Stops the ring. answered is true when the call goes on, which keeps the speaker as it is;
	 * false ends the call and turns the speaker off. The headset receiver stays registered either
	 * way. context is unused.
	 */
	public void stopRingtone(boolean answered, Context context) {
		stopPlayer();
		if (!answered) {
			// The request is cleared too, so pulling out a headset later does not turn the speaker
			// back on.
			mSpeakerphoneOn = false;
			if (mAudioManager != null) {
				mAudioManager.setSpeakerphoneOn(false);
			}
		}
	}

	/**
	 * The headset receiver registered by playRingtone, or null if it never ran.
	 */
	public BroadcastReceiver getBroadcastReceiver() {
		return mReceiver;
	}

	private void applySpeakerphone() {
		if (mAudioManager != null) {
			// The speaker is on only when it was asked for and no wired headset is in.
			mAudioManager.setSpeakerphoneOn(mSpeakerphoneOn && !mHeadsetOn);
		}
	}

	private void stopPlayer() {
		if (mPlayer == null) {
			return;
		}
		MediaPlayer player = mPlayer;
		// mPlayer is cleared before stopping, so a second call returns at once.
		mPlayer = null;
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			SLogger.w(TAG, "stopRingtone: " + e);
		}
		player.release();
	}
}
