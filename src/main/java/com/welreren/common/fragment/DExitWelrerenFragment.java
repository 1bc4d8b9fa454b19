/*
 * Turns the shared confirm dialog into a logout prompt. The confirm button calls the host
 * DMeInfoActivity's exitLogin and then removes this fragment, and every other click goes to the
 * parent's onClick.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.callga.DMeInfoActivity;
import com.welreren.common.ui.DConfirmUI;

public class DExitWelrerenFragment extends DConfirmFragment{

	private DConfirmUI mUI;
	
	@Override
	public void onClick(View v){
		if(mUI.mBtnConfirm.is(v)){
			((DMeInfoActivity)getActivity()).exitLogin();
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else{
			super.onClick(v);
		}
	}

	@Override
	protected DConfirmUI createUI() {
		// onClick reads mUI, which is assigned only here, so createUI must run before any click is
		// handled.
		return mUI = new DConfirmUI();
	}
	
}
