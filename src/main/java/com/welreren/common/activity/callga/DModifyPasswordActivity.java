/*
 * Changes the password after checking the old one against the login data held by the application.
 * All three inputs are trimmed and lowercased, as the login screen does. On success the new
 * password is stored in the "account" preferences in the same length-prefixed encoded form the
 * login screen writes, and the application's login data is updated so later checks use the new
 * value.
 */
package com.welreren.common.activity.callga;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CLoginData;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DModifyPasswordUI;
import com.welreren.common.util.DEditTextCheckUtil;
import com.security.CArgot;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DModifyPasswordActivity extends ADTitleActivity implements ISClickDelegate{
	
	DModifyPasswordUI mUI = new DModifyPasswordUI();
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
		} else if(mUI.btnConfirm.is(v)) {
			modifyPassword();

		}
	}

	private void modifyPassword() {
		// The old password is compared with the in-memory login data, not sent anywhere; a
		// mismatch stops here with an error toast.
		if(mLoginData.getPassword().equals(mUI.editOldPassword.getTrimText().toLowerCase())){
			final String password = mUI.editNewPassword.getTrimText().toLowerCase();
			final String password2 = mUI.editConfirmPassword
					.getTrimText().toLowerCase();
			// The checks run in order (old password, then new and confirm equal, then format) and
			// only the first failure is reported.
			if (password.equals(password2)) {		
				if(DEditTextCheckUtil.check(password, 6)){
					// Action 9 carries the confirmed password; local state changes only in
					// onSucceed, so a failed request leaves the stored and in-memory passwords as
					// they were.
					doAction(new DAction(9, password2), new ADActionListener(this){

						@Override
						protected void onSucceed(Object[] iResultArray) {
							SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
							sp.edit().putString("password", String.format("%02d", password.length())+new CArgot().getReport(password.toLowerCase(), 2)).apply();
							mLoginData.setPassword(password.toLowerCase());
							((DApplication)getApplication()).setLoginData(mLoginData);
							finish();
						}
						
					});
				} else {					
					showToast(R.string.welreren_password_not_format);
				}
			} else {
				showToast(R.string.welreren_message_password_inconsistent);
			}			
		} else {
			showToast(R.string.welreren_message_password_error);
		}
	}

}
