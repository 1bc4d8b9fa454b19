/*
 * Lets the user pick friends from the shared contacts list to form a new group, then sends the
 * group-create request. The chosen card infos are held in mChooseMembers. mChooseMemberItems maps
 * each chosen friend's position in the contacts list to the thumbnail shown in laySelectedMember,
 * and every toggle keeps the list, the map and the footer in step. The chosen list survives
 * recreation through the saved state; onLoadedView rebuilds the footer and the map from it after
 * onLoadingView has restored it. Pressing done puts the user's own card first, sends a create
 * action, and closes the screen on success.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.data.CContactsListData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DGroupProtocol;
import com.welreren.common.ui.DChooseGroupMemberUI;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * 群组成员选择界面
 *
 */
public class DChooseGroupMemberActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate {

	private DChooseGroupMemberUI             mUI = new DChooseGroupMemberUI();
	private CContactsListData                mContactsData;                               /* 通讯录数据 */
	private CSelfData						 mSelfData;								  /* 自己的信息 */
	private ArrayList<DataCardXmlInfo>       mChooseMembers;	 						      /* 选择的成员 */
	/**
	 * Keyed by the friend's position in the contacts list, not by position in mChooseMembers; a
	 * key being present is what marks a grid row as ticked.
	 */
	private SparseArray<FrameLayout>         mChooseMemberItems = new SparseArray<FrameLayout>();
	private String                           mGroupName;								  /* 分组名 */

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mContactsData = ((DApplication)getApplication()).getContactsListData();
		mSelfData = ((DApplication)getApplication()).getSelfData();
		// Read with getSerializableExtra and cast, so the caller must put a String under
		// "group_name".
		mGroupName = (String)getIntent().getSerializableExtra("group_name");
		if(savedInstanceState != null) {
			// Restored only on recreation; on a fresh start the field stays null until
			// onLoadedView creates the list.
			mChooseMembers = savedInstanceState.getParcelableArrayList("choose_members");
		}
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// Runs after onLoadingView, so null here means there was no saved state; an empty list is
		// created so later add, remove and size calls never see null.
		if(mChooseMembers == null) {
			mChooseMembers = new ArrayList<DataCardXmlInfo>();
		}
		// The done label shows the restored count before any footer is rebuilt; for example, two
		// restored members give the format an argument of 2.
		updateChooseCount();
		if(mChooseMembers.size() > 0) {
			// The saved state holds only card infos, not positions, so each friend is checked with
			// contains (equals on DataCardXmlInfo) to recover its position key and rebuild its
			// thumbnail; this relies on the friend order being the same as before recreation.
			int c = mContactsData.getContactsList().getFriendCount();
			for(int i = 0; i < c; i++) {
				DataCardXmlInfo info = mContactsData.getContactsList().getFriend(i).getCardXmlInfo();
				if(mChooseMembers.contains(info)) {
					FrameLayout item = (FrameLayout)View.inflate(getContext(), R.layout.callga_choose_group_member_footer_activity_item, null);
					ImageView imgHead = item.findViewById(R.id.img_head);
					String head = info.getHeadThumbUrl();
					VBitmapLoader.getCommonLoader(getContext()).loadBitmap(imgHead, head, DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
					mChooseMemberItems.put(i, item);
					mUI.laySelectedMember.getView().addView(item);
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("choose_members", mChooseMembers);
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		} else if (mUI.btnDone.is(view)) {
			//成员列表，自己排在首位
			ArrayList<DataCardEntry> members = new ArrayList<DataCardEntry>(mChooseMembers.size());
			// The self entry goes first, so the request always holds one more entry than the
			// chosen count; with three chosen friends it carries four entries.
			DataCardEntry self = new DataCardEntry();
			self.setCard(mSelfData.getSelf().getCard());
			self.setCardXmlUrl(mSelfData.getSelf().getCardXmlUrl());
			members.add(self);
			for(DataCardXmlInfo info : mChooseMembers) {
				DataCardEntry member = new DataCardEntry();
				member.setCard(info.getCard());
				member.setCardXmlUrl(info.getCardXmlUrl());
				members.add(member);
			}
			// The screen closes only in onSucceed, so if the action does not succeed the activity
			// stays open with its selection intact.
			doAction(new DAction(DGroupProtocol.CREATE, mGroupName, members), new ADWaitDialogListener(this) {
				@Override
				protected void onSucceed(Object[] values) {
					DChooseGroupMemberActivity.this.finish();
				}
			});
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int item_view_type, int position) {
		return new CChooseGroupMemberItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		// The grid shows every friend, so adapter positions equal contacts-list positions, which
		// is what lets mChooseMemberItems use them as keys.
		return mContactsData.getContactsList().getFriendCount();
	}
	
	private void updateChooseCount() {
		// The format receives only the chosen friends' count, which leaves out the user's own
		// entry that done adds.
		mUI.btnDone.getView().setText(getString(R.string.text_format_done, mChooseMembers.size()));
	}


	private class CChooseGroupMemberItem extends ASAdapterItem implements ISClickDelegate {

		private SUI mItemUI = new SUI(R.layout.callga_choose_group_member_activity_item);
		private SViewTag<ImageView> mImgHead = new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView> mTextDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
		private SViewTag<ImageView> mImgTick = new SViewTag<ImageView>(R.id.img_tick);

		@Override
		protected void onCreate() {
			(new SUIHelper(this)).initUI().initDelegate(this);
		}

		@Override
		protected void onUpdate(int position) {
			DataFriendInfo friend = mContactsData.getContactsList().getFriend(position);
			DataCardXmlInfo info = friend.getCardXmlInfo();
			String head = info.getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			mTextDisplayName.getView().setText(friend.getDisplayName());
			// Tick state is looked up by position in the map rather than in mChooseMembers;
			// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
			// ticked.
			if(mChooseMemberItems.get(position) != null) {
				mImgTick.getView().setVisibility(View.VISIBLE);
			} else {
				mImgTick.getView().setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View view) {
			// A thumbnail stored at this position means the friend is already chosen, so the click
			// toggles. With no thumbnail it inflates one and adds the card info; with one it
			// removes both.
			FrameLayout item = mChooseMemberItems.get(getPosition());
			DataCardXmlInfo info = mContactsData.getContactsList().getFriend(getPosition()).getCardXmlInfo();
			if(item == null) {
				item = (FrameLayout)View.inflate(getContext(), R.layout.callga_choose_group_member_footer_activity_item, null);
				ImageView imgHead = item.findViewById(R.id.img_head);
				String head = info.getHeadThumbUrl();
				VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(imgHead, head, DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
				mChooseMembers.add(info);
				mChooseMemberItems.put(getPosition(), item);
				mUI.laySelectedMember.getView().addView(item);
			} else {
				// remove(Object) drops the first entry equal to info, the same equals match that
				// contains uses during restore.
				mChooseMembers.remove(info);
				mChooseMemberItems.remove(getPosition());
				mUI.laySelectedMember.getView().removeView(item);
			}
			// Refreshing reruns onUpdate so the tick follows the changed map, then the done label
			// is given the new count.
			mUI.gridMember.refresh(false);
			updateChooseCount();
		}
	}
}
