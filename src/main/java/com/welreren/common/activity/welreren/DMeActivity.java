/*
 * Shows the signed-in user's own profile screen: friend, publish and listen-keyword counts, plus
 * the avatar and nickname taken from the application's self data. On a fresh start the friend
 * count comes from the local friend database and the other two counts are first read from shared
 * preferences. Two server actions then replace those two counts when they answer. After recreation
 * all three counts come back from the saved bundle instead. updateInfo repaints counts and profile
 * each time the view loads or resumes, and clicks open the profile-info, black-list or password
 * screens or close this one.
 */
package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.service.access.welreren.CWelrerenAccessUtil;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.common.activity.callga.DBlackListActivity;
import com.welreren.common.activity.callga.DMeInfoActivity;
import com.welreren.common.activity.callga.DModifyPasswordActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.ui.DMeUI;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DMeActivity extends ADTitleActivity implements ISClickDelegate
{
	private static final String TAG = DMeActivity.class.getName();
	
	private DMeUI mUI = new DMeUI();
	private CSelfData mSelfData;
	
	/**
	 * Cached counts, kept across recreation under the keys "friend_count", "publish_count" and
	 * "keyword_count" and repainted by updateInfo.
	 */
	private int mFriendCount;
	private int mPublishCount;
	private int mKeywordCount;
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);
		mSelfData = ((DApplication) getApplication()).getSelfData();
		
		// A saved bundle means the counts are already known, so the database read and both network
		// requests are skipped.
		if(savedInstanceState != null)
		{
			mFriendCount = savedInstanceState.getInt("friend_count");
			mPublishCount = savedInstanceState.getInt("publish_count");
			mKeywordCount = savedInstanceState.getInt("keyword_count");
		}
		else
		{
			// The friend count is the size of the locally stored friend list; it is never asked
			// from the server here.
			CDBFriendRecord friendRecord = new CDBFriendRecord();
			mFriendCount = friendRecord.getFriendList().size();
			mUI.textFriendNumber.setText(mFriendCount);
			// Preferences are keyed by the user's card, so each account keeps its own cached
			// total, shown at once until the server answers.
			mPublishCount = (Integer) CWelrerenAccessUtil.getValueSharePreferences(this,
					mSelfData.getSelf().getCard(), "publish_count");
			mUI.textWelrerenNumber.setText(mPublishCount);
			// Asynchronous request; on success params[0] holds the total as a string, which
			// replaces the cached value and is shown.
			doAction(new DAction(DWelrerenProtocol.GET_SELF_PUBLISH_TOTAL_COUNT), new ADActionListener(this)
			{
				@Override
				protected void onSucceed(Object[] params)
				{
					// A non-numeric reply makes parseInt throw NumberFormatException.
					mPublishCount = Integer.parseInt(((String) params[0]));
					mUI.textWelrerenNumber.setText(mPublishCount);
				}

				// On failure the value read from preferences stays on screen.
				@Override
				protected void onFailed(HttpLogicResult result)
				{
				}
			});
			mKeywordCount = (Integer) CWelrerenAccessUtil.getValueSharePreferences(this,
					mSelfData.getSelf().getCard(), "keyword_count");
			mUI.textListenNumber.setText(mKeywordCount);
			doAction(new DAction(DWelrerenProtocol.GET_SELF_LISTEN_KEYWORD_TOTAL_COUNT), new ADActionListener(this)
			{
				@Override
				protected void onSucceed(Object[] params)
				{
					mKeywordCount = Integer.parseInt(((String) params[0]));
					mUI.textListenNumber.setText(mKeywordCount);
				}

				@Override
				protected void onFailed(HttpLogicResult result)
				{
				}
			});
		}

		// Runs in both branches, so counts restored from the bundle are painted too.
		updateInfo();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Repainting on every resume picks up changes to the application's self data made while
		// another screen was on top.
		updateInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("friend_count", mFriendCount);
		outState.putInt("publish_count", mPublishCount);
		outState.putInt("keyword_count", mKeywordCount);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the same keys that onSaveInstanceState writes.
		mFriendCount = savedInstanceState.getInt("friend_count");
		mPublishCount = savedInstanceState.getInt("publish_count");
		mKeywordCount = savedInstanceState.getInt("keyword_count");
	}

	private void updateInfo()
	{
		mUI.textFriendNumber.setText(mFriendCount);
		mUI.textWelrerenNumber.setText(mPublishCount);
		mUI.textListenNumber.setText(mKeywordCount);

		// Re-read from the application each time; when the self data or its self record is null,
		// the avatar and nickname are left as they were.
		mSelfData = ((DApplication) getApplication()).getSelfData();
		if (mSelfData != null && mSelfData.getSelf() != null)
		{
			String headUrl = mSelfData.getSelf().getHeadThumbUrl();// 获取用户的头像
			// The avatar loads asynchronously into the head image, with DEFAULT_BIG_HEAD passed
			// for both trailing drawable arguments.
			VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.imgHead.getView(), headUrl,
					53, DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD);
			mUI.textNickname.setText(mSelfData.getSelf().getNick());
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each target is tested with is(v) in turn; the first match wins, and a click on any other
		// view does nothing.
		if (mUI.layMe.is(v))
		{
			final Intent intent = new Intent(this,DMeInfoActivity.class);
			startActivity(intent);
		}
		else if (mUI.layBlackList.is(v))
		{
			final Intent intent = new Intent(this,DBlackListActivity.class);
			startActivity(intent);
		}
		else if(mUI.layModifyPassword.is(v))
		{
		    final Intent intent=new Intent(this,DModifyPasswordActivity.class);
		    startActivity(intent);
		}
		else if(mUI.btnLeft.is(v))
		{
		    finish();
		}
	}
}
