/*
 * Activity base for screens whose title bar shows a network-error banner and an in-call-group
 * banner, both driven by keyed global data. Single keys arrive through onUpdateGlobalData. A full
 * refresh runs mRefreshGlobalDataRunnable once the view is loaded and again on every facade-data
 * refresh. While the error banner is visible, true is stored under hasShowToastNetworkError, which
 * makes showToast return null instead of showing a toast. A receiver registered in onCreate
 * forwards friend-remark, blacklist and removal broadcasts to overridable hooks.
 */
package com.welreren.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welreren.base.data.CCallSessionList;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DInCallGroupActivity;
import com.welreren.common.ui.ADTitleUI;

public class ADTitleActivity extends ADBaseActivity {
	private static final String TAG					= ADTitleActivity.class
															.getSimpleName();
	/**
	 * Registered in onCreate and unregistered in onDestroy. Unregistering a receiver that is not
	 * registered throws IllegalArgumentException, so these two calls must stay paired.
	 */
	private LogicBroadcastReceiver mReceiver;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new LogicBroadcastReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(DBroadcastAction.ACTION_CHANGE_FRIEND_REMARK);
	    filter.addAction(DBroadcastAction.ACTION_CONTACTS_BLACK);
	    filter.addAction(DBroadcastAction.ACTION_CONTACTS_REMOVE);
	    registerReceiver(mReceiver, filter);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mReceiver);
		mReceiver = null;
		
	};

	public ADTitleUI getTitleUI() {
		// Assumes UI slot 0 holds an ADTitleUI; any other type there throws ClassCastException.
		return (ADTitleUI) getUI(0);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);

		CTopicClickListener topicClickListener = new CTopicClickListener();
		getTitleUI().layNetworkError.getView().setOnClickListener(
				topicClickListener);
		getTitleUI().layInCallGroup.getView().setOnClickListener(
				topicClickListener);

		postFacadeBinderAction(mRefreshGlobalDataRunnable);
	}

	@Override
	public void onRefreshFacadeData() {
		super.onRefreshFacadeData();
		mRefreshGlobalDataRunnable.run();
	}

	@Override
	public void onUpdateGlobalData(String key) {
		super.onUpdateGlobalData(key);
		// Each key refreshes only its own part, and unknown keys are ignored. The networkInfo key
		// goes to a hook that does nothing in this class.
		if ("networkInfo".equals(key)) {
			onUpdateNetworkInfo((NetworkInfo) getData("networkInfo"));
		} else if ("networkError".equals(key)) {
			onUpdateLayNetworkError((Boolean) getData("networkError"));
		} else if ("CallSessionList".equals(key)) {
			onUpdateLayInCallGroup((CCallSessionList) getData("CallSessionList"));
		}else if("hasShowToastNetworkError".equals(key)){
			onUpdateShowToastNetworkError((Boolean)getData("hasShowToastNetworkError"));
		}
	}

	Runnable mRefreshGlobalDataRunnable = new Runnable() {
		public void run() {
			onUpdateNetworkInfo((NetworkInfo) getData("networkInfo"));
			onUpdateLayNetworkError((Boolean) getData("networkError"));
			onUpdateLayInCallGroup((CCallSessionList) getData("CallSessionList"));
		}
	};

	/**
	 * Called only for single-key updates; the full refresh runnable never calls it.
	 */
	public void onUpdateShowToastNetworkError(Boolean hasShowToastNetworkError){}
	
	
	@Override
	public Toast showToast(String text) {
		// A flag that was never set is treated as false.
		boolean hasShow = Boolean.TRUE.equals(getData("hasShowToastNetworkError"));
		// Returns null instead of a Toast when toasts are suppressed, so callers must not assume a
		// non-null result.
		if(hasShow){
			return null;
		}
		else{
			return super.showToast(text);
		}
	}
	
	protected void onUpdateNetworkInfo(NetworkInfo networkInfo) {
	}

	//未连接后台的情况
	protected void onUpdateLayNetworkError(Boolean networkError) {
		// A subclass that returns false from isShowNetworkError leaves both the banner and the
		// toast flag untouched.
		if(isShowNetworkError()){
			// A null value counts as no error: the banner is hidden and the flag is cleared, so
			// toasts show again.
			if (networkError != null && networkError) {
				getTitleUI().layNetworkError.getView()
						.setVisibility(View.VISIBLE);
				setData("hasShowToastNetworkError",true);
			} else {

				getTitleUI().layNetworkError.getView().setVisibility(
						View.GONE);
				setData("hasShowToastNetworkError",false);
			}
		}
	}

	protected void onUpdateLayInCallGroup(CCallSessionList callSessionList) {
		if(isShowInCallGroup()){
			// Example: a list with a count of 2 shows the banner, with 2 formatted into
			// text_format_in_call_group. A null list or a count of 0 hides the banner.
			if (callSessionList != null
					&& callSessionList.getSessionHaveShowAnswerCount() != 0) {
				getTitleUI().layInCallGroup.getView()
						.setVisibility(View.VISIBLE);
				getTitleUI().textInCallGroupCount
						.setText(getString(
								R.string.text_format_in_call_group,
								callSessionList.getSessionHaveShowAnswerCount()));
			} else {
				getTitleUI().layInCallGroup.getView().setVisibility(View.GONE);
			}
		}
	}

	protected boolean isShowNetworkError(){
		return true;
	}
	
	protected boolean isShowInCallGroup(){
		return true;
	}
	
	
	private class CTopicClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// One listener serves both banners and tells them apart by the clicked view. The error
			// banner opens the system Settings screen, and the call-group banner opens
			// DInCallGroupActivity.
			if (getTitleUI().layNetworkError.is(v)) {
				Intent intentSettings = new Intent(
						android.provider.Settings.ACTION_SETTINGS);
				startActivity(intentSettings);
			} else if (getTitleUI().layInCallGroup.is(v)) {
				Intent inCallGroupIntent = new Intent(getApplicationContext(),
						DInCallGroupActivity.class);
				startActivity(inCallGroupIntent);
			}

		}
	}
	
	protected void onFriendRemarkChanged(DataFriendInfo user){}
    protected void onContactsBlack(DataFriendInfo user) {}
    protected void onContactsRemove(DataFriendInfo user) {}
    
    private class LogicBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each action reads the same friend_info parcelable extra. If that extra is absent,
            // the hook receives null.
            if(intent.getAction().equals(DBroadcastAction.ACTION_CHANGE_FRIEND_REMARK))
            {
            	DataFriendInfo friend_info = intent.getParcelableExtra("friend_info");
               ADTitleActivity.this.onFriendRemarkChanged(friend_info);
           
            }
            else if(intent.getAction().equals(DBroadcastAction.ACTION_CONTACTS_BLACK))
            {
            	DataFriendInfo friend_info = intent.getParcelableExtra("friend_info");
            	ADTitleActivity.this.onContactsBlack(friend_info);
            }
            else if(intent.getAction().equals(DBroadcastAction.ACTION_CONTACTS_REMOVE))
            {
            	DataFriendInfo friend_info = intent.getParcelableExtra("friend_info");
            	ADTitleActivity.this.onContactsRemove(friend_info);
            }
        }
    };
    
}
