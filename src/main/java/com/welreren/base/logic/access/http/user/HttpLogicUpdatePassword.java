/*
 * Changes the logged-in user's password in two requests. requestStart fetches a nonce through
 * HttpRequestNonce, and the returned DataNonceInfo supplies the IP and card used in the second
 * step. The response is computed with the password currently held by HttpRequestManager, while the
 * new password goes only into the report and length fields. When a DataStatusInfo arrives, the
 * listener is told of success and the manager's stored password is replaced, so later requests use
 * the new one.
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

public class HttpLogicUpdatePassword extends HttpLogicBase {

    private static final String TAG = HttpLogicUpdatePassword.class.getName();
    private String mCmd = "updatepass";
    /**
     * Held until the server confirms the change, and then copied into HttpRequestManager.
     */
    private String mNewPassWord;

    public HttpLogicUpdatePassword(String newPassword, HttpLogicBaseListener listener) {
        super(listener);
        this.mNewPassWord = newPassword;
    }
    @Override
    public void requestStart() {
        // No card is added to this request; the card used later is read from the nonce reply.
        HttpRequest http = new HttpRequestNonce("WebServer/userInfo!getUpdatePassNonce.action");
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNonce());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }

    /**
     * Builds on makeBaseCmdParam like the other flows, adding the CArgot report of the new
     * password and its length, so newPassword must be non-null.
     */
    private Map<String, String> makeUpdateParam(String card, String nonce, String response, String newPassword) {
        Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);

        String report = new CArgot().getReport(newPassword, 2);
        params.put("report", report);
        params.put("recount", "" + newPassword.length());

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
                // The response uses the password still stored in HttpRequestManager, which at this
                // point is the old one because it is replaced only in the DataStatusInfo branch.
                String requestResponse = new CArgot().getReqResponse(nonceInfo.getIp(), mCmd, nonceInfo.getCard(), HttpRequestManager.getInstance().getPassword(), nonceInfo.getNonce());

                Map<String, String> params = makeUpdateParam(nonceInfo.getCard(), nonceInfo.getNonce(), requestResponse, mNewPassWord);

                HttpRequestGeneral http = new HttpRequestGeneral("WebServer/userInfo!updatePass.action");
                http.setResultCallback(getResultCallback());
                http.setParams(params);
                http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
            } else if(object instanceof DataStatusInfo) {
                mListener.onFinish(true, object, rState.xmlContent);
                // The listener runs before the stored password is replaced, so code inside
                // onFinish that reads the manager's password still sees the old value.
                HttpRequestManager.getInstance().setPassword(mNewPassWord);
            } else {
                // An unrecognised result fails with code 2 and leaves the stored password
                // unchanged.
                pr = proresult.unexpected;
                SLogger.e(TAG, "update pass wrong");
                mListener.onFinish(false, new HttpLogicResult(2));
            }

        }


        return pr;
    }
}
