/*
 * Confirmation dialog for blacklisting the author of a reply. It takes the reply from the "reply"
 * argument and titles the dialog with that author's display name, used for both format slots. On
 * confirm it removes itself and hands the reply to the host's addBlackList. Cancel and background
 * taps fall through to DConfirmFragment.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DWelrerenRespondActivity;
import com.welreren.common.ui.DConfirmUI;

public class DBlackNameFragment extends DConfirmFragment {
	
	/**
	 * No initializer: createUI() assigns this while the DConfirmFragment constructor runs, and an
	 * initializer here would run afterwards and reset it to null.
	 */
	private DConfirmUI mUI;
	
	private DataPublishReplyDetail mReply;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mReply = (DataPublishReplyDetail) getArguments().get("reply");
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		DataCardXmlInfo userInfo = mReply.getCardXmlInfo();
		String name = userInfo.getDisplayName();
		mUI.mTextTitle.setText(getString(R.string.text_black_other, name, name));
	}
	
	@Override
	public void onClick(View v) {
		if (mUI.mBtnConfirm.is(v)) {
			// The host must be a DWelrerenRespondActivity, or the cast below throws.
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			((DWelrerenRespondActivity) getActivity()).addBlackList(mReply);
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected DConfirmUI createUI() {
		return mUI = new DConfirmUI();
	}

}
