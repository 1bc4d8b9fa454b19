/*
 * Full action menu for a wifi zone: rename, share, delete or dismiss. The zone record is read from
 * the "DataZoneHomeInfo" argument in onLoadedView. It is then passed either to the hosting
 * DWifiBaseActivity (rename, delete) or, as an Intent extra under the same key, to
 * DWifiShareActivity. Each branch of onClick ends by removing this fragment, so the menu closes
 * after any recognised tap.
 */
package com.welreren.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.common.activity.callga.DWifiBaseActivity;
import com.welreren.common.activity.callga.DWifiShareActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DWifiManagerUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DWifiManagerFragment extends ADBaseFragment implements ISClickDelegate{
	private DWifiManagerUI mUI;
	private DataZoneHomeInfo mDataZoneHomeInfo;
	public DWifiManagerFragment() {
		super();
		mUI = new DWifiManagerUI();
		
	}
	
	@Override
    protected void onLoadedView(Bundle savedInstanceState) {
        super.onLoadedView(savedInstanceState);
        // The arguments Bundle must be set with this key before the view loads, since it is read
        // without a null check.
        mDataZoneHomeInfo = getArguments().getParcelable("DataZoneHomeInfo");
    }
	
	@Override
	public void onClick(View view) {
        if(mUI.modifyWifi.is(view)){
        	((DWifiBaseActivity) getActivity()).modifyName(mDataZoneHomeInfo);
        	getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        else if(mUI.cancel.is(view))
        {
        	getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }else if(mUI.publishWifi.is(view))
        {
        	// Sharing starts a separate activity instead of calling the host, and the extra uses
        	// the same key name as the fragment argument.
        	Intent intent = new Intent(getContext(), DWifiShareActivity.class);
        	intent.putExtra("DataZoneHomeInfo", mDataZoneHomeInfo);
        	startActivity(intent);
        	getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        else if(mUI.exit.is(view)){
        	((DWifiBaseActivity) getActivity()).deleteWifi(mDataZoneHomeInfo);
        	// Delete is delegated to the host, and the menu closes right after.
        	getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        else if(mUI.layBg.is(view)){
            // A background tap dismisses without any action, like cancel.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
	}
}
