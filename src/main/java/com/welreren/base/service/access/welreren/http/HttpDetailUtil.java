/*
 * Walks a list of publish bases one at a time, fetching each post's detail and then the author's
 * card information, and reports the completed details when the list is exhausted. requestStart
 * skips bases without a detail URL; dListener parses the detail, copies the base's post card onto
 * it, caches the raw XML under the post id and asks CContactsHttpUtil for the card info;
 * cardInfoListener attaches that info and the base before adding the detail to mDetails. Every
 * failure or missing value moves mPosition on and calls other, which either requests the next base
 * or calls onFinish(true, mDetails). Only one request runs at a time, so the shared mDetail and
 * mPosition refer to the same base.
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
import com.welreren.base.service.access.welreren.cache.WelrerenNearbyDetailCache;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 得到细节需要的cardinfo
 */
public class HttpDetailUtil {
    private final String            TAG       = HttpDetailUtil.class.getName();

    private HttpLogicBaseListener   mListener;

    private List<DataPublishBase>   mBases;

    private List<DataPublishDetail> mDetails;

    /**
     * Detail under construction for the base at mPosition; it is held between the detail reply and
     * the card-info reply because the second callback receives only the card data.
     */
    private DataPublishDetail       mDetail;

    /**
     * Index of the base being processed; after the last base it is left one past the end, which is
     * how other() knows to finish.
     */
    private int                     mPosition = 0;

    public HttpDetailUtil( List<DataPublishBase> bases, HttpLogicBaseListener listener ) {
        mBases = bases;
        mListener = listener;
        mDetails = new ArrayList<DataPublishDetail>();
    }

    /**
     * An empty or null detail URL skips the base without a request, so a list made only of such
     * bases finishes through repeated calls here and to other().
     */
    public void requestStart() {
        String url = mBases.get( mPosition ).getPostDetailUrl();
        if( "".equals( url ) || null == url ) {
            mPosition++;
            other();
            return;
        }
        HttpLogicGeneral http = new HttpLogicGeneral( url, dListener );
        http.setParse( new XmlParsePublishDetail() );
        http.requestStart();
    }

    HttpLogicBaseListener dListener     = new HttpLogicBaseListener() {
                                            @Override
                                            public void onFinish(
                                                    boolean isSucceed,
                                                    Object... object ) {
                                                if( isSucceed ) {
                                                    RequestResult result = (RequestResult) object[ 0 ];
                                                    mDetail = (DataPublishDetail) result.object;
                                                    // The card comes from the base, not from the parsed
                                                    // reply, and decides below whether this post is
                                                    // kept.
                                                    mDetail.setPostCard( ( mBases.get(
                                                            mPosition ) )
                                                            .getPostCard() );

                                                    // Details without a card are neither cached nor
                                                    // returned; only posts with a card reach the
                                                    // card-info request.
                                                    if( null != mDetail.getPostCard()
                                                            && !"".equals( mDetail
                                                                    .getPostCard() ) ) {
                                                        WelrerenNearbyDetailCache cache = new WelrerenNearbyDetailCache(
                                                                HttpRequestManager
                                                                        .getInstance()
                                                                        .getSelfCard() );
                                                        cache.saveNearbyDetailDetail(
                                                                ( mBases
                                                                        .get( mPosition ) )
                                                                        .getPostId(),
                                                                result.xmlContent );
                                                        // The URL argument is null here; the detail's own
                                                        // card XML URL is put on the result afterwards in
                                                        // cardInfoListener.
                                                        CContactsHttpUtil
                                                                .getUserInfo(
                                                                        mDetail
                                                                                .getPostCard(),
                                                                        null,
                                                                        3,
                                                                        "",
                                                                        cardInfoListener );
                                                    } else {
                                                        mPosition++;
                                                        other();
                                                    }
                                                } else {
                                                    mPosition++;
                                                    other();
                                                }
                                            }
                                        };

    HttpLogicBaseListener cardInfoListener = new HttpLogicBaseListener() {
                                               @Override
                                               public void onFinish(
                                                       boolean isSucceed,
                                                       Object... object ) {
                                                   if( isSucceed ) {
                                                       DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo) object[ 0 ];
                                                       // Keeps the card XML URL from the detail rather than
                                                       // whatever the card lookup returned.
                                                       cardXmlInfo.setCardXmlUrl( mDetail
                                                               .getCardXmlUrl() );

                                                       mDetail.setPublishBase( mBases
                                                               .get( mPosition ) );
                                                       mDetails.add( mDetail );
                                                       // The last element is the mDetail just added, so
                                                       // this sets the card info on mDetail itself.
                                                       mDetails.get(
                                                               mDetails.size() - 1 )
                                                               .setCardXmlInfo( cardXmlInfo );
                                                       // Both branches step past the current base: for a
                                                       // middle index requestStart runs next directly, for
                                                       // the last index mPosition becomes size and other()
                                                       // reports. With two bases, index 0 leads to a
                                                       // request for 1; index 1 becomes 2, which is past
                                                       // size - 1, so the list is delivered.
                                                       if( mPosition < ( mBases.size() - 1 ) ) {
                                                           mPosition++;
                                                           requestStart();
                                                       } else {
                                                           mPosition++;
                                                           other();
                                                       }
                                                   } else {
                                                       mPosition++;
                                                       other();
                                                   }
                                               }
                                           };

    private void other() {
        // Indices 0 to size - 1 trigger another request; anything past reports. The result flag is
        // true even when no detail survived.
        if( mPosition <= ( mBases.size() - 1 ) ) {
            requestStart();
        } else {
            mListener.onFinish( true, mDetails );
        }
    }
}
