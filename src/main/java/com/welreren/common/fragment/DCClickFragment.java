/*
 * One-button popup menu whose button either copies an object or saves a picture, chosen by the
 * "menu_interface" argument, which holds one of two interface class names. onLoadedView reads the
 * button label and reads the object in the form that interface needs. onClick removes the fragment
 * and calls the host activity through that interface.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.base.IDCopyObject;
import com.welreren.common.base.IDSavePictureFile;
import com.welreren.common.ui.DCClickFragmentUI;

import org.belroto.android.SAndroidUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

public class DCClickFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DCClickFragmentUI mUI = new DCClickFragmentUI();
	
	private Object mObject;
	
	private String mMenuOneText;
	
	private String mInterfaceClz;

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		getArguments().setClassLoader(SAndroidUtil.getClassLoader());
		mMenuOneText = getArguments().getString("menu_one_text");
		mInterfaceClz = getArguments().getString("menu_interface");
		// menu_interface must be present; a name matching neither interface leaves mObject null,
		// so mBtn1 then only closes the menu.
		if (mInterfaceClz.equals(IDCopyObject.class.getName())) {
			mObject = getArguments().getParcelable("object");
		} else if (mInterfaceClz.equals(IDSavePictureFile.class.getName())) {
			// For saving, the serialized object must be a String path, because onClick casts it to
			// String.
			mObject = getArguments().getSerializable("object");
		}
		mUI.mBtn1.getView().setText(mMenuOneText);
	}

	@Override
	public void onClick(View v) {
		if (mUI.mBtn1.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			if (mInterfaceClz.equals(IDCopyObject.class.getName())) {
				((IDCopyObject) getBaseActivity()).copyObject(mObject);
			} else if (mInterfaceClz.equals(IDSavePictureFile.class.getName())) {
				((IDSavePictureFile) getBaseActivity()).saveToAlbum((String) mObject);
			}
		} else if (mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
