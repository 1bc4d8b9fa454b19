/*
 * Runs the group voice call screen, building the member grid from intent extras and the shared
 * "CallSessionList" data and driving the ringtone and speaker through DVoiceUtil. onLoadingView
 * must run before onLoadedView, because it fills mGroupInfo and mMembers and marks the room's
 * session as shown and current. The base class then delivers call events (join, accept, connect,
 * disconnect, timer, hangup, errors), which update the connected list, the member grid and the
 * status text. Button clicks lead to hangup() or accept(). finish and onUpdateGlobalData read the
 * same session list and write it back.
 */
package com.welreren.common.activity.callga;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.data.CCallSessionList;
import com.welreren.base.data.CContactsListData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.ui.DCallGroupUI;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DVoiceUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DCallGroupActivity extends ADCallGroupActivity implements ISClickDelegate, ISListAdapterDelegate
{
	// 内置固定参数
	private static final String TAG = DCallGroupActivity.class.getName();
	// 控件参数
	private DCallGroupUI mUI = new DCallGroupUI();
	private CContactsListData mContactsData; // 通信录数据
	/**
	 * Backs the grid, so its order is the display order; when self is present it is kept at index
	 * 0.
	 */
	private List<DataCardXmlInfo> mMembers = new ArrayList<DataCardXmlInfo>(); // 有显示信息的成员
	private CSelfData mSelfData; // 自己的数据
	// 参数
	private DataGroupXmlInfo mGroupInfo;  // 待建立群通话的群组
	private DataCardXmlInfo mSelf; // 自己
	/**
	 * Set on join success or when answering; while true, an empty session member list no longer
	 * causes a hangup.
	 */
	private boolean mbInRoom = false; // 是否已经加入房间
	/**
	 * Only matters in the passive role: it decides whether self is put back at index 0 whenever
	 * mMembers is rebuilt.
	 */
	private boolean isAnswerClick = false; // 用来判断接听按钮是否被点击过
	// 语音部分
	private AudioManager mAudioManager;
	private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();

	private DVoiceUtil mVoiceUtil = new DVoiceUtil();

	//////////
	//  生命周期
	//////////
	@Override
	protected void onLoadingView(Bundle savedInstanceState)
	{
		super.onLoadingView(savedInstanceState);

		// 初始化静态数据
		mSelfData = ((DApplication) getApplication()).getSelfData();
		mContactsData = ((DApplication) getApplication()).getContactsListData();

		mSelf = mSelfData.getSelf();

		// 初始化参数
		mGroupInfo = getIntent().getParcelableExtra("group_info");
		DataCardXmlInfo user = getIntent().getParcelableExtra("user_info");

		// 获取数据
		if (getRole().equals("passive"))
		{
			if (user != null)
			{
				// A passive screen opened with a user extra starts with just that caller; self is
				// added only after the answer button is pressed.
				mMembers.add(user);
			}
			else
			{
				// Passive entry without a user extra: members come from the stored session list,
				// keyed by the room id. With no list the screen closes at once.
				CCallSessionList list = (CCallSessionList) getData("CallSessionList");
				if (list == null)
				{
					finish();
					return;
				}
				String sessionId = super.getRoomInfo().getRoom();
				List<DataCardXmlInfo> users = list.getSessionMembers(sessionId);
				mMembers.addAll(users);
			}
		}
		else
		{
			// Active role: the caller sees itself first, and other members arrive later through
			// onUpdateGlobalData.
			mMembers.add(0, mSelf);
		}

		// 标记正在有通话界面展示
		CCallSessionList list = (CCallSessionList) getData("CallSessionList");
		// Marks this room as showing a call screen and as the current session, then stores the
		// list back with setData; finish undoes the current-session mark.
		list.setSessionHaveShowAnswer(getRoomInfo().getRoom(), true);
		list.setCurSession(getRoomInfo().getRoom());
		setData("CallSessionList", list);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);

		// 绑定控件
		mUI.textGroupName.setText(mGroupInfo.getGroupName());
		// Only the passive side gets an answer button; the active side shows a waiting text
		// instead, chosen by whether ringing is enabled.
		if (getRole().equals("passive"))
		{
			mUI.btnAnswer.getView().setVisibility(View.VISIBLE);
		}
		else
		{
			mUI.btnAnswer.getView().setVisibility(View.GONE);
			if (isRingEnable())
			{
				mUI.textCallGroup.setText("等待其他成员加入");
			}
			else
			{
				mUI.textCallGroup.setText("正在加入...");
			}
		}

		mUI.btnHangup.getView().setVisibility(View.VISIBLE);

		if (isRingEnable())
		{
			// The audio manager is fetched only when ringing is enabled; onDestroy checks the same
			// condition before resetting the audio mode.
			mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			mVoiceUtil.setAudioManager(mAudioManager);
			mVoiceUtil.setSpeakerphoneOn(true);
			// 播放铃声
			mVoiceUtil.playRingtone(this);
		}

	}
	
	/**
	 * Returning true consumes the back key, so the screen is left only through hangup paths that
	 * end in delayFinish.
	 */
	@Override
	protected boolean onBackKeyClick()
	{
		// 呼叫时，返回会被拦截
		return true;
	}

	@Override
	protected void onDestroy()
	{
		if (isRingEnable())
		{
			mVoiceUtil.stopRingtone(false, this);

			if (mVoiceUtil.getBroadcastReceiver() != null)
			{
				unregisterReceiver(mVoiceUtil.getBroadcastReceiver());
			}
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}

		super.onDestroy();
	}

	@Override
	public void finish()
	{
		// Calls super first, then clears the current session. The show-answer flag is reset only
		// when no members are listed. A missing list returns early, which also covers the passive
		// path in onLoadingView that finishes when no list exists.
		super.finish();
		CCallSessionList list = (CCallSessionList) getData("CallSessionList");
		if (list == null)
		{
			return;
		}
		list.setCurSession("");
		if (mMembers.size() == 0)
		{
			list.setSessionHaveShowAnswer(getRoomInfo().getRoom(), false);
		}
		setData("CallSessionList", list);

	}

	/** ========    群通话接口    ======== **/
	@Override
	protected void onJoinSucceed(List<String> members)
	{
		mbInRoom = true;
	}

	@Override
	protected void onPassiveWaitUserActionTimeout()
	{
		// 关闭铃声
		if (isRingEnable())
		{
			mVoiceUtil.stopRingtone(false, this);
		}

		// Hides both buttons for the 2000 ms before the screen closes, while the text tells the
		// user how to rejoin.
		mUI.btnAnswer.getView().setVisibility(View.INVISIBLE);
		mUI.btnHangup.getView().setVisibility(View.INVISIBLE);
		delayFinish("通过联系人顶部的正在进行的群聊再次进入", 2000);
		hangup();
	}

	@Override
	protected void onTimer(long time)
	{
		// Updates the status text only while members are listed. time is in milliseconds and is
		// cut to whole seconds, for example 65400 becomes 65.
		if (mMembers.size() > 0)
		{
			// 关闭铃声
			if (isRingEnable())
			{
				mVoiceUtil.stopRingtone(true, this);
			}

			String value = DTimerUtil.getTimeFormat(time / 1000);
			mUI.textCallGroup.getView().setText(value);
		}

	}

	@Override
	protected void onMemberAccept(String userId)
	{
		// 关闭铃声
		if (isRingEnable())
		{
			mVoiceUtil.stopRingtone(true, this);
		}
		if (userId != null && userId.length() == 0)
		{
			return;
		}
	}

	// 用来标记已经接通的成员
	private ArrayList<String> mConnectList = new ArrayList<String>();
	private ArrayList<String> mDisConnect = new ArrayList<String>();

	@Override
	protected void onMemberConnected(String userId)
	{
		if (userId == null || userId.length() == 0)
		{
			return;
		}
		SLogger.v("mConnectList.add: ", userId);
		// The id in mConnectList is what makes CGroupMemberItem show that member's tick; the grid
		// refresh redraws it at once.
		mConnectList.add(userId);
		mUI.gridMember.refresh(false);

	}

	@Override
	protected void onMemberDisconnected(String userId)
	{
		if (userId == null || userId.length() == 0)
		{
			return;
		}
		SLogger.v("mConnectList.remove: ", userId);
		// ArrayList.remove(Object) drops only the first matching id.
		mConnectList.remove(userId);
		// 表明已经有人离开房间了
		mDisConnect.add(userId);
		mUI.gridMember.refresh(false);
	}

	@Override
	protected void onMemberBye(String userId)
	{
		if (userId != null && userId.length() == 0)
		{
			return;
		}
	}

	@Override
	protected void onHangup(boolean bSelf, ACStage stage)
	{
		super.onHangup(bSelf, stage);

		// 关闭铃声
		if (isRingEnable())
		{
			mVoiceUtil.stopRingtone(false, this);
		}

		// Shows the leave message and closes the screen 2000 ms later through delayFinish.
		delayFinish("离开群聊", 2000);
	}

	/**
	 * Sets the status text at once, then posts finish() on mHandler after time milliseconds, so
	 * finish also updates the session list.
	 */
	private void delayFinish(String result, int time)
	{
		mUI.textCallGroup.getView().setText(result);
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		}, time);
	}

	//////////
	//  按钮事件
	//////////
	@Override
	public void onClick(View v)
	{
		// Hangup stops the ringtone with false and answer with true; the flag is passed to
		// DVoiceUtil as it stands.
		if (mUI.btnHangup.is(v))
		{
			// 关闭铃声
			if (isRingEnable())
			{
				mVoiceUtil.stopRingtone(false, this);
			}

			hangup();
		}
		else if (mUI.btnAnswer.is(v))
		{
			// 关闭铃声
			if (isRingEnable())
			{
				mVoiceUtil.stopRingtone(true, this);
			}

			mUI.textCallGroup.setText("正在连接");
			if (getRole().equals("passive"))
			{
				mUI.btnAnswer.getView().setVisibility(View.GONE);
				isAnswerClick = true;
				// Self goes to the front, and isAnswerClick makes later rebuilds in
				// onUpdateGlobalData keep it there.
				mMembers.add(0, mSelf);
				mUI.gridMember.refresh(false);
			}

			// Set before accept(), so an empty member update arriving while connecting does not
			// trigger a hangup.
			mbInRoom = true;
			accept();
		}
	}

	@Override
	protected void onError(Reason reason)
	{
		super.onError(reason);
		// 关闭铃声
		if (isRingEnable())
		{
			mVoiceUtil.stopRingtone(false, this);
		}
		hangup();
		// Toasts by reason: network_loss gives no-network, signal errors and connect timeout give
		// network-error, and a wrong join key gives group-stopped; any other reason hangs up with
		// no toast.
		if (reason.equals(Reason.network_loss)){
			showToast(getString(R.string.callga_no_network));
		} else if (reason.equals(Reason.signal_err)
				|| reason.equals(Reason.signal_join_err)
				|| reason.equals(Reason.call_connecting_timeout)) {
			showToast(getString(R.string.callga_network_error));
		} else if (reason.equals(Reason.signal_join_key_wrong)) {
			showToast(getString(R.string.callga_call_group_stopped));
			hangup();
		}
	}

	//////////
	//  数据接口
	//////////
	// 更新数据时，以此通知
	@Override
	public void onUpdateGlobalData(String dataName)
	{
		super.onUpdateGlobalData(dataName);
		// Updates that arrive before mGroupInfo is set are ignored.
		if (mGroupInfo == null)
		{
			SLogger.v(TAG, "mGroupInfo is null");
			return;
		}

		String sessionId = getRoomInfo().getRoom();

		if ("CallSessionList".equals(dataName))
		{
			CCallSessionList list = (CCallSessionList) getData("CallSessionList");
			List<DataCardXmlInfo> users = list.getSessionMembers(sessionId);
			// For a missing or empty member list, the code hangs up unless already in the room,
			// then leaves only self (active role, or passive after answering).
			if (users == null || users.size() == 0)
			{
				// 若在群中人数为0，被动群通话且已经接通，则不挂断。
				if (!mbInRoom)
				{
					hangup();
				}
				mMembers.clear();
				if (getRole().equals("passive"))
				{
					if (isAnswerClick)
					{
						mMembers.add(0, mSelf);
					}
				}
				else
				{
					mMembers.add(0, mSelf);
				}
				mUI.gridMember.refresh(false);
			}
			else
			{
				// 数据更新
				mMembers.clear();
				if (getRole().equals("passive"))
				{
					if (isAnswerClick)
					{
						mMembers.add(0, mSelf);
						mMembers.addAll(users);
					}
					else
					{
						mMembers.addAll(users);
					}
				}
				else
				{
					mMembers.add(0, mSelf);
					mMembers.addAll(users);
				}

				mUI.gridMember.refresh(false);
			}
		}

	}

	//////////
	//  列表
	//////////
	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int index, int itemType)
	{
		return new CGroupMemberItem();
	}

	@Override
	public int getAdapterItemCount(View view)
	{
		// The grid shows exactly mMembers, so onUpdate's index is always within that list.
		return mMembers.size();
	}

	/**
	 * Grid cell for one member, showing head image, connected tick and display name.
	 */
	private class CGroupMemberItem extends ASAdapterItem
	{
		// 窗口参数
		private SUI mUI = new SUI(R.layout.callga_call_group_member_activity_item);
		private SViewTag<ImageView> mHead = new SViewTag<ImageView>(R.id.img_head);
		private SViewTag<ImageView>	mTick = new SViewTag<ImageView>(R.id.img_tick);
		private STextViewTag<TextView> mTextDisplayName = new STextViewTag<TextView>(R.id.text_display_name);

		@Override
		protected void onUpdate(int index)
		{
			DataCardXmlInfo member = mMembers.get(index);

			// 加载头像
			VBitmapLoader.getCommonLoader(getAppContext()).
				loadBitmap(mHead.getView(), member.getHeadThumbUrl(), 
						DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			// 加载接通标记和显示名称
			if (!member.getCard().equals(mSelfData.getSelf().getCard()))
			{
				// The tick is reset first, then shown only when the member's card matches an id in
				// mConnectList.
				mTick.getView().setVisibility(View.INVISIBLE);

				for (String s: mConnectList)
				{
					if (member.getCard().equals(s))
					{
						mTick.getView().setVisibility(View.VISIBLE);
						break;
					}

				}

				// Friends are shown with the name stored in contacts; anyone else is shown with
				// the card's own display name.
				if(mContactsData.getContactsList().isFriend(member)) {
					DataFriendInfo friend = mContactsData.getContactsList().getFriend(member);
					mTextDisplayName.getView().setText(friend.getDisplayName());
				} else {
					mTextDisplayName.getView().setText(member.getDisplayName());
				}
			}
			else
			{
				// Self is always ticked and shown with its own display name.
				mTick.getView().setVisibility(View.VISIBLE);
				mTextDisplayName.getView().setText(member.getDisplayName());
			}
		}

		@Override
		protected void onCreate()
		{
			// Sets up the layout and the view tags declared above, which onUpdate then fills.
			new SUIHelper(this).initUI().initDelegate(this);
		}

	}

	
}
