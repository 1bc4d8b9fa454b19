/*
 * Long-press menu for one chat shortcut. Once the view has loaded, it reads the shortcut from the
 * "item" argument and shows the clear-unread button only when that shortcut has unread messages.
 * Each action removes this fragment and then asks the host DMainActivity to remove the shortcut or
 * clear its unread count. Cancel or a tap on the background only dismisses it.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.service.access.chat.shortcut.ChatShortcutItem;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DMessageListLongClickUI;

import org.belroto.android.SAndroidUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

public class DMessageListLongClickFragment extends ADBaseFragment implements ISClickDelegate {
	private DMessageListLongClickUI mUI = new DMessageListLongClickUI();
	
	private ChatShortcutItem mShortcutItem;
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// The arguments are required here. The class loader lets the ChatShortcutItem parcelable
		// be read, and if "item" is missing, the unread check below throws.
		getArguments().setClassLoader(SAndroidUtil.getClassLoader());
		mShortcutItem = getArguments().getParcelable("item");
		// For example, an unread count of 3 shows the button, and 0 hides it.
		if(mShortcutItem.getShortCutItemInfo().getUnreadCount() > 0){
			mUI.mBtnClearUnread.getView().setVisibility(View.VISIBLE);
		}else{
			mUI.mBtnClearUnread.getView().setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(mUI.mBtnRemove.is(v)){
			// commit() only schedules the removal, so the host is still reachable for the cast on
			// the next line.
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			((DMainActivity)getActivity()).removeShortcut(mShortcutItem);
		}else if(mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else if(mUI.mBtnClearUnread.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			((DMainActivity)getActivity()).clearUnread(mShortcutItem);
		}
	}

}
