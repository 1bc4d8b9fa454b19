/*
 * Application subclass that logs its creation and termination, installs the UncaughtException
 * singleton with this context at startup, and logs low-memory events and asks the JVM for garbage
 * collection when they occur.
 */
package com.welreren.common.application;

import com.welreren.base.service.CApplication;

import org.belroto.android.SLogger;

public class DApplication extends CApplication {
	public final static String	TAG	= DApplication.class.getSimpleName();
	
	@Override
	public void onCreate() {
		super.onCreate();
		SLogger.i(TAG, "CApplication:onCreate:this:"+ this.toString());
		
		UncaughtException handle = UncaughtException.getInstance();
		handle.init(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		SLogger.v(TAG, "CApplication:onLowMemory");
		
		System.gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SLogger.i(TAG, "DApplication:onTerminate:this:"+ this.toString());
	}
}
