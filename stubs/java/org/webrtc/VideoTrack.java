/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

import java.util.LinkedList;

/**
 * Keeps its renderers; no frames are produced for them.
 */
public class VideoTrack extends MediaStreamTrack {
	private final LinkedList<VideoRenderer> mRenderers = new LinkedList<VideoRenderer>();

	VideoTrack(String id) {
		super(id, "video");
	}

	public synchronized void addRenderer(VideoRenderer renderer) {
		mRenderers.add(renderer);
	}

	/**
	 * Like the engine, the removed renderer is disposed.
	 */
	public synchronized void removeRenderer(VideoRenderer renderer) {
		if (mRenderers.remove(renderer)) {
			renderer.dispose();
		}
	}

	@Override
	public synchronized void dispose() {
		for (VideoRenderer renderer : mRenderers) {
			renderer.dispose();
		}
		mRenderers.clear();
		super.dispose();
	}
}
