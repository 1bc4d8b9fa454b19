/*
 * Checks whether a newer app build exists and, if so, asks the user to download it. autoUpdate
 * first calls checkHasAutoUpdate, which reads the network info the activity holds under
 * "networkInfo" and a date saved in the "autoUpdate" preferences. Only on WiFi, and only if the
 * user has not postponed today, does it request upgrade info. A higher remote version code opens a
 * dialog: confirm starts DDownloadService, and postpone calls saveLaterAutoUpdate, which writes
 * the date that later checks read.
 */
package com.welreren.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.upgrade.xmldata.DataUpgradeInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DUpgradeProtocol;
import com.welreren.common.service.DDownloadService;

import java.util.Calendar;

public class DAutoUpdateUtil {

	/**
	 * These three keys live in the "autoUpdate" preferences file: the month (Calendar.MONTH,
	 * zero-based) and day of the last postponement, and a flag that saveLaterAutoUpdate always
	 * writes as true.
	 */
	private static final String AUTO_UPDATE_MONTH_KEY = "AutoUpdateMonth";
	private static final String AUTO_UPDATE_DAY_KEY = "AutoUpdateDay";
	private static final String AUTO_UPDATE_FOR_LAST_KEY = "AutoUpdateForLast";

	// 返回true表示跳过本次自动检查（非WiFi时，或WiFi下今天已选择稍后更新）
	private static boolean checkHasAutoUpdate(ADBaseActivity activity) {
		// Starts as "skip", so a null network info or any non-WiFi type returns true without
		// reading the preferences.
		boolean result = true;
		NetworkInfo networkInfo = (NetworkInfo) activity.getData("networkInfo");
		if (networkInfo != null) {
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				SharedPreferences preference = activity.getSharedPreferences("autoUpdate", Context.MODE_PRIVATE);
				int lastMonth = preference.getInt(AUTO_UPDATE_MONTH_KEY, -1);
				int lastDay = preference.getInt(AUTO_UPDATE_DAY_KEY, -1);
				// -1 is the default for a missing key, meaning the user never postponed, so the
				// check runs.
				if (lastMonth != -1 && lastDay != -1) {
					Calendar c = Calendar.getInstance();
					int curMonth = c.get(Calendar.MONTH);
					int curDay = c.get(Calendar.DAY_OF_MONTH);

					boolean isAutoUpdate = preference.getBoolean(AUTO_UPDATE_FOR_LAST_KEY, true);

					// Skips only when the flag is true and the saved month and day both equal
					// today's. For example, postponed on month 4, day 10 and checked again that
					// day gives true; checked on day 11 it gives false.
					if (!isAutoUpdate || curMonth != lastMonth || lastDay != curDay) {
						result = false;
					}
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Stores today's month and day; apply() writes to disk asynchronously, but the in-memory
	 * preferences see the values at once.
	 */
	private static void saveLaterAutoUpdate(ADBaseActivity activity) {
		Calendar c = Calendar.getInstance();
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);

		SharedPreferences preference = activity.getSharedPreferences("autoUpdate", Context.MODE_PRIVATE);
		preference.edit().putInt(AUTO_UPDATE_MONTH_KEY, curMonth).putInt(AUTO_UPDATE_DAY_KEY, curDay).putBoolean(AUTO_UPDATE_FOR_LAST_KEY, true).apply();
	}

	public static void autoUpdate(final ADBaseActivity activity) {
		boolean hasAutoUpdate = checkHasAutoUpdate(activity);

		if (hasAutoUpdate) {
			return;
		}

		// A successful result is expected to carry a DataUpgradeInfo in values[0].
		activity.doAction(new DAction(DUpgradeProtocol.GET_UPGRADE_INFO, "http://down.updates.example/app/android/version-android.xml"), new ADActionListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				final DataUpgradeInfo info = (DataUpgradeInfo) values[0];
				int versionCode = DVersionUtil.getVersionCode(activity);
				// The remote version code arrives as a string, and parseInt throws on non-numeric
				// text. Only a strictly greater code prompts, so an equal build shows nothing.
				int newVersionCode = Integer.parseInt(info.getVersionCode());
				if (newVersionCode > versionCode) {
					String title = activity.getString(R.string.auto_update_title);
					String msg = activity.getString(R.string.auto_update_msg);
					String leftBtn = activity.getString(R.string.auto_update_sure);
					String rightBtn = activity.getString(R.string.auto_update_later);
					new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(leftBtn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, DDownloadService.class);
							intent.putExtra("action", "start");
							// The file name embeds the remote version, e.g. code "57" gives
							// "app57.apk". It is passed to the service together with the download
							// URL.
							intent.putExtra("appFileName", "app" + info.getVersionCode() + ".apk");
							intent.putExtra("appDownloadUrl", info.getUrlDown());
							dialog.dismiss();
							activity.startService(intent);
							activity.showToast(activity.getString(R.string.welreren_version_latest_downloading));
						}
					}).setNegativeButton(rightBtn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Saving before dismissing makes checkHasAutoUpdate skip any further
							// check for the rest of today.
							saveLaterAutoUpdate(activity);
							dialog.dismiss();
						}
					}).show();
				}
			}

			@Override
			protected void onFailed(HttpLogicResult result) {

			}
		});
	}
}
