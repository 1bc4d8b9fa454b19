/*
 * Runs a two-step, nonce-guarded HTTP exchange for one contact or profile change at a time. The
 * caller first picks the operation with one of the contacts* setters, which store the command
 * word, the nonce URL, the Action value and that operation's data in fields. requestStart then
 * fetches a nonce, parsed by XmlParseNonce. When process receives that nonce, it computes a
 * response with CArgot from the reply's IP, card and nonce plus the manager's stored password. It
 * then builds the operation's parameter map and sends the second request. A DataStatusInfo payload
 * is passed to the listener as success, and any other payload ends with a failure result.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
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
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.security.CArgot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * 联系人操作http代理
 * <ul> 联系人增删改查操作
 * <li>添加联系人 contactsAdd(DataCardEntry)</li>
 * <li>加入黑名单 contactsBlack(DataCardEntry)</li>
 * <li>删除联系人 contactsRemove(DataCardEntry)</li>
 * <li>删除黑名单contactsRemoveBlack(DataCardEntry)</li>
 * <li>更换显示名 contactsChangeReName(DataCardEntry,String)</li>
 * <li>更换头像 contactsChangeHeadPhoto(String)</li>
 * <li>更换昵称 contactsChangeNick(String)</li>
 * <li>更换性别 contactsChangeSex(String)</li>
 * <li>更换个人签名 contactsChangeSignature(String)</li>
 * <li>设置密保问题 contactsSafeSet(String)</li>
 * <li>更新手机号和位置 contactsUpdatePhoneLocation(String,String)</li>
 * </ul>
 * @see com.welreren.base.logic.access.http.base.HttpLogicBase
 */
public class HttpLogicContactsAction extends HttpLogicBase{
	/** Log tag*/
    private final static String TAG = HttpLogicContactsAction.class.getName();
	/**命令字*/
	private String mCmd;
	/**nonce当前步骤的URL*/
	private String mNonceAction;
	/**当前操作枚举变量*/
	private Action mContactsAction;
	
	/**需要变更的操作对象*/
	private DataCardEntry mToDataCardInfo;
	/**本人的联系人数据*/
	private DataCardEntry mSelfDataCardInfo;
	/**密保问题*/
	private String mArgot;
	/**头像文件本地路径*/
	private String mHeadPhotoPath;
	/**新昵称*/
	private String mNickNew;
	/**新显示名*/
	private String mReNameNew;
	/**手机号*/
	private String mPhoneNumber;
	/**当前位置*/
	private String mLocation;
	/**性别*/
	private String mSex;
	/**个人签名*/
	private String mSignature;
	
	/**联系人分类逻辑枚举*/
	protected enum Action {
		/**
		 * none is never assigned in this class, and the field itself starts as null rather than
		 * none; process has no branch for none and falls into its "can't run here" path.
		 */
		none, 
        add, 
		black, 
		delete, 
		black_remove, 
		change_head_photo, 
		change_nick, 
		change_rename, 
		change_sex,
		change_signature,
		set_safe, 
		update_phone_location
	}
	/**
	 * 构造函数
	 * @param selfInfo 传入本人通讯录
	 * @param callback 传入回调函数
	 */
	public HttpLogicContactsAction(DataCardEntry selfInfo, HttpLogicBaseListener callback) {
		// mSelfDataCardInfo supplies the sender's card for every parameter map, and the style
		// location used as host for the head-photo nonce and upload.
		super(callback);
		mSelfDataCardInfo = selfInfo;
	}
	 /**
	  * 添加联系人
	 * @param toDataCardInfo
	 */
    public void contactsAdd (DataCardEntry toDataCardInfo) {
        // Each setter only stores state and nothing is sent until requestStart. A later setter
        // call overwrites mCmd, mNonceAction and mContactsAction, so the last call wins, while
        // per-operation fields such as mToDataCardInfo keep whatever an earlier call left.
        mCmd = "addfriend";
        mNonceAction = "WebServer/userInfo!getAddFriendNonce.action";
        mContactsAction = Action.add;
        mToDataCardInfo = toDataCardInfo;
    }
    /**
     * 设置黑名单
     * @param toDataCardInfo
     */
    public void contactsBlack (DataCardEntry toDataCardInfo) {
        mCmd = "addblack";
        mNonceAction = "WebServer/userInfo!getAddBlackNonce.action";
        mContactsAction = Action.black;
        mToDataCardInfo = toDataCardInfo;
    }
    /**
     * 删除联系人
     * @param toDataCardInfo
     */
    public void contactsRemove (DataCardEntry toDataCardInfo) {
        mCmd = "delfriend";
        mNonceAction = "WebServer/userInfo!getDelFriendNonce.action";
        mContactsAction = Action.delete;
        mToDataCardInfo = toDataCardInfo;
    }
    /**
     * 删除黑名单
     * @param toDataCardInfo
     */
    public void contactsRemoveBlack (DataCardEntry toDataCardInfo) {
        mCmd = "delblack";
        mNonceAction = "WebServer/userInfo!getDelBlackNonce.action";
        mContactsAction = Action.black_remove;
        mToDataCardInfo = toDataCardInfo;
    }
    /**
     * 修改联系人显示名
     * @param toDataCardInfo
     * @param newName
     */
    public void contactsChangeReName (DataCardEntry toDataCardInfo, String newName) {
        // Rename is the only operation that needs both a target card and a new value.
        mCmd = "updaterename";
        mNonceAction = "WebServer/userInfo!getReNameNonce.action";
        mContactsAction = Action.change_rename;
        mToDataCardInfo = toDataCardInfo;
        mReNameNew = newName;
    }
    /**
     * 修改头像
     * @param localPath
     */
    public void contactsChangeHeadPhoto (String localPath) {
        // Unlike the other operations, this nonce action has no WebServer/ prefix, and
        // requestStart sends it to the self card's style location instead of the default host.
        mCmd = "uploadhead";
        mNonceAction = "upload!getHeadNonce.action";
        mContactsAction = Action.change_head_photo;
        mHeadPhotoPath = localPath;
    }
    /**
     * 修改昵称
     * @param newNick
     */
    public void contactsChangeNick (String newNick) {
        mCmd = "updatenick";
        mNonceAction = "WebServer/userInfo!getNickNonce.action";
        mContactsAction = Action.change_nick;
        mNickNew = newNick;
    }
    /**
     * 修改性别
     * @param newSex
     */
    public void contactsChangeSex (String newSex) {
        mCmd = "updatesex";
        mNonceAction = "WebServer/userInfo!getSexNonce.action";
        mContactsAction = Action.change_sex;
        mSex = newSex;
    }
    /**
     * 修改个人签名
     * @param newSignature
     */
    public void contactsChangeSignature (String newSignature) {
        mCmd = "updatesignature";
        mNonceAction = "WebServer/userInfo!getSignatureNonce.action";
        mContactsAction = Action.change_signature;
        mSignature = newSignature;
    }
    /**
     * 设置密保
     * @param newArgot
     */
    public void contactsSafeSet (String newArgot) {
        mCmd = "updateisafe";
        mNonceAction = "WebServer/userInfo!getIsafeNonce.action";
        mContactsAction = Action.set_safe;
        mArgot = newArgot;
    }
    /**
     * 更新手机号和位置
     * @param phoneNumber
     * @param location
     */
    public void contactsUpdatePhoneLocation (String phoneNumber, String location) {
        mCmd = "update_phone_location";
        mNonceAction = "WebServer/userInfo!getLocationNonce.action";
        mContactsAction = Action.update_phone_location;
        mPhoneNumber = phoneNumber;
        mLocation = location;
    }
	/**
	 * http操作开始入口
	 */
	@Override
	public void requestStart() {
		HttpRequest httpRequest = null;
		// The head-photo nonce is requested from the same style-location host that process later
		// uses for the upload; every other operation uses the one-argument HttpRequestNonce.
		if(mContactsAction == Action.change_head_photo){
			httpRequest = new HttpRequestNonce(mSelfDataCardInfo.getStyleLoc(), mNonceAction);
		}else{
			httpRequest = new HttpRequestNonce(mNonceAction);
		}
		// The reply is delivered through the base class's result callback, and the DataNonceInfo
		// it carries is what process checks for to start the second step.
		httpRequest.setResultCallback(getResultCallback());
		httpRequest.setParse(new XmlParseNonce());
		httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	/**
	 * 联系人添加
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param friendUserInfo
	 * @return
	 */
	private Map<String, String> makeContactsActionAddParam(String nonce,
			String response, DataCardEntry selfUserInfo,
			DataCardEntry friendUserInfo) {
		// makeBaseCmdParam fills the fields shared by every operation (command, nonce, response,
		// own card), and each helper adds only its own keys. Add sends both the friend's card and
		// the friend's card XML URL.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, selfUserInfo.getCard());											
		params.put("friendCard", friendUserInfo.getCard());
		params.put("friendCardXml", friendUserInfo.getCardXmlUrl());
		return params;
	}
	/**
	 * 联系人删除
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param friendUserInfo
	 * @return
	 */
	private Map<String, String> makeContactsActionDeleteParam(String nonce,
			String response, DataCardEntry selfUserInfo,
			DataCardEntry friendUserInfo) {
		// Delete sends only the friend's card, with no XML URL.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response,	selfUserInfo.getCard());											
		params.put("friendCard", friendUserInfo.getCard());
		return params;
	}
	/**
	 * 添加黑名单
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param friendUserInfo
	 * @return
	 */
	private Map<String, String> makeContactsActionBlackParam(String nonce,
			String response, DataCardEntry selfUserInfo,
			DataCardEntry friendUserInfo) {
		// Adding to the blacklist is the only target-based operation that also sends the user's
		// own cardXml.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response,	selfUserInfo.getCard());											
		params.put("cardXml", selfUserInfo.getCardXmlUrl());
		params.put("blackCard", friendUserInfo.getCard());
		params.put("blackCardXml", friendUserInfo.getCardXmlUrl());
		return params;
	}
	/**
	 * 移除黑名单
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param friendUserInfo
	 * @return
	 */
	private Map<String, String> makeContactsActionRemoveBlackParam(
			String nonce, String response, DataCardEntry selfUserInfo,
			DataCardEntry friendUserInfo) {
		// Same keys as adding to the blacklist, minus the user's own cardXml.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response,	selfUserInfo.getCard());											
		params.put("blackCard", friendUserInfo.getCard());
		params.put("blackCardXml", friendUserInfo.getCardXmlUrl());
		return params;
	}
	/**
	 * 修改头像
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @return
	 */
	private Map<String, String> makeContactsActionChangeHeadParams(
			String nonce, String response, DataCardEntry selfUserInfo) {
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, selfUserInfo.getCard());											
		// Reads mSelfDataCardInfo instead of selfUserInfo. process passes that same field as
		// selfUserInfo, so both yield the same URL.
		params.put("cardXml", mSelfDataCardInfo.getCardXmlUrl());
		return params;
	}
	/**
	 * 修改昵称
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param newNick
	 * @return
	 */
	private Map<String, String> makeContactsActionChangeNickParam(
			String nonce, String response, DataCardEntry selfUserInfo, String newNick) {
		// newNick arrives already URI-encoded by process.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, selfUserInfo.getCard());											
		params.put("nick", newNick);
		return params;
	}
	/**
	 * 修改显示名
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param friendUserInfo
	 * @param newName
	 * @return
	 */
	private Map<String, String> makeContactsActionChangeReNameParam(
			String nonce, String response, DataCardEntry selfUserInfo,
			DataCardEntry friendUserInfo, String newName) {
		// newName arrives already URI-encoded by process; friendCard identifies whose display name
		// changes.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response,	selfUserInfo.getCard());											
		params.put("friendCard", friendUserInfo.getCard());
		params.put("reName", newName);
		return params;
	}
	/**
	 * 修改性别
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param sex
	 * @return
	 */
	private Map<String, String> makeContactsActionChangeSexParam(
			String nonce, String response, DataCardEntry selfUserInfo, String sex) {
		// sex is put into the map exactly as the setter received it, without URI encoding.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response,	selfUserInfo.getCard());											
		params.put("sex", sex);
		return params;
	}
	/**
	 * 修改个人签名
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param signature
	 * @return
	 */
	private Map<String, String> makeContactsActionChangeSignatureParam(
			String nonce, String response, DataCardEntry selfUserInfo, String signature) {
		// signature arrives already URI-encoded by process.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response,	selfUserInfo.getCard());											
		params.put("signature", signature);
		return params;
	}
	/**
	 * 设置密保
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param argot
	 * @return
	 */
	private Map<String, String> makeContactsActionArgotParam(String nonce,
			String response, DataCardEntry selfUserInfo, String argot) {
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response,	selfUserInfo.getCard());											
		// Encodes the field mArgot rather than the argot parameter. process passes mArgot, so the
		// two hold the same value. The result is sent as isafe in place of the plain text.
		String encodeArgot = new CArgot().getReport(mArgot, 3);
		params.put("isafe", encodeArgot);
		return params;
	}
	/**
	 * 刷新当前位置
	 * @param nonce
	 * @param response
	 * @param selfUserInfo
	 * @param location
	 * @param phone
	 * @return
	 */
	private Map<String, String> makeContactsActionPhoneLocationParam(String nonce,
			String response, DataCardEntry selfUserInfo, String location, String phone) {
		// Neither location nor phone is URI-encoded. process passes mLocation before mPhoneNumber,
		// which matches this parameter order.
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce,
				response, selfUserInfo.getCard());
		params.put("location", location);
		params.put("phone", phone);
		return params;
	}
	/**
	 * 逻辑分类处理重写
	 */
	@Override
	protected proresult process(int stage, int status, int extra, Object obj) {
		// super.process handles the result first. Only when it returns proresult.no is obj read
		// here, and it is cast to HttpRequest.RequestResult without a check.
		proresult result = super.process(stage, status, extra, obj);
		if(result == proresult.no) {
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult)obj;
			Object object = requestResult.object;
			result = proresult.yes;
			if(object instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo)object;
				// The response is computed over mCmd, the same command word that makeBaseCmdParam
				// puts in the map, so the signed command and the sent command always match. It
				// also depends on the password held by HttpRequestManager at this moment.
				String response = new CArgot().getReqResponse(
						nonceInfo.getIp(), 
						mCmd, 
						nonceInfo.getCard(),
						HttpRequestManager.getInstance().getPassword(), 
						nonceInfo.getNonce());
				HttpRequest httpRequest = null;
				Map<String, String> newParams = null;
				// The head photo goes as an upload to the style-location host with a one-item file
				// list holding mHeadPhotoPath. Its params are set here and set again after the
				// chain.
				if(mContactsAction.equals(Action.change_head_photo)){
					String methodNameType = "upload!uploadHead.action";
					httpRequest = new HttpRequestUpload(mSelfDataCardInfo.getStyleLoc(), methodNameType);
					List<String> filePaths = new ArrayList<String>();
					filePaths.add(mHeadPhotoPath);
					((HttpRequestUpload)httpRequest).setUploadFiles(filePaths);
					newParams = makeContactsActionChangeHeadParams(nonceInfo.getNonce(), response, mSelfDataCardInfo);
					httpRequest.setParams(newParams);
				}else if(mContactsAction.equals(Action.add)){
					String methodNameType = "WebServer/userInfo!addFriend.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionAddParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mToDataCardInfo);
				}else if(mContactsAction.equals(Action.delete)){
					String methodNameType = "WebServer/userInfo!delFriend.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionDeleteParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mToDataCardInfo);
				}else if(mContactsAction.equals(Action.black)){
					String methodNameType = "WebServer/userInfo!addBlack.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionBlackParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mToDataCardInfo);
				}else if(mContactsAction.equals(Action.black_remove)){
					String methodNameType = "WebServer/userInfo!delBlack.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionRemoveBlackParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mToDataCardInfo);
				}else if(mContactsAction.equals(Action.change_nick)){
					//  URL Encode
					String methodNameType = "WebServer/userInfo!updateNick.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					// Nick, display name and signature are URI-encoded with Hbutils.URIEncoder
					// before entering the map; sex, phone, location and the isafe value are not.
					newParams = makeContactsActionChangeNickParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, Hbutils.URIEncoder(mNickNew, null));
				}else if(mContactsAction.equals(Action.change_rename)){
					String methodNameType = "WebServer/userInfo!updateReName.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionChangeReNameParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mToDataCardInfo, Hbutils.URIEncoder(mReNameNew, null));
				}else if(mContactsAction.equals(Action.change_sex)){
					String methodNameType = "WebServer/userInfo!updateSex.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionChangeSexParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mSex);
				}else if(mContactsAction.equals(Action.change_signature)){
					String methodNameType = "WebServer/userInfo!updateSignature.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionChangeSignatureParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, Hbutils.URIEncoder(mSignature, null));
				}else if(mContactsAction.equals(Action.set_safe)){
					String methodNameType = "WebServer/userInfo!updateIsafe.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionArgotParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mArgot);
				}else if(mContactsAction.equals(Action.update_phone_location)){
					String methodNameType = "WebServer/userInfo!updateLocation.action";
					httpRequest = new HttpRequestGeneral(methodNameType);
					newParams = makeContactsActionPhoneLocationParam(nonceInfo.getNonce(), response, mSelfDataCardInfo, mLocation, mPhoneNumber); 
				}
				else{
					// Only Action.none reaches this branch, since every other Action value has a
					// case above. It returns unexpected without notifying the listener, unlike the
					// unknown-payload case below.
					SLogger.w(TAG, "can't run here");
					return proresult.unexpected;
				}
				// Every branch that reaches this line has set both httpRequest and newParams.
				httpRequest.setParams(newParams);
				// The second reply returns through the same callback, so process runs again with
				// that reply's parsed object.
				httpRequest.setResultCallback(super.getResultCallback());
				httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			}else if(object instanceof DataStatusInfo){
				// Both branches report success with the status object and the raw XML. The status
				// content itself is not inspected here, so any DataStatusInfo counts as success.
				if(mContactsAction.equals(Action.change_head_photo)){
					mListener.onFinish(true, object, requestResult.xmlContent);
				}else{
					mListener.onFinish(true, object, requestResult.xmlContent);
				}
			}else{
				// Any other payload, including null (instanceof is false for null), fails with
				// result code 2 and returns unexpected.
				SLogger.w(TAG, "err contact action unexpected");
				mListener.onFinish(false, new HttpLogicResult(2));
				return proresult.unexpected;
			}
		}
		// Unless a branch above returned unexpected, this returns yes, whatever super.process
		// returned.
		return proresult.yes;
	}
	
}
