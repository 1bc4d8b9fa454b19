/*
 * Runs one group-management operation (create, dissolve, add members, remove a member or leave) as
 * a chain of asynchronous HTTP requests. The caller first calls one of the setup methods, which
 * store the action, the command name and the request data in fields, and then calls requestStart.
 * For create, the first reply is a route IP, and a nonce is then requested from that route; the
 * other actions request the nonce directly from the host taken from the group XML address. Each
 * reply comes back through process, which signs the nonce, sends the action request and hands the
 * final status or create result to the listener.
 */
package com.welreren.base.logic.access.http.group;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupCreateResultInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.group.xmlparse.XmlParseGroupCreate;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseRouteIP;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.security.CArgot;

import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicGroupAction extends HttpLogicBase {
	private static final String TAG = HttpLogicGroupAction.class.getName();
	
	/**
	 * Chooses which chain requestStart and process follow; removesomeone and unsubscribe share the
	 * same endpoints, command and parameters.
	 */
	protected enum GroupAction {
		/**create group*/
		create,
		/**dissolution group*/
		dissolution, 
		/**add someone*/
		addsomeone,
		/**group leader remove member*/
		removesomeone,
		/**group member remove*/
		unsubscribe
	}
	
	/**
	 * Stays null until a setup method runs, in which case requestStart logs an error and sends
	 * nothing.
	 */
	private GroupAction mGroupAction;
	/**
	 * Passed both to the CArgot signature and to makeBaseCmdParam in process, so the signed
	 * command and the sent command come from one field.
	 */
	private String mCmd;
	
	private String mGroupId;
	private String mGroupName;
	/**for add group*/
	private String mGroupMember;
	/**for add member to group*/
	private String mNewMembers;
	/**
	 * Its getCard value is sent as delOutCard; only removeSomeone and unsubscribe set it.
	 */
	private DataCardEntry mCardEntry;
	
	/**
	 * Kept between replies because process builds the create URL from its route IP a second time,
	 * after the nonce arrives.
	 */
	private DataRouteIPInfo mDataRouteIPInfo;
	
	/**
	 * Sent as the groupXml parameter and also the source of mGroupServerUrl.
	 */
	private String mGroupXml;
	/**
	 * Scheme and host of mGroupXml; the base address for every nonce and action request except the
	 * create chain.
	 */
	private String mGroupServerUrl;

	public HttpLogicGroupAction(HttpLogicBaseListener listener) {
		super(listener);
	}

	private static String serverUrlOf(String groupXml) {
		int start = groupXml.indexOf("://");
		int end = groupXml.indexOf('/', start < 0 ? 0 : start + 3);
		return end < 0 ? groupXml : groupXml.substring(0, end);
	}

	/**
	 * Needs no server address, because create learns its server from the route request started in
	 * requestStart.
	 */
	public void create(String groupName, List<DataCardEntry> cardInfos) {
		mGroupAction = GroupAction.create;
		mCmd = Config.CREATE_GROUP_CMD;
		mGroupName = groupName;
		DataGroupXmlInfo groupXmlInfo = new DataGroupXmlInfo();
		groupXmlInfo.setGroupName(mGroupName);
		groupXmlInfo.setMemberCardEntryList(cardInfos);
		// The member cards are turned into the memberlist string now, so the request carries the
		// list as it is at this call.
		mGroupMember = groupXmlInfo.toXml(false, true);
	}
	
	public void dissolution(String groupName, String groupId, String groupXml) {
		mGroupAction = GroupAction.dissolution;
		mCmd = Config.DELETE_GROUP_CMD;
		mGroupName = groupName;
		mGroupId = groupId;
		mGroupXml = groupXml;
		// groupXml must not be null here, because serverUrlOf dereferences it.
		mGroupServerUrl = serverUrlOf(mGroupXml);
	}

	public void addSomeone(String groupName, String groupId, String groupXml, List<DataCardEntry> cardInfos) {
		mGroupAction = GroupAction.addsomeone;
		mCmd = Config.ADD_GROUP_MEMBER_CMD;
		mGroupName = groupName;
		mGroupId = groupId;
		mGroupXml = groupXml;
		mGroupServerUrl = serverUrlOf(mGroupXml);
		DataGroupXmlInfo groupXmlInfo = new DataGroupXmlInfo();
		groupXmlInfo.setMemberCardEntryList(cardInfos);
		// Only the new cards are serialised into newmemberlist; the group name, id and XML address
		// are sent as separate parameters.
		mNewMembers = groupXmlInfo.toXml(false, true);
	}
	
	public void removeSomeone(String groupName, String groupId, String groupXml, DataCardEntry cardInfo) {
		mGroupAction = GroupAction.removesomeone;
		mGroupName = groupName;
		mGroupId = groupId;
		mGroupXml = groupXml;
		mGroupServerUrl = serverUrlOf(mGroupXml);
		mCardEntry = cardInfo;
		mCmd = Config.REMOVE_GROUP_MEMBER_CMD;
	}
	
	/**
	 * Stores the same fields and command as removeSomeone; only the enum value differs, and
	 * process handles both the same way.
	 */
	public void unsubscribe(String groupName, String groupId, String groupXml, DataCardEntry cardInfo) {
		mGroupAction = GroupAction.unsubscribe;
		mGroupName = groupName;
		mGroupId = groupId;
		mGroupXml = groupXml;
		mGroupServerUrl = serverUrlOf(mGroupXml);
		mCardEntry = cardInfo;
		mCmd = Config.REMOVE_GROUP_MEMBER_CMD;
	}

	/**
	 * Sends the first request of the chain: a route IP lookup for create, or a nonce request on
	 * mGroupServerUrl for the other actions.
	 */
	@Override
	public void requestStart() {
		HttpRequest request = null;
		if (mGroupAction == GroupAction.create) {
			request = new HttpRequestGeneral(Config.CREATE_GROUP_IP_URL);
			request.setParse(new XmlParseRouteIP());
		} else if (mGroupAction == GroupAction.addsomeone) {
			request = new HttpRequestNonce(mGroupServerUrl, Config.ADD_MEMBER_NONCE);
		} else if (mGroupAction == GroupAction.removesomeone || mGroupAction == GroupAction.unsubscribe) {
			request = new HttpRequestNonce(mGroupServerUrl, Config.REMOVE_GROUP_MEMBER_NONCE);
		} else if (mGroupAction == GroupAction.dissolution) {
			request = new HttpRequestNonce(mGroupServerUrl, Config.DELETE_GROUP_NONCE);
		} else {
			SLogger.e(TAG, "can't run here");
			return;
		}
		
		// The reply comes back through the base class callback and reaches process, which acts on
		// the type of the parsed object.
		request.setResultCallback(getResultCallback());
		request.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	/**
	 * Starts from the base command parameters and adds the fields for the current action. For
	 * example, removing card 123 adds delOutCard=123, groupXml and groupId, while create sends
	 * groupName and memberlist but no id.
	 */
	private Map<String, String> makeGroupActionParam(String card, String nonce, String response) {
		Map<String, String> params = makeBaseCmdParam(mCmd, nonce, response, card);
		if (mGroupAction == GroupAction.create) {
			params.put("groupName", mGroupName);
			params.put("memberlist", mGroupMember);
		} else if (mGroupAction == GroupAction.addsomeone){
			params.put("groupName", mGroupName);
			params.put("groupXml", mGroupXml);
			params.put("groupId", mGroupId);
			params.put("newmemberlist", mNewMembers);
		}else if (mGroupAction == GroupAction.removesomeone || mGroupAction == GroupAction.unsubscribe) {
			// Throws NullPointerException unless removeSomeone or unsubscribe set mCardEntry.
			params.put("delOutCard", mCardEntry.getCard());
			params.put("groupXml", mGroupXml);
			params.put("groupId", mGroupId);
		} else if (mGroupAction == GroupAction.dissolution) {
			params.put("groupXml", mGroupXml);
			params.put("groupId", mGroupId);
		} else {
			SLogger.e(TAG, "can't run here");
		}
		return params;
	}

	/**
	 * Handles a reply only when the base class process returns no, and chooses what to do from the
	 * parsed object's type. A DataRouteIPInfo leads to the create nonce request. A DataNonceInfo
	 * leads to the signed action request. A DataStatusInfo or DataGroupCreateResultInfo ends the
	 * chain with success.
	 */
	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		if (pr == proresult.no) {
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object pobj = result.object;
			// Stays yes unless the action or the reply type is unknown, in which case unexpected
			// is returned.
			pr = proresult.yes;
			if (pobj instanceof DataRouteIPInfo) {
				mDataRouteIPInfo = (DataRouteIPInfo) pobj;
				// Turns the route IP into a server address with no extra path; the create request
				// below rebuilds the same address from the stored route info.
				String url = HttpActionUrlUtils.makeHttpActionUrl(mDataRouteIPInfo.getRouteIP(), null);
				HttpRequest request = new HttpRequestNonce(url, Config.CREATE_GROUP_NONCE);
				request.setResultCallback(getResultCallback());
				request.setParse(new XmlParseNonce());
				request.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (pobj instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) pobj;
				// The response is computed from the web IP, mCmd, the nonce reply's card, the
				// stored password and the nonce, and then goes into the parameters together with
				// that card and nonce.
				String ip = HttpRequestManager.getInstance().getWebIP();
				String pwd = HttpRequestManager.getInstance().getPassword();
				CArgot argot = new CArgot();
				String response = argot.getReqResponse(ip, mCmd, nonceInfo.getCard(), pwd, nonceInfo.getNonce());
				Map<String, String> params = this.makeGroupActionParam(nonceInfo.getCard(), nonceInfo.getNonce(), response);
				HttpRequestGeneral request;
				if (mGroupAction == GroupAction.create) {
					String url = HttpActionUrlUtils.makeHttpActionUrl(mDataRouteIPInfo.getRouteIP(), null);
					request = new HttpRequestGeneral(url, Config.CREATE_GROUP);
					request.setParse(new XmlParseGroupCreate());
				} else if (mGroupAction == GroupAction.addsomeone){
					request = new HttpRequestGeneral(mGroupServerUrl, Config.ADD_MEMBER);
				}else if (mGroupAction == GroupAction.removesomeone || mGroupAction == GroupAction.unsubscribe) {
					request = new HttpRequestGeneral(mGroupServerUrl, Config.REMOVE_GROUP_MEMBER);
				} else if (mGroupAction == GroupAction.dissolution) {
					request = new HttpRequestGeneral(mGroupServerUrl, Config.DELET_GROUP);
				} else {
					SLogger.w(TAG, "can't run here");
					return proresult.unexpected;
				}
				request.setParams(params);
				
				request.setResultCallback(super.getResultCallback());
				
				request.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (pobj instanceof DataStatusInfo) {
				// member operation or dissolution finished.
				mListener.onFinish(true, result.object, result.xmlContent);
			} else if (pobj instanceof DataGroupCreateResultInfo) {
				mListener.onFinish(true, result.object, result.xmlContent);
			} else {
				SLogger.e(TAG, "group action can't run here");
				// Error code 2 covers any other reply type, including a null parsed object,
				// because instanceof is false for null.
				mListener.onFinish(false, new HttpLogicResult(2));
				return proresult.unexpected;
			}
		}
		return pr;
	}

}
