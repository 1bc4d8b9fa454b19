/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {
	private static boolean sInitialized;

	public static synchronized boolean initializeAndroidGlobals(Object context, boolean initializeAudio, boolean initializeVideo) {
		sInitialized = true;
		return true;
	}

	/**
	 * Like the engine, it needs initializeAndroidGlobals first.
	 */
	public PeerConnectionFactory() {
		synchronized (PeerConnectionFactory.class) {
			if (!sInitialized) {
				throw new IllegalStateException("initializeAndroidGlobals was not called");
			}
		}
	}

	public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints, PeerConnection.Observer observer) {
		return new PeerConnection(observer);
	}

	public MediaStream createLocalMediaStream(String label) {
		return new MediaStream(label);
	}

	public AudioSource createAudioSource(MediaConstraints constraints) {
		return new AudioSource();
	}

	public AudioTrack createAudioTrack(String id, AudioSource source) {
		return new AudioTrack(id);
	}

	public VideoSource createVideoSource(VideoCapturer capturer, MediaConstraints constraints) {
		return new VideoSource();
	}

	public VideoTrack createVideoTrack(String id, VideoSource source) {
		return new VideoTrack(id);
	}

	public void dispose() {
		// No engine factory to free.
	}
}
