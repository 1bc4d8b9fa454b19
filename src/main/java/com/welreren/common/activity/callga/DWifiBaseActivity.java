/*
 * Abstract base for WifiZone screens that handles deleting and renaming zones. All its state is
 * static, so every subclass instance shares one zone list, current zone, history, self peer entry
 * and visibility flag. Four of these values are written to the instance state and read back on
 * load and on restore. deleteWifi and the rename result update the list and either the current
 * zone or the history, then call the subclass hooks.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.os.Bundle;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWifiZoneProtocol;

import java.util.ArrayList;

/**
 * WifiZone 基础 Activity (删除、重命名)
 */
public abstract class DWifiBaseActivity extends ADTitleActivity {

    public static final String ACTION_PUBLISH_SHARE = "android.intent.action.wifi.zone.add.item";
    public static final String ACTION_VISIBLE = "android.intent.action.wifi.visible";
    public static final String ACTION_DELETE_ZONE = "android.intent.action.wifi.delete";
    public static final String ACTION_RENAME_ZONE = "android.intent.action.wifi.rename";

    //当前的WifiZone列表
    protected static ArrayList<DataZoneHomeInfo> mZoneHomeInfoList = new ArrayList<DataZoneHomeInfo>();
    //用户自己的Zone成员信息
    protected static DataZonePeerEntry mSelfZonePeerEntry;
    //当前选中Zone信息
    protected static DataZoneHomeInfo mCurZoneHomeInfo;
    //WifiZone历史
    protected static ArrayList<DataZoneHomeInfo> mZoneHomeHistory;
    //是否可见
    protected static boolean mbVisible;

    @Override
    protected void onLoadingView(Bundle savedInstanceState) {
        super.onLoadingView(savedInstanceState);
    	// savedInstanceState is non-null only when the activity is recreated; the keys here must
    	// match those written in onSaveInstanceState.
    	if (savedInstanceState != null) {
    		mCurZoneHomeInfo = savedInstanceState.getParcelable("mCurZoneHomeInfo");
    		mZoneHomeHistory = savedInstanceState
    				.getParcelableArrayList("mZoneHomeHistory");
    		mSelfZonePeerEntry = savedInstanceState
    				.getParcelable("selfZonePeerEntry");
    		mbVisible = savedInstanceState.getBoolean("visible");
    	}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
      // Always call the superclass so it can restore the view hierarchy
      super.onRestoreInstanceState(savedInstanceState);
  
      // Restore state members from saved instance
      mZoneHomeHistory = savedInstanceState.getParcelableArrayList("mZoneHomeHistory");
      // Reads the same four keys as onLoadingView, so the static fields are reset again from the
      // bundle after a restore.
      mCurZoneHomeInfo = savedInstanceState.getParcelable("mCurZoneHomeInfo");
  	  mSelfZonePeerEntry = savedInstanceState.getParcelable("selfZonePeerEntry");
  	  mbVisible = savedInstanceState.getBoolean("visible");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // mZoneHomeInfoList is not among the saved values; as a static field it keeps its contents
      // only while the process lives.
      outState.putParcelableArrayList("mZoneHomeHistory", mZoneHomeHistory);
      outState.putParcelable("mCurZoneHomeInfo", mCurZoneHomeInfo);
      outState.putParcelable("selfZonePeerEntry", mSelfZonePeerEntry);
      outState.putBoolean("visible", mbVisible);
    }
    
    /**
     * Called only after the shared list and the current zone or history have been updated, and
     * only if the zone was found in the list.
     */
    public abstract void onWifiZoneHomeDeleted(DataZoneHomeInfo aDeletedWifiZoneHomeInfo);
    public abstract void onWifiZoneHomeRenamed(DataZoneHomeInfo aRenamedWifiZoneHomeInfo);

    public void deleteWifi(final DataZoneHomeInfo zoneHomeInfo) {
        // Sends the zone's DataZoneInfo, not the home entry itself.
        doAction(new DAction(DWifiZoneProtocol.DELETE_WIFI_ZONE, zoneHomeInfo.getDataZoneInfo()),
                new ADWaitDialogListener(this) {

                    // This empty override replaces the default failure handling, so a failed
                    // delete shows nothing and changes no state.
                    @Override
                    protected void onFailed(HttpLogicResult result) {
                    }

                    @Override
                    protected void onSucceed(Object[] datas) {
                        // indexOf uses equals, so a zone that is no longer in the list is ignored
                        // without a callback.
                        int nIndex = mZoneHomeInfoList.indexOf(zoneHomeInfo);
                        if (nIndex >= 0) {
                            // A list entry at index 0 counts as the current zone: it clears
                            // mCurZoneHomeInfo when that is set. Otherwise the zone is removed
                            // from the history if present. For example, deleting list item 2 that
                            // is history item 1 removes history item 1 and then list item 2.
                            if (nIndex == 0 && mCurZoneHomeInfo != null) {
                                mCurZoneHomeInfo = null;
                            } else if (mZoneHomeHistory != null) {
                                int nIndexHistory = mZoneHomeHistory.indexOf(zoneHomeInfo);
                                if (nIndexHistory >= 0) {
                                    mZoneHomeHistory.remove(nIndexHistory);
                                }
                            }
                            mZoneHomeInfoList.remove(nIndex);
                            onWifiZoneHomeDeleted(zoneHomeInfo);
                        }
                    }
                });
    }

    /**
     * Request code 1 must match the check in onActivityResult.
     */
    public void modifyName(DataZoneHomeInfo zoneHomeInfo) {
        Intent intent = new Intent(getBaseContext(), DModifyWifiNameActivity.class);
        intent.putExtra("DataZoneHomeInfo", zoneHomeInfo);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The returned zone is a new object read from the result extra, so indexOf finds the
            // list entry only if DataZoneHomeInfo equals matches them.
            DataZoneHomeInfo zoneHomeInfo = data.getParcelableExtra("DataZoneHomeInfo");
            int nIndex = mZoneHomeInfoList.indexOf(zoneHomeInfo);
            if (nIndex >= 0) {
                // Renaming the zone at index 0 while a current zone is set replaces the current
                // zone with the renamed object.
                if (nIndex == 0 && mCurZoneHomeInfo != null) {
                    mCurZoneHomeInfo = zoneHomeInfo;
                } else if (mZoneHomeHistory != null) {
                    int nIndexHistory = mZoneHomeHistory.indexOf(zoneHomeInfo);
                    if (nIndexHistory >= 0) {
                        // Removing and then adding at the same index puts the renamed object in
                        // the old entry's place and keeps the history order.
                        mZoneHomeHistory.remove(nIndexHistory);
                        mZoneHomeHistory.add(nIndexHistory, zoneHomeInfo);
                    }
                }
                // The same in-place swap keeps the zone's position in the shared list before the
                // subclass is notified.
                mZoneHomeInfoList.remove(nIndex);
                mZoneHomeInfoList.add(nIndex, zoneHomeInfo);
                onWifiZoneHomeRenamed(zoneHomeInfo);
            }
        }
    }
}
