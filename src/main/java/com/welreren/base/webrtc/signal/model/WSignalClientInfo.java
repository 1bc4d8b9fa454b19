/*
 * Holds what is known about one signaling client: an ID, a jid, and whether it supports audio,
 * video and data. Each setter returns the same instance, so calls can be chained, as in new
 * WSignalClientInfo().setId(id).setHasVideoAbility(true). Flags that are never set stay false and
 * strings stay null.
 */
package com.welreren.base.webrtc.signal.model;

public class WSignalClientInfo {

	private String mId;
	private String mJid;
	
	private boolean mHasAudioAbility;
	private boolean mHasVideoAbility;
	private boolean mHasDataAbility;
	
	public String getId() {
		return mId;
	}
	
	public WSignalClientInfo setId(String Id){
		this.mId = Id;
		return this;
	}

	public String getJid() {
		return mJid;
	}
	
	public WSignalClientInfo setJid(String jid){
		this.mJid = jid;
		return this;
	}

	public boolean hasAudioAbility() {
		return mHasAudioAbility;
	}
	
	public WSignalClientInfo setHasAudioAbility(boolean hasAudioAbility) {
		this.mHasAudioAbility = hasAudioAbility;
		return this;
	}

	public boolean hasVideoAbility() {
		return mHasVideoAbility;
	}

	public WSignalClientInfo setHasVideoAbility(boolean hasVideoAbility) {
		this.mHasVideoAbility = hasVideoAbility;
		return this;
	}

	public boolean hasDataAbility() {
		return mHasDataAbility;
	}

	public WSignalClientInfo setHasDataAbility(boolean hasDataAbility) {
		this.mHasDataAbility = hasDataAbility;
		return this;
	}
}
