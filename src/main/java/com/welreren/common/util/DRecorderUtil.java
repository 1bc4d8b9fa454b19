package com.welreren.common.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.belroto.android.SLogger;

/**
 * Records voice messages as AMR-NB files, reports the input level while recording and reads the
 * length of a recorded file.
 */
public class DRecorderUtil {
	public static final String TAG = DRecorderUtil.class.getSimpleName();

	/**
	 * Milliseconds between level reports while recording.
	 */
	private static final long LEVEL_INTERVAL = 150;
	/** Amplitudes below 40 dB count as silence; 90.3 dB is the largest amplitude, 32767. */
	private static final double MIN_DB = 40;
	private static final double MAX_DB = 90.3;

	private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };
	private static final int AMR_FRAME_MS = 20;
	/** Payload bytes of an AMR-NB frame by frame type, without the one byte frame header. */
	private static final int[] AMR_FRAME_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	public interface VoiceChangeListener {
		void onVoiceChange(int level);
	}

	/**
	 * Level reports run on the main thread, whichever thread starts the recording.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaRecorder mRecorder;
	private VoiceChangeListener mListener;
	/**
	 * A level of 10 is used until setVoiceOption changes it.
	 */
	private int mMaxLevel = 10;

	private final Runnable mLevelTask = new Runnable() {
		@Override
		public void run() {
			// Ends the loop once stopRecord has cleared the recorder.
			if (mRecorder == null) {
				return;
			}
			if (mListener != null) {
				mListener.onVoiceChange(readLevel());
			}
			// The task reposts itself, so levels keep coming until stopRecord removes it.
			mHandler.postDelayed(this, LEVEL_INTERVAL);
		}
	};

	public DRecorderUtil() {
	}

	public void setListener(VoiceChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Levels passed to the listener run from 0 to maxLevel.
	 */
	public void setVoiceOption(int maxLevel) {
		mMaxLevel = maxLevel;
	}

	/**
	 * Starts recording to path, ending any recording still running. A recorder that cannot
	 * start is logged and dropped, leaving no recording.
	 */
	public void startRecord(String path) {
		// The previous recorder is released first, so at most one MediaRecorder is held.
		stopRecord();
		MediaRecorder recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, file, then prepare and
			// start. Any other order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			SLogger.e(TAG, "startRecord failed: " + path, e);
			recorder.release();
			return;
		}
		// The recorder is stored only after start succeeds, so mRecorder never holds one that is
		// not recording.
		mRecorder = recorder;
		mHandler.postDelayed(mLevelTask, LEVEL_INTERVAL);
	}

	/**
	 * Ends the recording; does nothing when none is running.
	 */
	public void stopRecord() {
		// Callbacks are removed even when there is no recorder, since startRecord calls this
		// first.
		mHandler.removeCallbacks(mLevelTask);
		if (mRecorder == null) {
			return;
		}
		MediaRecorder recorder = mRecorder;
		// The field is cleared before stop, so the level task sees null and a second call returns
		// at once.
		mRecorder = null;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing was recorded yet, e.g. right after start.
			SLogger.w(TAG, "stopRecord: " + e);
		}
		// The recorder is released even when stop threw.
		recorder.release();
	}

	/**
	 * Length of an AMR-NB file in milliseconds, counting 20 ms per frame. A truncated last frame
	 * is not counted.
	 *
	 * @throws IOException if the file cannot be read or does not start with the AMR header
	 */
	public static long getAmrDuration(File file) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			byte[] header = new byte[AMR_HEADER.length];
			if (read(in, header, header.length) != header.length || !Arrays.equals(header, AMR_HEADER)) {
				throw new IOException("not an AMR file: " + file);
			}
			// 32 bytes hold the largest payload in the table, 31.
			byte[] frame = new byte[32];
			long frames = 0;
			int b;
			while ((b = in.read()) != -1) {
				// Bits 3 to 6 of the frame header give the type. For example, header 0x3C gives
				// type 7, which has 31 payload bytes.
				int size = AMR_FRAME_SIZES[(b >> 3) & 0x0F];
				if (read(in, frame, size) != size) {
					break;
				}
				frames++;
			}
			// For example, 150 frames give 3000 ms.
			return frames * AMR_FRAME_MS;
		} finally {
			in.close();
		}
	}

	/**
	 * This loops because read may return fewer bytes than asked. It returns less than length only
	 * at the end of the stream.
	 */
	private static int read(InputStream in, byte[] buffer, int length) throws IOException {
		int total = 0;
		while (total < length) {
			int n = in.read(buffer, total, length - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}

	private int readLevel() {
		int amplitude;
		try {
			// getMaxAmplitude gives the peak since its last call, so each report covers one
			// interval.
			amplitude = mRecorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
		if (amplitude <= 0) {
			return 0;
		}
		double db = 20 * Math.log10(amplitude);
		// For example, amplitude 3162 is about 70 dB. With mMaxLevel 10, 10 * 30 / 50.3 rounds to
		// 6.
		int level = (int) Math.round(mMaxLevel * (db - MIN_DB) / (MAX_DB - MIN_DB));
		// The result is clamped because amplitudes under 40 dB give negative levels.
		return Math.max(0, Math.min(mMaxLevel, level));
	}
}
