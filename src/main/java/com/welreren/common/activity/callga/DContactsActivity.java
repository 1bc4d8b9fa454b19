/*
 * Shows the friends from the shared contacts data as a searchable list and opens a friend's detail
 * screen on tap. Each edit of the search box rebuilds mSearchList, the filtered subset, and
 * refreshes the list. The adapter counts and indexes that subset rather than the full friend list.
 * The remark, blacklist and removal callbacks edit the shared friend list in place and then
 * re-filter, so the rows follow the current search text. The right title button opens the
 * add-contacts screen.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.data.CContactsListData;
import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.utils.HanziToPinyin;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DContactsUI;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterComplexDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * 通讯录界面
 *
 */
public class DContactsActivity extends ADTitleActivity implements ISClickDelegate,
											ISListAdapterComplexDelegate {

	/**
	 * Log Cat 调试用变量
	 */
	@SuppressWarnings("unused")
	private static final String           TAG = DContactsActivity.class.getSimpleName();
	
	private DContactsUI                   mUI = new DContactsUI();
	
	private CContactsListData             mContactsData;                                    /* 通讯录数据 */
	/**
	 * Holds the current filter result; adapter positions index into this list, so rows must be
	 * read from it and not from the full friend list.
	 */
	private ArrayList<Object>             mSearchList = new ArrayList<Object>();		    /* 搜索到的通讯录列表 */

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// The watcher is attached before mContactsData is assigned below, which is why
		// updateContactsList fetches the data itself while the field is still null.
		mUI.editSearchContacts.getView().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change, each keystroke included, triggers a full re-filter of the
				// friend list.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						updateContactsList();
					}
				});
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mContactsData = ((DApplication)getApplication()).getContactsListData();
		// The first fill uses the current search text; with an empty box every friend is listed.
		updateContactsList();
	}

	public DContactsUI getUI() {
		return mUI;
	}
	
	private void updateContactsList() {
		if(mContactsData == null) {
			mContactsData = ((DApplication)getApplication()).getContactsListData();
		}
		String searchText = mUI.editSearchContacts.getTrimText();
		// The list is cleared and refilled rather than replaced, so the adapter keeps reading the
		// same list object.
		mSearchList.clear();
		if("".equals(searchText)){
			mSearchList.addAll(mContactsData.getContactsList().getFriends());
		} else {
			// The search text and each compared value are lowercased, making the match
			// case-insensitive; for example, typing "Li" matches a name containing "li" or "LI".
			searchText = searchText.toLowerCase();
			for(Object obj : mContactsData.getContactsList().getFriends()){
				// Every friend entry must implement IDisplayName, or this cast throws
				// ClassCastException.
				IDisplayName item=(IDisplayName)obj;
				//搜索中文名称的拼音
				String displayName = HanziToPinyin.getPinYin(item.getDisplayName());
				// The checks stop at the first match, so a friend is added at most once. The order
				// is the pinyin form of the display name, then the display name itself, then, for
				// DataFriendInfo entries only, the card string or the nickname.
				if(displayName.toLowerCase().contains(searchText)){
					mSearchList.add(obj);
				}else if(item.getDisplayName().toLowerCase().contains(searchText)){
					mSearchList.add(obj);
				}else if (item instanceof DataFriendInfo
						&& (((DataFriendInfo) item).getCard().toLowerCase()
								.contains(searchText) || ((DataFriendInfo) item)
								.getCardXmlInfo().getNick().toLowerCase()
								.contains(searchText))) {
					
					mSearchList.add(obj);
				
				}
			}
		}
		// The refresh comes after filtering so the row count and content reflect the new
		// mSearchList.
		mUI.listContacts.refresh(false);
	};

	@Override
	protected void onFriendRemarkChanged(DataFriendInfo friend_info) {
		super.onFriendRemarkChanged(friend_info);
		// If the shared data or its friend list is missing, the in-place edit is skipped, but the
		// list is still re-filtered below.
		if(mContactsData == null || mContactsData.getContactsList() == null || mContactsData.getContactsList().getFriends() == null){
		}else{
			// indexOf matches by equals, so friend_info can be a different instance from the
			// stored entry; only its remark is copied onto the stored one.
			int nIndex = mContactsData.getContactsList().getFriends().indexOf(friend_info);
			if(nIndex >= 0){
				mContactsData.getContactsList().getFriends().get(nIndex).setReName(friend_info.getReName());
			}
		}
		updateContactsList();
	}

	@Override
	protected void onContactsBlack(DataFriendInfo friend_info) {
		super.onContactsBlack(friend_info);
		if(mContactsData == null || mContactsData.getContactsList() == null || mContactsData.getContactsList().getFriends() == null){
		}else{
			int nIndex = mContactsData.getContactsList().getFriends().indexOf(friend_info);
			if(nIndex >= 0){
				// The friend is removed from the shared friend list, not just from mSearchList, so
				// the blacklisted friend also stays out of later searches.
				mContactsData.getContactsList().getFriends().remove(nIndex);
			}
		}
		updateContactsList();
	}
	
	@Override
	protected void onContactsRemove(DataFriendInfo friend_info) {
		super.onContactsRemove(friend_info);
		if(mContactsData == null || mContactsData.getContactsList() == null || mContactsData.getContactsList().getFriends() == null){
		}else{
			int nIndex = mContactsData.getContactsList().getFriends().indexOf(friend_info);
			if(nIndex >= 0){
				// Deleting from the shared list keeps the removed contact out of every later
				// filter result, not only the current one.
				mContactsData.getContactsList().getFriends().remove(nIndex);
			}
		}
		updateContactsList();
	}
	
	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		}else if(mUI.btnRight.is(v)){
			//添加新的朋友
			Intent intent = new Intent(this, DAddContactsActivity.class);
			startActivity(intent);
		}
		
	}

	@Override
	public int getAdapterItemTypeCount(View view) {
		// One row type is declared, and getAdapterItemType returns that same type for every
		// position.
		return 1;
	}

	@Override
	public int getAdapterItemType(View view, int position) {
		return 1;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int item_view_type,
			int position) {
		return new CContactsFriendItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		return mSearchList.size();
	}
	
	 
	private class CContactsFriendItem extends ASAdapterItem implements ISClickDelegate {

		private SUI                                    mUI = new SUI(R.layout.callga_contacts_friend_activity_item); 
		private SViewTag<ImageView>                    mImgHead = new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView>                 mTextDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
		private STextViewTag<TextView>                 mTextCard = new STextViewTag<TextView>(R.id.text_card);
		private STextViewTag<TextView>                 mTextSignature = new STextViewTag<TextView>(R.id.text_signature);
		
		@Override
		protected void onCreate() {
			(new SUIHelper(this)).initUI().initDelegate(this);
		}

		@Override
		protected void onUpdate(int position) {
			DataFriendInfo item_info = null;
			// Row content is read from the filtered list at this position; the cast means that
			// list must hold only DataFriendInfo entries.
			item_info = (DataFriendInfo)mSearchList.get(position);
			String head = item_info.getCardXmlInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			mTextDisplayName.setText(item_info.getDisplayName());
			mTextCard.setText(item_info.getCard());
			mTextSignature.setText(item_info.getCardXmlInfo().getSignature());
		}

		@Override
		public void onClick(View v) {
			DataFriendInfo item_info = null;
			// The position indexes mSearchList, so the tap opens the friend shown in that row even
			// while a filter is active.
			item_info = (DataFriendInfo)mSearchList.get(getPosition());
			
			Intent intent = new Intent(getContext(), DContactsUserInfoActivity.class);
			intent.putExtra("friend_info", item_info);
			intent.putExtra("to", "contacts");
			startActivity(intent);
		}
	}
}
