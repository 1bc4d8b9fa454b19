package com.welreren.common.service;

/** Binder of DMessageService: activities clear the chat notification and stop the call ringtone. */
interface IDMessageBinder {
	void clearMessageNotification();
	void stopCallRingtone();
}
