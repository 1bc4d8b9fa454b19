/*
 * Lists recent chat shortcuts below three fixed header rows, which open the Wi-Fi, people-sea and
 * contacts screens. The list is rebuilt from the host DMainActivity's message list data when the
 * view loads, on resume, on a facade refresh, on a sendMessage or receiveMessage event, and when a
 * clear-unread or delete-shortcut action succeeds. Each row shows the friend's name and head
 * image, a preview of the last message by its type, a send state, an unread badge and a time. A
 * tap opens the chat, and a long press adds a DMessageListLongClickFragment over the content.
 */
package com.welreren.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CMessageListData;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.chat.shortcut.ChatShortcutItem;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.activity.callga.DContactsActivity;
import com.welreren.common.activity.callga.DPeopleSeaActivity;
import com.welreren.common.activity.callga.DWifiHomeActivity;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DChatMessageProtocol;
import com.welreren.common.ui.DFriendUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.belroto.android.ui.listener.SClickListener;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DFriendFragment extends ADBaseFragment implements ISListAdapterDelegate {
	DFriendUI mUI = new DFriendUI();
	/**
	 * These are the rows behind the adapter; the item count and every row read them by position.
	 * The list is changed only in updateMessageList, which refreshes the ListView afterwards.
	 */
	private ArrayList<ChatShortcutItem> mChatList;
	private DMainActivity mActivity;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// The cast throws if this fragment is placed in any activity other than DMainActivity.
		mActivity =(DMainActivity)getActivity();
		// The list must exist before updateMessageList runs, because that method clears it first.
		mChatList = new ArrayList<ChatShortcutItem>();
		updateMessageList(true);
	}

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);
		
		// The headers are added in this order, so they sit above the chat rows as Wi-Fi, people
		// sea, then contacts. Each one is created against the activity before its content view is
		// taken.
		DWifiLoopHead wifiLoopHead = new DWifiLoopHead();
		DHumanSeaHead humanSeaHead = new DHumanSeaHead();
		DContactsHead contactsHead = new DContactsHead();
		
		wifiLoopHead.create(getActivity());
		humanSeaHead.create(getActivity());
		contactsHead.create(getActivity());
		mUI.listFriend.getView().addHeaderView(wifiLoopHead.getContentView());
		mUI.listFriend.getView().addHeaderView(humanSeaHead.getContentView());
		mUI.listFriend.getView().addHeaderView(contactsHead.getContentView());
	}

	@Override
	public void onRefreshFacadeData() {
		super.onRefreshFacadeData();
		this.updateMessageList(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateMessageList(true);
	}
	/**
	 * Clears the rows, then asks the activity for data with the given update flag. The inner
	 * message list is copied only when every level is non-null, so missing data leaves the list
	 * empty. The copy itself uses a second fetch made with false. The ListView is refreshed in
	 * every case.
	 */
	private void updateMessageList(boolean update){
		mChatList.clear();
		CMessageListData msgData = mActivity.getMessageListData(update);
		if(msgData != null && msgData.getMessageList() != null && msgData.getMessageList().getMessageList() != null){
			msgData = mActivity.getMessageListData(false);
			mChatList.addAll(msgData.getMessageList().getMessageList());
		}
		mUI.listFriend.refresh(true);
	}

	@Override
	public void onReceiveEvent(String eventType, Object[] data) {
		super.onReceiveEvent(eventType, data);
		// Only these two event types rebuild the list; any other event goes only to the parent.
		if("sendMessage".equals(eventType) || "receiveMessage".equals(eventType)){
			updateMessageList(true);
		}
	}

	@Override
	public ASAdapterItem createAdapterItem(View parentView, int itemType,
			int version) {
		// Every row uses the same item class, whatever itemType or version is passed.
		return new DMessageItem();
	}

	@Override
	public int getAdapterItemCount(View parentView) {
		// The count covers only the chat rows; the header views are added to the ListView
		// separately.
		return mChatList.size();
	}

	/**
	 * Binds one chat shortcut to a row. A row can be reused for another position, so every branch
	 * below sets each view it touches again.
	 */
	private class DMessageItem extends ASAdapterItem implements ISClickDelegate,View.OnLongClickListener{

		private SUI mUI = new SUI(R.layout.welreren_friend_fragment_item);
		
		private SViewTag<ImageView> mImgHead = new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView> mTextDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
		private STextViewTag<TextView> mTextLastChatContent = new STextViewTag<TextView>(R.id.text_last_chat_content);
		private STextViewTag<TextView> mTextUnreadCount = new STextViewTag<TextView>(R.id.text_unread_count);
		private STextViewTag<TextView> mTextLastChatTime = new STextViewTag<TextView>(R.id.text_last_chat_time);
		private SViewTag<ImageView> mImageState = new SViewTag<ImageView>(R.id.img_last_chat_state);
		private SViewTag<ProgressBar> mProgressBar = new SViewTag<ProgressBar>(R.id.progress);
		@Override
		protected void onUpdate(int position) {
			ChatShortcutItem m = mChatList.get(position);
			DataCardXmlInfo userInfo = m.getFriendCardXmlInfo();
			
			mTextDisplayName.getView().setText(DCardUtil.getDisplayName(userInfo));
			String head = userInfo.getHeadThumbUrl();
			// Loads the head thumbnail, passing the default head image for both fallback
			// arguments.
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			
			DataTalk.ContentType type =  m.getShortCutItemInfo().getChatMessage().getDataTalk().getContentType();
			// Send state: failed shows the state icon, sending shows the progress bar, and any
			// other result hides both.
			if(ChatMessage.CMActionResult.failed.equals(m.getShortCutItemInfo().getChatMessage().getResult())){
				mImageState.getView().setVisibility(View.VISIBLE);
				mProgressBar.getView().setVisibility(View.GONE);
			}else if(ChatMessage.CMActionResult.sending.equals(m.getShortCutItemInfo().getChatMessage().getResult())){
				mImageState.getView().setVisibility(View.GONE);
				mProgressBar.getView().setVisibility(View.VISIBLE);
			}else{
				mImageState.getView().setVisibility(View.GONE);
				mProgressBar.getView().setVisibility(View.GONE);
			}

			// Text and emoji show the message content itself, while image, voice and location show
			// a fixed string. A type with no case here leaves the preview as it was.
			switch(type){
			case text:
			case emoji:
				mTextLastChatContent.getView().setText(m.getShortCutItemInfo().getChatMessage().getDataTalk().getContent());
				break;
			case image:
				mTextLastChatContent.getView().setText(R.string.welreren_photo);
				break;
			case voice:
				mTextLastChatContent.getView().setText(R.string.welreren_voice);
				break;
			case location:
				mTextLastChatContent.getView().setText(R.string.welreren_location);
				break;
			}
			// Unread badge: zero or less hides it, 1 to 99 shows the number (7 shows "7"), and 100
			// or more shows the overflow string.
			int unreadCount = m.getShortCutItemInfo().getUnreadCount();
			if(unreadCount <= 0){
				mTextUnreadCount.getView().setVisibility(View.GONE);
			}else if(unreadCount > 99){
				mTextUnreadCount.getView().setVisibility(View.VISIBLE);
				mTextUnreadCount.getView().setText(R.string.welreren_number_overflow);
			}else{
				mTextUnreadCount.getView().setVisibility(View.VISIBLE);
				mTextUnreadCount.getView().setText(String.valueOf(unreadCount));
			}
			// With a base activity, the timeId is parsed with the pattern yyyy-MM-dd HH:mm:ss:SSS
			// and formatted by day against the activity's current system time.
			if(DFriendFragment.this.getBaseActivity() != null){
				long milliSecond = TimeUtils.getMilliSecond("yyyy-MM-dd HH:mm:ss:SSS", m.getShortCutItemInfo().getChatMessage().getDataTalk().getTimeId());
				String timeStr = DTimerUtil.getDistanceTimeByDay(CApplication.getContext(), milliSecond, DFriendFragment.this.getBaseActivity().getCurSystemTime());
				mTextLastChatTime.getView().setText(timeStr);
			}else{
				// Without one, the raw text is used. For a timeId in that pattern, indexes 5 to 15
				// hold MM-dd HH:mm. A timeId shorter than 16 characters makes substring throw.
				mTextLastChatTime.getView().setText(m.getShortCutItemInfo().getChatMessage().getDataTalk().getTimeId().substring(5, 16));
			}
			
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
			
			// The long-click listener is set on the whole content view, so a long press anywhere
			// on the row opens the menu.
			this.getContentView().setOnLongClickListener(this);
			
		}

		@Override
		public void onClick(View v) {
			// The position is read when the click happens, so a reused row opens the friend it
			// shows now.
			ChatShortcutItem m = mChatList.get(this.getPosition());
			
			Intent intent = new Intent(DFriendFragment.this.getActivity(), DChatActivity.class);
			// The chat screen gets the friend card under "user_info".
			intent.putExtra("user_info", m.getFriendCardXmlInfo());
			DFriendFragment.this.getActivity().startActivity(intent);
		}
		
		@Override
		public boolean onLongClick(View v) {
			
			DMessageListLongClickFragment fragment = new DMessageListLongClickFragment();
			Bundle bundle = new Bundle();
			// DMessageListLongClickFragment reads the shortcut back under this same "item" key.
			bundle.putParcelable("item", mChatList.get(this.getPosition()));
			fragment.setArguments(bundle);
			// The menu is added over android.R.id.content. Returning true consumes the long press,
			// so no click follows it.
			DFriendFragment.this.getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			return true;
		}


	}
	
	/**
	 * Sends an update-unread-count action with the friend card and 0. The list is rebuilt only if
	 * the action succeeds.
	 */
	public void clearUnread(final ChatShortcutItem shortcutItem){
		getBaseActivity().doAction(new DAction(DChatMessageProtocol.UPDATE_SHORTCUT_UNREAD_COUNT, shortcutItem.getFriendCard(), 0), new ADActionListener(getBaseActivity()){
			@Override
			protected void onSucceed(Object[] data) {
				updateMessageList(true);
			}
		});
	}
	
	/**
	 * Sends a delete-shortcut action for the friend card. The list is rebuilt only on success, so
	 * after a failure the row stays.
	 */
	public void removeShortcut(final ChatShortcutItem shortcutItem){
		getBaseActivity().doAction(new DAction(DChatMessageProtocol.DELETE_SHORTCUT, shortcutItem.getFriendCard()), new ADActionListener(getBaseActivity()){
			@Override
			protected void onSucceed(Object[] data) {
				updateMessageList(true);
			}
		});
	}
	
	/**
	 * Header row that starts DWifiHomeActivity. The whole content view gets a click listener built
	 * on this delegate.
	 */
	private class DWifiLoopHead extends ASLayout implements ISClickDelegate{
		private SUI mUI = new SUI(R.layout.callga_wifi_loop_layout);
		
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
			
			this.getContentView().setOnClickListener(new SClickListener(this.getContentView(), this));
		}
		
		@Override
		public void onClick(View v){
			DFriendFragment.this.startActivity(new Intent(DFriendFragment.this.getActivity(),DWifiHomeActivity.class));
		}
		
	}
	
	/**
	 * Header row that starts DPeopleSeaActivity, with the same click setup as the Wi-Fi header.
	 */
	private class DHumanSeaHead extends ASLayout implements ISClickDelegate{
		private SUI mUI = new SUI(R.layout.welreren_people_sea_layout);
		
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
			
			this.getContentView().setOnClickListener(new SClickListener(this.getContentView(), this));
		}
		
		@Override
		public void onClick(View v){
			DFriendFragment.this.startActivity(new Intent(DFriendFragment.this.getActivity(),DPeopleSeaActivity.class));
		}
		
	}
	
	/**
	 * Header row that starts DContactsActivity, with the same click setup as the other two
	 * headers.
	 */
	private class DContactsHead extends ASLayout implements ISClickDelegate{
		private SUI mUI = new SUI(R.layout.welreren_contacts_layout);
		
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
			
			this.getContentView().setOnClickListener(new SClickListener(this.getContentView(), this));
		}
		
		@Override
		public void onClick(View v){
			DFriendFragment.this.startActivity(new Intent(DFriendFragment.this.getActivity(),DContactsActivity.class));
		}
		
	}

}
