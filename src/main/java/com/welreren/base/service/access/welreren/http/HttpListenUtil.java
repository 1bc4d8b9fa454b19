/*
 * Walks a list of listen bases one at a time. For each base it downloads the follow-home data,
 * then the card XML of every followed user in turn, and each request starts only from the previous
 * callback. mPosition marks the current base, mCardPosition the current user within it, and
 * mFollowHome holds the data being filled. After the last base the listener gets true, the
 * collected DataFollowHome list and the original bases. mPosition is never reset, so an instance
 * serves one run.
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class HttpListenUtil {
    private final String TAG = HttpListenUtil.class.getName();

    /** 请求类型 */
    public enum Action {
        /** 跟随请求 */
        Listen,
        /** 附近请求 */
        NearBy
    }

    private Action mAction;

    private List<DataListenBase> mListenBases;

    private HttpLogicFollowHome mHttp;

    private HttpLogicBaseListener mListener;

    private int mPosition = 0;

    private int mCardPosition = 0;

    private List<DataFollowHome> mFollowHomeList;

    private DataFollowHome mFollowHome;

    public HttpListenUtil(List<DataListenBase> bases, HttpLogicBaseListener listener) {
        mListener = listener;
        mListenBases = bases;
        mFollowHomeList = new ArrayList<DataFollowHome>();
        mHttp = new HttpLogicFollowHome(fListener);
    }

    public void queryListen() {
        mAction = Action.Listen;
    }

    public void queryNearby() {
        mAction = Action.NearBy;
    }

    /**
     * Finishes the current base: it resets the user index and moves to the next base, or reports
     * when the last one is done. E.g. with three bases mPosition goes 0, 1, 2, and the call after
     * the third base reports.
     */
    private void checkAction() {
        mCardPosition = 0;
        if (mPosition < mListenBases.size() - 1) {
            mPosition++;
            requestStart();
        } else {
            mListener.onFinish(true, mFollowHomeList, mListenBases);
        }
    }

    /**
     * mListenBases must hold at least one entry, since get(mPosition) runs without a size check. A
     * base without a follow-home URL is skipped and adds nothing to the result.
     */
    public void requestStart() {
        if (mListenBases.get(mPosition).getFollowHomeUrl() == null
                || "".equals(mListenBases.get(mPosition).getFollowHomeUrl())) {
            checkAction();
        } else {
            mHttp.initUrl(mListenBases.get(mPosition).getFollowHomeUrl());
            mHttp.requestStart();
        }
    }

    private HttpLogicBaseListener fListener = new HttpLogicBaseListener() {

        @Override
        public void onFinish(boolean isSucceed, Object... obj) {
            // A base whose follow-home request fails is left out of the result, but the walk
            // continues with the next base.
            if (isSucceed) {
                mFollowHome = (DataFollowHome) obj[0];
                DataListenBase base = mListenBases.get(mPosition);
                mFollowHome.setListenBase(base);
                checkCardXmlAction();
            } else {
                checkAction();
            }
        }
    };

    private void checkCardXmlAction() {
        // A base with no followed users is added straight away, with no card requests.
        if (mFollowHome.getFollowUserInfos() != null && mFollowHome.getFollowUserInfos().size() > 0) {
            requestCardXml();
        } else {
            mFollowHomeList.add(mFollowHome);
            checkAction();
        }
    }

    private HttpLogicBaseListener cardXmlListener = new HttpLogicBaseListener() {

        @Override
        public void onFinish(boolean isSucceed, Object... obj) {
            // A failed card request leaves that user's card info unset, but the index still
            // advances, so one failure never stops the loop.
            if (isSucceed) {
                DataCardXmlInfo xmlInfo = (DataCardXmlInfo) obj[0];
                mFollowHome.getFollowUserInfos().get(mCardPosition).setDataCardXmlInfo(xmlInfo);
                mCardPosition++;
                requestCardXml();
            } else {
                mCardPosition++;
                requestCardXml();
            }
        }
    };

    private synchronized void requestCardXml() {
        // Continues while mCardPosition is a valid index; e.g. with two users it requests indexes
        // 0 and 1, then adds the base's data and moves on.
        if (mCardPosition <= mFollowHome.getFollowUserInfos().size() - 1) {
            DataFollowUserInfo userInfo = mFollowHome.getFollowUserInfos().get(mCardPosition);
            String whichcard = userInfo.getCardXmlInfo().getCard();
            String cardUrl = userInfo.getCardXmlInfo().getCardXmlUrl();
            CContactsHttpUtil.getUserInfo(whichcard, cardUrl, 3, "", cardXmlListener);
        } else {
            mFollowHomeList.add(mFollowHome);
            checkAction();
        }
    }
}
