/*
 * Shows the installed version name and handles three buttons: back closes the screen, creed opens
 * DWelrerenCreedActivity, and sure fetches upgrade info. When the fetched version code is higher
 * than the installed one, the upgrade is downloaded through DDownloadService; otherwise a toast
 * reports that the app is current.
 */
package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.upgrade.xmldata.DataUpgradeInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DUpgradeProtocol;
import com.welreren.common.service.DDownloadService;
import com.welreren.common.ui.DAboutWelrerenUI;
import com.welreren.common.util.DVersionUtil;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DAboutWelrerenActivity extends ADBaseActivity implements
		ISClickDelegate {
	private DAboutWelrerenUI mUI = new DAboutWelrerenUI();

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// Fills the version text from the installed package's version name through the
		// welreren_format_version string.
		mUI.textVersion.setText(getString(R.string.welreren_format_version,
				DVersionUtil.getVersionName(this)));
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		} else if (mUI.creed.is(view)) {
			startActivity(new Intent(this, DWelrerenCreedActivity.class));
		} else if (mUI.sure.is(view)) {
			// The wait-dialog listener stays up while GET_UPGRADE_INFO runs against the fixed
			// update address.
			doAction(
					new DAction(DUpgradeProtocol.GET_UPGRADE_INFO,
							"http://updates.example/android/version-android.xml"),
					new ADWaitDialogListener(DAboutWelrerenActivity.this) {
						@Override
						protected void onSucceed(Object[] values) {
							DataUpgradeInfo info = (DataUpgradeInfo) values[0];
							int versionCode = DVersionUtil
									.getVersionCode(DAboutWelrerenActivity.this);

							// The remote code arrives as a string, and Integer.parseInt throws
							// NumberFormatException if it is not a whole number. Example: remote
							// "25" against installed 24 starts downloading welreren25.apk, while
							// remote "24" only shows the up-to-date toast.
							int newVersionCode = Integer.parseInt(info
									.getVersionCode());
							if (newVersionCode > versionCode) {
								Intent intent = new Intent(
										DAboutWelrerenActivity.this,
										DDownloadService.class);
								// The service reads "action", "appFileName" and "appDownloadUrl";
								// the file name embeds the remote version code.
								intent.putExtra("action", "start");
								intent.putExtra("appFileName", "welreren"
										+ info.getVersionCode() + ".apk");
								intent.putExtra("appDownloadUrl",
										info.getUrlDown());
								startService(intent);
								showToast(getString(R.string.welreren_version_latest_downloading));
							} else {
								showToast(getString(R.string.welreren_version_latest));
							}
						}

						@Override
						protected void onFailed(HttpLogicResult errorResults) {
							// Any failure of the upgrade request ends in this single error toast.
							showToast(R.string.welreren_get_version_error);
						}
					});
		}
	}
}
