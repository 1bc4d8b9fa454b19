/*
 * Button sheet over a chat. One button opens DAddContactsUserInfoActivity for the user given in
 * the "user_info" argument. Another calls addBlack on the DChatActivity host. Cancel or a
 * background tap only dismisses the sheet.
 */
package com.welreren.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.activity.callga.DAddContactsUserInfoActivity;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DChatNotFriendUI;

import org.belroto.android.SAndroidUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

public class DChatNotFriendFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DChatNotFriendUI mUI = new DChatNotFriendUI();
	
	private DataCardXmlInfo mUserInfo;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// The class loader is set first so that the parcelable user_info can be unpacked from the
		// arguments.
		getArguments().setClassLoader(SAndroidUtil.getClassLoader());
		
		mUserInfo = getArguments().getParcelable("user_info");
	}

	@Override
	public void onClick(View v) {
		if (mUI.mBtn1.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			Intent intent = new Intent(getContext(), DAddContactsUserInfoActivity.class);
			// The same user_info object is forwarded, together with a fixed "from" marker.
			intent.putExtra("user_info", mUserInfo);
			intent.putExtra("from", "callga_chat_activity");
			getActivity().startActivity(intent);
		} else if (mUI.mBtn2.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			((DChatActivity) getActivity()).addBlack();
		} else if (mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
