/*
 * Base Android service that routes its lifecycle callbacks, its activity and service launches, and
 * a set of shared-state operations to one SSharedServiceHelper built with the service. Apart from
 * calling the framework methods, the methods here add nothing beyond passing calls to the helper,
 * so subclasses reach the helper's features through them.
 */
package org.belroto.android;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

abstract public class ASBaseService extends Service {

    /**
     * Created in the constructor with this service, so it exists before onCreate runs and lives as
     * long as the service object.
     */
    private SSharedServiceHelper mHelper;

    public ASBaseService() {
        mHelper = new SSharedServiceHelper(this);
    }

    @Override
    public void onCreate() {
        // The framework's onCreate runs before the helper's, and onDestroy below follows the same
        // order.
        super.onCreate();
        mHelper.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start mode given back to the system comes entirely from the helper, and
        // super.onStartCommand is not called.
        return mHelper.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHelper.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // The helper is told of the intent before the activity is launched.
        mHelper.onStartActivity(intent);
        super.startActivity(intent);
    }

    @Override
    public ComponentName startService(Intent intent) {
        // The helper is told of the intent before the service is started, and the framework's
        // result is returned unchanged.
        mHelper.onStartService(intent);
        return super.startService(intent);
    }

    public void postSharedAction(Runnable r) {
        mHelper.postSharedAction(r);
    }

    /**
     * Overload that also passes a duration in seconds through to the helper.
     */
    public void postSharedAction(int durationSecond, Runnable r) {
        mHelper.postSharedAction(durationSecond, r);
    }

    public void addPendingIntent(SPendingIntentInfo info) {
        mHelper.addPendingIntent(info);
    }

    public void setData(String key, Object data) {
        mHelper.setData(key, data);
    }

    public Object getData(String key) {
        return mHelper.getData(key);
    }

    public void removeData(String key) {
        mHelper.removeData(key);
    }

    public void sendEventToTopActivity(String eventID, Object... params) {
        mHelper.sendEventToTopActivity(eventID, params);
    }

    public void finishActivity(int fromIndex, int toIndex) {
        mHelper.finishActivity(fromIndex, toIndex);
    }

    public void clearActivity() {
        mHelper.clearActivity();
    }

    public boolean hasActivity(Class clazz) {
        return mHelper.hasActivity(clazz);
    }

    public int getActivityIndex(Class clazz) {
        return mHelper.getActivityIndex(clazz);
    }

    public int getActivityCount() {
        return mHelper.getActivityCount();
    }

    public boolean hasTopActivity() {
        return mHelper.hasTopActivity();
    }

    public boolean hasSharedPack() {
        return mHelper.hasSharedPack();
    }

    public SSharedPack getSharedPack() {
        return mHelper.getSharedPack();
    }
}
