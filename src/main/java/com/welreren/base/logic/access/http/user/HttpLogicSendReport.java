/*
 * Sends a free-text report in one HTTP request, with the command "report" and the content as form
 * parameters. The reply is parsed by XmlParseStatus and returns through the base class's result
 * callback into process, which passes a DataStatusInfo to the listener as success.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;

import java.util.HashMap;
import java.util.Map;

public class HttpLogicSendReport extends HttpLogicBase {

	private  final String TAG = HttpLogicSendReport.class.getName();
	private String mCmd = "report";
    private String reportContent;



	public HttpLogicSendReport(String reportContent, HttpLogicBaseListener listener) {
		super(listener);
        this.reportContent = reportContent;
	}

	@Override
	public void requestStart() {
    	// The map is built directly rather than through makeBaseCmdParam, so this request carries
    	// no nonce, response or card.
    	Map<String, String> mParams = new HashMap<String, String>();
    	mParams.put("cmd", mCmd);
    	mParams.put("content", reportContent);

    	HttpRequestGeneral http = new HttpRequestGeneral("http://report.service.example/report!report.action");
		http.setResultCallback(getResultCallback());
		http.setParams(mParams);
        http.setParse(new XmlParseStatus());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	
	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
        if(pr == proresult.no) {
            // Results the base class leaves unhandled are marked yes even when they are not a
            // DataStatusInfo, and in that case the listener is not called.
            pr = proresult.yes;

            HttpRequest.RequestResult rState = (HttpRequest.RequestResult) obj;
            Object object = rState.object;

            if(object instanceof DataStatusInfo) {
                DataStatusInfo dataInfo = (DataStatusInfo)object;
                mListener.onFinish(true, dataInfo, rState.xmlContent);
            }
        }

		return pr;
	}

}
