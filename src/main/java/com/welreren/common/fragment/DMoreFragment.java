/*
 * Overflow menu for the main screen. It shows the app version name and dismisses itself on every
 * click it handles. System inform opens DSystemInformActivity, about calls the host
 * DMainActivity's aboutWelreren, and the background only dismisses.
 */
package com.welreren.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.activity.welreren.DSystemInformActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DMoreUI;
import com.welreren.common.util.DVersionUtil;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DMoreFragment extends ADBaseFragment implements ISClickDelegate {

	private DMoreUI mUI = new DMoreUI();
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// The version name is read through the activity and placed into the
		// welreren_format_version string.
		mUI.textVersion.setText(getString(R.string.welreren_format_version, DVersionUtil.getVersionName(getActivity())));
	}
	
	@Override
	public void onClick(View v) {
		if(this.mUI.systemInform.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			// The intent is built from the app context, but the fragment itself starts it.
			this.startActivity(new Intent(getAppContext(),DSystemInformActivity.class));
		}else if(this.mUI.aboutWelreren.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			((DMainActivity)this.getActivity()).aboutWelreren();
		}else if(this.mUI.layMore.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	} 

}
