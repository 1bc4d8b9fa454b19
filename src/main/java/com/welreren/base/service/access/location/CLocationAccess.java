/*
 * Serves the location AIDL call inside the service: getLocation posts a task that reads the cached
 * location, decides whether it must be refreshed, fetches through CLocationAccessUtil when needed,
 * and reports back through the caller's IAccessListener. When a user is logged in and a card id is
 * stored in the "account_service" preferences, the card record's area is set to "province city"
 * from the reported location before the result is sent. handleResult is the single exit to the
 * remote listener.
 */
package com.welreren.base.service.access.location;

import android.content.SharedPreferences;
import android.os.RemoteException;

import com.welreren.base.data.CLocationData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.time.ETimeType;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.database.CDBSelfCardRecord;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

/**
 * 地理位置相关 AIDL 接口实现
 * */
public class CLocationAccess extends ILocationAccess.Stub {
    private final String TAG = CLocationAccess.class.getName();

    private ASBaseService mASBaseService;

    public CLocationAccess(ASBaseService aSBaseService) {
        mASBaseService = aSBaseService;
    }

    /**
     * Delivers one result to the remote listener. A RemoteException, such as from a caller whose
     * process has gone, is printed and dropped, so the task never fails because of the client. A
     * null listener only logs.
     */
    private void handleResult(boolean bSuccess, ShareDataPack shareDataPack, IAccessListener iAccessListener) {
        if (iAccessListener != null) {
            try {
                iAccessListener.onFinish(bSuccess, shareDataPack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLogger.e(TAG, "CLocationAccess IAccessListener is null");
        }
    }

    @Override
    public void getLocation(final boolean bSync, final IAccessListener listener) throws RemoteException {
        // The work runs as a posted task, so the binder call returns before any location is known
        // and the answer arrives later through listener.
        final Runnable runnable = new Runnable() {
            public void run() {
                // A refresh is needed when there is no valid cache, when the caller forces it with
                // bSync, or when the cache is more than an hour old.
                boolean bNeedUpdate = false;
                CLocationData locationData = CLocationAccessUtil.getLocationDataCache(mASBaseService);
                if (locationData == null) {
                    bNeedUpdate = true;
                } else if (bSync) {
                    bNeedUpdate = true;
                } else if (locationData.getLocation() == null) {
                    bNeedUpdate = true;
                } else {
                    long lastUpdateTime = locationData.getUpdateTime();
                    long currTime = CSystemTimeAccessUtil.getStandardTime(mASBaseService, ETimeType.MilliSecond);
                    // 60 * 60 * 1000 is 3,600,000 ms; e.g. updateTime 1,000,000 and a current time
                    // of 4,700,000 differ by 3,700,000, which is over the limit, so a refresh
                    // starts.
                    if ((currTime - lastUpdateTime) > (60 * 60 * 1000)) { // 超过
                                                                          // 1小时，就更新
                        bNeedUpdate = true;
                    }
                }

                if (bNeedUpdate) { // 更新
                    // list collects what getLocation stores: the cache entry first and then the
                    // network entry once written, so list.get(0) is the cached entry whenever the
                    // cache answered, even a cache more than an hour old.
                    final List<CLocationData> list = new ArrayList<CLocationData>();
                    // A forced refresh (bSync) reads the network only (readType 2); otherwise
                    // readType 3 answers once from a valid cache and refreshes it in the background.
                    CLocationAccessUtil.getLocation(mASBaseService, list, bSync ? 2 : 3, new HttpLogicBase.HttpLogicBaseListener() {
                        // The entry is taken from list rather than obj because obj carries a
                        // CLocationData when the cache answers but a DataLocation when the network
                        // answers.
                        public void onFinish(boolean isSucceed, Object... obj) {
                            // 更新地区
                            if (isSucceed) {
                                // The callback fires once, and list holds the entry it reports.
                                CLocationData lcData = list.get(0);
                                // 登陆了，更新一下地区
                                if (CSelfCardAccessUtil.isLogin(mASBaseService)) {
                                    SharedPreferences preferences = mASBaseService.getSharedPreferences(
                                            "account_service",
                                            ASBaseService.MODE_PRIVATE);
                                    String card = preferences.getString("card", null);
                                    if (card != null && card.length() > 0) {
                                        CDBSelfCardRecord mCurrentDBCard = new CDBSelfCardRecord();
                                        // The area is province, a space, then city; e.g. province
                                        // "P" and city "C" give "P C".
                                        String areas = lcData.getLocation().getProvince() + " " + lcData.getLocation().getCity();
                                        mCurrentDBCard.updateArea(card, areas);
                                    }
                                }

                                handleResult(true, new ShareDataPack(lcData), listener);
                            } else {
                                // On failure obj[0] is whatever the lower layer reported, such as
                                // an HttpLogicResult code, and it is passed through unchanged.
                                handleResult(false, new ShareDataPack(obj[0]), listener);
                            }
                        }
                    });
                } else {
                    // 登陆了，更新一下地区
                    if (CSelfCardAccessUtil.isLogin(mASBaseService)) {
                        SharedPreferences preferences = mASBaseService.getSharedPreferences(
                                "account_service",
                                ASBaseService.MODE_PRIVATE);
                        String card = preferences.getString("card", null);
                        if (card != null && card.length() > 0) {
                            CDBSelfCardRecord mCurrentDBCard = new CDBSelfCardRecord();
                            String areas = locationData.getLocation().getProvince() + " " + locationData.getLocation().getCity();
                            mCurrentDBCard.updateArea(card, areas);
                        }
                    }
                    handleResult(true, new ShareDataPack(locationData), listener);
                }
            }
        };

        // Hands the task to the service through postSharedAction; the thread it runs on is decided
        // there.
        mASBaseService.postSharedAction(runnable);
    }

}
