package org.belroto.android;

/** Callbacks of one activity that the shared service calls. */
interface SActivityDelegate {
	void finishActivity();
	void updateGlobalData(String key);
	void receiveEvent(String action, in SSharedDataPack pack);
}
