/*
 * Confirmation dialog whose confirm button removes it and calls cancelListen on its
 * DListenKeywordActivity host; other taps use DConfirmFragment's cancel handling.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.welreren.DListenKeywordActivity;
import com.welreren.common.ui.DConfirmUI;

public class DCancelFragment extends DConfirmFragment {
	
	private DConfirmUI mUI;
	
	@Override
	public void onClick(View v) {
		if (mUI.mBtnConfirm.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			((DListenKeywordActivity) getActivity()).cancelListen();
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected DConfirmUI createUI() {
		return mUI = new DConfirmUI();
	}

}
