/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {
	public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
	public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
	private final String mLabel;

	public MediaStream(String label) {
		mLabel = label;
	}

	public String label() {
		return mLabel;
	}

	public boolean addTrack(AudioTrack track) {
		return audioTracks.add(track);
	}

	public boolean addTrack(VideoTrack track) {
		return videoTracks.add(track);
	}

	public boolean removeTrack(AudioTrack track) {
		return audioTracks.remove(track);
	}

	public boolean removeTrack(VideoTrack track) {
		return videoTracks.remove(track);
	}

	public void dispose() {
		for (AudioTrack track : audioTracks) {
			track.dispose();
		}
		for (VideoTrack track : videoTracks) {
			track.dispose();
		}
		audioTracks.clear();
		videoTracks.clear();
	}
}
