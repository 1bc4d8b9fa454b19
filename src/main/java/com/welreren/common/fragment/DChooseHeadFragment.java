/*
 * Picker for a new head image: both choice buttons call takePhoto on the DMeInfoActivity host and
 * then remove the sheet, while cancel or the background only removes it.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.callga.DMeInfoActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DChooseHeadUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DChooseHeadFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DChooseHeadUI mUI = new DChooseHeadUI();

	@Override
	public void onClick(View v) {
		// takePhoto(false) belongs to the take-photo button, and takePhoto(true) to the from-album
		// button.
		if (mUI.mBtnTakePhoto.is(v)) {
			((DMeInfoActivity) getActivity()).takePhoto(false);
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} else if (mUI.mBtnFromAlbum.is(v)) {
			((DMeInfoActivity) getActivity()).takePhoto(true);
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} else if (mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} 
	}

}
