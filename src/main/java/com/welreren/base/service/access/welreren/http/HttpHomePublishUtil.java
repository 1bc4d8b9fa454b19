/*
 * Builds the home view for each publish base in turn: it downloads and parses the base's home XML,
 * caches that XML under the post id, and then fetches card information for every reply in the home
 * before moving on. Two indices drive this, mPosition over the bases and mCardPosition over the
 * replies of the current home, and each next request is started only from the previous callback,
 * so at most one request is in flight. A home is added to mAllObjectList once all its replies have
 * been tried; a base whose home request fails is skipped. After the last base the listener
 * receives onFinish(true, mAllObjectList).
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest.RequestResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyInfo;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishHome;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.cache.WelrerenPublishCache;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class HttpHomePublishUtil {

    private final String              TAG = HttpHomePublishUtil.class.getName();

    // 处理自己的请求结果
    private HttpLogicBaseListener     mListener;

    private List<DataPublishBase>     mPublishBases;

    /**
     * Holds DataPublishHome objects only, in base order, minus bases whose home request failed.
     */
    private List<Object>              mAllObjectList;

    /**
     * Home currently being filled; its replies are updated in place by cardXmlListener.
     */
    private DataPublishHome           mWelrerenHome;

    /**
     * URL of the reply whose card request is in flight, kept because the card callback does not
     * return it.
     */
    private String                    mUrl;

    /** 当现在对第几个进行操作 */
    private int                       mPosition     = 0;

    /** 当前要操作第几个回复的图片 */
    private int                       mCardPosition = 0;

    private long                      mRecordId;

    public HttpHomePublishUtil( List<DataPublishBase> welrerenBases,
            long recordId, HttpLogicBaseListener listener ) {
        mListener = listener;
        mAllObjectList = new ArrayList<Object>();
        mPublishBases = welrerenBases;
        mRecordId = recordId;
    }

    /**
     * Expects at least one base, since the first call reads index 0.
     */
    public void queryInfo() {
        XmlParseBase xmlParse = new XmlParsePublishHome();
        String url = mPublishBases.get( mPosition ).getPostHomeUrl();
        HttpLogicGeneral http = new HttpLogicGeneral( url, baseListener );
        http.setParse( xmlParse );
        http.requestStart();
    }

    private HttpLogicBaseListener baseListener     = new HttpLogicBaseListener() {
                                                  @Override
                                                     public void onFinish(
                                                             boolean isSucceed,
                                                             Object... object ) {
                                                  // A success with no payload is treated like a
                                                  // failure and only advances to the next base.
                                                  if( isSucceed
                                                    && object.length > 0 ) {
                                                    RequestResult result = (RequestResult) object[ 0 ];
                                                    DataPublishBase dataPublishBase = mPublishBases
                                                      .get( mPosition );
                                                    mWelrerenHome = (DataPublishHome) result.object;
                                                    // Parsed homes do not carry their base, so the one
                                                    // at the same index is attached.
                                                    mWelrerenHome
                                                      .setPublishBase( mPublishBases
                                                        .get( mPosition ) );

                                                    // 缓存。
                                                    WelrerenPublishCache util = new WelrerenPublishCache(
                                                                HttpRequestManager
                                                                        .getInstance()
                                                                        .getSelfCard() );
                                                    util.savePublishHomeUrl(
                                                              ( mPublishBases
                                                                .get( mPosition ) )
                                                            .getPostId(),
                                                              result.xmlContent );
                                                    checkCardXmlAction();
                                                  } else {
                                                      checkAction();
                                                  }

                                              }
                                          };

    /**
     * Reset before moving on so the next home's replies start at 0. With three bases, positions 0
     * and 1 advance and 2 reports the list.
     */
    private void checkAction() {
        mCardPosition = 0;
        if( mPosition < mPublishBases.size() - 1 ) {
            mPosition++;
            queryInfo();
        } else {
            mListener.onFinish( true, mAllObjectList );
        }
    }

    private void checkCardXmlAction() {
        // A home without replies needs no card lookups and is stored straight away.
        if( mWelrerenHome.getReplyInfos().size() > 0 ) {
            requestCardXml();
        } else {
            mAllObjectList.add( mWelrerenHome );
            checkAction();
        }
    }

    private synchronized void requestCardXml() {
        // With two replies, card requests go out for index 0 and 1; when the index reaches 2 it is
        // past size - 1 and the home is stored.
        if( mCardPosition <= mWelrerenHome.getReplyInfos().size() - 1 ) {
            String card = mWelrerenHome.getReplyInfos().get( mCardPosition )
                    .getCardXmlInfo().getCard();
            mUrl = mWelrerenHome.getReplyInfos().get( mCardPosition )
                    .getCardXmlInfo().getCardXmlUrl();
            CContactsHttpUtil.getUserInfo( card, mUrl,
                    3, "",
                    cardXmlListener );
        } else {
            mAllObjectList.add( mWelrerenHome );
            checkAction();
        }
    }

    /**
     * Each result is written into the reply at mCardPosition before the index moves, so the order
     * of these two steps matters.
     */
    private HttpLogicBaseListener cardXmlListener = new HttpLogicBaseListener() {
                                                      @Override
                                                      public void onFinish(
                                                              boolean isSucceed,
                                                              Object... object ) {
                                                          if( isSucceed ) {
                                                              DataCardXmlInfo info = (DataCardXmlInfo) object[ 0 ];
                                                              // Tags the returned info with the URL used for the
                                                              // request, so it stays tied to that reply.
                                                              info.setCardXmlUrl( mUrl );

                                                              mWelrerenHome
                                                                      .getReplyInfos()
                                                                      .get(
                                                                              mCardPosition )
                                                                      .setCardXmlInfo(
                                                                              info );

                                                              mCardPosition++;
                                                              requestCardXml();
                                                          } else {
                                                              // A failed lookup leaves that reply's existing card
                                                              // info as it was and continues with the next reply,
                                                              // so one bad card never drops the home.
                                                              mCardPosition++;
                                                              requestCardXml();
                                                          }
                                                      }
                                                  };
}
