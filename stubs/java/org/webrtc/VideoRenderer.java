/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

public class VideoRenderer {
	private Callbacks mCallbacks;

	public interface Callbacks {
		void setSize(int width, int height);

		void renderFrame(I420Frame frame);
	}

	public static class I420Frame {
		public final int width;
		public final int height;

		public I420Frame(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public VideoRenderer(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	public synchronized void dispose() {
		mCallbacks = null;
	}
}
