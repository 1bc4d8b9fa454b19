/*
 * Fetches nearby listen data in two stages through one listener. requestStart queries the nearby
 * base for mLocation. nearListener, seeing mAction Near, tags that result with the location and
 * hands it to HttpListenUtil. The final callback from HttpListenUtil arrives at the same listener
 * with mAction set to NearDetailNet and is forwarded to the caller, so mAction is what tells the
 * two callbacks apart.
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicBaseListen;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.location.DataLocation;

import java.util.ArrayList;
import java.util.List;

public class HttpNearByUtil {
    public enum Action {
        /** nearby 网络请求 */
        Near,

        /** 二级页面网络请求 */
        NearDetailNet
    }

    private Action mAction;

    private HttpLogicBaseListener mListener;

    private DataLocation mLocation;

    private List<DataListenBase> mDataListenBases;

    public HttpNearByUtil(DataLocation dLocation, HttpLogicBaseListener listener) {
        mListener = listener;
        mLocation = dLocation;
    }

    public void requestStart() {
        // Resets to the first stage, so every call starts over with a new nearby query.
        mAction = Action.Near;
        HttpLogicBaseListen mHttp = new HttpLogicBaseListen(nearListener);
        mHttp.queryNearby(mLocation);
    }

    private HttpLogicBaseListener nearListener = new HttpLogicBaseListener() {
        public void onFinish(boolean isSucceed, Object... obj) {
            if (isSucceed) {
                Object object = obj[0];
                if (mAction.equals(Action.Near)) {
                    DataListenBase dListenBase = (DataListenBase) object;
                    dListenBase.setDataLocation(mLocation);
                    // Must switch before HttpListenUtil starts, because its reply comes back to
                    // this same listener.
                    mAction = Action.NearDetailNet;
                    mDataListenBases = new ArrayList<DataListenBase>();
                    mDataListenBases.add(dListenBase);
                    HttpListenUtil mHttp = new HttpListenUtil(mDataListenBases, nearListener);
                    mHttp.queryNearby();
                    mHttp.requestStart();
                } else if (mAction.equals(Action.NearDetailNet)) {
                    // object is obj[0] from HttpListenUtil, which is its list of DataFollowHome.
                    mListener.onFinish(true, object);
                }
            } else {
                // A failed nearby query is reported as success with an empty list, so the caller
                // gets a list either way.
                mListener.onFinish(true, new ArrayList());
            }

        }
    };
}
