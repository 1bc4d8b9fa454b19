/*
 * Runs zone operations (list, enter, exit, delete, show, hide, rename) as a two-round nonce
 * handshake. A caller first runs one setup method, which sets mAction, mCmd, mNoncePath and the
 * fields that action sends. requestStart then asks for a nonce. process receives the
 * DataNonceInfo, derives a response value from it, and posts the real request with action-specific
 * parameters. The second reply re-enters process through the same callback and reaches the
 * listener if it is a List or DataStatusInfo. Fields persist on the instance, so a setup method
 * overwrites only the fields it assigns.
 */
package com.welreren.base.logic.access.http.wifizone;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseZoneInfo;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicZoneAction extends HttpLogicBase{
	
	private final String TAG = HttpLogicZoneAction.class.getName();

	private String mCmd;   // command also used to compute the request response
	/**
	 * Target of the nonce request in requestStart; a path on the web server for most actions, a
	 * full URL for visible and inVisible.
	 */
	private String mNoncePath;
	
	private String mSsid;
	private String mMac;
	
	/**
	 * Card XML and head image URLs, sent by enter and by visible/inVisible.
	 */
	private String mCardXmlUrl;
	private String mCardHeadImgUrl;   
	
	/**
	 * Zone home and detail URLs copied from DataZoneInfo, sent as wifiHome and wifiDetail by the
	 * exit-style and visibility parameter builders.
	 */
	private String mZoneHomeUrl;
	private String mZoneDetailUrl;
	
	/**
	 * Raw new zone name; it is URI-encoded only when the rename parameters are built.
	 */
	private String mRenameNew;
	
	protected static enum Action{
		ObtainZoneInfos,
		Enter,
		Visible,
		InVisible,
		Rename,
		Exit,
		Delete,
	}
	
	/**
	 * Chosen by the setup method and read in process after the nonce arrives, so it must be set
	 * before requestStart.
	 */
	private Action mAction;
	
	
	public HttpLogicZoneAction(HttpLogicBaseListener listener) {
		super(listener);
	}
	
	/**
	 * Listing sends only the base command parameters, so no zone fields are set here.
	 */
	public void updateZones(){
		mAction = Action.ObtainZoneInfos;
		mCmd = "getcardwifi";
		mNoncePath = "/WebServer/wifi!getCardWifiNonce.action";
		
	}
	
	public void enter(String mac, String ssid, String cardXmlUrl, String CardHeadImgUrl){
		mAction = Action.Enter;
		mCmd = "enterwif";
		mNoncePath = "/WebServer/wifi!getEnterWifiNonce.action";
		mMac = mac;
		mSsid = ssid;
		mCardXmlUrl = cardXmlUrl;
		mCardHeadImgUrl = CardHeadImgUrl;
	}
	
	public void exit(DataZoneInfo dataZoneInfo, String cardXmlUrl, String CardHeadImgUrl){
		mAction = Action.Exit;
		mCmd = "exitwifi";
		mNoncePath = "/WebServer/wifi!getExitWifiNonce.action";
		mMac = dataZoneInfo.getZoneIdentify().getMac();
		mSsid = dataZoneInfo.getZoneIdentify().getSSID();
		
		mZoneHomeUrl = dataZoneInfo.getZoneHomeUrl();
		mZoneDetailUrl = dataZoneInfo.getZoneDetailUrl();
		
		mCardXmlUrl = cardXmlUrl;
		mCardHeadImgUrl = CardHeadImgUrl;
	}
	
	public void delete(DataZoneInfo dataZoneInfo){
		mAction = Action.Delete;
		mCmd = "delwifi";
		mNoncePath = "/WebServer/wifi!getDelWifiNonce.action";
		mMac = dataZoneInfo.getZoneIdentify().getMac();
		mSsid = dataZoneInfo.getZoneIdentify().getSSID();
	}
	
	/**
	 * Visibility changes send no ssid, so mSsid is not assigned here and keeps any earlier value.
	 */
	public void visible(DataZoneInfo dataZoneInfo, String cardXmlUrl, String CardHeadImgUrl){
		mAction = Action.Visible;
		mCmd = "visible";
		mNoncePath = "http://wifixml000001.wifizone.example/WifiXmlActServer/wifiXmlAct!getAppearSelfNonce.action";
		mMac = dataZoneInfo.getZoneIdentify().getMac();
		mZoneHomeUrl = dataZoneInfo.getZoneHomeUrl();
		mZoneDetailUrl = dataZoneInfo.getZoneDetailUrl();
		mCardXmlUrl = cardXmlUrl;
		mCardHeadImgUrl = CardHeadImgUrl;
	}
	
	public void inVisible(DataZoneInfo dataZoneInfo, String cardXmlUrl, String CardHeadImgUrl){
		mAction = Action.InVisible;
		mCmd = "invisible";
		mNoncePath = "http://wifixml000001.wifizone.example/WifiXmlActServer/wifiXmlAct!getHideSelfNonce.action";
		mMac = dataZoneInfo.getZoneIdentify().getMac();
		mZoneHomeUrl = dataZoneInfo.getZoneHomeUrl();
		mZoneDetailUrl = dataZoneInfo.getZoneDetailUrl();
		mCardXmlUrl = cardXmlUrl;
		mCardHeadImgUrl = CardHeadImgUrl;
	}
	
	

	public void rename(DataZoneInfo dataZoneInfo, String renameNew){
		mAction = Action.Rename;
		mCmd = "updatewifiname";
		mNoncePath = "/WebServer/wifi!getUpdateWifiNameNonce.action";
		mMac = dataZoneInfo.getZoneIdentify().getMac();
		mSsid = dataZoneInfo.getZoneIdentify().getSSID();
		mRenameNew = renameNew;
	}
	
	/**
	 * Each builder starts from makeBaseCmdParam with mCmd, the nonce, the computed response and
	 * the card, then adds its own keys.
	 */
	private Map<String, String> makeEnterParams(String nonce, String response, String card){
		
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);
		params.put("mac", mMac);
		params.put("ssid", mSsid);
		params.put("head", mCardHeadImgUrl);
		params.put("cardXml", mCardXmlUrl);
		
		return params;
	}
	
	private Map<String, String> makeExitParams(String nonce, String response, String card){
		
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);
		params.put("mac", mMac);
		params.put("ssid", mSsid);
		params.put("wifiHome", mZoneHomeUrl);
		params.put("wifiDetail", mZoneDetailUrl);
		return params;
	}
	
	private Map<String, String> makeVisibleOrNoParams(String nonce, String response, String card){
		
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);
		params.put("mac", mMac);
		params.put("wifiHome", mZoneHomeUrl);
		params.put("wifiDetail", mZoneDetailUrl);
		params.put("cardXml", mCardXmlUrl);
		params.put("head", mCardHeadImgUrl);
		return params;
	}
	
	private Map<String, String> makeRenameParams(String nonce, String response, String card){
		
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);
		params.put("mac", mMac);
		params.put("ssid", mSsid);
		// The new name goes through Hbutils.URIEncoder before being placed in the map, unlike the
		// other values.
		params.put("ssidRename", Hbutils.URIEncoder(mRenameNew, null));
		return params;
	}
	
	
	@Override
	public void requestStart() {
		
		// First round: only the nonce is fetched here; the action request itself is built later in
		// process once the nonce is known.
		HttpRequest http = new HttpRequestNonce(mNoncePath);
		
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
		
	}
		
	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		if (pr == proresult.no){
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object object = result.object;
			
			pr = proresult.yes;
			
			// A DataNonceInfo means the first round has finished, so this branch starts the second
			// round instead of notifying the listener.
			if (object instanceof DataNonceInfo) {
				DataNonceInfo nonce = (DataNonceInfo) object;
				// The response is computed from the nonce's IP and card, mCmd, the password stored
				// in HttpRequestManager and the nonce value, so mCmd must match the command the
				// server expects for this nonce.
				String response = new CArgot().getReqResponse(nonce.getIp() , mCmd, 
						nonce.getCard(), HttpRequestManager.getInstance().getPassword(),nonce.getNonce());
				
				String url = null;
				// Status parsing is the default; only listing and enter switch to
				// XmlParseZoneInfo.
				XmlParseBase xmlParse = new XmlParseStatus();
				Map<String, String> params = null;
				
				if (mAction.equals(Action.ObtainZoneInfos)) {
					url = "/WebServer/wifi!getCardWifi.action";
					xmlParse = new XmlParseZoneInfo();
					params = makeBaseCmdParam(mCmd, nonce.getNonce(), response, nonce.getCard());
				}  else if(mAction.equals(Action.Enter)){
					url = "/WebServer/wifi!enterWifi.action";
					xmlParse = new XmlParseZoneInfo();
					params = makeEnterParams(nonce.getNonce(), response, nonce.getCard());
				}  else if(mAction.equals(Action.Exit)){
					url = "/WebServer/wifi!exitWifi.action";
					params = makeExitParams(nonce.getNonce(), response, nonce.getCard());
				}  else if(mAction.equals(Action.Delete)){
					url = "/WebServer/wifi!delWifi.action";
					// Delete uses the same parameter set as exit, including wifiHome and
					// wifiDetail, which delete itself does not assign.
					params = makeExitParams(nonce.getNonce(), response, nonce.getCard());
				}  else if(mAction.equals(Action.Visible)){
					url = "http://wifixml000001.wifizone.example/WifiXmlActServer/wifiXmlAct!appearSelf.action";
					params = makeVisibleOrNoParams(nonce.getNonce(), response, nonce.getCard());
				}  else if(mAction.equals(Action.InVisible)){
					url = "http://wifixml000001.wifizone.example/WifiXmlActServer/wifiXmlAct!hideSelf.action";
					params = makeVisibleOrNoParams(nonce.getNonce(), response, nonce.getCard());
				}  else if(mAction.equals(Action.Rename)){
					url = "WebServer/wifi!updateWifiName.action";
					params = makeRenameParams(nonce.getNonce(), response, nonce.getCard());
				} else {
					SLogger.e(TAG, "err action");
					pr = proresult.unexpected;
					return pr;
				}
				
				HttpRequestGeneral http = new HttpRequestGeneral(url);
				// The same base callback is reused, so the second reply comes back into this
				// method and is routed by its type below.
				http.setResultCallback(super.getResultCallback());
				http.setParams(params);
				http.setParse(xmlParse);
				
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (object instanceof List){
				mListener.onFinish(true, object, result.xmlContent);
			} else if(object instanceof DataStatusInfo){
				mListener.onFinish(true, object, result.xmlContent);
			} else {
				SLogger.e(TAG, "can't run here");
				pr = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		
		return pr;
	}
	
	
	
	
}
