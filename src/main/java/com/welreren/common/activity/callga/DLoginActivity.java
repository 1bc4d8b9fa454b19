/*
 * Signs a user in from a card and password typed on screen. onLoadedView prefills the last card
 * saved in the "account" preferences, and onClick checks both fields locally before submitting
 * them through doAction with a wait-dialog listener. On success the card and an encoded password
 * are written back to the same preferences, the login data is set on the application, and the main
 * screen is started before finishAll. A failed request only shows a toast chosen from the returned
 * error value.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CLoginData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DLoginUI;
import com.security.CArgot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DLoginActivity extends ADTitleActivity implements ISClickDelegate {

	private DLoginUI mUI = new DLoginUI();

	@Override
	protected void onLoadedView(Bundle iSavedInstanceState) {
		super.onLoadedView(iSavedInstanceState);
		SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
		String card = sp.getString("card", null);
		// A card is only stored after a successful login, so when one exists focus moves to the
		// password field and the user can type the password directly.
		if(card!=null){
			mUI.editCard.getView().setText(card);
			mUI.editPassword.getView().requestFocus();
		}
		
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.btnLogin.is(v)) {

			final String card = mUI.editCard.getTrimText();
			// Passwords are lowercased before checking and sending, so "Abc123" and "abc123" count
			// as the same password here, in the stored copy and in the application's login data.
			final String password = mUI.editPassword.getTrimText()
					.toLowerCase();

			if (checkAccount(card) == false) {
				showToast(getString(R.string.account_error));
			} else if (checkPassword(password) == false) {
				showToast(getString(R.string.password_error));
			} else {

				NetworkInfo info = (NetworkInfo) getData("networkInfo");
				// Without a "networkInfo" value the request is not sent at all and only a network
				// error toast is shown.
				if (info == null) {
					showToast(R.string.net_error);
					return;
				}
				doAction(new DAction(2, card, password
						.toLowerCase(), false), new ADWaitDialogListener(this) {
					protected void onSucceed(Object[] iResultArray) {

						SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
						// The password is stored as its two-digit length followed by its CArgot
						// report, so an 8-character password is stored with a leading "08";
						// DModifyPasswordActivity writes the same format.
						sp.edit()
								.putString("card",card)
								.putString(
										"password",
										String.format("%02d", password.toLowerCase().length())
												+ new CArgot().getReport(
														password.toLowerCase(), 2))
								.apply();
						((DApplication) getApplication())
								.setLoginData(new CLoginData(card, password
										.toLowerCase()));
						Intent intent = new Intent(DLoginActivity.this,
								DMainActivity.class);
						startActivity(intent);
						finishAll();
					}

					protected void onFailed(HttpLogicResult iResult) {
						// Error value 20 selects the account-not-found text and 21 the
						// wrong-password text; a null result or any other value keeps the generic
						// login-failed text.
						String text1 = "登陆失败";
						if (iResult != null) {
							if (iResult.getErrorValue() == 20) {
								text1 = "该帐号不存在";
							} else if (iResult.getErrorValue() == 21) {
								text1 = "密码错误!请重新输入";
							}
						}

						showToast(text1);

					};
				});
			}

		} else if (mUI.btnForgetPassword.is(v)) {
			Intent intent = new Intent(this, DFindPasswordActivity.class);
			intent.putExtra("card", mUI.editCard.getTrimText());
			startActivity(intent);
		}
	}

	private boolean checkAccount(String account) {
		if ("".equals(account)) {
			return false;
		}
		// A card must be 4 to 12 characters long, inclusive; an empty card is already rejected
		// above.
		if (account.length() < 4 | account.length() > 12) {
			return false;
		}
		return true;
	}

	private boolean checkPassword(String password) {
		boolean isMatch = false;
		if ("".equals(password)) {
			return false;
		}
		// Length must be 6 to 12 characters, inclusive, before the content rule is tried.
		if (password.length() < 6 | password.length() > 12) {
			return false;
		}
		// The two alternatives, matched against the whole string, need at least one letter and one
		// digit in either order: "abc123" and "1abcde" pass, while "abcdef" and "123456" fail.
		String regex = ".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(password);
		isMatch = matcher.matches();
		return isMatch;

	}

}
