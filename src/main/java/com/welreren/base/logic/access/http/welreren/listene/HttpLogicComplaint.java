/*
 * Files a complaint about a post in two round trips. requestStart asks the server for a nonce.
 * When process receives the parsed DataNonceInfo, it builds the command request from that nonce,
 * the post's details and the complaint text, and sends it with a status parser. The DataStatusInfo
 * from that second reply reaches the listener as success. The constructor URL-encodes the
 * complaint text once, so callers pass it unencoded.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.security.CArgot;

import java.net.URLEncoder;
import java.util.Map;

public class HttpLogicComplaint extends HttpLogicBase{

    private HttpLogicBaseListener mListener;
    private DataPublishDetail mWelrerenDetail;
    private String mComplaintContent;
    /**
     * The same command name feeds both getReqResponse and makeBaseCmdParam, so the two must stay
     * in step.
     */
    private String mCmd = "complain";
    public HttpLogicComplaint(DataPublishDetail welrerenBase, String complaintContent, HttpLogicBaseListener listener)
    {
        super(listener);
        mListener = listener;
        mWelrerenDetail = welrerenBase;
        mComplaintContent = complaintContent;
        // If encoding throws, the stack trace is printed and the unencoded text is kept and sent
        // as is.
        try {
			mComplaintContent = URLEncoder.encode(mComplaintContent, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void requestStart() {
        String url = "/WebServer/welreren!getComplainNonce.action";
        HttpRequest http = new HttpRequestNonce(url);
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNonce());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
    }

    @Override
    protected proresult process(int what, int arg1, int arg2, Object obj) {
        // Only results the base class leaves as no are handled below, and each one is then claimed
        // as yes.
        proresult pr = super.process(what, arg1, arg2, obj);
        if (pr == proresult.no)
        {
            pr = proresult.yes;
            HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
            Object object = result.object;
            
            if (object instanceof DataNonceInfo)
            {
                DataNonceInfo nonce = (DataNonceInfo) object;
                String url = "/WebServer/welreren!complain.action";
                // The response is computed from the manager's web IP, the command, the card from
                // the nonce reply, the stored password and the nonce. It is then sent with the
                // nonce and card through makeBaseCmdParam.
                String response = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd,
                        nonce.getCard(), HttpRequestManager.getInstance().getPassword(), nonce.getNonce());
                Map<String, String> params = makeBaseCmdParam(mCmd, nonce.getNonce(), response, nonce.getCard());
                // mWelrerenDetail and its publish base are read here, so the detail passed to the
                // constructor must carry them by the time the nonce arrives.
                params.put("complainedCard", mWelrerenDetail.getPostCard());
                params.put("postDetail", mWelrerenDetail.getPublishBase().getPostDetailUrl());
                params.put("postId", mWelrerenDetail.getPublishBase().getPostId());
                params.put("content", mComplaintContent);
                params.put("keyword", mWelrerenDetail.getKeyword());
                params.put("location", mWelrerenDetail.getLocation());
                
                HttpRequest http = new HttpRequestNonce(url);
                http.setResultCallback(getResultCallback());
                http.setParams(params);
                http.setParse(new XmlParseStatus());
                http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
            }else if (object instanceof DataStatusInfo)
            {
                // Result types other than a nonce or a status produce no listener call.
                mListener.onFinish(true, object);
            }
        }
        return pr;
    }
}
