/*
 * Fetches a follow-home document from a URL the caller sets with initUrl, which must run before
 * requestStart because the request is built from that field. A DataFollowHome result reaches the
 * listener as success together with the raw XML. Any other parsed object is reported as failure
 * without the XML.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseFollowHome;

public class HttpLogicFollowHome extends HttpLogicBase{

    private HttpLogicBaseListener mListener;
    private String mFollowUrl;
    private final String TAG = HttpLogicFollowHome.class.getName();

    public HttpLogicFollowHome(HttpLogicBaseListener listener)
    {
        super(listener);
        mListener = listener;
    }

    public void initUrl(String followUrl)
    {
        // Stored as given and used unchanged as the request URL.
        mFollowUrl = followUrl;
    }
    @Override
    public void requestStart()
    {
        HttpRequestGeneral http = new HttpRequestGeneral(mFollowUrl);
        http.setParse(new XmlParseFollowHome());
        http.setResultCallback(getResultCallback());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }

    @Override
    protected proresult process(int what, int arg1, int arg2, Object obj) {
        // The base class gets the first chance at the result; only a no from it leads to the
        // listener call below.
        proresult pr = super.process(what, arg1, arg2, obj);
        
        if (pr == proresult.no)
        {
            HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
            Object object = result.object;
            pr = proresult.yes;
            if (object instanceof DataFollowHome)
            {
                mListener.onFinish(true, object, result.xmlContent);
            }else
            {
                // This failure call uses the two-argument onFinish, so the listener receives no
                // XML content.
                mListener.onFinish(false, object);
            }
        }
        
        return pr;
    }
}
