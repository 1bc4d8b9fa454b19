/*
 * Fetches the user's group list through signed asynchronous requests and, depending on the query
 * method called, the XML of one group or of every group. requestStart asks for a nonce first.
 * process signs the nonce with the get-group command and then requests either the list or, when an
 * XML address was given, that XML directly. When the list arrives, it is reported to the listener,
 * turned into a map from group id to partial group info, and used to start XML requests for the
 * chosen id or for every group. Each XML reply is merged into its map entry and reported on its
 * own.
 */
package com.welreren.base.logic.access.http.group;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupEntry;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.group.xmlparse.XmlParseGroupList;
import com.welreren.base.logic.access.http.group.xmlparse.XmlParseGroupXml;
import com.security.CArgot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicGroupXmlInfo extends HttpLogicBase {
	private static final String TAG = HttpLogicGroupXmlInfo.class.getName();

	/**
	 * When true, the list reply starts an XML request for every group, and any id set with
	 * queryGroupById is ignored.
	 */
	private boolean mbQueryGroupCount;
	private String mQueryGroupId;
	/**
	 * Takes priority over the other queries: the signed request goes straight to this address, and
	 * the XML reply is reported without using the map.
	 */
	private String mQueryGroupXmlUrl;

	/**
	 * Keyed by group id. It is rebuilt on each list reply and completed as XML replies arrive; an
	 * XML reply whose id is missing from it is reported as error 4.
	 */
	private Map<String, DataGroupXmlInfo> mGroupXmlInfoMap = new HashMap<String, DataGroupXmlInfo>();

	public HttpLogicGroupXmlInfo(HttpLogicBaseListener listener) {
		super(listener);
	}
	
	/**this will query all group info*/
	public void queryGroupCount() {
		mbQueryGroupCount = true;
	}

	public void queryGroupById(String groupId) {
		mQueryGroupId = groupId;
	}
	
	public void queryGroupByXmlUrl(String groupXmlUrl) {
		mQueryGroupXmlUrl = groupXmlUrl;
	}

	/**
	 * Every query starts with the same nonce request; process uses the fields set by the query
	 * methods to decide what comes next.
	 */
	@Override
	public void requestStart() {
		HttpRequest request = new HttpRequestNonce(Config.CHECK_GROUP_INFO_NONCE);
		request.setResultCallback(getResultCallback());
		request.setParse(new XmlParseNonce());
		request.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	/**
	 * Adds nothing to the base parameters, so a list request and a direct XML request carry the
	 * same parameters.
	 */
	private Map<String, String> makeGetGroupListParam(String card, String nonce, String response) {
		return this.makeBaseCmdParam(Config.GET_GROUP_CMD, nonce, response, card);
	}

	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		if (pr == proresult.no) {
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object pobj = result.object;
			pr = proresult.yes;
			if (pobj instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) result.object;
				String pwd = HttpRequestManager.getInstance().getPassword();
				CArgot argot = new CArgot();
				// Here the IP used in the signature comes from the nonce reply, not from the
				// request manager as in the group action logic.
				String response = argot.getReqResponse(nonceInfo.getIp(), Config.GET_GROUP_CMD, nonceInfo.getCard(), pwd, nonceInfo.getNonce());
				Map<String, String> params = this.makeGetGroupListParam(nonceInfo.getCard(), nonceInfo.getNonce(), response);
				HttpRequestGeneral request;
				if (mQueryGroupXmlUrl != null) {
					request = new HttpRequestGeneral(mQueryGroupXmlUrl);
					request.setParse(new XmlParseGroupXml());
				} else {
					request = new HttpRequestGeneral(Config.CHECK_GROUP_INFO);
					request.setParse(new XmlParseGroupList());
				}
				request.setResultCallback(getResultCallback());
				request.setParams(params);
				request.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (pobj instanceof ArrayList) {
				List<DataGroupEntry> entryList = (List<DataGroupEntry>) result.object;
				mListener.onFinish(true, result.object, result.xmlContent);
				// Replacing the map drops the entries of any earlier list, so late XML replies for
				// groups that are no longer listed are refused.
				mGroupXmlInfoMap = new HashMap<String, DataGroupXmlInfo>();
				for (DataGroupEntry entry: entryList) {
					DataGroupXmlInfo groupXmlInfo = new DataGroupXmlInfo();
					groupXmlInfo.setGroupId(entry.getGroupId());
					groupXmlInfo.setGroupXmlUrl(entry.getGroupXmlUrl());
					mGroupXmlInfoMap.put(entry.getGroupId(), groupXmlInfo);
				}
				// If neither the count flag nor an id is set, the chain ends once the list has
				// been reported.
				if (!mbQueryGroupCount) {
					if (mQueryGroupId != null) {
						DataGroupEntry tmpEntry = null;
						// The loop does not stop at a match, so if an id appears more than once,
						// the last match is used.
						for (DataGroupEntry entry: entryList) {
							if (entry.getGroupId().equals(mQueryGroupId)) {
								tmpEntry = entry;
							}
						}
						if (tmpEntry != null) {
							HttpRequestGeneral request;
							request = new HttpRequestGeneral(tmpEntry.getGroupXmlUrl());
							request.setResultCallback(getResultCallback());
							request.setParse(new XmlParseGroupXml());
							request.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
						} else {
							SLogger.e(TAG, "err request GroupId " + mQueryGroupId + "no in grouplist");
							// Error 26 means the requested id is not in the list; no XML request
							// is sent.
							mListener.onFinish(false, new HttpLogicResult(26));
						}
					}
				} else {
					// One XML request per group, all started at once, so results can arrive in any
					// order. These results are merged into the map built from the list above.
					for (DataGroupEntry cardInfo : entryList) {
						HttpRequestGeneral request;
						request = new HttpRequestGeneral(cardInfo.getGroupXmlUrl());
						request.setResultCallback(getResultCallback());
						request.setParse(new XmlParseGroupXml());
						request.setResultCallback(getResultCallback());
						request.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
					}
				}
			} else if (pobj instanceof DataGroupXmlInfo) {
				DataGroupXmlInfo groupXmlInfo = (DataGroupXmlInfo) pobj;
				String groupId = groupXmlInfo.getGroupId();
				// A direct XML query bypasses the map, so the parsed reply is passed on as it is.
				if (mQueryGroupXmlUrl != null) {
					mListener.onFinish(true, groupXmlInfo, result.xmlContent);
				} else if (mGroupXmlInfoMap.containsKey(groupId)) {
					// Fills the entry that already holds the id and XML address from the list; the
					// listener receives this merged entry, not the raw reply.
					mGroupXmlInfoMap.get(groupId).mergeFrom(groupXmlInfo);
					mListener.onFinish(true, mGroupXmlInfoMap.get(groupId), result.xmlContent);
				} else {
					mListener.onFinish(false, new HttpLogicResult(4));
					pr = proresult.unexpected;
					SLogger.e(TAG, "warning:" + groupId + "is not needed");
				}
			} else  {
				SLogger.e(TAG, "group xml action can't run here");
				// Error 2 covers any other reply type, including a null parsed object.
				mListener.onFinish(false, new HttpLogicResult(2));
				return proresult.unexpected;
			}
		}
		return pr;
	}

}
