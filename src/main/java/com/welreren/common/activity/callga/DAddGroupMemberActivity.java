/*
 * Lists every friend in the application-wide contacts list and lets the user add any of them to
 * the group passed in "group_info". The current members arrive in "group_members". Each row's
 * button is disabled once that friend's card is in mMembers. Adding sends ADD_SOMEONE with the
 * group's name, id and XML URL plus the friend's card number and card XML URL. On success, or on
 * error 31, the card is appended to both mMembers and the group info, the updated pair is set as
 * the RESULT_OK result, and the list redraws. The caller therefore receives the state after the
 * latest add when this screen closes.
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
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DGroupProtocol;
import com.welreren.common.ui.DAddGroupMemberUI;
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

public class DAddGroupMemberActivity extends ADTitleActivity implements
		ISClickDelegate, ISListAdapterDelegate {
	private DAddGroupMemberUI mUI = new DAddGroupMemberUI();
	private CContactsListData mContactsData;
	private DataGroupXmlInfo mGroupInfo;
	private ArrayList<DataCardXmlInfo> mMembers;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		
		// A shared object held by the application; rows read friends from it by position rather
		// than from the intent.
		mContactsData = ((DApplication)getApplication()).getContactsListData();
		
		mGroupInfo = getIntent().getParcelableExtra("group_info");
		
		// Must be non-null: onUpdate calls contains on it and each successful add appends to it.
		mMembers = getIntent().getParcelableArrayListExtra("group_members");
	}

	@Override
	public void onClick(View sender) {
		if (mUI.btnLeft.is(sender)) {
			finish();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View listview, int pos, int width) {
		return new CFriendItem();
	}

	@Override
	public int getAdapterItemCount(View listview) {
		// One row per friend, so friends who are already members are listed too, with a disabled
		// button.
		return mContactsData.getContactsList().getFriendCount();
	}

	/**
	 * One list row; the same item is rebound to other positions through onUpdate, so it keeps no
	 * friend of its own.
	 */
	private class CFriendItem extends ASAdapterItem implements ISClickDelegate {
		private SUI mItemUI = new SUI(R.layout.callga_add_group_member_activity_item);

		private SViewTag<ImageView> mImgHead = new SViewTag<ImageView>(
				R.id.img_head);
		private STextViewTag<TextView> mTextDisplayName = new STextViewTag<TextView>(
				R.id.text_display_name);
		private STextViewTag<TextView> mTextCard = new STextViewTag<TextView>(
				R.id.text_card);

		private SViewTag<Button> mBtnAdd = new SViewTag<Button>(R.id.btn_add);

		@Override
		protected void onUpdate(int position) {
			final DataFriendInfo fi = mContactsData.getContactsList()
					.getFriend(position);
			final DataCardXmlInfo ci = fi.getCardXmlInfo();
			String head = ci.getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(
					mImgHead.getView(), head,
					DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			mTextDisplayName.getView().setText(fi.getDisplayName());
			mTextCard.getView().setText(fi.getCard());

			// contains compares with DataCardXmlInfo.equals, so a parceled member card matches a
			// friend's card only as far as that method judges them equal.
			final boolean added = mMembers.contains(ci);
			mBtnAdd.getView().setEnabled(!added);
			mBtnAdd.getView().setText(
					added ? R.string.welreren_added : R.string.callga_add);
		}

		@Override
		public void onClick(View sender) {
			if (mBtnAdd.is(sender)) {
				// The friend is looked up again by the row's current position at click time,
				// because the item may have been rebound since onUpdate.
				final DataFriendInfo fi = mContactsData.getContactsList()
						.getFriend(getPosition());
				final DataCardXmlInfo ci = fi.getCardXmlInfo();
				doAction(
						new DAction(DGroupProtocol.ADD_SOMEONE, mGroupInfo
								.getGroupName(), //群名称
								mGroupInfo.getGroupId(), //群id
								mGroupInfo.getGroupXmlUrl(),//群
								ci.getCard(), ci.getCardXmlUrl()),
						new ADWaitDialogListener(DAddGroupMemberActivity.this) {

							@Override
							protected void onSucceed(Object[] rets) {
								// Adding the card here makes the next refresh mark this row as
								// added and disable its button.
								mMembers.add(ci);
								mGroupInfo.addMemberCardEntry(ci);
								Intent intent = new Intent();
								intent.putExtra("group_info", mGroupInfo);
								intent.putExtra("group_members", mMembers);
								// Each add replaces the result intent with the full current lists,
								// so only the last one set before closing reaches the caller.
								setResult(Activity.RESULT_OK, intent);
								mUI.listFriend.refresh(false);
							}

							@Override
							protected void onFailed(
									HttpLogicResult httpLogicResult) {
								// error 31: treat the member as added
								if (httpLogicResult != null
										&& httpLogicResult.getErrorValue() == 31) {
									mMembers.add(ci);
									mGroupInfo.addMemberCardEntry(ci);
									Intent intent = new Intent();
									intent.putExtra("group_info", mGroupInfo);
									intent.putExtra("group_members", mMembers);
									setResult(Activity.RESULT_OK, intent);
									mUI.listFriend.refresh(false);
								} else {
									// Any other error, or a null result, uses the listener's
									// default failure handling, and the lists stay unchanged.
									super.onFailed(httpLogicResult);
								}
							}

						});
			}
		}

		@Override
		protected void onCreate() {
			// Binds this row's view tags to its layout and registers the row as its own click
			// delegate, so the add button reaches onClick.
			new SUIHelper(this).initUI().initDelegate(this);
		}
	}
}
