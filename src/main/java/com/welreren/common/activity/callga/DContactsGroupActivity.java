/*
 * Shows the user's contact groups in a list and narrows that list as the search box changes.
 * onLoadingView fills the working list mSearchList from the application's contacts data.
 * updateContactsList rebuilds it on every text change and on facade refresh, and the adapter
 * callbacks and the inner row class read it by position. Tapping a row opens that group's details,
 * with the group passed as the "group_info" extra. The right title button opens group creation.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.welreren.base.data.CContactsListData;
import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DContactsGroupUI;

import java.util.ArrayList;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterComplexDelegate;

public class DContactsGroupActivity extends ADTitleActivity implements
									ISClickDelegate, 
									ISListAdapterComplexDelegate {
	private DContactsGroupUI mUI = new DContactsGroupUI();
	private CContactsListData mContactsData;
	/**
	 * Groups currently shown. The adapter count and each row read from it, so it must be rebuilt
	 * before the list view is refreshed.
	 */
	private ArrayList<Object> mSearchList;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		
		mContactsData = ((DApplication)getApplication()).getContactsListData();
		mSearchList = new ArrayList<Object>();
		// Seeding it with every group makes the full list visible before any text is typed.
		mSearchList.addAll(mContactsData.getContactsList().getGroups());
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		
		mUI.editSearchContacts.getView().addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on each edit, so every keystroke filters the whole group list again.
				updateContactsList();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}
	
	@Override
	public void onRefreshFacadeData() {
		super.onRefreshFacadeData();
		
		// Fetching again means the filter runs against the contacts data the application holds
		// now, not the object taken in onLoadingView.
		mContactsData = ((DApplication)getApplication()).getContactsListData();
		updateContactsList();
	}
	
	public DContactsGroupUI getUI() {
		return mUI;
	}
	
	/**
	 * An empty trimmed query restores all groups, and any other query filters them. In both cases
	 * the list view is refreshed afterwards so the rows match mSearchList.
	 */
	private void updateContactsList() {
		String searchText = mUI.editSearchContacts.getTrimText();
		if ("".equals(searchText)) {
			mSearchList.clear();
			mSearchList.addAll(mContactsData.getContactsList().getGroups());
		} else {
			search(searchText);
		} 
		 mUI.listContacts.refresh(false);
	}
	
	/**
	 * Clears first, so the list is rebuilt rather than appended to.
	 */
	private void search(String text) {
		mSearchList.clear();
		if ("".equals(text)) {
			mSearchList.addAll(mContactsData.getContactsList().getGroups());
		} else {
			for (Object item : mContactsData.getContactsList().getGroups()) {
				IDisplayName displayName = (IDisplayName)item;
				// Matching is a case-sensitive substring test through String.contains. With a
				// group named "Team A", "Team" and "m A" match but "team" does not. Each group
				// must implement IDisplayName or the cast throws.
				if (displayName.getDisplayName().contains(text)) {
					mSearchList.add(item);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		} else if (mUI.btnRight.is(view)) {
			// Hides the soft keyboard before the next screen opens.
			SKeyboardUtil.hiddenKeyBoard(this);
			startActivity(new Intent(this, DCreateGroupActivity.class));
		} 
	}

	@Override
	public int getAdapterItemTypeCount(View view) {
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
	public ASAdapterItem createAdapterItem(View view, int type, int position) {
		return new CContactsGroupItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		return mSearchList.size();
	}
	
	private class CContactsGroupItem extends ASAdapterItem implements 
										ISClickDelegate{
		private SUI mUI = new SUI(R.layout.callga_contacts_group_activity_item);
		private STextViewTag<TextView> mTextDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
		
		@Override
		protected void onUpdate(int position) {
			// The position indexes mSearchList, so rows follow the current filter. The cast
			// requires each listed group to be a DataGroupXmlInfo.
			DataGroupXmlInfo group = (DataGroupXmlInfo) mSearchList.get(position);
			mTextDisplayName.getView().setText(group.getDisplayName());
		}
		
		@Override
		public void onClick(View view) {
			// The extra key "group_info" is the one DContactsGroupInfoActivity reads in
			// onLoadingView.
			DataGroupXmlInfo group = (DataGroupXmlInfo) mSearchList.get(getPosition());
			Intent intent = new Intent(getApplicationContext(), DContactsGroupInfoActivity.class);
			intent.putExtra("group_info", group);
			startActivity(intent);
		}
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
		
	}
}
