/*
 * Logs a card in to the web server in two requests. requestStart fetches a nonce through
 * HttpRequestNonce, and process answers it with a response computed by CArgot from the manager's
 * web IP, the command "login", and the card and password given to the constructor. It then posts
 * these to the validation action. On a DataStatusInfo, the card and password are stored in
 * HttpRequestManager before the listener is notified, so the listener already sees the new
 * identity. Other results fail with code 2.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicWebLogin extends HttpLogicBase {

    private static final String TAG = HttpLogicWebLogin.class.getName();
    private String mCard;
    /**
     * Copied into HttpRequestManager only after the server accepts the login.
     */
    private String mPassWord;


    public HttpLogicWebLogin(String card, String password, HttpLogicBaseListener listener) {
        super(listener);
        this.mCard = card;
        this.mPassWord = password;
    }

    @Override
    public void requestStart() {
        HttpRequest http = new HttpRequestNonce("WebServer/login!getLoginNonce.action");
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNonce());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }

    private Map<String, String> makeWebLoginParam(String card, String password, String serverName, String nonce, String response) {
        // The literal "login" must match the command passed to getReqResponse in process, since
        // both describe the same request.
        Map<String, String> params = makeBaseCmdParam("login", nonce, response, card);

        String report = new CArgot().getReport(password, 2);
        params.put("report", report);
        params.put("recount", "" + password.length());

        return params;
    }


    @Override
    protected proresult process(int what, int arg1, int arg2, Object obj) {

        proresult pr = super.process(what, arg1, arg2, obj);
        if (pr == proresult.no) {

            pr = proresult.yes;

            HttpRequest.RequestResult rState = (HttpRequest.RequestResult) obj;
            Object object = rState.object;
            if (object instanceof DataNonceInfo) {
                DataNonceInfo nonceInfo = (DataNonceInfo) object;
                // The IP comes from HttpRequestManager here, whereas the password-update flow
                // takes it from the nonce reply.
                String requestResponse = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), "login", mCard, mPassWord, nonceInfo.getNonce());
                Map<String, String> params = makeWebLoginParam(mCard, mPassWord, nonceInfo.getIp(), nonceInfo.getNonce(), requestResponse);

                HttpRequestGeneral http = new HttpRequestGeneral("WebServer/login!validLogin.action");
                http.setParams(params);
                http.setResultCallback(super.getResultCallback());
                http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
            } else if(object instanceof DataStatusInfo) {
                // The manager is updated first so any code run by onFinish that reads the self
                // card or password gets the values just logged in with.
                HttpRequestManager.getInstance().setSelfCard(mCard);
                HttpRequestManager.getInstance().setPassword(mPassWord);
                mListener.onFinish(true, object, rState.xmlContent);
            } else {
                // Anything other than a nonce or status object ends the flow as unexpected with
                // result code 2, and the manager is left untouched.
                pr = proresult.unexpected;
                SLogger.e(TAG, "web login wrong");
                mListener.onFinish(false, new HttpLogicResult(2));
            }
        }



        return pr;
    }

}
