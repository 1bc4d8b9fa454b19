package org.webrtc.apprtc.media;

import org.webrtc.VideoRenderer;

/**
 * Told about the video of a WVideoView, on the thread that renders it.
 */
public interface IWVRenderListener
{
	/**
	 * viewName is the name given to WVideoView.init, or null before init.
	 */
	void renderFrame(String viewName, VideoRenderer.I420Frame frame);

	void setSize(String viewName, int width, int height);
}
