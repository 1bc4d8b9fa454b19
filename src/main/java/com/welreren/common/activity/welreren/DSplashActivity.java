/*
 * At launch, records the start time and, once the shared service is connected, logs in with the
 * card and password kept in the "account" preferences. A successful login stores the login data in
 * the application and opens the main screen. When no credentials are stored, or the login fails,
 * the choose screen opens instead, and the splash is held for about two seconds measured from the
 * start time.
 */
package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.welreren.base.data.CLoginData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.other.DSplashUI;
import com.umeng.analytics.MobclickAgent;

import org.prilarex.utils.VTimeUtil;

/**
 * 
 * splash界面
 *
 */
public class DSplashActivity extends ADBaseActivity {
	
	private DSplashUI mUI = new DSplashUI();
	/**
	 * Set in onLoadingView, which runs before toChoose can read it to work out the remaining
	 * splash delay.
	 */
	private long mStartTime; 
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
		mStartTime = VTimeUtil.getTimeMillis();
	}
	
	@Override
	public void onSharedServiceConnected() {
		super.onSharedServiceConnected();
		
		SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);
		String card = preferences.getString("card", null);
		String password = preferences.getString("password", null);
		// Both values must be present; if either is missing, no login is tried.
		if (card!=null && password!=null) {
			automaticLogin(card, password);
		}
		else {
			// 跳转到选择界面
			toChoose();
		}
	}

	
	// 自动登录
	private void automaticLogin(String card, String password) {
		// The password is lowercased before it is sent.
		DAction action = new DAction(2, card, password.toLowerCase(), true);
		doAction(action, new ADActionListener(this){

			@Override
			protected void onSucceed(Object[] values) {
				((DApplication)getApplication()).setLoginData((CLoginData)values[0]);
				startActivity(new Intent(DSplashActivity.this,DMainActivity.class));
				finish();
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				// Removing the stored password means the next launch skips the automatic login and
				// goes to the choose screen.
				getSharedPreferences("account", MODE_PRIVATE).edit().remove("password").apply();
				String text = "\u767b\u9646\u5931\u8d25";
				if(result != null){
					// Error values 20 and 21 each select their own toast text; any other failure
					// keeps the default text.
					if(result.getErrorValue() == 20){
						text = "\u8be5\u5e10\u53f7\u4e0d\u5b58\u5728";
					}else if (result.getErrorValue() == 21){
						text = "\u5bc6\u7801\u9519\u8bef!\u8bf7\u91cd\u65b0\u8f93\u5165";
					}
				}
				showToast(text);
				toChoose();
			}
			
		});
	}
	
	// 转入登录或注册界面
	private void toChoose() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startActivity(new Intent(DSplashActivity.this, DChooseWayActivity.class));
				finish();
			}
		}, 2000-(VTimeUtil.getTimeMillis()-mStartTime));
	}

}
