/*
 * Contacts options sheet: each of the four action buttons removes the sheet and then calls the
 * matching method on the DContactsUserInfoActivity host (remove contacts, clear call record, clear
 * message record, add to blacklist). Cancel or a background tap only removes it.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.callga.DContactsUserInfoActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DContactsMoreUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DContactsMoreFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DContactsMoreUI mUI = new DContactsMoreUI();

	@Override
	public void onClick(View v) {
		// The host is cast before any button is checked, so even a cancel tap needs a
		// DContactsUserInfoActivity host.
		DContactsUserInfoActivity activity = (DContactsUserInfoActivity) getActivity();
		if (mUI.mBtnRemoveContacts.is(v)) {
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.removeContacts();
		} else if (mUI.mBtnClearCallRecord.is(v)) {
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.clearCallRecord();
		} else if (mUI.mBtnClearMessageRecord.is(v)) {
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.clearMessageRecord();
		} else if (mUI.mBtnAddBlack.is(v)) {
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
			activity.addBlack();
		} else if (mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)) {
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
