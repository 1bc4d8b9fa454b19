/*
 * Menu for an ordinary group member, shown over DContactsGroupInfoActivity. The show-members and
 * exit buttons remove this fragment and then call showMemberActivity or exitGroup. Cancel and the
 * background only dismiss it.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.callga.DContactsGroupInfoActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DGroupMemberMoreUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DGroupMemberMoreFragment extends ADBaseFragment implements ISClickDelegate{

	private DGroupMemberMoreUI mUI = new DGroupMemberMoreUI();
	
	@Override
	public void onClick(View v) {
		// The cast runs on every click, cancel and background included, so the host must be a
		// DContactsGroupInfoActivity.
		DContactsGroupInfoActivity activity = (DContactsGroupInfoActivity)getActivity();
		if(this.mUI.mBtnShowGroupMember.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.showMemberActivity();
		}else if(this.mUI.mBtnExitGroup.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.exitGroup();
		}else if(this.mUI.mBtnCancel.is(v) || this.mUI.mLayBg.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
