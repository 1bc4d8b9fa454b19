/*
 * Menu for a group host, shown over DContactsGroupInfoActivity. Each action button first removes
 * this fragment and then calls the host's startRemoveActivity, startAddActivity or dissolveGroup.
 * Cancel or a tap on the background only removes the fragment.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.callga.DContactsGroupInfoActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DGroupHostMoreUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DGroupHostMoreFragment extends ADBaseFragment implements ISClickDelegate{

	private DGroupHostMoreUI mUI = new DGroupHostMoreUI();
	
	@Override
	public void onClick(View v) {
		// The cast runs before any branch, so every click throws if the host is not a
		// DContactsGroupInfoActivity, even cancel.
		DContactsGroupInfoActivity activity = (DContactsGroupInfoActivity)getActivity();
		if(this.mUI.mBtnShowGroupMember.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.startRemoveActivity();
		}else if(this.mUI.mBtnAddGroupMember.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.startAddActivity();
		}else if(this.mUI.mBtnDissolveGroup.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.dissolveGroup();
		}else if(this.mUI.mBtnCancel.is(v) || this.mUI.mLayBg.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
