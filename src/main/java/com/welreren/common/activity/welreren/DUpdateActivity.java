/*
 * Offers an app upgrade described by the "info" extra and shows the installed version name. When
 * the confirm button is pressed, it starts the download service with the new version's file name
 * and download URL, shows a toast and closes.
 */
package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.upgrade.xmldata.DataUpgradeInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.service.DDownloadService;
import com.welreren.common.ui.DUpdateUI;
import com.welreren.common.util.DVersionUtil;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DUpdateActivity extends  ADTitleActivity implements ISClickDelegate{
	private DUpdateUI mUI = new DUpdateUI();
 
	private DataUpgradeInfo mInfo;
	
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// mInfo is read here and used by onClick, so the screen must be started with the "info"
		// extra set.
		mInfo = getIntent().getParcelableExtra("info");
		mUI.textVersion.setText(getString(R.string.welreren_format_version, DVersionUtil.getVersionName(this)));
	}

	@Override
	public void onClick(View view) {
		if (mUI.sure.is(view)) {
			Intent intent=new Intent(this, DDownloadService.class);
			intent.putExtra("action", "start");
			// The file name joins the prefix with the new version code; version code 12 gives
			// "welreren12.apk".
			intent.putExtra("appFileName", "welreren"+mInfo.getVersionCode() +".apk");
			intent.putExtra("appDownloadUrl", mInfo.getUrlDown());
			startService(intent);
			showToast(getString(R.string.welreren_version_latest_downloading));
			// The download goes on in the service after this screen closes.
			finish();
		}else if (mUI.btnLeft.is(view)) {
			finish();
		}
	}

}
