/*
 * Sends one of three listen queries to the server: nearby follows, the card's follow list, or
 * posts for a keyword. Each query method builds a new HttpRequestGeneral with the base class's
 * result callback and a parser chosen for that query. Each method first records its kind in
 * mAction, and process later checks the parsed object's type against that value to decide whether
 * the listener hears success. mAction is a single field, so starting a second query before the
 * first one answers changes how the first result is judged. requestStart does nothing, so requests
 * start only from the query methods.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseListenBase;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseNearbyBase;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishBaseList;
import com.welreren.base.logic.access.http.location.DataLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicBaseListen extends HttpLogicBase {
    private final String TAG = HttpLogicBaseListen.class.getName();
    /**
     * Set by each query method before its request is sent, and read in process when the result
     * arrives.
     */
    private Action mAction;

    public enum Action {
    	Nearby,
    	CardListenKeywordList,
    	KeywordListen,
    	PostListByLocation
    }

    private HttpLogicBaseListener mListener;

    public HttpLogicBaseListen(HttpLogicBaseListener listener) {
        super(listener);
        mListener = listener;
    }

    
    @Override
    public void requestStart() {
        
    }
    
    /**
     * Parameters come from makeNearbyParams and the reply is parsed by XmlParseNearbyBase; process
     * counts it as success only if the parsed object is a DataListenBase.
     */
    public void queryNearby(DataLocation location) {
        mAction = Action.Nearby;
        String url = "/WebServer/welreren!getNearbyFollow.action";
        HttpRequestGeneral http = new HttpRequestGeneral(url);
        Map<String, String> params = makeNearbyParams(location);
        http.setParams(params);
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNearbyBase());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }
    
    /**
     * The two optional values use different absence tests: historyPostCount is sent when it is
     * zero or more, while recId is left out only when it is exactly -1. For example,
     * queryFromKeyword("k", -1, 0) sends card, keyword and historyPostCount=0, but a recId of -5
     * would still be sent.
     */
    public void queryFromKeyword(String keyword, long recId, long historyPostCount) {
    	mAction = Action.KeywordListen;
    	String url = "/WebServer/welreren!getPostListByKeyword.action";
    	HttpRequestGeneral http = new HttpRequestGeneral(url);
    	
    	 // The keyword is put as given; this method does no encoding.
    	 Map<String, String> params = new HashMap<String, String>();
    	 params.put("card", HttpRequestManager.getInstance().getSelfCard());
         params.put("keyword", keyword);
         if (historyPostCount >= 0) {
        	 params.put("historyPostCount", ""+historyPostCount);
         }
         if (recId != -1) {
        	 params.put("recId", "" + recId);
         }
         
         http.setParams(params);
         http.setResultCallback(getResultCallback());
         http.setParse(new XmlParsePublishBaseList());
         http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }
    
    /**
     * recId is sent only when it is zero or more, so -1 asks without a record id. A List result
     * counts as success because mAction is set to CardListenKeywordList here.
     */
    public void queryCardListenKeywordList(long recId) {
    	mAction = Action.CardListenKeywordList;
    	String url = "/WebServer/welreren!getCardFollowList.action";
    	HttpRequestGeneral http = new HttpRequestGeneral(url);
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("card", HttpRequestManager.getInstance().getSelfCard());
        if (recId >= 0) {
        	params.put("recId", "" + recId);
        }
        http.setParams(params);
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseListenBase());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }
    
    /**
     * location must be non-null because its getters are called directly. Its district is sent
     * under the key county, and longitude and latitude become text through string concatenation.
     */
    private Map<String, String> makeNearbyParams(DataLocation location) {
        Map<String, String> params = new HashMap<String, String>();
        SLogger
                .v(TAG,
                        HttpRequestManager.getInstance().getSelfCard() + "--"
                                + location.getProvince() + "--"
                                + location.getCity() + "--"
                                + location.getDistrict() + "--"
                                + location.getLongitude() + "--"
                                + location.getLatitude());
        params.put("card", HttpRequestManager.getInstance().getSelfCard());
        params.put("province", location.getProvince());
        params.put("city", location.getCity());
        params.put("county", location.getDistrict());
        params.put("longitude", location.getLongitude() + "");
        params.put("latitude", location.getLatitude() + "");


        return params;
    }
    

    /**
     * Results that match neither the type nor the current mAction are reported to the listener as
     * unsuccessful. mAction is also dereferenced here, so a result arriving before any query
     * method has run would throw.
     */
    @Override
    protected proresult process(int what, int arg1, int arg2, Object obj) {
        // The base class sees the result first; only when it returns no does this method inspect
        // the parsed object and claim it by returning yes.
        proresult pr = super.process(what, arg1, arg2, obj);
        if (pr == proresult.no)
        {
            pr = proresult.yes;
            HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
            Object object = result.object;
            // The same List type means success for two different actions, so mAction is what tells
            // a follow-list reply from a keyword-post reply.
            if (object instanceof DataListenBase && mAction.equals(Action.Nearby))
            {
                mListener.onFinish(true, object, result.xmlContent);
            }
            else if (object instanceof List && mAction.equals(Action.CardListenKeywordList))
            {
                mListener.onFinish(true, object, result.xmlContent);
            }
            else if (object instanceof List && mAction.equals(Action.KeywordListen))
            {
                mListener.onFinish(true, object, result.xmlContent);
            }
            else
            {
                mListener.onFinish(false, object, result.xmlContent);
            }
        }
        return pr;
    }
}
