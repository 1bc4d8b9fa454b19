/*
 * Lists the members of a group passed in through the intent and lets each one be removed. The
 * activity serves as the list adapter delegate, and each row binds one member from mMembers. A
 * row's remove button sends a remove action for that member. On success the member is dropped from
 * both mMembers and mGroupInfo, the updated group and list become the activity result, and the
 * list is refreshed.
 */
package com.welreren.common.activity.callga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.data.CContactsListData;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DGroupProtocol;
import com.welreren.common.ui.DRemoveGroupMemberUI;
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

public class DRemoveGroupMemberActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate {
	private DRemoveGroupMemberUI			mUI		= new DRemoveGroupMemberUI();
	private ArrayList<DataCardXmlInfo>		mMembers;
	private CContactsListData				mContactsListData;
	private DataGroupXmlInfo				mGroupInfo;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// Contacts data is read here so rows can show a friend's stored name.
		mContactsListData = ((DApplication) getApplication()).getContactsListData();
		Intent intent = getIntent();
		mGroupInfo = intent.getParcelableExtra("group_info");
		// The group and its members come only from the launching intent, under the same keys later
		// used for the result.
		mMembers = intent.getParcelableArrayListExtra("group_members");
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View parentView, int position, int flag) {
		return new CMemberItem();
	}

	@Override
	public int getAdapterItemCount(View parentView) {
		// The row count follows mMembers, so removing a member and refreshing shrinks the list.
		return mMembers.size();
	}

	private class CMemberItem extends ASAdapterItem implements ISClickDelegate {
		private SUI					mItemUI			= new SUI(R.layout.callga_show_group_member_activity_item);
		private SViewTag<ImageView>	mImgHead		= new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView>	mTextDisplayName	= new STextViewTag<TextView>(R.id.text_display_name);
		private STextViewTag<TextView>	mTextCard			= new STextViewTag<TextView>(R.id.text_card);
		private SViewTag<Button>	mBtnRemove			= new SViewTag<Button>(R.id.btn_remove);

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		protected void onUpdate(int position) {
			DataCardXmlInfo member = mMembers.get(position);
			String headUrl = member.getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), headUrl,
					DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			mTextCard.getView().setText(member.getCard());
			// Friends show the name stored in the contact list, and others show their own display
			// name.
			if (mContactsListData.getContactsList().isFriend(member)) {
				DataFriendInfo friend = mContactsListData.getContactsList().getFriend(member);
				mTextDisplayName.getView().setText(friend.getDisplayName());
			} else {
				mTextDisplayName.getView().setText(member.getDisplayName());
			}
		}

		@Override
		public void onClick(View v) {
			if (mBtnRemove.is(v)) {
				// The member is looked up from the row's position when the button is clicked, and
				// kept final for the success callback.
				final DataCardXmlInfo info = mMembers.get(getPosition());
				doAction(
						new DAction(DGroupProtocol.REMOVE_SOMEONE, mGroupInfo.getGroupName(),
								mGroupInfo.getGroupId(), mGroupInfo.getGroupXmlUrl(), info.getCard(),
								info.getCardXmlUrl()), new ADWaitDialogListener(DRemoveGroupMemberActivity.this) {
							@Override
							protected void onSucceed(Object[] data) {
								// info is the element taken from mMembers, so remove finds it, and
								// the group info drops its own entry too.
								mMembers.remove(info);
								mGroupInfo.removeMemberCardEntry(info);
								Intent intent = new Intent();
								intent.putExtra("group_info", mGroupInfo);
								intent.putExtra("group_members", mMembers);
								// The result is set again after each removal, so the caller
								// receives the latest group and member list whenever this screen
								// closes.
								setResult(Activity.RESULT_OK, intent);
								// Refreshes the list so the rows rebind from the shortened
								// mMembers.
								mUI.listMember.refresh(false);
							}
						});
			}
		}
	}
}
