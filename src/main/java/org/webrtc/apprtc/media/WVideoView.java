/*
 * A view that owns one renderer and a list of render listeners. WLocalVideo and WRemoteVideo
 * attach the renderer to a track, and the renderer reads the name and listeners from the render
 * thread, which is why the list is copy-on-write and the name volatile.
 */
package org.webrtc.apprtc.media;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * A named view for one video track.
 */
public class WVideoView extends View
{
	private final WVideoViewRenderer mRenderer = new WVideoViewRenderer(this);
	private final CopyOnWriteArrayList<IWVRenderListener> mRenderListeners = new CopyOnWriteArrayList<>();
	private volatile String mName;

	public WVideoView(Context context) {
		super(context);
	}

	public WVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * mirror is the renderer's default; an overlay view is raised above its siblings (API 21+).
	 */
	public void init(String name, boolean mirror, boolean overlay) {
		mName = name;
		mRenderer.setMirror(mirror);
		if(overlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setZ(1);
		}
	}

	public WVideoViewRenderer getVideoViewRender() {
		return mRenderer;
	}

	/**
	 * addIfAbsent keeps one entry per listener, so adding it twice still gives one call per frame.
	 */
	public void AddRenderCallback(IWVRenderListener listener) {
		mRenderListeners.addIfAbsent(listener);
	}

	String getName() {
		return mName;
	}

	List<IWVRenderListener> getRenderListeners() {
		return mRenderListeners;
	}
}
