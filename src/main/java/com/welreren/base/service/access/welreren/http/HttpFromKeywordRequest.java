/*
 * Runs a keyword query in two stages: HttpLogicBaseListen.queryFromKeyword returns a list of
 * publish bases, whose raw reply is cached, and HttpKeywordDetailUtil then fetches the details for
 * that list. mAction records which stage homeListener is in; requestStart sets it to Base and it
 * is switched to Info just before the detail stage begins. The detail stage reports to the
 * caller's listener directly. An empty base list finishes at once with an empty ArrayList, and a
 * failure forwards the failure arguments unchanged.
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicBaseListen;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.service.access.welreren.cache.WelrerenKeywordDetailCache;

import java.util.ArrayList;
import java.util.List;

public class HttpFromKeywordRequest {

    private final String                          TAG     = HttpFromKeywordRequest.class
                                                                  .getName();
    // 处理自己的请求结果
    private HttpLogicBaseListener                 mListener;

    private String                                mKeyword;

    private long                                  mRecordId;

    private long                                  mHistoryPostCount;

    private String mFollowId;


    public enum Action {
        Base, Info
    };

    private Action                                mAction;

    /**
     * mRecordId and mHistoryPostCount go to the keyword query; mFollowId selects the cache and is
     * passed with mRecordId to the detail stage.
     */
    public HttpFromKeywordRequest( String keword, long recordId, long historyPostCount, String followId, HttpLogicBaseListener listener ) {
        mListener = listener;
        mKeyword = keword;
        mRecordId = recordId;
        mFollowId = followId;
        mHistoryPostCount = historyPostCount;
    }

    public void requestStart() {
        mAction = Action.Base;
        HttpLogicBaseListen http = new HttpLogicBaseListen( homeListener );
        http.queryFromKeyword( mKeyword, mRecordId, mHistoryPostCount );
    }

    // 接受请求结果并执行。
    private HttpLogicBaseListener homeListener = new HttpLogicBaseListener() {

        @Override
        public void onFinish( boolean isSucceed, Object... object ) {
            if( isSucceed ) {
                Object resultObject = object[ 0 ];
                if( mAction.equals( Action.Base ) ) {
                    // 缓存数据
                    WelrerenKeywordDetailCache cache = new WelrerenKeywordDetailCache( HttpRequestManager
                            .getInstance().getSelfCard(), mFollowId );
                    // The second callback argument is stored as the base-list text; the first is
                    // the parsed list.
                    cache.saveKeywordDetailBase( (String) object[ 1 ] );

                    // 执行第二步。
                    List<DataPublishBase> list = (ArrayList<DataPublishBase>) resultObject;
                    if( list.size() > 0 ) {
                        mAction = Action.Info;
                        HttpKeywordDetailUtil utilm = new HttpKeywordDetailUtil( list, mFollowId, mRecordId, mListener );
                        utilm.requestStart();
                    } else {
                        mListener.onFinish( true, new ArrayList<>() );
                    }
                } else if( mAction.equals( Action.Info ) ) {
                    mListener.onFinish( true, resultObject );
                }
            } else {
                // Passing the Object[] into the varargs parameter hands the listener the same
                // argument array that was received.
                mListener.onFinish( false, object );
            }
        }
    };
}
