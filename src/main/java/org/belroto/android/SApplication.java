/*
 * Application subclass that logs its creation, low-memory and termination callbacks through
 * SLogger, each after the framework's version of the callback has run.
 */
package org.belroto.android;

import android.app.Application;

public class SApplication extends Application {

    private static final String TAG = SApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        SLogger.f(TAG,"SApplication:onCreate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SLogger.f(TAG,"SApplication:onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SLogger.f(TAG,"SApplication:onTerminate");
    }
}
