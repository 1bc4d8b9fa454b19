/*
 * Runs mall order actions, each as a nonce request followed by a signed post. The caller picks an
 * action with productCheck or productSubmit and then calls requestStart. Those methods fill the
 * shared fields (action, command, both URLs, pay info) that requestStart and process read. A check
 * result makes process switch to productMake and start over from the nonce step. So a single check
 * call runs check and then make, and the listener hears only the make result. A submit ends after
 * its one post.
 */
package com.welreren.base.logic.access.http.market;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.market.xmldata.DataProductPayXmlInfo;
import com.welreren.base.logic.access.http.market.xmldata.ProductPayInfo;
import com.welreren.base.logic.access.http.market.xmlparse.XmlParseMakeProductOrder;
import com.security.CArgot;

import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicProductAction extends HttpLogicBase {
    private final String TAG = HttpLogicProductAction.class.getName();
    private Map<String, String> mParams = new HashMap<String, String>();
    private Action mAction;
    private String mCmd;
    private ProductPayInfo mPayInfo;
    private String mNonceUrl;
    private String mUrl;

    public HttpLogicProductAction(HttpLogicBaseListener listener) {
        super(listener);
    }

    /**
     * Must be called before requestStart, because requestStart reads mNonceUrl and process reads
     * mAction.
     */
    public void productCheck(ProductPayInfo payInfo) {
        mAction = Action.PRODUCT_CHECK;
        mCmd = Config.PRODUCTCHECK_CMD;
        mNonceUrl = Config.PRODUCT_CHECK_NONCE;
        mUrl = Config.PRODUCT_CHECK_URL;
        mPayInfo = payInfo;
    }


    /**
     * This keeps mPayInfo from the check, so the order that is made uses the same pay info that
     * was checked. It is only reached from process, after the check response arrives.
     */
    private void productMake() {
        mAction = Action.PRODUCT_MAKE;
        mCmd = Config.PRODUCTMAKEORDER_CMD;
        mNonceUrl = Config.PRODUCT_MAKEORDER_NONCE;
        mUrl = Config.PRODUCT_MAKEORDER_URL;
    }

    public void productSubmit(ProductPayInfo payInfo) {
        mAction = Action.PRODUCT_SUBMIT;
        mCmd = Config.PRODUCTSUBMIT_CMD;
        mNonceUrl = Config.PRODUCT_SUBMITORDER_NONCE;
        mUrl = Config.PRODUCT_SUBMITORDER_URL;
        mPayInfo = payInfo;
    }

    @Override
    public void requestStart() {
        // The nonce URL comes from whichever action was selected last.
        HttpRequest http = new HttpRequestNonce(mNonceUrl);
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNonce());
        http.request(0, 7000);
    }

    /**
     * 商品信息校验 或者 订单生成
     *
     * @param nonce    请求令牌nonce
     * @param Response 令牌摘要
     * @param Card     服务端标识
     */
    private Map<String, String> makeOrderCheckOrMakeParam(String nonce, String Response,
                                                          String Card) {
        Map<String, String> params = makeBaseCmdParam(mCmd, nonce, Response, Card);
        // The XML is built with mode 0. makeSubmitParam uses mode 1 for the same pay info.
        DataProductPayXmlInfo dataProductPayXmlInfo = new DataProductPayXmlInfo(mPayInfo, 0);
        // 不加密
        params.put("orderXml", dataProductPayXmlInfo.toXml());

        return params;
    }


    /**
     * 商品信息提交
     *
     * @param nonce    请求令牌nonce
     * @param Response 令牌摘要
     * @param Card     服务端标识
     */
    private Map<String, String> makeSubmitParam(String nonce, String Response, String Card) {
        Map<String, String> params = makeBaseCmdParam(mCmd, nonce, Response, Card);
        DataProductPayXmlInfo dataProductPayXmlInfo = new DataProductPayXmlInfo(mPayInfo, 1);
        // 不加密
        params.put("orderXml", dataProductPayXmlInfo.toXml());
        return params;
    }


    @Override
    protected proresult process(int act, int state, int arg1, Object obj) {
        proresult result = super.process(act, state, arg1, obj);
        if (result == proresult.no) {
            result = proresult.yes;
            HttpRequest.RequestResult rq = (HttpRequest.RequestResult) obj;
            SLogger.v(TAG, rq.xmlContent);
            if (rq.object instanceof DataNonceInfo) {
                DataNonceInfo info = (DataNonceInfo) rq.object;

                CArgot carg = new CArgot();
                String response = null;
                response = carg.getReqResponse(HttpRequestManager.getInstance().getWebIP(),
                        mCmd, info.getCard(), HttpRequestManager.getInstance().getPassword(),
                        info.getNonce());
                Map<String, String> maps = null;
                // Check and make share one parameter builder. Submit uses its own builder.
                if (mAction.equals(Action.PRODUCT_CHECK) || mAction.equals(Action.PRODUCT_MAKE)) {
                    maps = makeOrderCheckOrMakeParam(info.getNonce(), response, info.getCard());
                } else {
                    maps = makeSubmitParam(info.getNonce(), response, info.getCard());
                }

                HttpRequestGeneral httpRequestGeneral = new HttpRequestGeneral(mUrl);
                httpRequestGeneral.setResultCallback(getResultCallback());
                httpRequestGeneral.setParams(maps);
                // The parser chosen here decides what rq.object is on the next callback: a status
                // for check and submit, and from XmlParseMakeProductOrder the object the make
                // branch casts to ProductPayInfo.
                if (mAction.equals(Action.PRODUCT_CHECK)) {
                    httpRequestGeneral.setParse(new XmlParseStatus());
                } else if (mAction.equals(Action.PRODUCT_MAKE)) {
                    httpRequestGeneral.setParse(new XmlParseMakeProductOrder());
                } else if (mAction.equals(Action.PRODUCT_SUBMIT)) {
                    httpRequestGeneral.setParse(new XmlParseStatus());
                }
                httpRequestGeneral.request(0, 7000);

            } else if (mAction.equals(Action.PRODUCT_MAKE)) {
                ProductPayInfo payinfo = (ProductPayInfo) rq.object;
                mListener.onFinish(true, rq.object, rq.xmlContent);
            } else if (mAction.equals(Action.PRODUCT_CHECK)) {
                // A fresh nonce is fetched for the make request. The check result itself is not
                // passed to the listener.
                productMake();
                requestStart();
            } else if (mAction.equals(Action.PRODUCT_SUBMIT)) {
                // The submit result goes to the listener together with the raw XML.
                mListener.onFinish(true, rq.object, rq.xmlContent);
            } else {
                SLogger.e(TAG, "error run to here");
                // This is reached only if mAction matches none of the three actions.
                result = proresult.unexpected;
            }
        }
        return result;
    }

    /**
     * PRODUCT_MAKE is never set from outside. It follows PRODUCT_CHECK inside process.
     */
    public enum Action {
        PRODUCT_CHECK, PRODUCT_MAKE, PRODUCT_SUBMIT
     /*  产品校验    订单生成    订单提交  */
    }

}
