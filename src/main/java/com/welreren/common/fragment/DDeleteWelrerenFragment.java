/*
 * Confirmation dialog for deleting the published item passed as the "welrerenDetail" argument.
 * Confirm asks the host's deletePublish to remove it and then dismisses the dialog. Other taps use
 * DConfirmFragment's handling.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.common.activity.welreren.DWelrerenDetailActivity;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.ui.DConfirmUI;

import org.belroto.android.SAndroidUtil;

public class DDeleteWelrerenFragment extends DConfirmFragment {

	/**
	 * Set by createUI() while the DConfirmFragment constructor runs; an initializer here would
	 * reset it to null.
	 */
	private DConfirmUI mUI;
	
	private DataPublishDetail mWelrerenDetail;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		getArguments().setClassLoader(SAndroidUtil.getClassLoader());
		mWelrerenDetail = getArguments().getParcelable("welrerenDetail");
	}
	
	@Override
	public void onClick(View v) {
		if (mUI.mBtnConfirm.is(v)) {
			// Any host that is not DMainActivity must be a DWelrerenDetailActivity.
			if (getActivity() instanceof DMainActivity) {
				((DMainActivity) getActivity()).deletePublish(mWelrerenDetail);
			} else {
				((DWelrerenDetailActivity) getActivity()).deletePublish(mWelrerenDetail);
			}
			// The host is asked to delete before the dialog removes itself.
			getBaseActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected DConfirmUI createUI() {
		return mUI = new DConfirmUI();
	}

	
	
}
