/*
 * Loads a group's details, either from the local database or over HTTP. When isCach is set and a
 * group id is given, a stored group plus its stored members is returned at once. Otherwise the
 * group is queried by id or, failing that, by XML URL. The result is saved to the database, and a
 * background thread then resolves each member's card, from cache or by a blocking HTTP fetch. Each
 * card is written as a group member record before the listener is called.
 */
package com.welreren.base.service.xmpp.call.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.group.HttpLogicGroupXmlInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.HttpLogicCardXml;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.database.CDBGroupMemberRecord;
import com.welreren.base.service.access.user.database.CDBGroupRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.List;

import org.prilarex.utils.threading.VThreadSyncLock;

public class CCallGroupHttpUtil {
	public static void getGroupByEntry(final String groupId, final String groupXmlUrl, boolean isCach, final HttpLogicBaseListener listener){
		// The database shortcut needs both the flag and a non-null id, so a lookup by URL always
		// goes to the network.
		if(isCach&&(groupId != null)){
			CDBGroupRecord groupRecord = new CDBGroupRecord();
			List<DataGroupXmlInfo> list = groupRecord.requestGroupInfo(groupId);
			if(list!=null&&list.size()>0){
				DataGroupXmlInfo groupXmlInfo = list.get(0);
				CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
				groupXmlInfo.setMemberCardEntryList(groupMemberRecord.requestGroupMemberInfo(groupId, null));
				// A cache hit calls the listener on the caller's thread and returns without any
				// network request.
				listener.onFinish(true, groupXmlInfo);
				return;
			}
		}
		HttpLogicGroupXmlInfo http =  new HttpLogicGroupXmlInfo(new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed){
					// A successful response whose first argument is not a DataGroupXmlInfo leads
					// to no listener call at all.
					if( args[0] instanceof DataGroupXmlInfo){
						final DataGroupXmlInfo group = (DataGroupXmlInfo) args[0];
						// The URL passed in is stored on the group before it is saved, so a lookup
						// by id may store a null URL.
						group.setGroupXmlUrl(groupXmlUrl);
						CDBGroupRecord groupRecord = new CDBGroupRecord();
						groupRecord.replaceGroupInfo(group.getGroupName(), group.getHostCard(), group);
						// Member resolution runs on a new thread because each uncached member is
						// fetched synchronously, one after another.
						new Thread(){
							@Override
							public void run() {
								super.run();
								for(DataCardEntry cardEntity:group.getMemberCardEntryList()){
									DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(cardEntity.getCard());
									if(cardXmlInfo==null){
										// The worker waits in beginSync until this request's
										// callback calls completeSync, so only one card request is
										// in flight at a time.
										final VThreadSyncLock lock = new VThreadSyncLock();
										final HttpLogicCardXml logic = new HttpLogicCardXml(cardEntity.getCard(), cardEntity.getCardXmlUrl(), new HttpLogicBaseListener() {
											@Override
											public void onFinish(boolean isSucceed, Object... args) {
												if(isSucceed){
													if(args[0] instanceof DataCardXmlInfo){
														
														CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
														groupMemberRecord.replaceGroupMemberInfo(group.getGroupId(), (DataCardXmlInfo)args[0]);
													}
												}
												// completeSync runs whether or not the request
												// succeeded, so a failed member fetch does not stall
												// the loop. That member is simply not stored.
												lock.completeSync();
											}
										});
										logic.requestStart();
										lock.beginSync();
									}
									else{
										CDBGroupMemberRecord groupMemberRecord = new CDBGroupMemberRecord();
										groupMemberRecord.replaceGroupMemberInfo(group.getGroupId(), cardXmlInfo);
									}
								}
								// The listener is called from this worker thread once every member
								// has been handled, not on the thread that started the query.
								listener.onFinish(true, group);
							}
						}.start();
					}
				}
				else{
					listener.onFinish(false, args);
				}
			}
		});
		// When both an id and a URL are given, the id is used and the URL is only stored on the
		// result.
		if(groupId!=null){
			http.queryGroupById(groupId);
		}
		else{
			http.queryGroupByXmlUrl(groupXmlUrl);
		}
		http.requestStart();
	}
}
