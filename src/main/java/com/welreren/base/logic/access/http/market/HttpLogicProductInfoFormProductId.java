/*
 * Fetches product details for one or more order ids. It sends a nonce request first, then a signed
 * post carrying the orderId parameter, and gives the parsed list to the listener. process tells
 * the two steps apart by the type of the parsed result.
 */
package com.welreren.base.logic.access.http.market;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.market.xmlparse.XmlParseBuyProductRecordDetail;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

public class HttpLogicProductInfoFormProductId extends HttpLogicBase {

    private final String mCmd = Config.GETPRODUCT_FROM_ORDERID_CMD;
    /**
     * This is the same listener passed to the base constructor, and process reports through this
     * field.
     */
    private HttpLogicBase.HttpLogicBaseListener mListener;
    private String mOrderId;

    public HttpLogicProductInfoFormProductId(HttpLogicBase.HttpLogicBaseListener listener, String oderId) {
        super(listener);
        mListener = listener;
        // The id string is sent unchanged, so HttpLogicRequestRecordInfo can pass several ids
        // joined by commas.
        mOrderId = oderId;
    }

    @Override
    public void requestStart() {
        HttpRequest http = new HttpRequestNonce(Config.PRODUCT_BUY_RECODER_FROM_ORDERID_NONCE);
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNonce());
        http.request(0, 7000);
    }

    @Override
    protected proresult process(int act, int state, int arg1, Object obj) {
        proresult result = super.process(act, state, arg1, obj);
        if (result == proresult.no) {
            result = proresult.yes;
            HttpRequest.RequestResult rq = (HttpRequest.RequestResult) obj;
            final Object object = rq.object;

            if (object instanceof DataNonceInfo) {
                DataNonceInfo info = (DataNonceInfo) object;

                CArgot carg = new CArgot();
                String response = null;
                // The digest uses the same command, card and nonce that makeBaseCmdParam puts into
                // the parameters.
                response = carg.getReqResponse(HttpRequestManager.getInstance().getWebIP(),
                        mCmd, info.getCard(), HttpRequestManager.getInstance().getPassword(), info.getNonce());
                Map<String, String> maps = makeBaseCmdParam(mCmd, info.getNonce(), response,
                        info.getCard());

                maps.put("orderId",mOrderId);

                HttpRequestGeneral httpRequestGeneral = new HttpRequestGeneral(Config.PRODUCT_BUY_RECODER_FROM_ORDERID_URL);
                httpRequestGeneral.setResultCallback(getResultCallback());
                httpRequestGeneral.setParams(maps);
                // XmlParseBuyProductRecordDetail makes the second callback arrive as a List.
                httpRequestGeneral.setParse(new XmlParseBuyProductRecordDetail());
                httpRequestGeneral.request(0, 7000);
            }else if (object instanceof List) {
                mListener.onFinish(true, object, rq.xmlContent);
            }
        }

        return result;
    }
}
