/*
 * Fetches the user's paid purchase records in two requests. requestStart asks for a nonce, and
 * process, called back with each parsed result, signs the command with that nonce and card and
 * posts the record query. When the parsed record list comes back, process hands it to the listener
 * together with the raw XML. The step is chosen by the type of the parsed object, not by a stored
 * state.
 */
package com.welreren.base.logic.access.http.market;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.market.xmlparse.XmlParseProductBuyRecoder;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * 商品购买记录 接口
 */
public class HttpLogicBuyProductRecordBase extends HttpLogicBase {

    private String TAG = HttpLogicBuyProductRecordBase.class.getName();
    /**
     * The same command string goes into the digest and into the base parameters, and both must
     * agree.
     */
    private String mCmd = Config.PRODUCTRECODER_CMD;
    private String mBuyTime;

    public HttpLogicBuyProductRecordBase(HttpLogicBaseListener listener, String buyTime) {
        super(listener);
        // The buy time is optional. If it is null or empty, no buyTime filter is sent.
        this.mBuyTime = buyTime;
    }

    @Override
    public void requestStart() {
        // First step: XmlParseNonce makes the result arrive in process as a DataNonceInfo.
        HttpRequest http = new HttpRequestNonce(Config.PRODUCT_BUYRECODER_NONCE);
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNonce());
        http.request(0, 7000);
    }

    @Override
    protected proresult process(int act, int state, int arg1, Object obj) {
        proresult result = super.process(act, state, arg1, obj);
        // The result is handled here only when the base class returns no. It is then marked yes
        // unless the object type is unknown.
        if (result == proresult.no) {
            result = proresult.yes;
            HttpRequest.RequestResult rq = (HttpRequest.RequestResult) obj;
            final Object object = rq.object;

            if (object instanceof DataNonceInfo) {
                DataNonceInfo info = (DataNonceInfo) object;

                CArgot carg = new CArgot();
                String response = null;
                // The digest is built from the server address, command, card, password and nonce.
                // The same nonce and card also go into the base parameters.
                response = carg.getReqResponse(HttpRequestManager.getInstance().getWebIP(),
                        mCmd, info.getCard(), HttpRequestManager.getInstance().getPassword(), info.getNonce());
                Map<String, String> maps = makeBaseCmdParam(mCmd, info.getNonce(), response, info.getCard());
                if (mBuyTime != null && !("").equals(mBuyTime)) {
                    maps.put("buyTime", mBuyTime);
                }

                /*
                设置查询订单类型 : no(未付款)、yes(已付款)
                 */
                maps.put("payStatus","yes");

                HttpRequestGeneral httpRequestGeneral = new HttpRequestGeneral(
                        Config.PRODUCT_BUYRECODER_URL);
                httpRequestGeneral.setResultCallback(getResultCallback());
                httpRequestGeneral.setParams(maps);
                httpRequestGeneral.setParse(new XmlParseProductBuyRecoder());
                httpRequestGeneral.request(0, 7000);
            } else if (object instanceof List) {
                mListener.onFinish(true, object, rq.xmlContent);
            } else {
                SLogger.e(TAG, "error run to here");
                // Any other result type is reported back as unexpected, and the listener is not
                // called.
                result = proresult.unexpected;
            }
        }
        return result;
    }
}
