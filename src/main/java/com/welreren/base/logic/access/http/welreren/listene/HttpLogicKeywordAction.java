/*
 * Runs one of three keyword operations, chosen by calling getRelatedKeywordList, addKeyword or
 * removeKeyword before requestStart. Those three methods only store the keyword, the action code
 * and, for add and remove, the command name; they send nothing. The related-list query is a single
 * request whose parsed reply goes straight to the listener. Add and remove first fetch a nonce;
 * process then builds the command request with the keyword, and the listener receives the parsed
 * List or DataStatusInfo.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseKeywordAdd;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseKeywordQuery;
import com.security.CArgot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpLogicKeywordAction extends HttpLogicBase{
	private String mKeyword;
	/**
	 * Holds one of the ACTION_ constants and is read by both requestStart and process, so it must
	 * not change while a request is in flight.
	 */
	private int mAction;
	private String mCmd;
	
	/**
	 * Action codes compared against mAction; they are instance fields, not static constants.
	 */
	public final int ACTION_GET_RELATED_KEYWORD_LIST = 1;
	public final int ACTION_ADD_KEYWORD = 2;
	public final int ACTION_REMOVE_KEYWORD = 3;
	
	public HttpLogicKeywordAction(HttpLogicBaseListener listener) {
		super(listener);
	}
	
	public void getRelatedKeywordList(String keyword) {
		mKeyword = keyword;
		mAction = ACTION_GET_RELATED_KEYWORD_LIST;
	}
	
	public void addKeyword(String keyword) {
		mKeyword = keyword;
		mAction = ACTION_ADD_KEYWORD;
		// These command names feed getReqResponse and makeBaseCmdParam when the nonce reply
		// arrives.
		mCmd = "addcardfollow";
	}
	
	public void removeKeyword(String keyword) {
		mKeyword = keyword;
		mAction = ACTION_REMOVE_KEYWORD;
		mCmd = "delcardfollow";
	}

	@Override
	public void requestStart() {
		HttpRequest http = null;
		if (mAction == ACTION_GET_RELATED_KEYWORD_LIST) {
			String url = "/WebServer/welreren!getRelatedKeywordList.action"; 
			http = new HttpRequestGeneral(url);
			Map<String, String> params = new HashMap<String, String>();
	        params.put("card", HttpRequestManager.getInstance().getSelfCard());
	        // The keyword is URI-encoded with Hbutils.URIEncoder before it is sent, with null as
	        // the second argument.
	        params.put("keyword", Hbutils.URIEncoder(mKeyword, null));
	        http.setParse(new XmlParseKeywordQuery());
			http.setParams(params);
		}else if (mAction == ACTION_ADD_KEYWORD) {
			String url = "/WebServer/welreren!getAddCardFollowNonce.action";
			http = new HttpRequestNonce(url);
			// Add and remove both begin with a nonce request that has no parameters; the keyword
			// is attached only to the follow-up request built in process.
			http.setParse(new XmlParseNonce());
		} else if (mAction == ACTION_REMOVE_KEYWORD) {
			String url = "/WebServer/welreren!getDelCardFollowNonce.action";
			http = new HttpRequestNonce(url);
			http.setParse(new XmlParseNonce());
		}
		
		http.setResultCallback(getResultCallback());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		
		if (pr == proresult.no)
        {
            pr = proresult.yes;
            HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
            Object object = result.object;
            // The action is tested before the object type, so in related-list mode any parsed
            // result, whatever its type, is reported as success.
            if (mAction == ACTION_GET_RELATED_KEYWORD_LIST)
            {
                mListener.onFinish(true, object);
            } else if (object instanceof DataNonceInfo)
            {
                DataNonceInfo nonce = (DataNonceInfo) object;
                // Here the IP comes from the nonce reply, while the complaint and reply flows use
                // the manager's web IP.
                String response = new CArgot().getReqResponse(nonce.getIp(), mCmd,
                        nonce.getCard(), HttpRequestManager.getInstance().getPassword(), nonce.getNonce());
                
                Map<String, String> params = makeBaseCmdParam(mCmd, nonce.getNonce(), response, nonce.getCard());
                
                HttpRequest http = null;
                if (mAction == ACTION_ADD_KEYWORD)
                {
                    String url = "/WebServer/welreren!addCardFollowNoRel.action";
                    // The add request sends the keyword URI-encoded.
                    params.put("keyword", Hbutils.URIEncoder(mKeyword, null));
                    http = new HttpRequestGeneral(url);
                    http.setResultCallback(getResultCallback());
                    http.setParams(params);
                	http.setParse(new XmlParseKeywordAdd());
                	http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
                } else if (mAction == ACTION_REMOVE_KEYWORD)
                {
                    String url = "/WebServer/welreren!delCardFollow.action";
                    // The remove request sends the keyword without encoding, unlike the add
                    // request above.
                    params.put("keyword", mKeyword);
                    http = new HttpRequestGeneral(url);
                    http.setResultCallback(getResultCallback());
                    http.setParams(params);
                    http.setParse(new XmlParseStatus());
                    http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
                }
            }else if (object instanceof List)
            {
                // A List reply is reported as success; types other than List and DataStatusInfo
                // reach no listener call.
                mListener.onFinish(true, object);
            }else if (object instanceof DataStatusInfo)
            {
                mListener.onFinish(true, object);
            }
        }
		
		return pr;
	}

}
