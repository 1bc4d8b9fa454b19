/*
 * Loads the detail of each publish reply in turn. requestStart fetches and parses the reply XML of
 * the entry at mPosition, and the callback then fetches the card info the detail names. check
 * moves to the next entry once that finishes. A detail is kept only when both requests succeed,
 * and failures skip the entry. After the last entry the listener gets true, the kept details and
 * the original replies.
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyEntry;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishReplyDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class HttpPublishReplyDetailUtil {
    private final String TAG = HttpPublishReplyDetailUtil.class.getName();

    private HttpLogicBaseListener mListener;

    private List<DataPublishReplyEntry> mReplys;

    private int mPosition = 0;

    private List<DataPublishReplyDetail> mWelrerenReplyDetails = new ArrayList<DataPublishReplyDetail>();

    public HttpPublishReplyDetailUtil(List<DataPublishReplyEntry> replys, HttpLogicBaseListener listener) {
        mListener = listener;
        mReplys = replys;
    }

    /**
     * mReplys must not be empty, since the entry at mPosition is read without a size check. A new
     * HttpLogicGeneral with the reply parser is built for each entry.
     */
    public void requestStart() {
        String homeUrl = mReplys.get(mPosition).getReplyXml();
        HttpLogicGeneral mHttp = new HttpLogicGeneral(homeUrl, baseListener);
        mHttp.setParse(new XmlParsePublishReplyDetail());
        mHttp.requestStart();
    }

    private HttpLogicBaseListener baseListener = new HttpLogicBaseListener() {
        public void onFinish(boolean isSucceed, Object... obj) {
            if (isSucceed) {
                HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj[0];
                // The parsed detail sits in the result's object field and is linked back to the
                // reply entry it came from.
                final DataPublishReplyDetail detail = (DataPublishReplyDetail) result.object;
                detail.setReplyEntry(mReplys.get(mPosition));
                CContactsHttpUtil.getUserInfo(detail.getCard(), detail.getCardXmlUrl(), 3, "",
                        new HttpLogicBaseListener() {

                            @Override
                            public void onFinish(boolean isSucceed, Object... obj) {
                                if (isSucceed) {
                                    detail.setCardXmlInfo((DataCardXmlInfo) obj[0]);
                                    // Added only after the card lookup succeeds, so a detail whose
                                    // card fails is dropped; e.g. three replies with the second
                                    // card failing give two details.
                                    mWelrerenReplyDetails.add(detail);
                                }
                                check();
                            }

                        });
            } else {
                check();
            }
        }
    };

    /**
     * Advances while entries remain, then reports. The report is true even when no detail was
     * kept.
     */
    private void check() {
        if (mPosition < mReplys.size() - 1) {
            mPosition++;
            requestStart();
        } else {
            mListener.onFinish(true, mWelrerenReplyDetails, mReplys);
        }
    }
}
