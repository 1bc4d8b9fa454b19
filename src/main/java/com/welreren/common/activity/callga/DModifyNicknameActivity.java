/*
 * Edits the user's nickname, starting from a CSelfData parcel passed by the profile screen or kept
 * in saved state across recreation. Save sends the trimmed nickname as action 12 and closes on
 * success without returning a result; the profile screen rereads the application data when it
 * resumes.
 */
package com.welreren.common.activity.callga;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CSelfData;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DModifyNicknameUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DModifyNicknameActivity extends ADTitleActivity implements
		ISClickDelegate {

	private DModifyNicknameUI mUI = new DModifyNicknameUI();

	private CSelfData mSelfData;

	@Override
	protected void onLoadedView(Bundle iSavedInstanceState) {
		super.onLoadedView(iSavedInstanceState);
		// The intent is read only on a fresh start; after recreation the saved parcel is used
		// instead.
		if (iSavedInstanceState == null) {
			mSelfData = getIntent().getParcelableExtra("CSelfData");
		} else {
			mSelfData = iSavedInstanceState.getParcelable("CSelfData");
		}
		mUI.editNickname.getView().setText(mSelfData.getSelf().getNick());
	}

	@Override
	protected void onRestoreInstanceState(Bundle iSavedInstanceState) {
		super.onRestoreInstanceState(iSavedInstanceState);
		mSelfData = iSavedInstanceState.getParcelable("CSelfData");
	}

	@Override
	protected void onSaveInstanceState(Bundle iOutState) {
		super.onSaveInstanceState(iOutState);
		iOutState.putParcelable("CSelfData", mSelfData);
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.btnSave.is(v)) {
			final String nickname = mUI.editNickname.getTrimText();
			// An empty or all-space nickname is rejected with a toast and no request is sent.
			if (nickname.length() > 0) {
				doAction(new DAction(12, nickname),
						new ADWaitDialogListener(this) {

							protected void onSucceed(Object[] iResultArray) {
								finish();
							};
						});
			} else {
				showToast(R.string.callga_input_nickName);
			}
		}
	}
}
