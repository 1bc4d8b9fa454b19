/*
 * Fetches the detail record for each home entry in turn, one HTTP request at a time, and hands the
 * collected details to the caller's listener once the last entry has been tried. requestStart
 * issues the request for the entry at mPosition; fListener parses the reply, copies that entry's
 * publish base onto the detail and calls check, which either advances mPosition and requests again
 * or reports the list. Each request is started only from the previous callback, so mPosition
 * always names the entry whose reply is being handled.
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest.RequestResult;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取列表信息的细节。
 */
public class HttpDetailTimeOutUtil {
    private final String             TAG   = HttpDetailTimeOutUtil.class.getName();

    private HttpLogicBaseListener    mListener;

    private List<DataPublishHome>    mWelrerenHomes;

    private List<DataPublishDetail>  mWelrerenDetails;

    /**
     * Index into mWelrerenHomes of the entry whose request is in flight; it only grows, so one
     * instance serves a single pass.
     */
    private int                      mPosition = 0;

    public HttpDetailTimeOutUtil( List<DataPublishHome> welrerenHomes, HttpLogicBaseListener listener ) {
        mListener = listener;
        mWelrerenHomes = welrerenHomes;
        mWelrerenDetails = new ArrayList<DataPublishDetail>();
    }

    /**
     * Expects a non-empty list, since the first call reads index 0 at once.
     */
    public void requestStart() {
        HttpLogicGeneral http = new HttpLogicGeneral( mWelrerenHomes.get( mPosition ).getPublishBase()
                .getPostDetailUrl(), fListener );
        http.setParse( new XmlParsePublishDetail() );
        http.requestStart();
    }

    private HttpLogicBaseListener fListener = new HttpLogicBaseListener() {
                                                @Override
                                                public void onFinish( boolean isSucceed, Object... object ) {
                                                    // A failed request is skipped and adds nothing, so
                                                    // the final list can be shorter than mWelrerenHomes
                                                    // and no longer lines up with it by index.
                                                    if( isSucceed ) {
                                                        RequestResult result = (RequestResult) object[ 0 ];
                                                        DataPublishDetail welrerenDetail = (DataPublishDetail) result.object;
                                                        // Detail replies do not carry the publish base
                                                        // themselves, so it is taken from the home entry at
                                                        // the same index.
                                                        welrerenDetail.setPublishBase( mWelrerenHomes
                                                                .get( mPosition ).getPublishBase() );

                                                        mWelrerenDetails.add( welrerenDetail );
                                                        check();
                                                    } else {
                                                        check();
                                                    }
                                                }
                                            };

    private void check() {
        // With three homes, mPosition 0 and 1 move on; at 2 the chain ends and the caller gets
        // onFinish(true, details) even if every request failed.
        if( mPosition < ( mWelrerenHomes.size() - 1 ) ) {
            mPosition++;
            requestStart();
        } else {
            mListener.onFinish( true, mWelrerenDetails );
        }
    }
}
