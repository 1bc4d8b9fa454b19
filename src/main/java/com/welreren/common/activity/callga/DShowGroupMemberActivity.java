/*
 * Shows a view-only list of group members. The application's contacts list and the "group_members"
 * extra are loaded before the view is built. As list delegate, the activity reports the member
 * count and creates one CMemberItem per row, which fills in avatar, card and name; the remove
 * button in the reused DRemoveGroupMemberUI row layout is hidden. The left button is the only
 * control and just closes the screen.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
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

public class DShowGroupMemberActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate {

	// UI
	private DRemoveGroupMemberUI mUI = new DRemoveGroupMemberUI();
	
	private DataGroupXmlInfo mGroupInfo;
	/**
	 * Drives the list: getAdapterItemCount returns its size and onUpdate indexes into it, so it
	 * must be non-null once the list asks for rows.
	 */
	private ArrayList<DataCardXmlInfo> mMembers;
	/**
	 * Used only to check whether a member is a friend and to get that friend's display name.
	 */
	private CContactsListData mContactsListData;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mContactsListData = ((DApplication) getApplication()).getContactsListData();
		mGroupInfo = getIntent().getParcelableExtra("group_info");
		mMembers = getIntent().getParcelableArrayListExtra("group_members");
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
        // Replaces the title of the shared remove-member UI with the "show group member" text.
        mUI.titleView.setText(getString(R.string.callga_show_group_member));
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
	public ASAdapterItem createAdapterItem(View view, int position, int viewType) {
		// position and viewType are ignored; each item starts empty and gets its content in
		// onUpdate.
		return new CMemberItem();
	}
	
	@Override
	public int getAdapterItemCount(View view) {
		return mMembers.size();
	}
	
	private class CMemberItem extends ASAdapterItem {
		private SUI mItemUI = new SUI(R.layout.callga_show_group_member_activity_item);
		private SViewTag<ImageView> mImgHead = new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView> mTextDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
		private STextViewTag<TextView> mTextCard = new STextViewTag<TextView>(R.id.text_card);
		private SViewTag<Button> mBtnRemove = new SViewTag<Button>(R.id.btn_remove);
		
		@Override
		protected void onUpdate(int position) {
			DataCardXmlInfo item = mMembers.get(position);
			String r_headUrl = item.getHeadThumbUrl();
			// The remove button is hidden on every update, which keeps each row view-only.
			mBtnRemove.getView().setVisibility(View.GONE);
			// The head thumbnail is loaded at the middle head size, with DEFAULT_HEAD passed for
			// both image arguments.
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), r_headUrl, DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			mTextCard.getView().setText(item.getCard());
			// If the member is a friend, the friend entry's display name is shown instead of the
			// member's own.
			if(mContactsListData.getContactsList().isFriend(item))
			{
				DataFriendInfo friendinfo = mContactsListData.getContactsList().getFriend(item);
				mTextDisplayName.getView().setText(friendinfo.getDisplayName());
			}else
			{
				mTextDisplayName.getView().setText(item.getDisplayName());
			}
		}
		
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
	}
	
}
