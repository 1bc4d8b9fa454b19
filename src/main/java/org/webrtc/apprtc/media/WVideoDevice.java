/*
 * Lists the cameras through android.hardware.Camera and names each by its index, facing and
 * mounting orientation; WMediaManager hands that name to VideoCapturer.create to find the matching
 * capturer.
 */
package org.webrtc.apprtc.media;

import java.util.ArrayList;

import android.hardware.Camera;

import org.belroto.android.SLogger;

/**
 * A camera, named the way the engine's capturer names devices.
 */
public class WVideoDevice
{
	private static final String TAG = WVideoDevice.class.getName();

	private final int mIndex;
	private final String mFacing;
	private final int mOrientation;

	private WVideoDevice(int index, String facing, int orientation) {
		mIndex = index;
		mFacing = facing;
		mOrientation = orientation;
	}

	public static ArrayList<WVideoDevice> getDeviceList() {
		ArrayList<WVideoDevice> list = new ArrayList<>();
		int count = Camera.getNumberOfCameras();
		for(int i = 0; i < count; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// A camera whose info cannot be read is skipped, yet later cameras keep their real
			// index.
			try {
				Camera.getCameraInfo(i, info);
			} catch (RuntimeException e) {
				SLogger.w(TAG, "getDeviceList: no info for camera " + i + ": " + e);
				continue;
			}
			String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
			list.add(new WVideoDevice(i, facing, info.orientation));
		}
		return list;
	}

	/**
	 * "front" or "back".
	 */
	public String getFacing() {
		return mFacing;
	}

	public String getName() {
		// For example camera 1 facing front at 270 degrees gives Camera 1, Facing front,
		// Orientation 270.
		return "Camera " + mIndex + ", Facing " + mFacing + ", Orientation " + mOrientation;
	}
}
