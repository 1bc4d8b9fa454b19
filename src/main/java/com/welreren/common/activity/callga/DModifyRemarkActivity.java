/*
 * Edits the remark name shown for one friend, who is passed in the "friend_info" extra. Save sends
 * the friend's card XML info and the trimmed remark with the rename action. On success it returns
 * the updated friend to the caller as the activity result.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.ui.DModifyRemarkUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DModifyRemarkActivity extends ADTitleActivity implements
		ISClickDelegate {

	private DModifyRemarkUI mUI = new DModifyRemarkUI();

	private DataFriendInfo mFriendInfo;

	@Override
	protected void onLoadingView(Bundle iSavedInstanceState) {
		super.onLoadingView(iSavedInstanceState);
		// Read in onLoadingView so the friend is set before onLoadedView fills the text field with
		// its display name.
		mFriendInfo = getIntent().getParcelableExtra("friend_info");
	}

	@Override
	protected void onLoadedView(Bundle iSavedInstanceState) {
		super.onLoadedView(iSavedInstanceState);

		mUI.editRemark.getView().setText(mFriendInfo.getDisplayName());
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.btnSave.is(v)) {
			final String remark = mUI.editRemark.getTrimText();
			// An empty remark sends nothing and only shows a toast.
			if (remark.length() > 0) {
				doAction(new DAction(
						DContactsProtocol.CONTACTS_CHANGE_RE_NAME,
						mFriendInfo.getCardXmlInfo(), remark),
						new ADWaitDialogListener(this) {
							protected void onSucceed(Object[] iResultArray) {

								// The friend is changed locally only after the request succeeds,
								// then returned under the same "friend_info" key with RESULT_OK.
								mFriendInfo.setReName(remark);

								Intent result = new Intent();
								result.putExtra("friend_info", mFriendInfo);
								setResult(RESULT_OK, result);
								finish();
							};
						});

			} else {
				showToast(R.string.callga_nickname_error);
			}

		}
	}

}
