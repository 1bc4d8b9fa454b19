/*
 * Registers a card account in two HTTP round trips that share the card, password and nickname
 * given to the constructor. requestStart asks the registration service for a nonce for that card,
 * parsed by XmlParseNonce, and its result comes back through the base class's result callback into
 * process. When process sees a DataNonceInfo, it uses CArgot to compute a response from the
 * manager's web IP, the command, card, password and nonce, then posts the registration form. A
 * later DataStatusInfo is handed to the listener as success, and any other object ends the flow as
 * a failure.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicRegister extends HttpLogicBase {

    private static final String TAG = HttpLogicRegister.class.getName();
    /**
     * The same command string goes into the CArgot response and into the base parameters, so both
     * steps stay in step only while they read this one field.
     */
    private String mCmd = "cardreg";
    private String mCard;
    private String mPassword;
    private String mNickName;

    public HttpLogicRegister(String card, String password, String nick, HttpLogicBaseListener listener) {
        super(listener);
        this.mCard = card;
        this.mPassword = password;
        this.mNickName = nick;
    }

    @Override
    public void requestStart() {
        HttpRequest http = new HttpRequestGeneral("http://cardreg.service.example/cardreg!getCardregNonce.action");
        http.setResultCallback(getResultCallback());
        http.addParams("card", mCard);
        http.setParse(new XmlParseNonce());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }

    /**
     * Only a report derived from the password with CArgot, and the password's length, are added to
     * the base map; for example "secret" gives recount "6". The password must be non-null or
     * length() throws.
     */
    private Map<String, String> makeRegisterParam(String card, String nonce, String response, String password, String nickName) {
        Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);

        String report = new CArgot().getReport(password, 2);
        params.put("report", report);
        params.put("recount", "" + password.length());
        params.put("nick", nickName);

        return params;
    }

    @Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
        proresult pr = super.process(what, arg1, arg2, obj);
        // Results are examined here only when the base class returns no; every branch below then
        // marks the result as handled or unexpected.
        if(pr == proresult.no) {

            pr = proresult.yes;

            HttpRequest.RequestResult rState = (HttpRequest.RequestResult) obj;
            Object object = rState.object;
            if(object instanceof DataNonceInfo) {
                DataNonceInfo nonceInfo = (DataNonceInfo) object;
                String requestResponse = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd, mCard, mPassword, nonceInfo.getNonce());
                // The nickname is URI-encoded through Hbutils before it goes into the map, while
                // the card and password are passed to CArgot as given.
                Map<String, String> params = makeRegisterParam(mCard, nonceInfo.getNonce(), requestResponse, mPassword, Hbutils.URIEncoder(mNickName, null));
                HttpRequestGeneral http = new HttpRequestGeneral("http://cardreg.service.example/cardreg!cardreg.action");
                // The reply to this request comes back through the same callback, so the
                // DataStatusInfo branch below is what finishes the registration.
                http.setResultCallback(getResultCallback());
                http.setParams(params);
                http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);

                pr = proresult.yes;
            } else if(object instanceof DataStatusInfo) {
                mListener.onFinish(true, object, rState.xmlContent);
            } else {
                SLogger.e(TAG, "register wrong");
                pr = proresult.unexpected;
                mListener.onFinish(false, new HttpLogicResult(2));
            }

        }
		return pr;
	}
}
