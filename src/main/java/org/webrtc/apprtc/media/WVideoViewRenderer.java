package org.webrtc.apprtc.media;

import org.webrtc.VideoRenderer;

/**
 * Passes the size and frames of a track to its view's render listeners and invalidates the view.
 * Frames are not drawn: the engine's renderer is not rebuilt here and no media flows.
 */
public class WVideoViewRenderer implements VideoRenderer.Callbacks
{
	public enum ScalingType
	{
		SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_FILL
	}

	private final WVideoView mView;
	private boolean mMirror;
	private ScalingType mScalingType = ScalingType.SCALE_ASPECT_FIT;

	WVideoViewRenderer(WVideoView view) {
		mView = view;
	}

	public synchronized WVideoViewRenderer setMirror(boolean mirror) {
		mMirror = mirror;
		return this;
	}

	public synchronized void setScalingType(ScalingType scalingType) {
		mScalingType = scalingType;
	}

	@Override
	public void setSize(int width, int height) {
		// The loop walks a copy-on-write snapshot, so a listener added meanwhile does not disturb
		// it.
		for(IWVRenderListener listener : mView.getRenderListeners()) {
			listener.setSize(mView.getName(), width, height);
		}
		// postInvalidate, not invalidate, because these callbacks run off the UI thread.
		mView.postInvalidate();
	}

	@Override
	public void renderFrame(VideoRenderer.I420Frame frame) {
		for(IWVRenderListener listener : mView.getRenderListeners()) {
			listener.renderFrame(mView.getName(), frame);
		}
		mView.postInvalidate();
	}
}
