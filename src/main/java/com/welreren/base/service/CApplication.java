package com.welreren.base.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.data.CBlackList;
import com.welreren.base.data.CBlackListData;
import com.welreren.base.data.CContactsList;
import com.welreren.base.data.CContactsListData;
import com.welreren.base.data.CLoginData;
import com.welreren.base.data.CMessageList;
import com.welreren.base.data.CMessageListData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.service.access.chat.shortcut.ChatShortcutAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.database.CDBGroupMemberRecord;
import com.welreren.base.service.access.user.database.CDBGroupRecord;

import java.util.List;

import org.belroto.android.SApplication;

/**
 * The process-wide session: the own card, the login data, and the contacts (groups with their
 * members), black-list and chat shortcut data, which are read from the database when asked for.
 */
public class CApplication extends SApplication {

	public final static String TAG = CApplication.class.getSimpleName();

	/**
	 * This is static so code without an Application reference can reach the context. It is null
	 * until onCreate has run.
	 */
	private static Context mContext;

	private CSelfData mSelfData;
	private CLoginData mLoginData;
	private CMessageListData mShortCutListData;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// The database is opened in onCreate, which runs before any other component of the process
		// starts.
		new CDatabase(this).open(CDatabase.DATABASE_NAME, CDatabase.DATABASE_VERSION);
	}

	public static Context getContext() {
		return mContext;
	}

	/** After a logout the own card is read from the database again. */
	public CSelfData getSelfData() {
		// A cached self data that holds no self counts as missing and is reloaded.
		if (mSelfData == null || mSelfData.getSelf() == null) {
			mSelfData = CSelfCardAccessUtil.getSelfData(this);
		}
		return mSelfData;
	}

	public void setSelfData(CSelfData selfData) {
		mSelfData = selfData;
	}

	public CLoginData getLoginData() {
		return mLoginData;
	}

	public void setLoginData(CLoginData loginData) {
		mLoginData = loginData;
	}

	/** The contacts as the database holds them now, which the service keeps. */
	public CContactsListData getContactsListData() {
		// Every call reads the database again and builds new objects, so nothing from an earlier
		// call is reused.
		CContactsList contactsList = new CContactsList();
		contactsList.addFriends(getBlackListData().getBlackList(), new CDBFriendRecord().getFriendList());
		List<DataGroupXmlInfo> groups = new CDBGroupRecord().requestGroupInfo(null);
		for (DataGroupXmlInfo group : groups) {
			// This runs one member query per group.
			group.setMemberCardEntryList(new CDBGroupMemberRecord().requestGroupMemberInfo(group.getGroupId(), null));
		}
		contactsList.addGroups(groups);
		contactsList.sort();
		CContactsListData contactsListData = new CContactsListData();
		contactsListData.setContactsList(contactsList);
		return contactsListData;
	}

	/** The blacklist as the database holds it now. */
	public CBlackListData getBlackListData() {
		CBlackList blackList = new CBlackList(new CDBFriendRecord().getBlackList());
		blackList.sort();
		CBlackListData blackListData = new CBlackListData();
		blackListData.setBlackList(blackList);
		return blackListData;
	}

	/** The chat shortcuts as the database holds them now. */
	public CMessageListData getShortCutListData() {
		// The field is replaced on each call, so it holds the last list handed out.
		mShortCutListData = new CMessageListData();
		// Skip 0 and count Integer.MAX_VALUE ask for every shortcut.
		mShortCutListData.setMessageList(new CMessageList(ChatShortcutAccessUtil.getShortcut(0, Integer.MAX_VALUE)));
		return mShortCutListData;
	}

	/** Logged in as the screens count it: a card and a password are stored. */
	public boolean isLogin() {
		SharedPreferences pre = getSharedPreferences("account", Context.MODE_PRIVATE);
		String card = pre.getString("card", null);
		String pwd = pre.getString("password", null);
		// Both stored values must be non-empty. Only the saved preferences are checked.
		return card != null && card.length() > 0 && pwd != null && pwd.length() > 0;
	}
}
