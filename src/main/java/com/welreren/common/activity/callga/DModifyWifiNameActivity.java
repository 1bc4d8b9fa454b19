/*
 * Renames a wifi zone. The zone info is read from the intent before the view loads and pre-fills
 * the name field, and Save sends a rename action for the trimmed name. On success the new name is
 * written into the held info and handed back with RESULT_OK; on failure a toast is shown and the
 * screen stays open.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWifiZoneProtocol;
import com.welreren.common.ui.DModifyWifiNameUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DModifyWifiNameActivity extends ADTitleActivity implements ISClickDelegate{

	private DModifyWifiNameUI mUI = new DModifyWifiNameUI();
	
	private DataZoneHomeInfo mZoneHomeInfo;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		
		// onLoadedView reads mZoneHomeInfo, so it has to be set in this earlier step.
		mZoneHomeInfo = getIntent().getParcelableExtra("DataZoneHomeInfo");
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		
		mUI.editWifiName.getView().setText(mZoneHomeInfo.getDataZoneInfo().getDisplayName());
	}

	@Override
	public void onClick(View v) {
		if(mUI.btnLeft.is(v))
			finish();
		else if(mUI.btnSave.is(v))
		{
			final String name = mUI.editWifiName.getView().getText().toString().trim();
			// An empty or all-whitespace name never reaches the server; it only shows a toast.
			if(!"".equals(name))
			{
				doAction(new DAction(DWifiZoneProtocol.RENAME_WIFI_ZONE, mZoneHomeInfo.getDataZoneInfo(), name), 
						new ADWaitDialogListener(this){
					@Override
					protected void onSucceed(Object[] pData) {
						Intent data = new Intent();
						// The rename is applied locally only after the server succeeds, and before
						// putExtra, so the returned object carries the new name.
						mZoneHomeInfo.getDataZoneInfo().setZoneRename(name);
						data.putExtra("DataZoneHomeInfo", mZoneHomeInfo);
						setResult(RESULT_OK, data);
						finish();
					}
					
					@Override
					protected void onFailed(HttpLogicResult pLogicResult) {
						showToast(R.string.callga_wifi_modify_rename_error);
					}
				});
			}
			else
				showToast(getString(R.string.callga_wifi_rename_error));
		}
			
	}

}
