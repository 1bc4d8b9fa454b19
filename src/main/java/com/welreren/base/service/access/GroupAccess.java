/*
 * Implements IGroupAccess.Stub by turning each call into a Runnable queued on the service. The
 * Runnable unpacks the ShareDataPack arguments and hands the group and card ids to
 * CGroupAccessUtil. When the request succeeds, its completion callback updates the in-memory
 * contacts list owned by the CApplication. Every callback then forwards the helper's objects to
 * the listener with the helper's own success flag, so no local step changes what is reported. The
 * service set in the constructor is the only stored state.
 */
package com.welreren.base.service.access;

import android.os.RemoteException;

import com.welreren.base.data.CContactsListData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupCreateResultInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupEntry;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.user.CGroupAccessUtil;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class GroupAccess extends IGroupAccess.Stub {
	
	private final String TAG = GroupAccess.class.getName();
	
	private ASBaseService mASBaseService = null;
	
	public GroupAccess(ASBaseService   asBaseService) {
		super();
		this.mASBaseService = asBaseService;
	}
	
	/**
	 * Same delivery rule as in the contacts access: a null listener is logged and the result
	 * dropped, and a RemoteException is printed, not rethrown.
	 */
	private void handleResult(boolean bSuccess, final ShareDataPack data, IAccessListener listener){
   	   if (listener!=null) {
				try {
					listener.onFinish(bSuccess, data);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
   	   }else {
			SLogger.e(TAG, "GroupAccess "+"IAccessListener is null");
		}
   }

	@Override
	public void getGroupMembers(final ShareDataPack dataGroupXmlInfo,
			final IAccessListener listener) throws RemoteException {
		
		    mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				// getValue() must return a DataGroupXmlInfo. A cast failure here ends the Runnable
				// before the listener is called.
				DataGroupXmlInfo groupXmlInfo = (DataGroupXmlInfo) dataGroupXmlInfo.getValue();
				CGroupAccessUtil.getGroupMembers(mASBaseService, groupXmlInfo, 3,  new HttpLogicBase.HttpLogicBaseListener() {
  				  	@Override
    				public void onFinish(boolean isSucceed, Object... objects) {
    						handleResult(isSucceed, new ShareDataPack(objects), listener);
    				}});
			}
		});
	}

	@Override
	public void create(final String groupName, final ShareDataPack listUserCardEntry, final IAccessListener listener)
			throws RemoteException {
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				@SuppressWarnings("unchecked")
				final List<DataCardEntry> listEntry = (ArrayList<DataCardEntry>)listUserCardEntry.getValue(0);
				CGroupAccessUtil.createGroupMembers(mASBaseService,  groupName, listEntry,
	        		          new HttpLogicBase.HttpLogicBaseListener() {
				        	
				        	      @Override
				        	      public void onFinish(boolean isSucceed, Object... objects) {
				        	    	if (isSucceed){
									   // On success a DataGroupXmlInfo is built from the server's
									   // create result (id, url, host card) plus the requested
									   // name and members. It is then added to the shared contacts
									   // list.
									   DataGroupXmlInfo dataGroupXmlInfo = new DataGroupXmlInfo();
									   DataGroupCreateResultInfo dataGroupCreateResultInfo = (DataGroupCreateResultInfo) objects[0];
									   dataGroupXmlInfo.setGroupId(dataGroupCreateResultInfo.getGroupId());
									   dataGroupXmlInfo.setGroupXmlUrl(dataGroupCreateResultInfo.getGroupXmlUrl());
									   dataGroupXmlInfo.setGroupName(groupName);
									   dataGroupXmlInfo.setHostCard(dataGroupCreateResultInfo.getHostCard());
									   dataGroupXmlInfo.setMemberCardEntryList(listEntry);
										
										CContactsListData  mContactsListData = ((CApplication)mASBaseService.getApplication()).getContactsListData();
										mContactsListData.getContactsList().addGroup(dataGroupXmlInfo);

				        	    	 }
				        	    	 handleResult(isSucceed,  new ShareDataPack(objects), listener);
	        	      	  }});
			}
		});
		
	}

	@Override
	public void dissolution(final String groupName, final ShareDataPack groupCardEntry,
			final IAccessListener listener) throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				// getValue() must return a DataGroupEntry. Its id and url name the group to the
				// server, and the whole entry is passed to removeGroup on success.
				final DataGroupEntry dataGroupEntry = (DataGroupEntry) groupCardEntry.getValue();
				CGroupAccessUtil.dissolveGroup(mASBaseService, groupName, dataGroupEntry.getGroupId(), dataGroupEntry.getGroupXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						
						if (isSucceed){
							CContactsListData  mContactsListData = ((CApplication)mASBaseService.getApplication()).getContactsListData();
							mContactsListData.getContactsList().removeGroup(dataGroupEntry);
						}
						
						handleResult(isSucceed, new ShareDataPack(objects), listener);
					}
				});
			}
		});
	}

	@Override
	public void addSomeone(final String groupName, final ShareDataPack groupCardEntry,
			final ShareDataPack userCardEntry, final IAccessListener listener)
			throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				// Both packs are unwrapped with getValue(). The group entry must match a group
				// already held in the contacts list, because getGroup's result is used directly to
				// add the member.
				final DataGroupEntry dataGroupEntry = (DataGroupEntry) groupCardEntry.getValue();
				final DataCardEntry dataCardEntry = (DataCardEntry) userCardEntry.getValue();
				CGroupAccessUtil.addMember(mASBaseService, groupName, dataGroupEntry.getGroupId(), 
						       dataGroupEntry.getGroupXmlUrl(), dataCardEntry.getCard(), dataCardEntry.getCardXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (isSucceed){
       					   CContactsListData  mContactsListData = ((CApplication)mASBaseService.getApplication()).getContactsListData();
       					   mContactsListData.getContactsList().getGroup(dataGroupEntry).addMemberCardEntry(dataCardEntry);
						}
					
						handleResult(isSucceed, new ShareDataPack(objects), listener);
					}
				});
			}
		});
	}

	@Override
	public void removeSomeone(final String groupName, final ShareDataPack groupCardEntry,
			final ShareDataPack userCardEntry, final IAccessListener listener)
			throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				// Mirror of addSomeone: the same ids go to removeMember, and on success the card
				// is removed from the cached group's members.
				final DataGroupEntry dataGroupEntry = (DataGroupEntry) groupCardEntry.getValue();
				final DataCardEntry dataCardEntry = (DataCardEntry) userCardEntry.getValue();
				CGroupAccessUtil.removeMember(mASBaseService, groupName, dataGroupEntry.getGroupId(), 
					       dataGroupEntry.getGroupXmlUrl(), dataCardEntry.getCard(), dataCardEntry.getCardXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (isSucceed){
	       					   CContactsListData  mContactsListData = ((CApplication)mASBaseService.getApplication()).getContactsListData();
	       					   mContactsListData.getContactsList().getGroup(dataGroupEntry).removeMemberCardEntry(dataCardEntry);
							}
						handleResult(isSucceed, new ShareDataPack(objects), listener);
					}
				});
			}
		});
		
	}

	@Override
	public void exitGroup(final String groupName, final ShareDataPack groupCardEntry, final IAccessListener listener)
			throws RemoteException {
		
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				// Leaving a group updates the local list the same way dissolution does: once the
				// server reports success, the group is dropped from the contacts list.
				final DataGroupEntry dataGroupEntry = (DataGroupEntry) groupCardEntry.getValue();
				CGroupAccessUtil.exitGroup(mASBaseService, groupName, dataGroupEntry.getGroupId(), dataGroupEntry.getGroupXmlUrl(), new HttpLogicBase.HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... objects) {
						if (isSucceed){
       					   CContactsListData  mContactsListData = ((CApplication)mASBaseService.getApplication()).getContactsListData();
       					   mContactsListData.getContactsList().removeGroup(dataGroupEntry);
						    }
						handleResult(isSucceed, new ShareDataPack(objects), listener);
					}
				});
			}
		});
		
		
	}

}
