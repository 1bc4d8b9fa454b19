/*
 * Runs one good, comment or delete action on a Wi-Fi share as a two-step signed exchange. A caller
 * first picks the action with shareGiveGood, shareGiveComment or shareDelete, which store the mode
 * and inputs in fields. The caller then calls requestStart, which asks the share's host for a
 * nonce. The nonce reply arrives in process, which signs it with CArgot, builds the action's
 * parameters and posts them to the action path on the same host. A status or publish-share result
 * is passed to the listener as success.
 */
package com.welreren.base.logic.access.http.wifizone;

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
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataPublishShareResult;
import com.security.CArgot;

import java.util.ArrayList;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * 分享操作类
 *
 */
public class HttpLogicShareAction extends HttpLogicBase {

	private final static String TAG = HttpLogicShareAction.class.getName();

	/**
	 * The command name is fed into the CArgot signature and the parameter map. All three actions
	 * set it to SHARE_REVIEW_CMD.
	 */
	private String mCmd;
	/**
	 * Path for the nonce request sent when a route IP result arrives. Each action sets it to that
	 * action's own posting path.
	 */
	private String mNonceAction;
	private DataRouteIPInfo mDataShareRouteIP;
	private String mShareXmlUrl;
	private String mShareId;
	private DataCardXmlInfo mSelfDataCardXmlInfo;
	private String mComment;
	private String mShareXml;
	private ArrayList<String> mPhotosPaths;
	private String mToCard;
	private String mToNick;

	/**
	 * Selects the branch in requestStart, makeShareActionParams and process. It stays 0 until a
	 * share method is called, and 0 matches none of the constants.
	 */
	private int mAction;
	public static final int ACTION_DELETE = 1;
	public static final int ACTION_GOODS = 2;
	public static final int ACTION_COMMENT = 3;

	/**
	 * 
	 * @param dataCardXmlInfo
	 *            : 自己的名片xml信息
	 * @param listener
	 */
	public HttpLogicShareAction(DataCardXmlInfo dataCardXmlInfo,
			HttpLogicBaseListener listener) {
		super(listener);
		mSelfDataCardXmlInfo = dataCardXmlInfo;
	}

	public void shareGiveGood(String shareXmlUrl) {
		mAction = ACTION_GOODS;
		mShareXmlUrl = shareXmlUrl;
		mCmd = Config.SHARE_REVIEW_CMD;
		mNonceAction = Config.SHARE_GOOD_CLICK_URL;
	}

	public void shareGiveComment(String shareXmlUrl, String comment,
			String toCard, String toNick) {
		mAction = ACTION_COMMENT;

		// With a null toCard, mToCard and mToNick keep any values from an earlier call on this
		// object. A null toNick is sent as an empty string.
		if (toCard != null) {
			mToCard = toCard;
			mToNick = toNick == null ? "" : toNick;
		}
		mShareXmlUrl = shareXmlUrl;
		mComment = comment;
		mCmd = Config.SHARE_REVIEW_CMD;
		mNonceAction = Config.SHARE_COMMENT_URL;
	}

	public void shareDelete(String shareXmlUrl, String shareId) {
		mAction = ACTION_DELETE;
		mShareXmlUrl = shareXmlUrl;
		mShareId = shareId;
		mCmd = Config.SHARE_REVIEW_CMD;
		mNonceAction = Config.SHARE_DELETE_URL;
	}

	@Override
	public void requestStart() {
		HttpRequest http = null;
		// One share method must be called first. Otherwise no branch matches, http stays null and
		// setResultCallback throws NullPointerException.
		if (mAction == ACTION_GOODS) {
			String url = mShareXmlUrl.substring(0,
					mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
			http = new HttpRequestNonce(url, Config.SHARE_GOOD_CLICK_FIRST);
			http.setParse(new XmlParseNonce());
		} else if (mAction == ACTION_COMMENT) {
			String url = mShareXmlUrl.substring(0,
					mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
			http = new HttpRequestNonce(url, Config.SHARE_COMMENT_NONCE);
			http.setParse(new XmlParseNonce());
		} else if (mAction == ACTION_DELETE) {
			String url = mShareXmlUrl.substring(0,
					mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
			http = new HttpRequestNonce(url, Config.SHARE_DELETE_NONCE);
			http.setParse(new XmlParseNonce());
		}
		http.setResultCallback(super.getResultCallback());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	/**
	 * Returns makeBaseCmdParam's map unchanged. Because it is protected, a subclass can override
	 * it to change the base parameters for all three actions at once.
	 */
	protected Map<String, String> makeBaseShareCmdParam(String cmd,
			String nonce, String response, String card) {
		Map<String, String> params = makeBaseCmdParam(cmd, nonce, response,
				card);

		return params;
	}

	private Map<String, String> makeShareActionParams(String nonce,
			String response, String card) {
		Map<String, String> params = null;

		if (mAction == ACTION_GOODS) {
			params = makeBaseShareCmdParam(mCmd, nonce, response, card);
			params.put("shareXml", mShareXmlUrl);
			params.put("nick", mSelfDataCardXmlInfo.getDisplayName());
		} else if (mAction == ACTION_COMMENT) {
			params = makeBaseShareCmdParam(mCmd, nonce, response, card);
			params.put("shareXml", mShareXmlUrl);
			params.put("nick", mSelfDataCardXmlInfo.getDisplayName());
			if (mToCard != null) {
				params.put("toCard", mToCard);
				params.put("toNick", mToNick);
			}
			// Only the comment text is URI-encoded; nick, toCard and toNick go in as given.
			params.put("comment", Hbutils.URIEncoder(mComment, null));
		} else if (mAction == ACTION_DELETE) {
			params = makeBaseShareCmdParam(mCmd, nonce, response, card);
			params.put("cardXml", mSelfDataCardXmlInfo.getCardXmlUrl());
			params.put("shareXml", mShareXmlUrl);
			params.put("shareId", mShareId);
		}

		return params;
	}

	@Override
	protected HttpLogicBase.proresult process(int what, int arg1, int arg2,
			Object obj) {
		// The base class handles the result first. Only when it answers no is the payload read
		// here, and pr is then yes for every known type.
		HttpLogicBase.proresult pr = super.process(what, arg1, arg2, obj);
		if (pr == HttpLogicBase.proresult.no) {
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			pr = proresult.yes;
			Object object = result.object;

			// A route IP result leads to a nonce request on that IP, at the path in mNonceAction.
			// It uses the same callback, so the nonce reply returns to process.
			if (object instanceof DataRouteIPInfo) {
				mDataShareRouteIP = (DataRouteIPInfo) object;
				String url = HttpActionUrlUtils.makeHttpActionUrl(
						mDataShareRouteIP.getRouteIP(), null);
				HttpRequest http = new HttpRequestNonce(url, mNonceAction);
				http.setResultCallback(getResultCallback());
				http.setParse(new XmlParseNonce());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (object instanceof DataNonceInfo) {
				DataNonceInfo nonce = (DataNonceInfo) object;

				// The response is computed from the nonce reply's IP, card and nonce, the command
				// in mCmd and the password held by HttpRequestManager. The card put into the
				// parameters also comes from the nonce reply.
				CArgot argot = new CArgot();
				String response = argot.getReqResponse(nonce.getIp(), mCmd,
						nonce.getCard(), HttpRequestManager.getInstance()
								.getPassword(), nonce.getNonce());
				Map<String, String> params = makeShareActionParams(
						nonce.getNonce(), response, nonce.getCard());
				// The signed parameters go to the action path on the host derived from the share
				// XML URL, as in requestStart.
				if (mAction == ACTION_GOODS) {
					String url = mShareXmlUrl.substring(0,
							mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
					HttpRequestGeneral http = new HttpRequestGeneral(url,
							Config.SHARE_GOOD_CLICK_URL);
					http.setParams(params);
					http.setResultCallback(getResultCallback());
					http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);

				} else if (mAction == ACTION_COMMENT) {
					String url = mShareXmlUrl.substring(0,
							mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
					HttpRequestGeneral http = new HttpRequestGeneral(url,
							Config.SHARE_COMMENT_URL);
					http.setParams(params);
					http.setResultCallback(getResultCallback());
					http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);

				} else if (mAction == ACTION_DELETE) {
					String url = mShareXmlUrl.substring(0,
							mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
					HttpRequestGeneral http = new HttpRequestGeneral(url,
							Config.SHARE_DELETE_URL);
					http.setParams(params);
					http.setResultCallback(getResultCallback());
					http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				}
			} else if (object instanceof DataStatusInfo) {
				// A status or publish-share result ends the exchange, and the listener receives
				// the whole RequestResult with its raw XML.
				mListener.onFinish(true, obj, result.xmlContent);
			} else if (object instanceof DataPublishShareResult) {
				mListener.onFinish(true, obj, result.xmlContent);
			} else {
				SLogger.e(TAG, "can't run here");
				pr = HttpLogicBase.proresult.unexpected;
				// Any other payload is reported as a failure with result code 2.
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		return pr;
	}
}
