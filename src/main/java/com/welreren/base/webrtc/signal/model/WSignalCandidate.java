/*
 * Holds an ICE candidate's text, m-line index and mid; each setter returns the object, so
 * WSignalManager fills it in one chained expression.
 */
package com.welreren.base.webrtc.signal.model;

/**
 * An ICE candidate as it came through the signalling.
 */
public class WSignalCandidate {

	private String mCandidate;
	/**
	 * Parsed from the decimal index field of the message, and zero until set.
	 */
	private int mSdpMLineIndex;
	private String mSdpMid;

	public String getCandidate() {
		return mCandidate;
	}

	public WSignalCandidate setCandidate(String candidate) {
		this.mCandidate = candidate;
		return this;
	}

	public int getSdpMLineIndex() {
		return mSdpMLineIndex;
	}

	public WSignalCandidate setSdpMLineIndex(int sdpMLineIndex) {
		this.mSdpMLineIndex = sdpMLineIndex;
		return this;
	}

	public String getSdpMid() {
		return mSdpMid;
	}

	public WSignalCandidate setSdpMid(String sdpMid) {
		this.mSdpMid = sdpMid;
		return this;
	}
}
