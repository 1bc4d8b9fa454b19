/*
 * Runs one Baidu location fix and hands the outcome to an HttpLogicBaseListener. Each requestStart
 * builds a fresh BDLocationUtil wired to bdLocationListener. That listener reports failure with
 * code 40 when the fix is null; otherwise it converts the fix to a DataLocation and reports
 * success with it.
 */
package com.welreren.base.service.access.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.service.access.welreren.utils.LocationUtil;
import com.welreren.base.service.utils.location.BDLocationUtil;

import org.belroto.android.SLogger;

public class CHttpGetLocation {

    private HttpLogicBaseListener mListener;

    private Context mContext;

    public CHttpGetLocation(Context context, HttpLogicBaseListener listener) {
        mListener = listener;
        this.mContext = context;
    }

    public void requestStart() {
        // A new BDLocationUtil is built on every call, and all of them report to the same
        // bdLocationListener.
        BDLocationUtil locationUtil = new BDLocationUtil(mContext, bdLocationListener);
        locationUtil.requestStart();
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set by the
     * time requestStart uses it.
     */
    private BDLocationUtil.BDLocationListener bdLocationListener = new BDLocationUtil.BDLocationListener() {
        public void result(BDLocation bdLocation) {

            if (bdLocation == null) {
                mListener.onFinish(false, new HttpLogicResult(40));
                return;
            }
            SLogger.v(CHttpGetLocation.class.getSimpleName(), "" + bdLocation.getAddrStr());

            // The caller receives the converted DataLocation as obj[0], and CLocationAccessUtil
            // casts it back to DataLocation.
            DataLocation dl = LocationUtil.BDLocationToDataLocation(bdLocation);
            mListener.onFinish(true, dl);
        }
    };
}
