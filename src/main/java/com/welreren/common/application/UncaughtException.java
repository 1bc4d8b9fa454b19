/*
 * Holds a single handler instance. init installs it as the process default and keeps the handler
 * it replaces, and each crash is logged and then passed on to that earlier handler.
 */
package com.welreren.common.application;

import android.content.Context;

import org.belroto.android.SLogger;

/**
 * The app's crash handler: logs an uncaught exception, then hands it to the handler that was
 * installed before.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {
	public final static String				TAG			= UncaughtException.class.getSimpleName();

	private static UncaughtException		sInstance	= new UncaughtException();
	private Thread.UncaughtExceptionHandler	mDefaultHandler;
	private Context							mContext;

	private UncaughtException() {
	}

	public static UncaughtException getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
		// This check stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// mContext is read here, so init must have run first.
		SLogger.e(TAG, "uncaughtException:thread:" + thread.getName() + ":package:" + mContext.getPackageName(), ex);
		// With no earlier handler, the process kills itself instead.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
		else
			android.os.Process.killProcess(android.os.Process.myPid());
	}
}
