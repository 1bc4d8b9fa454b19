/*
 * Copy menu for the published item in the "welrerenDetail" argument. Its button removes the menu
 * and calls copyMessage on the host, which is DWelrerenDetailActivity or DListenKeywordActivity
 * depending on the "type" argument. Cancel or a background tap only dismisses it.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.common.activity.welreren.DWelrerenDetailActivity;
import com.welreren.common.activity.welreren.DListenKeywordActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DDClickFramgentUI;

import org.belroto.android.SAndroidUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

public class DDClickFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DDClickFramgentUI mUI = new DDClickFramgentUI();
	
	private DataPublishDetail mPublishDetail;
	
	private int mType;
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		getArguments().setClassLoader(SAndroidUtil.getClassLoader());
		mPublishDetail = getArguments().getParcelable("welrerenDetail");
		// A missing "type" reads as 0, which, like any value other than 1, selects the
		// DListenKeywordActivity host.
		mType = getArguments().getInt("type");
	}

	@Override
	public void onClick(View v) {
		if (mUI.mBtn1.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			// Example: type 1 copies through DWelrerenDetailActivity, while type 0 or 2 copies
			// through DListenKeywordActivity.
			if (mType == 1) {
				((DWelrerenDetailActivity) getBaseActivity()).copyMessage(mPublishDetail);
			} else {
				((DListenKeywordActivity) getBaseActivity()).copyMessage(mPublishDetail);
			}
		} else if (mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
