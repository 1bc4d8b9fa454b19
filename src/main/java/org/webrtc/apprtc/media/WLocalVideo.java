package org.webrtc.apprtc.media;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

/**
 * The local camera track, shown in one view at a time.
 */
public class WLocalVideo
{
	private final VideoTrack mTrack;
	private VideoRenderer mRenderer;

	public WLocalVideo(VideoTrack track) {
		mTrack = track;
	}

	/**
	 * Moves the track to a new view. The previous renderer is removed first, so frames reach one
	 * view only.
	 */
	public synchronized void beginRender(WVideoView view) {
		if(mRenderer != null) {
			mTrack.removeRenderer(mRenderer);
		}
		mRenderer = new VideoRenderer(view.getVideoViewRender());
		mTrack.addRenderer(mRenderer);
	}
}
