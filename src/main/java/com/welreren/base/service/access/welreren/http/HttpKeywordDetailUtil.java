/*
 * Fetches the detail for each publish base returned by a keyword search, one at a time, then looks
 * up the post author's card information and collects the completed details. requestStart requests
 * the detail at mPosition; detailListener parses it, copies the base's post card onto it and
 * caches the raw XML under the post id for the current card and mFollowId, then calls
 * CContactsHttpUtil; cardInfoListener attaches the base and card info and adds the detail. Any
 * failure or empty card moves mPosition on and calls check, which either requests the next base or
 * calls onFinish(true, mDetails, mBases). Each step starts from the previous callback, so only one
 * request is in flight and mDetail and mPosition match.
 */
package com.welreren.base.service.access.welreren.http;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest.RequestResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.cache.WelrerenKeywordDetailCache;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;

/**
 * 获取列表信息的细节。
 */
public class HttpKeywordDetailUtil {
    private final String               TAG   = HttpKeywordDetailUtil.class
                                                     .getName();

    private HttpLogicBaseListener      mListener;

    /**
     * Input list, also passed back as the third callback argument.
     */
    private List<DataPublishBase>      mBases;

    /**
     * Grows only for bases whose detail and card lookups both succeed, so it may be shorter than
     * mBases and does not line up with it by index.
     */
    private List<DataPublishDetail>    mDetails;

    /**
     * Detail awaiting its card info, shared between the two callbacks because the card reply
     * carries only the card data.
     */
    private DataPublishDetail          mDetail;

    /**
     * Left one past the last index when processing ends, which check() uses as the stop condition.
     */
    private int                        mPosition = 0;

    private String                     mFollowId;

    private long                       mRecordId;

    public HttpKeywordDetailUtil( List<DataPublishBase> welrerenBases,
            String followId, long recordId, HttpLogicBaseListener listener ) {
        mListener = listener;
        mBases = welrerenBases;
        mFollowId = followId;
        mRecordId = recordId;
        mDetails = new ArrayList<DataPublishDetail>();
    }

    /**
     * Expects mPosition to be a valid index of mBases; the first call reads index 0.
     */
    public void requestStart() {
        String url = mBases.get( mPosition ).getPostDetailUrl();
        HttpLogicGeneral http = new HttpLogicGeneral( url, detailListener );
        http.setParse( new XmlParsePublishDetail() );
        http.requestStart();
    }

    private HttpLogicBaseListener detailListener   = new HttpLogicBaseListener() {
                                                       @Override
                                                       public void onFinish(
                                                               boolean isSucceed,
                                                               Object... object ) {
                                                           if( isSucceed ) {
                                                               RequestResult result = (RequestResult) object[ 0 ];
                                                               mDetail = (DataPublishDetail) result.object;
                                                               mDetail.setPostCard( ( mBases
                                                                       .get( mPosition ) )
                                                                       .getPostCard() );
                                                               // 缓存细节
                                                               WelrerenKeywordDetailCache cache = new WelrerenKeywordDetailCache(
                                                                       HttpRequestManager
                                                                               .getInstance()
                                                                               .getSelfCard(),
                                                                       mFollowId );
                                                               // Caching happens before the card check, so the
                                                               // detail XML is stored even for posts that are later
                                                               // dropped for lacking a card.
                                                               cache.saveKeywordDetailDetail(
                                                                       ( mBases
                                                                               .get( mPosition ) )
                                                                               .getPostId(),
                                                                       result.xmlContent );

                                                               if( null != mDetail
                                                                       .getPostCard()
                                                                       && !"".equals( mDetail
                                                                               .getPostCard() ) ) {
                                                                   // The detail's own card XML URL is sent along with
                                                                   // the card.
                                                                   CContactsHttpUtil
                                                                           .getUserInfo(
                                                                                   mDetail
                                                                                           .getPostCard(),
                                                                                   mDetail
                                                                                           .getCardXmlUrl(),
                                                                                   3,
                                                                                   "",
                                                                                   cardInfoListener );
                                                               } else {
                                                                   // The post id is logged so the skipped base can be
                                                                   // identified; the detail is not added.
                                                                   SLogger.e( TAG,
                                                                              "获取细节的card是空的--"
                                                                                      + mBases.get( mPosition )
                                                                                              .getPostId() );
                                                                   mPosition++;
                                                                   check();
                                                               }
                                                           } else {
                                                               // check() is called before the log line, so the next
                                                               // request or the final callback has already been
                                                               // triggered when the error is logged.
                                                               mPosition++;
                                                               check();
                                                               SLogger.e( TAG,
                                                                          "error get this detail form keyword" );
                                                           }
                                                       }
                                                   };

    private HttpLogicBaseListener cardInfoListener = new HttpLogicBaseListener() {

                                                       @Override
                                                       public void onFinish(
                                                               boolean isSucceed,
                                                               Object... object ) {
                                                           if( isSucceed ) {
                                                               DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo) object[ 0 ];
                                                               // The base is attached only now, once the detail is
                                                               // certain to be kept.
                                                               mDetail.setPublishBase( mBases
                                                                       .get( mPosition ) );
                                                               mDetail.setCardXmlInfo( cardXmlInfo );
                                                               mDetails.add( mDetail );

                                                               mPosition++;
                                                               check();
                                                           } else {
                                                               // A failed card lookup drops the detail, though its
                                                               // XML is already cached.
                                                               mPosition++;
                                                               check();
                                                           }
                                                       }
                                                   };

    private void check() {
        // With three bases, mPosition 0 to 2 each trigger a request; at 3 the lists are delivered.
        // The flag is true even if mDetails is empty.
        if( mPosition <= ( mBases.size() - 1 ) ) {
            requestStart();
        } else {
            // Listeners get two payload arguments here: the collected details and the base list
            // given to the constructor.
            mListener.onFinish( true, mDetails, mBases );
        }
    }
}
