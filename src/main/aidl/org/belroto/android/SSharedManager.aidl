package org.belroto.android;

import org.belroto.android.SActivityDelegate;

/** Binder of the shared service: the activity stack, pending intents and global data. */
interface SSharedManager {
	boolean hasSharedPack();
	SSharedPack getSharedPack();
	void setSharedPack(in SSharedPack sharedPack);
	void addActivityInfo(in SActivityInfo info, SActivityDelegate delegate);
	void setActivityDelegate(String id, SActivityDelegate delegate);
	void removeActivityInfo(String id);
	boolean hasActivityInfoWithId(String id);
	boolean hasActivityInfoWithClass(in SSharedDataPack data);
	int getActivityCount();
	void finishActivity(int startIndex, int endIndex);
	int getActivityIndexWithId(String id);
	int getActivityIndexWithClass(in SSharedDataPack data);
	SActivityInfo getActivityInfo(int index);
	boolean hasTopActivity();
	void setTopActivity(String id);
	void removeTopActivity(String id);
	void sendEventToTopActivity(String event, in SSharedDataPack args);
	void addPendingIntentInfo(in SPendingIntentInfo info);
	void removePendingIntentInfo(int id);
	void setGlobalData(String key, in SSharedDataPack dataPack);
	SSharedDataPack getGlobalData(String key);
	void removeGlobalData(String key);
}
