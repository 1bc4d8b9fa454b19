/*
 * Shows one group's host and members and lets the user call, manage, leave or dissolve the group.
 * The group arrives as the "group_info" extra. The host and member list come from saved instance
 * state when present, otherwise from a GET_GROUP_MEMBERS action, and loaded() then fills the host
 * section and refreshes the member grid. The call button's label and mRingEnable follow whether
 * the shared "CallSessionList" holds a session for this group; this is checked again on global
 * data updates and facade refreshes. The add and remove screens receive the current group and
 * members and hand an updated copy back through onActivityResult.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.data.CCallSession;
import com.welreren.base.data.CCallSessionList;
import com.welreren.base.data.CContactsListData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DGroupProtocol;
import com.welreren.common.fragment.DGroupHostMoreFragment;
import com.welreren.common.fragment.DGroupMemberMoreFragment;
import com.welreren.common.ui.DContactsGroupInfoUI;
import com.welreren.common.util.DCallUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DContactsGroupInfoActivity extends ADTitleActivity implements
					ISClickDelegate,
					ISListAdapterDelegate {
	private DContactsGroupInfoUI mUI = new DContactsGroupInfoUI();
	private CContactsListData mContactsListData;
	private DataGroupXmlInfo  mGroupInfo;
	private DataCardXmlInfo mHost;
	/**
	 * Null until loaded or restored. The grid count and the add, remove and show entry points
	 * treat null as not loaded.
	 */
	private ArrayList<DataCardXmlInfo> mMembers;
	private CSelfData mSelfData;
	private CCallSessionList mSessionList;
	/**
	 * Ring flag passed to DCallUtil.callGroup. It is true only when no session exists for this
	 * group.
	 */
	private boolean mRingEnable;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		
		mSelfData = ((DApplication)getApplication()).getSelfData();
		mContactsListData = ((DApplication)getApplication()).getContactsListData();
		mGroupInfo = getIntent().getParcelableExtra("group_info");
		// Restoring the host and members skips the network load after recreation. Both must be
		// present, or onLoadedView reloads.
		if (savedInstanceState != null) {
			mHost = savedInstanceState.getParcelable("group_host");
			mMembers = savedInstanceState.getParcelableArrayList("group_members");
		}
		
		// May be null; isGroupInCall treats null as no call.
		mSessionList = (CCallSessionList) getData("CallSessionList");
		
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		
		mUI.titleView.setText(mGroupInfo.getDisplayName());
		
		if (mHost == null || mMembers == null) {
			reload();
		} else {
			loaded();
		}
		
		updateCallButton();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Host and members are stored under the same keys that onLoadingView reads back.
		outState.putParcelable("group_host", mHost);
		outState.putParcelableArrayList("group_members", mMembers);
	}
	
	/**
	 * Shows the loading state at start and the failed state on error. The host and members are
	 * replaced only on success.
	 */
	private void reload() {
		// 205: load the group's host and member list
		doAction(new DAction(DGroupProtocol.GET_GROUP_MEMBERS, mGroupInfo), new ADActionListener(this){

			@Override
			public void onStart() {
				super.onStart();
				mUI.loadUI.loading();
			}

			@Override
			protected void onSucceed(Object[] values) {
				// The action's result order is fixed: index 0 is the host card and index 1 is the
				// member list.
				mHost = (DataCardXmlInfo)values[0];
				mMembers = (ArrayList<DataCardXmlInfo>)values[1];
				loaded();
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				super.onFailed(result);
				
				mUI.loadUI.loadFailed();
			}
		});
	}
	
	/**
	 * Requires mHost to be non-null, since it dereferences mHost for the head image and the three
	 * host text fields.
	 */
	private void loaded() {
		mUI.loadUI.loaded();
		
		String head = mHost.getHeadThumbUrl();
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(
				mUI.btnHostHead.getView(),
				head, 
				DViewConfig.DEFAULT_IMG_HEAD_LARGE_SIZE, 
				DViewConfig.DEFAULT_BIG_HEAD, 
				DViewConfig.DEFAULT_BIG_HEAD);
		
		mUI.textGroupHostDisplayName.getView().setText(mHost.getDisplayName());
		mUI.textGroupHostSex.getView().setText(mHost.getSex());
		mUI.textGroupHostCard.getView().setText(mHost.getCard());
		
		mUI.gridMember.refresh(true);
	}
	
	/**
	 * The group counts as in a call when the session list has a session with this group's id. A
	 * null session list means no call.
	 */
	private boolean isGroupInCall() {
		boolean bHasInCall = false;
		
		if (mSessionList != null) {
			CCallSession callSession = mSessionList.getSessionByGroupId(mGroupInfo.getGroupId());
			if (callSession != null) {
				bHasInCall = true;
			}
		}
		
		return bHasInCall;
	}
	
	/**
	 * With an active session the button shows the callga_add_call_group text and ringing is off.
	 * With no session it shows callga_call_group_member and rings.
	 */
	private void updateCallButton(){
		boolean bHasInCall = isGroupInCall();
		if (bHasInCall) {
			mUI.btnGroupCall.getView().setText(R.string.callga_add_call_group);
			mRingEnable = false;
		} else {
			mUI.btnGroupCall.getView().setText(R.string.callga_call_group_member);
			mRingEnable = true;
		}
	}
	
	@Override
	public void onUpdateGlobalData(String name) {
		// Only the call session list matters here; other names go straight to the parent.
		if ("CallSessionList".equals(name)) {
			mSessionList = (CCallSessionList) getData("CallSessionList");
			updateCallButton();
		}
		
		super.onUpdateGlobalData(name);
	}
	
	@Override
	public void onRefreshFacadeData() {
		mSessionList = (CCallSessionList) getData("CallSessionList");
		updateCallButton();
		
		super.onRefreshFacadeData();
	}
	
	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		} else if (mUI.btnRight.is(view)) {
			// The host gets the host options fragment and everyone else gets the member one.
			// Either fragment is added over the whole content view and closed by onBackKeyClick.
			if (mSelfData.getSelf().getCard().equals(mGroupInfo.getHostCard())) {
				getSupportFragmentManager().
				beginTransaction().
				add(android.R.id.content, new DGroupHostMoreFragment()).commit();
			} else {
				getSupportFragmentManager().
				beginTransaction().
				add(android.R.id.content, new DGroupMemberMoreFragment()).commit();
			}
		} else if (mUI.btnHostHead.is(view)) {
			// Tapping your own head does nothing. A friend opens the friend profile with the
			// stored friend record, and anyone else opens the add-contact profile with the host
			// card.
			if (!mHost.getCard().equals(mSelfData.getSelf().getCard())) {
				if (mContactsListData.getContactsList().isFriend(mHost)) {
					Intent intent = new Intent(this, DContactsUserInfoActivity.class);
					intent.putExtra("friend_info", mContactsListData.getContactsList().getFriend(mHost));
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, DAddContactsUserInfoActivity.class);
					intent.putExtra("user_info", mHost);
					startActivity(intent);
				}
			} 
		} else if (mUI.btnGroupCall.is(view)) {
			DCallUtil.callGroup(this, mGroupInfo.getGroupId(), "active", mRingEnable);
		}
	}
	
	@Override
	protected boolean isShowInCallGroup() {
		// Refreshes the session list first so the answer reflects current calls. It returns false
		// while this group has a session.
		mSessionList = (CCallSessionList) getData("CallSessionList");
		return !isGroupInCall();
	}
	
	@Override
	protected boolean onBackKeyClick() {
		// A back press first closes the first visible host or member options fragment and is
		// consumed. Only when none is showing does the parent handle it.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list != null && list.size() > 0) {
			for (Fragment fragment: list) {
				if (fragment instanceof DGroupHostMoreFragment ||
					fragment instanceof DGroupMemberMoreFragment) {
					if (fragment.isVisible()) {
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
						return true;
					}
				} 
			}
		}
		
		return super.onBackKeyClick();
	}
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int type, int position) {
		return new CGroupMemberItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		// Zero until the members are loaded, so the grid stays empty while loading and after a
		// failure.
		return mMembers != null ? mMembers.size() : 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Codes 1 and 2 are the add and remove requests started below. Their results carry the
		// updated group and member list, which replace the local copies before the grid is
		// refreshed.
		if ((requestCode == 1 || requestCode == 2)
				&& resultCode == RESULT_OK) {
			mGroupInfo = data.getParcelableExtra("group_info");
			mMembers = data.getParcelableArrayListExtra("group_members");
			mUI.gridMember.refresh(false);
		}
	}
	
	/**
	 * Needs the member list loaded; otherwise it shows a toast instead of opening the screen.
	 * Request code 2 routes the result back through onActivityResult.
	 */
	public void startRemoveActivity() {
		if (mMembers == null) {
			showToast(R.string.callga_load_group_member_failed);
		} else {
			Intent intent = new Intent(this, DRemoveGroupMemberActivity.class);
			intent.putExtra("group_info", mGroupInfo);
			intent.putExtra("group_members", mMembers);
			startActivityForResult(intent, 2);
		}
	}
	
	
	/**
	 * Same guard as startRemoveActivity. Request code 1 marks the result as coming from the add
	 * screen.
	 */
	public void startAddActivity() {
		if (mMembers == null) {
			showToast(R.string.callga_load_group_member_failed);
		} else {
			Intent intent = new Intent(this, DAddGroupMemberActivity.class);
			intent.putExtra("group_info", mGroupInfo);
			intent.putExtra("group_members", mMembers);
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Opens the member list for viewing only, so it is started without a request code.
	 */
	public void showMemberActivity() {
		if (mMembers == null) {
			showToast(R.string.callga_load_group_member_failed);
		} else {
			Intent intent = new Intent(this, DShowGroupMemberActivity.class);
			intent.putExtra("group_info", mGroupInfo);
			intent.putExtra("group_members", mMembers);
			startActivity(intent);
		}
	}
	
	/**
	 * Sends the group's name, id and XML URL. The screen closes only after the action succeeds.
	 */
	public void dissolveGroup() {
		doAction(new DAction(DGroupProtocol.DISSOLUTION, mGroupInfo.getGroupName(), mGroupInfo.getGroupId(), mGroupInfo.getGroupXmlUrl()), new ADWaitDialogListener(this) {

			@Override
			protected void onSucceed(Object[] values) {
				finish();
			}
			
		});
	}
	
	public void exitGroup() {
		// Same arguments as dissolveGroup but with EXIT_GROUP; success also closes the screen.
		doAction(new DAction(DGroupProtocol.EXIT_GROUP, mGroupInfo.getGroupName(), mGroupInfo.getGroupId(), mGroupInfo.getGroupXmlUrl()), new ADWaitDialogListener(this) {
			@Override
			protected void onSucceed(Object[] values) {
				finish();
			}

		});
	}
	
	private class CGroupMemberItem extends ASAdapterItem implements ISClickDelegate {
		private SUI mItemUI = new SUI(R.layout.callga_group_member_activity_item);
		private SViewTag<ImageView> mImgHead = new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView> mTextDisplayName = new STextViewTag<TextView>(R.id.text_display_name);	
	
		@Override
		protected void onUpdate(int position) {
			DataCardXmlInfo member = mMembers.get(position);
			
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(
					mImgHead.getView(), 
					member.getHeadThumbUrl(), 
					DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, 
					DViewConfig.DEFAULT_HEAD, 
					DViewConfig.DEFAULT_HEAD);
			
			// Other members who are friends show the friend record's display name. You and
			// non-friends show the card's own name.
			if (!member.getCard().equals(mSelfData.getSelf().getCard())) {
				if (mContactsListData.getContactsList().isFriend(member)) {
					DataFriendInfo friend = mContactsListData.getContactsList().getFriend(member);
					mTextDisplayName.getView().setText(friend.getDisplayName());
				} else {
					mTextDisplayName.getView().setText(member.getDisplayName());
				}
			} else {
				mTextDisplayName.getView().setText(member.getDisplayName());
			}
		}

		@Override
		public void onClick(View view) {
			// Same routing as the host head: no action on your own entry, the friend profile for
			// friends, and the add-contact profile otherwise.
			DataCardXmlInfo member = mMembers.get(getPosition());
			
			if (!member.getCard().equals(mSelfData.getSelf().getCard())) {
				if (mContactsListData.getContactsList().isFriend(member)) {
					Intent intent = new Intent(getAppContext(), DContactsUserInfoActivity.class);
					intent.putExtra("friend_info", mContactsListData.getContactsList().getFriend(member));
					startActivity(intent);
				} else {
					Intent intent = new Intent(getAppContext(), DAddContactsUserInfoActivity.class);
					intent.putExtra("user_info", member);
					startActivity(intent);
				}
			} 
		}
		
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
		
	}
}
