/*
 * Posts a reply to another user's post in two round trips. requestStart fetches a nonce. process
 * uses that nonce to build the command request carrying the reply text, the replier's card XML and
 * head image, and the post's identifiers. The DataStatusInfo parsed from the second reply reaches
 * the listener as success; other result types produce no listener call.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.security.CArgot;

import java.util.Map;

/***
 * 回复别人的帖子
 */
public class HttpLogicReview extends HttpLogicBase {

	private final String TAG = HttpLogicReview.class.getName();
	
	private HttpLogicBaseListener mListener;
	private DataPublishDetail mWelrerenDetail;
	private DataCardXmlInfo mDataCardXmlInfo;
	private String mReviewContent;
	private String mAppraise;
	/**
	 * The same command name feeds both getReqResponse and makeBaseCmdParam.
	 */
	private String mCmd = "replydorpost";
	
	/**
	 * The values are stored as given; encoding of the reply text happens only when the request is
	 * built in process.
	 */
	public HttpLogicReview(DataPublishDetail welrerenDetail, DataCardXmlInfo cardXmlInfo, String reviewContent, String appraise, HttpLogicBaseListener listener) {
		super(listener);
        mListener = listener;
        mWelrerenDetail = welrerenDetail;
        mDataCardXmlInfo = cardXmlInfo;
        mReviewContent = reviewContent;
        mAppraise = appraise;
	}
	
	/**
	 * 开始get NONC
	 */
	@Override
	public void requestStart() {
		
		HttpRequest http = new HttpRequestNonce("http://replies.example/welreren!getReplyNonce.action");
        http.setResultCallback(getResultCallback());
        http.setParse(new XmlParseNonce());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);

	}

	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		// Only results the base class leaves as no are handled here, and each is then claimed as
		// yes.
		proresult pr = super.process(what, arg1, arg2, obj);
		if (pr == proresult.no) {
			pr = proresult.yes;
            HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
            Object object = result.object;
            if (object instanceof DataNonceInfo) {
            	
            	DataNonceInfo nonce = (DataNonceInfo) object; 
            	
                // The response is computed from the manager's web IP, the command, the card from
                // the nonce reply, the stored password and the nonce.
                String response = new CArgot().getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd,
                        nonce.getCard(), HttpRequestManager.getInstance().getPassword(), nonce.getNonce());
     
                Map<String, String> params = makeBaseCmdParam(mCmd, nonce.getNonce(), response, nonce.getCard());
                // The reply text and the post keyword are URI-encoded; cardXml, head, the post
                // fields and appraise are sent as given.
                params.put("replyContent", Hbutils.URIEncoder(mReviewContent, null));
                params.put("cardXml", mDataCardXmlInfo.getCardXmlUrl());
                String headImgUrl = mDataCardXmlInfo.getHeadUrl();
                // A null or empty head URL falls back to the card's default head. For example, a
                // head URL of "" sends getDefaultHead() instead, while any non-empty value is sent
                // unchanged.
                if (headImgUrl == null || "".equals(headImgUrl))
                {
                    headImgUrl = mDataCardXmlInfo.getDefaultHead();
                }
                params.put("head", headImgUrl);
                // Reads the post's publish base, so the detail passed to the constructor must
                // carry it by the time the nonce arrives.
                params.put("postId", mWelrerenDetail.getPublishBase().getPostId());
                params.put("postDetail", mWelrerenDetail.getPublishBase().getPostDetailUrl());
                params.put("postHome", mWelrerenDetail.getPublishBase().getPostHomeUrl());
                params.put("keyword", Hbutils.URIEncoder(mWelrerenDetail.getKeyword(), null));
                params.put("appraise", mAppraise);
                
                String url = "http://replies.example/welreren!replyWelreren.action";
                HttpRequest http = new HttpRequestNonce(url);
                http.setResultCallback(getResultCallback());
                http.setParams(params);
                http.setParse(new XmlParseStatus());
                http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
            }else if (object instanceof DataStatusInfo) {
            	// The status object reaches the listener as success without the raw XML.
            	mListener.onFinish(true, object);
            }
		}
		
		return pr;
	}
	
}
