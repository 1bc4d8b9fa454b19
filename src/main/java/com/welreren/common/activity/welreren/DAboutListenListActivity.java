/*
 * Shows a list of related keywords handed over by the launching screen and lets the user start
 * listening to each one. onLoadingView builds mAddedListenList from the items already marked
 * added, or restores it from saved state. The adapter delegate methods size the list and create
 * one ItemAboutListen per row. A tap on a row's button sends ADD_LISTEN_KEYWORD. On success the
 * keyword is recorded, a broadcast may go out, and the list refreshes so that row shows as already
 * listened.
 */
package com.welreren.common.activity.welreren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.ui.DAboutListenListUI;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;

public class DAboutListenListActivity extends ADTitleActivity implements
		ISClickDelegate, ISListAdapterDelegate {
	private DAboutListenListUI mUI = new DAboutListenListUI();
	/**
	 * Keywords received under the "listenBaseList" extra. The extra must be present, because
	 * onLoadingView iterates this list directly and both adapter methods read it.
	 */
	private ArrayList<DataListenBase> mAboutListenList;
	/**
	 * Keywords the user already listens to. A row whose item is in this list gets a disabled
	 * button. The list grows as listen requests succeed and is written to saved state so it
	 * survives recreation.
	 */
	private ArrayList<DataListenBase> mAddedListenList = new ArrayList<DataListenBase>();

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mAboutListenList = getIntent().getParcelableArrayListExtra(
				"listenBaseList");
		for (DataListenBase listenBase : mAboutListenList) {
			if (listenBase.isAdded()) {
				mAddedListenList.add(listenBase);
			}
		}
		// On recreation the saved list replaces the one just built from isAdded, so additions made
		// earlier in this session are not lost.
		if (savedInstanceState != null) {
			mAddedListenList = savedInstanceState
					.getParcelableArrayList("addedListenList");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("addedListenList", mAddedListenList);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View convertView, int parentWidth,
			int parentHeight) {
		return new ItemAboutListen();
	}

	/**
	 * One row per received keyword; mUI.listAboutListen.refresh rebinds rows against this count.
	 */
	@Override
	public int getAdapterItemCount(View convertView) {
		return mAboutListenList.size();
	}

	private class ItemAboutListen extends ASAdapterItem implements
			ISClickDelegate {
		private SUI mUI = new SUI(R.layout.item_correlation_listen);
		private STextViewTag<Button> mBtnListen = new STextViewTag<Button>(
				R.id.btn_listen);
		private STextViewTag<TextView> mTextKeyword = new STextViewTag<TextView>(
				R.id.text_keyword);

		@Override
		protected void onUpdate(int index) {
			// Each rebind takes the button state from mAddedListenList. After a successful add,
			// the refresh turns this row's button into the disabled "already listening" state.
			final DataListenBase listen = mAboutListenList.get(index);
			mTextKeyword.setText(listen.getKeyword());
			if (mAddedListenList.contains(listen)) {
				mBtnListen.getView().setEnabled(false);
				mBtnListen.setText(getString(R.string.welreren_already_listen));
			} else {
				mBtnListen.getView().setEnabled(true);
				mBtnListen.setText(getString(R.string.dorpsot_listen));
			}
		}

		@Override
		protected void onCreate() {
			// Sets up the row layout through SUIHelper, passing this item as the delegate so taps
			// on the listen button reach this item's onClick.
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			if (mBtnListen.is(view)) {
				// getPosition picks the keyword of the row whose button was tapped, the same index
				// onUpdate used to bind it.
				final DataListenBase listen = mAboutListenList
						.get(getPosition());
				doAction(
						new DAction(DWelrerenProtocol.ADD_LISTEN_KEYWORD, listen
								.getKeyword()),
						new ADWaitDialogListener(DAboutListenListActivity.this) {
							@Override
							protected void onSucceed(Object[] values) {
								// Recorded before the refresh below so that onUpdate renders this
								// row as already added.
								mAddedListenList.add(listen);
								List<DataFollowHome> list = (ArrayList<DataFollowHome>) values[0];
								// The broadcast goes out only when the result holds exactly one
								// DataFollowHome; an empty list or one with two or more items
								// sends nothing.
								if (list.size() == 1) {
									Intent intent = new Intent();
									intent.putExtra("followHome", list.get(0));
									intent.setAction("android.intent.action.addKeywordListen");
									sendBroadcast(intent);
								}
								// The outer class is named explicitly because the row's own mUI
								// field (an SUI) shadows the activity's mUI here.
								DAboutListenListActivity.this.mUI.listAboutListen.refresh(false);
							}
						});
			}
		}
	}
}
