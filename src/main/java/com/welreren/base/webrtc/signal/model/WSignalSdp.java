package com.welreren.base.webrtc.signal.model;

/**
 * An offer or answer as it came through the signalling.
 */
public class WSignalSdp {

	private String mSdp;

	public String getSdp() {
		return mSdp;
	}

	/**
	 * This returns this, so receive can create and fill the object in one expression.
	 */
	public WSignalSdp setSdp(String sdp) {
		this.mSdp = sdp;
		return this;
	}
}
