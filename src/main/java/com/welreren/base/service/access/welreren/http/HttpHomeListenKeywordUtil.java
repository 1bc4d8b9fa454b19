/*
 * Requests the listen-keyword list for one record id and, when it is non-empty, hands the list to
 * HttpListenUtil, which then reports to the caller's listener; an empty list finishes at once with
 * an empty ArrayList and a failure forwards the original callback arguments.
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicBaseListen;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;

import java.util.ArrayList;
import java.util.List;

public class HttpHomeListenKeywordUtil {

    private final String           TAG = HttpHomeListenKeywordUtil.class
                                               .getName();

    // 处理自己的请求结果
    private HttpLogicBaseListener  mListener;

    private long                   mRecId;

    public HttpHomeListenKeywordUtil( HttpLogicBaseListener listener, long recId ) {
        mListener = listener;
        mRecId = recId;
    }

    public void requestStart() {
        HttpLogicBaseListen http = new HttpLogicBaseListen( listListener );
        http.queryCardListenKeywordList( mRecId );
    }

    // 接受请求结果并执行。
    private HttpLogicBaseListener listListener = new HttpLogicBaseListener() {

        @Override
        public void onFinish( boolean isSucceed, Object... object ) {
            if( isSucceed ) {
                List<DataListenBase> list = (ArrayList<DataListenBase>) object[ 0 ];
                if( list.size() > 0 ) {
                    HttpListenUtil util = new HttpListenUtil( list, mListener );
                    // The two calls run in this order on the same instance, queryListen before
                    // requestStart.
                    util.queryListen();
                    util.requestStart();
                } else {
                    // Success with nothing to process still reports true, so the caller must
                    // handle an empty result.
                    mListener.onFinish( true, new ArrayList<>() );
                }
            } else {
                mListener.onFinish( false, object );
            }
        }
    };
}
