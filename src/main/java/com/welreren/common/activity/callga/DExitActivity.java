/*
 * Screen with a single exit button that logs the user out. It sends a logout action and clears the
 * saved password, then opens the login-choice screen and closes every other activity.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welreren.common.activity.welreren.DChooseWayActivity;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.other.DExitUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DExitActivity extends ADBaseActivity implements ISClickDelegate {
	private DExitUI mUI = new DExitUI();

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnExit.is(v)) {
			exitLogin();
			// exitLogin has already called finishAll, so this finish only makes sure this screen
			// is closed.
			finish();
		}
	}
	
	// 退出登录
	public void exitLogin() {
		// Action 15 is sent with no listener, so its result is never observed here.
		doAction(new DAction(15), null);	
		SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
		// Only the "password" entry in the "account" preferences is nulled; other keys in that
		// file stay.
		sp.edit().putString("password", null).apply();
		
		Intent intent = new Intent(DExitActivity.this, DChooseWayActivity.class);
		startActivity(intent);
		// The new screen is started before finishAll so the app keeps a visible activity.
		finishAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super.onKeyDown, so the base key handling in
		// that method never runs for this screen.
		return false;
	}

}
