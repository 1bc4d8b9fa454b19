/*
 * Menu overlay fragment: tapping publish or addListen starts the matching activity and then
 * removes this fragment, while tapping the layAdd area only removes it. Each branch commits its
 * own removal transaction.
 */
package com.welreren.common.fragment;

import android.content.Intent;
import android.view.View;

import com.welreren.common.activity.welreren.DAddListenActivity;
import com.welreren.common.activity.welreren.DPublishWelrerenActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DAddFragmentUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DAddFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DAddFragmentUI mUI = new DAddFragmentUI();

	@Override
	public void onClick(View v) {
		if (mUI.publish.is(v)) {
			getActivity().startActivity(new Intent(getActivity(), DPublishWelrerenActivity.class));
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} else if (mUI.addListen.is(v)) {
			getActivity().startActivity(new Intent(getActivity(), DAddListenActivity.class));
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		} else if (mUI.layAdd.is(v)) {
			// Tapping layAdd dismisses the menu without starting any activity.
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
