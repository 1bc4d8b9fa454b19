/*
 * Creates local audio and video tracks from the factory into one local stream made on first use.
 * It passes each new camera track to the listener as a WLocalVideo, and the first video track of
 * each remote stream as a WRemoteVideo. Every public instance method is synchronized on the
 * manager, so the track fields and the remote map change under one lock, and listener calls run
 * while that lock is held. destroyStream frees tracks but keeps the stream, so tracks can be made
 * again into it; dispose also frees the stream.
 */
package org.webrtc.apprtc.media;

import java.util.HashMap;

import org.belroto.android.SLogger;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.apprtc.queue.IWQueueManager;

/**
 * Owns the local stream (one audio and one video track at most) and keeps each peer's remote
 * stream. Calls come from the RTC and UI queues; listener calls are made on the calling thread.
 */
public class WMediaManager
{
	private static final String TAG = WMediaManager.class.getName();
	/**
	 * Label of the single local stream; WNewPeer passes this label as the stream id when it
	 * reports a peer disposed.
	 */
	private static final String LOCAL_STREAM_LABEL = "ARDAMS";

	private final IWMediaManagerListener mListener;
	private final PeerConnectionFactory mFactory;
	private MediaStream mLocalStream;
	private AudioSource mAudioSource;
	private AudioTrack mAudioTrack;
	private VideoCapturer mVideoCapturer;
	private VideoSource mVideoSource;
	private VideoTrack mVideoTrack;
	private WLocalVideo mLocalVideo;
	/**
	 * One stream per peer id; adding again for the same peer replaces the earlier entry.
	 */
	private final HashMap<String, MediaStream> mRemoteStreams = new HashMap<>();

	public WMediaManager(IWQueueManager queueManager, IWMediaManagerListener listener, PeerConnectionFactory factory) {
		mListener = listener;
		mFactory = factory;
	}

	public static MediaConstraints createAudioSourceConstraints() {
		MediaConstraints constraints = new MediaConstraints();
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
		return constraints;
	}

	/**
	 * The limits are upper bounds written as decimal text; for example 640, 480 and 30 become
	 * maxWidth 640, maxHeight 480 and maxFrameRate 30.
	 */
	public static MediaConstraints createVideoSourceConstraints(int width, int height, int fps) {
		MediaConstraints constraints = new MediaConstraints();
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", String.valueOf(width)));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", String.valueOf(height)));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", String.valueOf(fps)));
		return constraints;
	}

	public synchronized MediaStream getLocalMediaStream() {
		return mLocalStream;
	}

	/**
	 * The source is made first because the track is built on it; the track then goes into the
	 * local stream, which localStream() creates if this is the first track.
	 */
	public synchronized void createLocalAudio(String label, MediaConstraints constraints) {
		SLogger.v(TAG, "createLocalAudio " + label);
		mAudioSource = mFactory.createAudioSource(constraints);
		mAudioTrack = mFactory.createAudioTrack(label, mAudioSource);
		localStream().addTrack(mAudioTrack);
	}

	/**
	 * The capturer is looked up by the device's name string; when none matches, the listener hears
	 * of the failure and no field changes.
	 */
	public synchronized void createLocalVideo(WVideoDevice device, String label, MediaConstraints constraints) {
		VideoCapturer capturer = VideoCapturer.create(device.getName());
		if(capturer == null) {
			SLogger.e(TAG, "createLocalVideo: no capturer for " + device.getName());
			mListener.mediaManagerCreateLocalVideoFailed();
			return;
		}
		SLogger.v(TAG, "createLocalVideo " + capturer.getDeviceName());
		mVideoCapturer = capturer;
		mVideoSource = mFactory.createVideoSource(capturer, constraints);
		mVideoTrack = mFactory.createVideoTrack(label, mVideoSource);
		localStream().addTrack(mVideoTrack);
		// Fields are set before the listener is called, so hasLocalVideo is already true when
		// mediaManagerCreateLocalVideoSucceed runs.
		mLocalVideo = new WLocalVideo(mVideoTrack);
		mListener.mediaManagerCreateLocalVideoSucceed(mLocalVideo);
	}

	public synchronized boolean hasLocalVideo() {
		return mLocalVideo != null;
	}

	public synchronized boolean isLocalVideoEnabled() {
		return mVideoTrack != null && mVideoTrack.enabled();
	}

	/**
	 * Does nothing when no source exists, that is before createLocalVideo or after the video is
	 * destroyed.
	 */
	public synchronized void restartLocalVideo() {
		if(mVideoSource != null) {
			mVideoSource.restart();
		}
	}

	public synchronized void stopLocalVideo() {
		if(mVideoSource != null) {
			mVideoSource.stop();
		}
	}

	public synchronized void setLocalVideoEnabled(boolean enabled) {
		if(mVideoTrack != null) {
			mVideoTrack.setEnabled(enabled);
		}
	}

	public synchronized void setLocalAudioEnabled(boolean enabled) {
		if(mAudioTrack != null) {
			mAudioTrack.setEnabled(enabled);
		}
	}

	/**
	 * Every video track of the peer's stream is switched; an unknown peer is logged and nothing
	 * changes.
	 */
	public synchronized void setRemoteVideoEnabled(String peerId, boolean enabled) {
		MediaStream stream = mRemoteStreams.get(peerId);
		if(stream == null) {
			SLogger.w(TAG, "setRemoteVideoEnabled: no stream from " + peerId);
			return;
		}
		for(VideoTrack track : stream.videoTracks) {
			track.setEnabled(enabled);
		}
	}

	public synchronized void setRemoteAudioEnabled(String peerId, boolean enabled) {
		MediaStream stream = mRemoteStreams.get(peerId);
		if(stream == null) {
			SLogger.w(TAG, "setRemoteAudioEnabled: no stream from " + peerId);
			return;
		}
		for(AudioTrack track : stream.audioTracks) {
			track.setEnabled(enabled);
		}
	}

	/**
	 * Removes the local tracks of the given kinds from the local stream and frees them with their
	 * sources.
	 */
	public synchronized void destroyStream(boolean audio, boolean video) {
		// Tracks are only set by methods that also call localStream(), so mLocalStream is present
		// here. Each track leaves the stream before it is disposed, and its source is disposed
		// after the track built on it.
		if(audio && mAudioTrack != null) {
			mLocalStream.removeTrack(mAudioTrack);
			mAudioTrack.dispose();
			mAudioTrack = null;
			mAudioSource.dispose();
			mAudioSource = null;
		}
		if(video && mVideoTrack != null) {
			mLocalStream.removeTrack(mVideoTrack);
			mVideoTrack.dispose();
			mVideoTrack = null;
			mVideoSource.dispose();
			mVideoSource = null;
			// The capturer goes last, after the source made from it; clearing mLocalVideo makes
			// hasLocalVideo false.
			mVideoCapturer.dispose();
			mVideoCapturer = null;
			mLocalVideo = null;
		}
	}

	/**
	 * The remote stream belongs to the peer's connection, which frees it.
	 */
	public synchronized void addRemoteMediaStream(String peerId, MediaStream stream) {
		// Only the first video track gets a WRemoteVideo, a new one on each call; an audio-only
		// stream is stored without any listener call.
		mRemoteStreams.put(peerId, stream);
		if(!stream.videoTracks.isEmpty()) {
			mListener.mediaManagerRenderRemoteVideo(peerId, new WRemoteVideo(stream.videoTracks.getFirst()));
		}
	}

	public synchronized void removeRemoteMediaStream(String peerId) {
		mRemoteStreams.remove(peerId);
	}

	/**
	 * Tracks go first, through destroyStream, so they leave the stream before it is freed; remote
	 * streams are only forgotten. A later create call starts a new local stream.
	 */
	public synchronized void dispose() {
		SLogger.v(TAG, "dispose");
		destroyStream(true, true);
		if(mLocalStream != null) {
			mLocalStream.dispose();
			mLocalStream = null;
		}
		mRemoteStreams.clear();
	}

	/**
	 * Called only from synchronized methods, so two threads cannot both create a stream.
	 */
	private MediaStream localStream() {
		if(mLocalStream == null) {
			mLocalStream = mFactory.createLocalMediaStream(LOCAL_STREAM_LABEL);
		}
		return mLocalStream;
	}
}
