/*
 * Carries out share actions in a zone: publishing, praising, commenting and deleting. The
 * constructor fixes the zone and the user's own card info. A setup method picks mAction, mCmd,
 * mNonceAction and the payload, and requestStart begins a request chain that process continues on
 * each callback. Publishing first fetches a route IP, then a nonce from that host, then uploads
 * the share XML with any photos. The other actions fetch a nonce from the share XML's host and
 * then post to mNonceAction on that host. A final DataStatusInfo or DataPublishShareResult is
 * passed to the listener.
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
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestUpload;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseRouteIP;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataPublishShareResult;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParsePublishShareResult;
import com.security.CArgot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicZoneShareAction extends HttpLogicBase{
	
	private final static String TAG = HttpLogicZoneShareAction.class.getName();
	
	// values for action
	public static enum Action{
		publish,
		delete,
		goods,
		comment,
		
	}
	
	/**
	 * Command name used both as a request parameter and as input to the nonce response.
	 */
	private String mCmd;	
	/**
	 * For publish this is the nonce path sent to the route host; for the other actions the nonce
	 * paths are fixed in requestStart, and this value becomes the path of the final action
	 * request.
	 */
	private String mNonceAction;
	
	private DataZoneInfo mDataZoneInfo;
	private DataCardXmlInfo mSelfDataCardXmlInfo;
	
	/**
	 * Stored when the route IP reply arrives and read again when the upload URL is built, so
	 * publish needs both rounds to run on this instance.
	 */
	private DataRouteIPInfo mDataShareRouteIP;
	private Action mAction;
	
	/**
	 * Copy of the caller's photo list; it stays unset when publish is given none.
	 */
	private ArrayList<String> mPhotosPaths;	
	private String mShareXml;
	
	private String mShareXmlUrl;
	
	private String mComment;
	/**
	 * Reply target: set only when toCard is non-null, and then toNick becomes "" if it was null.
	 */
	private String mToCard;
	private String mToNick;
	
	private String mShareId;
	
	
	
	/**
	 * Zone and own card info are fixed for the instance's lifetime; every action reads the zone's
	 * mac and URLs and the card's XML URL or display name.
	 */
	public HttpLogicZoneShareAction(DataZoneInfo dataZoneInfo, DataCardXmlInfo selfDataCardXmlInfo, 
			HttpLogicBaseListener listener) {
		super(listener);
		mDataZoneInfo = dataZoneInfo;
		mSelfDataCardXmlInfo = selfDataCardXmlInfo;
		
		
	}
	
	// publish
	public void sharePublish(DataShareInfo shareInfo, List<String> photoPaths){
		mAction = Action.publish;
		mCmd = "addshare";
		
		mNonceAction = "/share!getShareNonce.action";
		// The share is serialised to XML here, so later changes to shareInfo do not reach the
		// request.
		mShareXml = shareInfo.toXml(true, true);
		
		// The list is copied only when it has entries; an empty or null list leaves mPhotosPaths
		// as it was.
		if (photoPaths != null && photoPaths.size() > 0){
			mPhotosPaths = new ArrayList<String>();
			mPhotosPaths.addAll(photoPaths);
		}
	}
	
	// good
	public void shareGiveGood(String shareXmlUrl){
		mAction = Action.goods;
		mShareXmlUrl = shareXmlUrl;
		mCmd = "sharecom";
		mNonceAction = "/ShareServer/share!praiseShare.action";
	}
	
	// comment
	public void shareGiveComment(String shareXmlUrl, String comment, String toCard, String toNick){
		mAction = Action.comment;
		if (toCard  != null){
			mToCard = toCard;
			mToNick = toNick == null ? "" : toNick;
		}
		mShareXmlUrl = shareXmlUrl;
		mComment = comment;
		mCmd = "sharecom";
		mNonceAction = "/share!commentShare.action";
	}
	
	// delete
	public void shareDelete(String shareXmlUrl, String shareId){
		mAction = Action.delete;
		mShareXmlUrl = shareXmlUrl;
		mShareId = shareId;
		mCmd = "sharecom";
		mNonceAction = "/share!delShare.action";
	}
	
	
	@Override
	public void requestStart() {
		
		HttpRequest http = null;
		
		// Publish does not yet know which host takes the share, so its first request asks for the
		// route IP.
		if (mAction == Action.publish){
			http = new HttpRequestGeneral("http://sharexmlbal.wifizone.example/shareXmlBal!getXmlRouteIp.action");
			http.setParse(new XmlParseRouteIP());
		} else if(mAction == Action.goods){
			// host part of the share xml url
			String url = mShareXmlUrl.substring(0, mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
			http = new HttpRequestNonce(url, "/ShareServer/share!getPraiseNonce.action");
			http.setParse(new XmlParseNonce());
		} else if(mAction == Action.comment){
			String url = mShareXmlUrl.substring(0, mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
			http = new HttpRequestNonce(url, "/share!getCommentNonce.action");
			http.setParse(new XmlParseNonce());
		} else if(mAction == Action.delete){
			String url = mShareXmlUrl.substring(0, mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
			http = new HttpRequestNonce(url, "/share!getDelShareNonce.action");
			http.setParse(new XmlParseNonce());
		}
		// Every branch routes its reply back into process through the base callback.
		http.setResultCallback(super.getResultCallback());		
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}	
	
	/**
	 * Adds the zone's mac, home URL and detail URL to the base command parameters, so every share
	 * action identifies its zone.
	 */
	private Map<String, String> makeBaseZoneShareCmdParam(String cmd, String nonce, String response, String card){
		Map<String, String> params = makeBaseCmdParam(cmd, nonce, response, card);
		params.put("mac", mDataZoneInfo.getZoneIdentify().getMac());
		params.put("wifiHome", mDataZoneInfo.getZoneHomeUrl());
		params.put("wifiDetail", mDataZoneInfo.getZoneDetailUrl());
		return params;
	}
	
	/**
	 * Publish and delete identify the user by card XML URL, while praise and comment send the
	 * display name; comment also URI-encodes its text.
	 */
	private Map<String, String> makeShareActionParams(String nonce, String response, String card){
		Map<String, String> params = null;
		if (mAction == Action.publish){
			params = makeBaseZoneShareCmdParam(mCmd, nonce, response, card);
			params.put("cardXml", mSelfDataCardXmlInfo.getCardXmlUrl()); 
			params.put("shareXml", mShareXml);
		} else if(mAction == Action.goods){
			params = makeBaseZoneShareCmdParam(mCmd, nonce, response, card);
			params.put("shareXml", mShareXmlUrl);
			params.put("nick", mSelfDataCardXmlInfo.getDisplayName());
		} else if(mAction == Action.comment){
			params = makeBaseZoneShareCmdParam(mCmd, nonce, response, card);
			params.put("shareXml", mShareXmlUrl);
			params.put("nick", mSelfDataCardXmlInfo.getDisplayName());
			// Reply fields are added only when a target card was given, so mToNick is never sent
			// without mToCard.
			if (mToCard != null){
				params.put("toCard", mToCard);
				params.put("toNick", mToNick);
			}
			params.put("comment", Hbutils.URIEncoder(mComment, null));
		} else if(mAction == Action.delete){
			params = makeBaseZoneShareCmdParam(mCmd, nonce, response, card);
			params.put("cardXml", mSelfDataCardXmlInfo.getCardXmlUrl());
			params.put("shareXml", mShareXmlUrl); 
			params.put("shareId", mShareId);
		}
		return params;
	}
	
	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		if (pr == proresult.no){
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object object = result.object;
			pr = proresult.yes;
			
			// Publish's first round finished: the route host now supplies the nonce, fetched with
			// mNonceAction.
			if (object instanceof DataRouteIPInfo) {
				mDataShareRouteIP = (DataRouteIPInfo)object;
				// A null action path makes this a host-only URL; the path is passed separately to
				// the nonce and upload requests.
				String url = HttpActionUrlUtils.makeHttpActionUrl(mDataShareRouteIP.getRouteIP(), null);
				
				// get nonce
				HttpRequest http = new HttpRequestNonce(url, mNonceAction);
				http.setResultCallback(getResultCallback());
				http.setParse(new XmlParseNonce());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if(object instanceof DataNonceInfo){
				DataNonceInfo nonce = (DataNonceInfo)object;
				// Same response derivation as the zone actions: the nonce's IP and card, mCmd, the
				// stored password and the nonce value.
				String response = new CArgot().getReqResponse(nonce.getIp() , mCmd, 
						nonce.getCard(),HttpRequestManager.getInstance().getPassword(),nonce.getNonce());
				
				
				Map<String, String> params = makeShareActionParams(nonce.getNonce(), response, nonce.getCard());
				
				// send request
				if (mAction == Action.publish){
					String url = HttpActionUrlUtils.makeHttpActionUrl(mDataShareRouteIP.getRouteIP(), null);
					
					HttpRequestUpload http_upload = new HttpRequestUpload(url, "/share!addShare.action");
					http_upload.setUploadFiles(mPhotosPaths);
					http_upload.setParse(new XmlParsePublishShareResult());
					http_upload.setParams(params);
					http_upload.setResultCallback(getResultCallback());
					http_upload.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
					
				} else if(mAction == Action.goods){
					// Praise, comment and delete post to the share XML's host using the path held
					// in mNonceAction, with no parser set on the request.
					String url = mShareXmlUrl.substring(0, mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
					HttpRequestGeneral http = new HttpRequestGeneral(url, mNonceAction);
					http.setParams(params);
					http.setResultCallback(getResultCallback());
					http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				} else if(mAction == Action.comment){
					String url = mShareXmlUrl.substring(0, mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
					HttpRequestGeneral http = new HttpRequestGeneral(url, mNonceAction);
					http.setParams(params);
					http.setResultCallback(getResultCallback());
					http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				} else if(mAction == Action.delete){
					String url = mShareXmlUrl.substring(0, mShareXmlUrl.indexOf('/', mShareXmlUrl.indexOf("://") + 3));
					HttpRequestGeneral http = new HttpRequestGeneral(url, mNonceAction);
					http.setParams(params);
					http.setResultCallback(getResultCallback());
					http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				}
			} else if(object instanceof DataStatusInfo){
				mListener.onFinish(true, obj, result.xmlContent);
			} else if(object instanceof DataPublishShareResult){
				mListener.onFinish(true, obj, result.xmlContent);
			} else {
				SLogger.e(TAG, "can't run here");
				pr = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		
		return pr;
	}

}
