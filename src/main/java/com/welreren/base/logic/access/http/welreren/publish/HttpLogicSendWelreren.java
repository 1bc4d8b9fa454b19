/*
 * Publishes a new post through a chain of four requests: route IP, a nonce from that IP, a
 * multipart upload of the post and its photos, and then loading the new post's home page. mAction
 * records the step (WEBIP, then NONCE, then LIST), and process checks it together with the parsed
 * type before moving on. The last request runs in a separate HttpLogicGeneral whose result goes to
 * sendListener, which attaches the stored post base to the home data before reporting.
 * transToLogicResult gives server status 6 its own error value.
 */
package com.welreren.base.logic.access.http.welreren.publish;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionError;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestUpload;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishSend;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishNewWelreren;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseRouteIP;
import com.security.CArgot;

import java.util.Map;

import org.belroto.android.SLogger;

/**
 * send a new welreren: route ip, nonce, upload, then load its home
 */
public class HttpLogicSendWelreren extends HttpLogicBase {
	private HttpLogicBaseListener mListener;
	private final String TAG = HttpLogicSendWelreren.class.getName();
	private final String mCmd = "addpost";
	private Action mAction;
	/**
	 * Parsed from the upload reply in the LIST step, then read by sendListener once the home page
	 * has loaded.
	 */
	private DataPublishBase mWelrerenBase;
	private String mIp;
	private DataPublishSend mSend;

	public HttpLogicSendWelreren(DataPublishSend send, HttpLogicBaseListener listener) {
		super(listener);
		this.mListener = listener;
		this.mSend = send;
	}

	@Override
	public void requestStart() {
		// Each start resets the chain to its first step.
		mAction = Action.WEBIP;
		String url = "http://route.example/postXmlBal!getXmlRouteIp.action";
		HttpRequest http = new HttpRequestNonce(url); 
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseRouteIP());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	
	@Override
	public HttpLogicResult transToLogicResult(HttpActionError actionErr) {
		// Server status 6 becomes a new result that keeps the status but sets error value 4; every
		// other error uses the base mapping.
		if (actionErr.getServerStatus() == 6) {
			HttpLogicResult result = new HttpLogicResult();
			result.setStatus(actionErr.getStatus());
			result.setErrorValue(4);
			return result;
		} else 
			return super.transToLogicResult(actionErr);
	}

	/**
	 * Receives the home page result, with args[0] taken as the whole RequestResult, from which the
	 * parsed object and the XML text are read.
	 */
	private HttpLogicBaseListener sendListener = new HttpLogicBaseListener() {
		@Override
		public void onFinish(boolean isSucceed, Object... args) {
			if (isSucceed) {
				HttpRequest.RequestResult result = (HttpRequest.RequestResult) args[0];
				DataPublishHome welrerenHome = (DataPublishHome) result.object;
				// Joins the home data with the post base from the upload step, so the caller gets
				// both in one object.
				welrerenHome.setPublishBase(mWelrerenBase);
				mListener.onFinish(true, welrerenHome, result.xmlContent);				
			} else {
				mListener.onFinish(false, args);
			}
		}
	};

	@Override
	protected proresult process(int what, int status, int err, Object obj) {
		proresult pr = super.process(what, status, err, obj);
		if (pr == proresult.no) {
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object dataInfo = result.object;
			// Requires both the expected reply type and the expected step, so a reply that arrives
			// out of order ends up in the unexpected branch.
			if (dataInfo instanceof DataRouteIPInfo && mAction.equals(Action.WEBIP)) {
				mAction = Action.NONCE;
				mIp = "http://" + ((DataRouteIPInfo)dataInfo).getRouteIP();
				String url = HttpActionUrlUtils.appendAction(mIp, "/welreren!getAddPostNonce.action");
				HttpRequest http = new HttpRequestNonce(url); 
				http.setResultCallback(getResultCallback());
				http.setParse(new XmlParseNonce());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (dataInfo instanceof DataNonceInfo && mAction.equals(Action.NONCE)) {
				mAction = Action.LIST;
				DataNonceInfo nonceInfo = (DataNonceInfo) dataInfo;
				// The response is computed with the manager's web IP, not with the routed mIp.
				String mWebIp = HttpRequestManager.getInstance().getWebIP();
				String mPassword = HttpRequestManager.getInstance().getPassword();
				String mNonce = nonceInfo.getNonce();
				String mCard = nonceInfo.getCard();

				String reqResponse = new CArgot().getReqResponse(mWebIp, mCmd, mCard,
						mPassword, mNonce);
				Map<String, String> map = makeBaseCmdParam(mCmd, mNonce, reqResponse, mCard);
				// Keyword and content are URI-encoded; the other fields are sent as given.
				map.put("keyword", Hbutils.URIEncoder(mSend.getWelrerenDetail().getKeyword(), null));
				// A known location sends five separate fields, and a missing one sends a single
				// location field with fixed placeholder text instead.
				if (mSend.getLocation() != null) {
					map.put("province", mSend.getLocation().getProvince());
					map.put("city", mSend.getLocation().getCity());
					map.put("county", mSend.getLocation().getDistrict());
					map.put("longitude", mSend.getLocation().getLongitude() + "");
					map.put("latitude", mSend.getLocation().getLatitude() + "");
				} else
					map.put("location", "未知位置");
				String imgUrl = mSend.getUserInfo().getHeadUrl();
				if (imgUrl == null || "".equals(imgUrl)){
					imgUrl = mSend.getUserInfo().getDefaultHead();
				}
				map.put("cardXml", mSend.getUserInfo().getCardXmlUrl());
				String content = Hbutils.URIEncoder(mSend.getWelrerenDetail().getContent(), null);
				map.put("content", content);
				// The full post description is sent as XML from DataPublishSend.
				map.put("postDetail", mSend.toXml());

				// Uploads the photo files together with the parameter map to the routed server.
				HttpRequestUpload http = new HttpRequestUpload(mIp, "/welreren!addPost.action");
				http.setUploadFiles(mSend.getPhotoPaths());
				http.setParams(map);
				http.setParse(new XmlParsePublishNewWelreren());
				http.setResultCallback(getResultCallback());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (mAction.equals(Action.LIST)) {
				this.mWelrerenBase = (DataPublishBase) dataInfo;
				// Marks the new post as owned by the own card before its home page is requested.
				mWelrerenBase.setPostCard(HttpRequestManager.getInstance().getSelfCard());
				// The home request runs in its own logic object, so its result goes to
				// sendListener and not back into process.
				HttpLogicGeneral http = new HttpLogicGeneral(mWelrerenBase.getPostHomeUrl(), sendListener);
				http.setParse(new XmlParsePublishHome());
				http.requestStart();
			} else {
				SLogger.e(TAG, "error run to here");
				pr = proresult.unexpected;
			}
		}
		return pr;
	}

	public static enum Action{
		WEBIP, NONCE, LIST
	}
}
