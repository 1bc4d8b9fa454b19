/*
 * Dialog fragment whose cancel, confirm and background taps all do the same thing: remove the
 * fragment, with no other action or callback.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DCollectUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DCollectFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DCollectUI mUI = new DCollectUI();

	@Override
	public void onClick(View v) {
		if (mUI.btnCancel.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} else if (mUI.btnConfirm.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} else if (mUI.mLay.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
		
	}

}
