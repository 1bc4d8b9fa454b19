/*
 * Asks for the current password before opening the screen that sets new safety settings. The typed
 * text is trimmed and lowercased, then compared with the password in the application's login data;
 * no request is made.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CLoginData;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DModifySafeUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DModifySafeActivity extends ADTitleActivity implements ISClickDelegate {
	
	private DModifySafeUI mUI = new DModifySafeUI();
	
	private CLoginData mLoginData;
	
	@Override
	protected void onLoadedView(Bundle iSavedInstanceState) {
		super.onLoadedView(iSavedInstanceState);
		mLoginData = ((DApplication)getApplication()).getLoginData();
	}

	@Override
	public void onClick(View v) {
		if(mUI.btnLeft.is(v)){
			finish();
		} else if(mUI.btnNext.is(v)) {
			String password=mUI.editPassword.getTrimText();
			password=password.toLowerCase();
			if (mLoginData.getPassword().equals(password)) {
				startActivity(new Intent(DModifySafeActivity.this, DSetNewSafeActivity.class));
				// This screen finishes after starting the next one, so back from there skips the
				// password check.
				finish();
			} else {
				showToast(getString(R.string.callga_input_password_inconformity));
			}
		}
	}

}
