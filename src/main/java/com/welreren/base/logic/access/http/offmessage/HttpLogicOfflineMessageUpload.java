/*
 * Sends one offline chat message in three server round trips. requestStart asks a balancer for a
 * route IP, then process fetches a nonce from that route host, derives a key from the nonce and
 * posts the message, and finally reports the server status to the listener. process tells the
 * stages apart by the type of the parsed result. The route info is kept between stages, and
 * setMessage must be called before requestStart because every stage reads the message.
 */
package com.welreren.base.logic.access.http.offmessage;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestUpload;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseRouteIP;
import com.security.CArgot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicOfflineMessageUpload extends HttpLogicBase {
	
	private static final String TAG = HttpLogicOfflineMessageUpload.class.getSimpleName();
	
	/**
	 * Used both as the base command parameter and as an input to key derivation, so the two always
	 * name the same command.
	 */
	private String mCmd = "addoffmsg";
	private String mNoncePath = "/offMsgMgr!uploadFiles.action";
	
	/**
	 * Set in the route stage and read again in the nonce stage to build the final URL, so the
	 * route result must come first.
	 */
	private DataRouteIPInfo mRouteIPInfo;
	private DataChatMessage mOffChatMessage;
	
	public HttpLogicOfflineMessageUpload(HttpLogicBaseListener listener) {
		super(listener);
	}
	
	public void setMessage(DataChatMessage offChatMessage) {
		mOffChatMessage = offChatMessage;
	}
	
	public void requestStart() {			
		HttpRequest http = new HttpRequestGeneral("http://offxmlbal.example/offXmlBal!getXmlRouteIp.action");
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseRouteIP());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	/**
	 * The request takes one of two forms: with an attachment still to upload it carries only the
	 * base fields and addresses, and the file goes as multipart; otherwise the message itself
	 * travels as offXml.
	 */
	private Map<String, String> makeOfflineMessageUploadParam(String card, String nonce, String key) {
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, key);
		params.put("fromCard", HttpRequestManager.getInstance().getSelfCard());
		params.put("toCard", mOffChatMessage.getTo());
		params.put("type", "friend");
		params.put("msgTime", mOffChatMessage.getTalk().getTimeId());
		String attachNet = mOffChatMessage.getTalk().getAttachNet();
		String attachLocal = mOffChatMessage.getTalk().getAttachLocal();
		// Upload is needed only when a local file exists and has no network copy yet; for example,
		// local "a.jpg" with an empty network attachment gives true, while a filled network
		// attachment gives false. The same test is repeated in process so that all stages agree.
		boolean bUpload = attachLocal != null && attachLocal.length() > 0
				&& (attachNet == null || attachNet.length() == 0);
		if (!bUpload) {
			String offlineXml = mOffChatMessage.toXml(false, true);
			params.put("offXml", offlineXml);
		}
		return params;
	}
	
	@Override
	protected proresult process(int stage, int status, int extra, Object obj) {
		// The base class gets the first chance to handle the callback; this class dispatches on
		// the result only when the base returns no.
		proresult baseResult = super.process(stage, status, extra, obj);
		if (baseResult == proresult.no) {
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object object = result.object;
			proresult handled = proresult.yes;
			if (object instanceof DataRouteIPInfo) {
				mRouteIPInfo = (DataRouteIPInfo)object;
				String routeIP = mRouteIPInfo.getRouteIP();
				String url = HttpActionUrlUtils.makeHttpActionUrl(routeIP, null);
				
				String attachNet = mOffChatMessage.getTalk().getAttachNet();
				String attachLocal = mOffChatMessage.getTalk().getAttachLocal();
				boolean bUpload = attachLocal != null && attachLocal.length() > 0
						&& (attachNet == null || attachNet.length() == 0);
				if (bUpload) {
					// it's upload, get the upload files nonce
					mNoncePath = "/offMsgMgr!getUploadFilesNonce.action";
				} else {
					// it's sendOffMsg, get the offline message nonce
					mNoncePath = "/offMsgMgr!getOffMsgNonce.action";
				}
				// Both nonce paths go to the route host that the balancer returned, not to the
				// balancer itself.
				HttpRequest http = new HttpRequestNonce(url, mNoncePath);
				http.setResultCallback(getResultCallback());
				http.setParse(new XmlParseNonce());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				
			} else if (object instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) object;
				// The key is computed from the web IP, this command, the card and nonce from the
				// server, and the stored password, so it is bound to this single nonce.
				String key = new CArgot().getReqResponse(
						HttpRequestManager.getInstance().getWebIP(),
						mCmd,
						nonceInfo.getCard(),
						HttpRequestManager.getInstance().getPassword(),
						nonceInfo.getNonce());
				Map<String, String> params = makeOfflineMessageUploadParam(nonceInfo.getCard(), nonceInfo.getNonce(), key);
				
				String url = HttpActionUrlUtils.makeHttpActionUrl(mRouteIPInfo.getRouteIP(), null);
				String attachNet = mOffChatMessage.getTalk().getAttachNet();
				String attachLocal = mOffChatMessage.getTalk().getAttachLocal();
				boolean bUpload = attachLocal != null && attachLocal.length() > 0
						&& (attachNet == null || attachNet.length() == 0);
				if (bUpload) {
					// upload
					HttpRequestUpload http_upload = new HttpRequestUpload(url, "/offMsgMgr!uploadFiles.action");
					// Only the single local attachment path is sent.
					List<String> filePaths = new ArrayList<String>();
					filePaths.add(attachLocal);
					http_upload.setUploadFiles(filePaths);
					http_upload.setParse(new XmlParseStatus());
					http_upload.setParams(params);
					http_upload.setResultCallback(getResultCallback());
					http_upload.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				} else {
					// sendOffMsg
					SLogger.v(TAG, "url:" + url);
					HttpRequest http = new HttpRequestGeneral(url, "/offMsgMgr!addOffMsg.action");
					http.setParse(new XmlParseStatus());
					http.setParams(params);
					http.setResultCallback(super.getResultCallback());
					http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				}
				
			} else if (object instanceof DataStatusInfo) {
				// Both the upload and the addOffMsg replies are parsed as status, so either branch
				// ends here with success.
				mListener.onFinish(true, object, result.xmlContent);

			} else {
				SLogger.e(TAG, "upload can't run here");
				handled = proresult.unexpected;
				// Any other result type ends the chain as a failure with result code 2.
				mListener.onFinish(false, new HttpLogicResult(2));
			}
			return handled;
		}
		return baseResult;
	}
}
