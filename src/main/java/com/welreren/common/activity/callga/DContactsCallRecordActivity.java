/*
 * Shows one friend's call history, passed in by the launching intent, and lets the user clear it.
 * onLoadingView reads the friend and the record list from the extras before onLoadedView fills the
 * header and the adapter reads mItems, so both extras must be present. Clearing sends a drop
 * action keyed by the friend's card; on success it empties the local list and refreshes. Each row
 * shows the call direction, the media type, a trimmed start time, and a duration whose units
 * changeDuration picks by size.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.access.call.CallSingleRecordItem;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DCallSingleRecordProtocol;
import com.welreren.common.ui.DContactsCallRecordUI;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * 通话记录界面
 *
 */
public class DContactsCallRecordActivity extends ADTitleActivity implements ISListAdapterDelegate,
													ISClickDelegate{
	
	private DataFriendInfo mFriendInfo;
	private DContactsCallRecordUI mUI = new DContactsCallRecordUI(); 
	private ArrayList<CallSingleRecordItem> mItems;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mFriendInfo = getIntent().getParcelableExtra("friend_info");
		// The adapter count is this list's size, and a successful clear empties this same list.
		mItems = getIntent().getParcelableArrayListExtra("items");
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		String head = mFriendInfo.getCardXmlInfo().getHeadThumbUrl();
		VBitmapLoader.getCommonLoader(this).loadBitmap(mUI.btnHead.getView(), head, DViewConfig.DEFAULT_IMG_HEAD_LARGE_SIZE, DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD);
		mUI.textCard.getView().setText(mFriendInfo.getCard());
		mUI.textDisplayName.getView().setText(mFriendInfo.getDisplayName());
	}

	@Override
	public void onClick(View v) {
		if(mUI.btnLeft.is(v)) {
			finish();
		} else if(mUI.btnRight.is(v)) {
			// Records are dropped by the friend's card; the local list is cleared only once the
			// action succeeds, so rows stay shown if it does not.
			doAction(new DAction(DCallSingleRecordProtocol.DROP_CALL_RECORD, mFriendInfo.getCardXmlInfo().getCard()), new ADActionListener(this) {
				@Override
				protected void onSucceed(Object[] values) {
					// Clearing mItems before the refresh makes the adapter report zero rows.
					mItems.clear();
					mUI.mCallRecordList.refresh(false);
					showToast(getString(R.string.callga_clear_succeed));
				}
			});
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int item_view_type,
		int position) {
		return new CCallRecordListItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		return mItems.size();
	}
	
	private class CCallRecordListItem extends ASAdapterItem {
		
		private SUI mUI = new SUI(R.layout.callga_contacts_call_record_activity_item);
		private SViewTag<ImageView> mImgComingType = new SViewTag<ImageView>(R.id.img_call_record_coming_type);
		private STextViewTag<TextView> mTextMediaType = new STextViewTag<TextView>(R.id.text_call_record_media_type);  
		private STextViewTag<TextView> mTextStartTime = new STextViewTag<TextView>(R.id.text_call_record_start_time);
		private STextViewTag<TextView> mTextCallDuration1 = new STextViewTag<TextView>(R.id.text_call_record_duration_first);
		private STextViewTag<TextView> mTextCallDuration2 = new STextViewTag<TextView>(R.id.text_call_record_duration_second);
		private STextViewTag<TextView> mTextDurationUnit1 = new STextViewTag<TextView>(R.id.text_duration_first_unit);
		private STextViewTag<TextView> mTextDurationUnit2 = new STextViewTag<TextView>(R.id.text_duration_second_unit);
		
		@Override
		protected void onCreate() {
			(new SUIHelper(this)).initUI().initDelegate(this);
		}

		@Override
		protected void onUpdate(int position) {
			// The icon shows the call's direction. A media type of "voice" shows the audio label,
			// and any other value shows the video label.
			mImgComingType.getView().setImageResource(mItems.get(position).isInComing() ? R.drawable.callga_call_in : R.drawable.img_call_out);
			mTextMediaType.setText(mItems.get(position).getMediaType().equals("voice") ? "音频":"视频");
			// substring(2,16) keeps 14 characters, indices 2 through 15, and needs a start time at
			// least 16 characters long.
			mTextStartTime.setText(mItems.get(position).getStartTime().substring(2,16));	
			SLogger.v("connectTime5", mItems.get(position).getConnectTime()+"");
			changeDuration(mItems.get(position).getConnectTime());
		}
		
		/**
		 * Picks the largest unit that fits and shows at most two parts, each padded with a leading
		 * zero below 10. For example, -1 shows not connected with the units blanked, and 7 gives
		 * "07" seconds. 125 gives "02" minutes and "05" seconds. 3725 gives "01" hour and (3725 %
		 * 3600) / 60 = 2, so "02" minutes, with the remaining 5 seconds dropped.
		 */
		private void changeDuration(int duration) {
			if(duration == -1) {
				mTextCallDuration1.setText("未接通");
				mTextDurationUnit1.setText("");
				mTextDurationUnit2.setText("");
				mTextCallDuration2.setText("");
			} else if(duration < 60) {
				mTextCallDuration1.setText(duration < 10 ? "0" + duration : duration);
				mTextDurationUnit1.setText("秒");
				mTextCallDuration2.setText("");
				mTextDurationUnit2.setText("");
			} else if(duration < 3600) {
				mTextDurationUnit1.setText("分");
				mTextDurationUnit2.setText("秒");
				mTextCallDuration1.setText(duration / 60 < 10 ? "0" + duration / 60 : duration / 60);
				mTextCallDuration2.setText(duration % 60 < 10 ? "0" + duration % 60 : duration % 60);
			} else {
				mTextDurationUnit1.setText("时");
				mTextDurationUnit2.setText("分");
				mTextCallDuration1.setText(duration / 3600 < 10 ? "0" + duration / 3600 : duration / 3600);
				mTextCallDuration2.setText((duration % 3600) / 60 < 10 ? "0" + (duration % 3600) / 60 : (duration % 3600) / 60);
			}
		}
	}
}
