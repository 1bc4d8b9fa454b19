/*
 * Lists the group calls currently in progress and lets the user rejoin one by tapping it. mList is
 * reloaded from the shared data store under "CallSessionList" on loading, on facade refresh and on
 * global data updates. Each reload is followed by a list refresh. The activity acts as the list's
 * adapter delegate: getAdapterItemCount reads the size from mList, and each row is an
 * InCallGroupItem. A row shows a session's group name and the member count of its room, and a tap
 * starts a group call in "active" mode. isShowInCallGroup returns false for this screen.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welreren.base.data.CCallSession;
import com.welreren.base.data.CCallSessionList;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DInCallGroupUI;
import com.welreren.common.util.DCallUtil;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;

public class DInCallGroupActivity extends ADTitleActivity implements ISListAdapterDelegate, ISClickDelegate {
    /**
     * Read by the row items and the adapter count, so it must be set before the list first asks
     * for items.
     */
    private CCallSessionList mList;
    private DInCallGroupUI  mUI;
    public DInCallGroupActivity() {
        mUI = new DInCallGroupUI();
    }

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mList = (CCallSessionList) getData("CallSessionList");
	}

	@Override
	public void onRefreshFacadeData() {
		super.onRefreshFacadeData();
		mList = (CCallSessionList) getData("CallSessionList");
		// refresh(false) is called after every reload so the row count and contents match the new
		// list.
		mUI.listCallingGroup.refresh(false);
	}

	@Override
	public void onUpdateGlobalData(String message) {
		super.onUpdateGlobalData(message);
		mList = (CCallSessionList) getData("CallSessionList");
		mUI.listCallingGroup.refresh(false);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
	}

	/**
	 * One list row. Its layout and views are bound in onCreate, and onUpdate fills them for the
	 * position being shown.
	 */
	private class InCallGroupItem extends ASAdapterItem implements ISClickDelegate {

		private SUI mUI = new SUI(R.layout.callga_incall_group_activity_item);

		private STextViewTag<TextView> mTextDisplayName   = new STextViewTag<>(R.id.text_display_name);
		private STextViewTag<TextView> mTextNumOfCallGroup = new STextViewTag<>(R.id.text_num_of_member);

		@Override
		protected void onUpdate(int position) {
			// The RTC room id is the key for looking up the session's members, and the row shows
			// how many there are.
			String sessionId = mList.getSession(position).getDataSessionInfo().getRTCRoomInfo().getRoom();
			mTextNumOfCallGroup.setText(getString(R.string.callga_format_num_of_member, mList.getSessionMembers(sessionId).size()));
			mTextDisplayName.setText(mList.getSession(position).getDataSessionInfo().getGroupName());
		}

		@Override
		protected void onCreate() {
			// Binds this row's views and registers the row itself as the click handler.
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so a reused row acts on the session it currently
			// shows.
			CCallSession callSession = mList.getSession(getPosition());
			// Joins in "active" mode with the final flag false.
			DCallUtil.callGroup(DInCallGroupActivity.this, callSession.getDataSessionInfo().getGroupId(), "active", false);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View adapterView, int position, int kind) {
		return new InCallGroupItem();
	}

	@Override
	public int getAdapterItemCount(View adapterView) {
		// The row count comes straight from the latest loaded session list.
		return mList.count();
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		}
	}

	@Override
	protected boolean isShowInCallGroup() {
		// Returns false for this screen, which already shows the in-call groups itself.
		return false;
	}

}
