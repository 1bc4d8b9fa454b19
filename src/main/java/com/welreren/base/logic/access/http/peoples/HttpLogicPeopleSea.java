/*
 * Runs a two-step people-sea search. requestStart first fetches a nonce. When that nonce comes
 * back, process signs it through CArgot and posts the keyword and own card XML to the people-sea
 * action on the web IP. The parsed DataPeopleSeaInfo from that second reply returns through the
 * same process method and is handed to the listener. Both requests share the base class result
 * callback, so process tells the two replies apart only by the type of the parsed object.
 */
package com.welreren.base.logic.access.http.peoples;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.peoples.xmldata.DataPeopleSeaInfo;
import com.welreren.base.logic.access.http.peoples.xmlparse.XmlParsePeopleSea;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicPeopleSea extends HttpLogicBase {
	private static final String TAG = HttpLogicPeopleSea.class.getName();
	
	private String mKeyWord;
	private String mOwnCardXml;
	/**
	 * Stays at the nonce action path; the same value is passed as the command to both the response
	 * signer and the base parameter builder.
	 */
	private String mCmd = Config.PEOPLE_SEA_NONCE;
	
	public HttpLogicPeopleSea(String keyWord, String ownCardXml, HttpLogicBaseListener listener){
		super(listener);
		mOwnCardXml = ownCardXml;
		mKeyWord = keyWord;
	}

	/**
	 * Adds the caller's own card XML unchanged and the URI-encoded keyword to the base command
	 * parameters.
	 */
	private Map<String, String> makePeopleSeaParam(String nonce, String response, String card, String keyWord){
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);
		params.put("myXml", mOwnCardXml);
		params.put("keyWord", Hbutils.URIEncoder(keyWord, null));
		
		return params;
	}
	
	@Override
	public void requestStart() {
		HttpRequest http = new HttpRequestNonce(Config.PEOPLE_SEA_NONCE);
		http.setResultCallback(getResultCallback());
		http.setParse( new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		// Handles the reply only when the base class did not; each branch here marks it as
		// handled, except an unexpected object type.
		if( pr==proresult.no ){
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			final Object object = result.object;
			if( object instanceof  DataNonceInfo){
				DataNonceInfo nonce = (DataNonceInfo)object;
				String response = new CArgot().getReqResponse(nonce.getIp(), mCmd, nonce.getCard(), 
						HttpRequestManager.getInstance().getPassword(), nonce.getNonce() );
				Map<String, String> params = makePeopleSeaParam(nonce.getNonce(), response, nonce.getCard(), mKeyWord);
				String url = HttpActionUrlUtils.makeHttpActionUrl(HttpRequestManager.getInstance().getWebIP() , null);
				HttpRequestGeneral http = new HttpRequestGeneral(url, Config.PEOPLE_SEA);
				http.setParams(params);
				http.setResultCallback(super.getResultCallback());
				http.setParse( new XmlParsePeopleSea());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST );
			}else if(object instanceof DataPeopleSeaInfo){
				mListener.onFinish(true, object, result.xmlContent);
			}else {
				SLogger.e(TAG, "error run to here");
				pr = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		
		return pr;
	}

}
