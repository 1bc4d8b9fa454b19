/*
 * Forwards every lifecycle step, finish and launch of an activity or service to one
 * SSharedActivityHelper, and passes the shared-data, pending-intent and navigation methods
 * straight through to it. Because this activity is also the helper's delegate, it receives the
 * shared service's connection, event and global-data callbacks and hands each one to the
 * ASFragments currently held by its support fragment manager. The helper is told after the
 * framework in onCreate, onResume, onPause, onDestroy and onSaveInstanceState, but before the
 * framework in finish and the start methods.
 */
package org.belroto.android;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.belroto.android.ui.ASFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of every screen: hands its lifecycle and navigation to one SSharedActivityHelper and
 * passes the shared service's callbacks on to its ASFragments.
 */
public class ASBaseActivity extends FragmentActivity implements ISSharedActivityHelperDelegate {

	/**
	 * Created at construction, before onCreate, and given this for both constructor arguments;
	 * this class implements ISSharedActivityHelperDelegate, so it can also serve as the callback
	 * target.
	 */
	private SSharedActivityHelper mHelper = new SSharedActivityHelper(this, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		mHelper.onFinish();
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		// The helper sees each intent before the framework launches it; startActivityForResult
		// goes through the same hook.
		mHelper.onStartActivity(intent);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mHelper.onStartActivity(intent);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public ComponentName startService(Intent intent) {
		mHelper.onStartService(intent);
		return super.startService(intent);
	}

	public SSharedActivityHelper getHelper() {
		return mHelper;
	}

	public void postSharedAction(Runnable r) {
		mHelper.postSharedAction(r);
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

	public void finishAll() {
		mHelper.finishAll();
	}

	public void finishTo(Class cls) {
		mHelper.finishTo(cls);
	}

	public int getActivityIndex() {
		return mHelper.getActivityIndex();
	}

	public Class getActivityClass(int index) {
		return mHelper.getActivityClass(index);
	}

	@Override
	public void onSharedServiceConnected() {
		// Fragments receive the call in fragment-manager order; when no ASFragment is attached,
		// nothing happens.
		for (ASFragment fragment : getASFragments()) {
			fragment.onSharedServiceConnected();
		}
	}

	@Override
	public void onReceiveEvent(String eventId, Object[] params) {
		for (ASFragment fragment : getASFragments()) {
			fragment.onReceiveEvent(eventId, params);
		}
	}

	@Override
	public void onRefreshGlobalData() {
		for (ASFragment fragment : getASFragments()) {
			fragment.onRefreshGlobalData();
		}
	}

	@Override
	public void onUpdateGlobalData(String key) {
		for (ASFragment fragment : getASFragments()) {
			fragment.onUpdateGlobalData(key);
		}
	}

	private List<ASFragment> getASFragments() {
		// A copy, since a callback may add or remove fragments; getFragments() is null before the
		// first fragment and keeps null slots for removed ones.
		List<ASFragment> result = new ArrayList<ASFragment>();
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment instanceof ASFragment) {
					result.add((ASFragment) fragment);
				}
			}
		}
		return result;
	}
}
