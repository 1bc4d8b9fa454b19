/*
 * Main screen that hosts three paged fragments (listen, publish and friend) in a ViewPager with
 * matching tab buttons, plus header buttons that open overlay fragments or other activities. It
 * keeps a network-error banner, an in-call-group banner and an unread-message badge current. It
 * does this by re-reading shared data when global data changes, when message events arrive and
 * when facade data is refreshed. Other screens reach the friend and publish fragments through
 * public methods that forward to them. Back first closes a visible overlay, and otherwise sends
 * the task to the background.
 */
package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welreren.base.data.CCallSessionList;
import com.welreren.base.data.CMessageListData;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.chat.shortcut.ChatShortcutItem;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DInCallGroupActivity;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.fragment.DAddFragment;
import com.welreren.common.fragment.DDeleteWelrerenFragment;
import com.welreren.common.fragment.DFriendFragment;
import com.welreren.common.fragment.DListenFragment;
import com.welreren.common.fragment.DMoreFragment;
import com.welreren.common.fragment.DPublishFragment;
import com.welreren.common.ui.DMainUI;
import com.welreren.common.util.DAutoUpdateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISViewPagerAdapterDelegate;
import org.belroto.android.ui.delegate.ISViewPagerChangeComplexDelegate;

/**
 * 点聊主入口
 * 
 */
public class DMainActivity extends ADBaseActivity implements ISClickDelegate, ISViewPagerAdapterDelegate, ISViewPagerChangeComplexDelegate {

	private static final String TAG = DMainActivity.class.getSimpleName();

	private DMainUI mUI = new DMainUI();
	/**
	 * Message data cached from the application object. It is re-read before each updateCount so
	 * the badge shows the latest unread total.
	 */
	private CMessageListData mMessageListData;
	private DListenFragment mDListenFragment;
	private DPublishFragment mDPublishFragment;
	private DFriendFragment mDFriendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自动网络更新
		DAutoUpdateUtil.autoUpdate(this);
	}

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mMessageListData = ((CApplication) getApplication()).getShortCutListData();
		// After recreation the fragment manager still holds the earlier fragments. restoreFragment
		// puts them back in the fields before createFragment runs, so the pager gets those
		// instances instead of new ones.
		List<Fragment> oldFragmentList = getSupportFragmentManager().getFragments();
		if (oldFragmentList != null && oldFragmentList.size() > 0) {
			for (Fragment fragment : oldFragmentList) {
				restoreFragment(fragment);
			}
		}
		createFragment();
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// 屏蔽掉 自定义的效果
		mUI.viewPager.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 登陆网络异常，设置layout
		onUpdateLayNetworkError();

		// 更新显示“通话中的组群”的layout
		onUpdateLayInCallGroup((CCallSessionList) getData("CallSessionList"));
	}

	/**
	 * create fragment
	 */
	protected void createFragment() {
		// Each field is filled only if restoreFragment left it null, so a restored instance is
		// never replaced.
		if (mDListenFragment == null) {
			mDListenFragment = new DListenFragment();
		}
		if (mDPublishFragment == null) {
			mDPublishFragment = new DPublishFragment();
		}
		if (mDFriendFragment == null) {
			mDFriendFragment = new DFriendFragment();
		}
	}

	protected void restoreFragment(Fragment fragment) {
		// Matches a surviving fragment to its field by type. Fragments of any other type, such as
		// the overlays, are ignored.
		if (fragment instanceof DPublishFragment) {
			mDPublishFragment = (DPublishFragment) fragment;
		} else if (fragment instanceof DFriendFragment) {
			mDFriendFragment = (DFriendFragment) fragment;
		} else if (fragment instanceof DListenFragment) {
			mDListenFragment = (DListenFragment) fragment;
		}
	}

	@Override
	public void onUpdateGlobalData(String key) {
		// Each branch handles one global key, and every key, handled or not, is still passed on to
		// the superclass afterwards.
		if ("CMessageListData".equals(key)) {
			mMessageListData = ((CApplication) getApplication()).getShortCutListData();
			updateCount();
		} else if ("networkError".equals(key)) {
			onUpdateLayNetworkError();
		} else if ("CallSessionList".equals(key)) {
			onUpdateLayInCallGroup((CCallSessionList) getData("CallSessionList"));
		}
		super.onUpdateGlobalData(key);
	}

	@Override
	public void onRefreshFacadeData() {
		mMessageListData = ((CApplication) getApplication()).getShortCutListData();
		updateCount();
		// 登陆网络异常，设置layout
		onUpdateLayNetworkError();
		// 更新显示“通话中的组群”的layout
		onUpdateLayInCallGroup((CCallSessionList) getData("CallSessionList"));
		super.onRefreshFacadeData();
	}

	/**
	 * 更新显示“网络异常”的layout
	 */
	public void onUpdateLayNetworkError() {
		Boolean networkError = (Boolean) getData("networkError");
		if (networkError != null && networkError) {
			mUI.layNetworkError.getView().setVisibility(View.VISIBLE);
		} else {
			mUI.layNetworkError.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * 更新显示“通话中的组群”的layout
	 */
	protected void onUpdateLayInCallGroup(CCallSessionList callGroupSessionList) {
		// Hides the banner when there is no session list or its count is zero. Otherwise it shows
		// the banner with that count in the formatted text.
		if (callGroupSessionList == null || callGroupSessionList.getSessionHaveShowAnswerCount() == 0) {
			mUI.layInCallGroup.getView().setVisibility(View.GONE);
		} else {
			mUI.layInCallGroup.getView().setVisibility(View.VISIBLE);
			mUI.textInCallGroupCount.setText(getString(R.string.text_format_in_call_group, callGroupSessionList.getSessionHaveShowAnswerCount()));
		}
	}

	public CMessageListData getMessageListData(boolean reload) {
		// With reload false the cached value is returned, which may be null before onLoadingView
		// has run. With reload true the data is re-read and the badge is redrawn.
		if (reload) {
			mMessageListData = ((CApplication) getApplication()).getShortCutListData();
			updateCount();
		}
		return mMessageListData;
	}

	@Override
	public void onReceiveEvent(String key, Object[] values) {
		// A received message and a failed one are handled alike: the data is reloaded and the
		// badge is redrawn.
		if ("receiveMessage".equals(key)) {
			// 新消息
			mMessageListData = ((CApplication) getApplication()).getShortCutListData();
			updateCount();
		}
		// 新消息接收失败
		else if ("receiveFailed".equals(key)) {
			mMessageListData = ((CApplication) getApplication()).getShortCutListData();
			updateCount();
		}
		super.onReceiveEvent(key, values);
	}

	private void updateCount() {
		int count;
		// Missing data or a missing list counts as 0. A count of 0 or less hides the badge but
		// keeps its space, counts from 1 to 99 are shown as they are, and larger counts show
		// "99+"; for example, 150 gives "99+" and 7 gives "7".
		if (mMessageListData == null) {
			count = 0;
		} else if (mMessageListData.getMessageList() == null) {
			count = 0;
		} else {
			count = mMessageListData.getMessageList().getTotalUnreadCount();
		}
		if (count <= 0) {
			mUI.textNumber.getView().setVisibility(View.INVISIBLE);
		} else {
			if (count > 99) {
				mUI.textNumber.getView().setVisibility(View.VISIBLE);
				mUI.textNumber.setText("99+");
			} else {
				mUI.textNumber.getView().setVisibility(View.VISIBLE);
				mUI.textNumber.setText(count);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnTableListen.is(view)) {
			// Pager indexes 0, 1 and 2 follow the order in getFixedFragmentArray: listen, publish,
			// friend.
			this.mUI.viewPager.getView().setCurrentItem(0);
		} else if (this.mUI.btnTablePublish.is(view)) {
			this.mUI.viewPager.getView().setCurrentItem(1);
		} else if (this.mUI.btnTableFriend.is(view)) {
			this.mUI.viewPager.getView().setCurrentItem(2);
		} else if (this.mUI.imgBtnMore.is(view)) {
			DMoreFragment moreFragment = new DMoreFragment();
			if (moreFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction().remove(moreFragment).commit();
			} else {
				// The overlay is added to android.R.id.content, so it covers the whole content
				// area above the pager and tabs.
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, moreFragment).commit();
			}
		} else if (this.mUI.imgBtnMe.is(view)) {
			Intent intent = new Intent(this, DMeActivity.class);
			startActivity(intent);
		} else if (this.mUI.imgBtnAdd.is(view)) {
			DAddFragment moreFragment = new DAddFragment();
			if (moreFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction().remove(moreFragment).commit();
			} else {
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, moreFragment).commit();
			}
		} else if (mUI.layNetworkError.is(view)) {
			// Opens the system settings screen so the user can fix the connection.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else if (mUI.layInCallGroup.is(view)) {
			// 跳转到：显示通话中的所有组群
			Intent intent = new Intent(getApplicationContext(), DInCallGroupActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected boolean onBackKeyClick() {
		// Walks the fragment manager's fragments and removes only the first visible overlay of the
		// three overlay types, which consumes the back press.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null && fragmentList.size() > 0) {
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof DMoreFragment) {
					if (fragment.isVisible()) {
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
						return true;
					}
				} else if (fragment instanceof DAddFragment) {
					if (fragment.isVisible()) {
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
						return true;
					}
				} else if (fragment instanceof DDeleteWelrerenFragment) {
					if (fragment.isVisible()) {
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
						return true;
					}
				}
			}
		}
		// With no overlay open, the task is sent to the background instead of finishing this
		// activity. Returning true stops the default back handling.
		moveTaskToBack(true);
		return true;
	}

	@Override
	public Fragment[] getFixedFragmentArray(View view) {
		// This order fixes the page indexes used by onClick and onPageChanged.
		return new Fragment[] { mDListenFragment, mDPublishFragment, mDFriendFragment };
	}

	@Override
	public void onPageChanged(View view, int old, int cur) {
		// The tab of the current page is disabled to mark it as selected, and the other two are
		// enabled. Any index outside 0 to 2 leaves the tabs as they were.
		if (cur == 0) {
			mUI.btnTableListen.getView().setEnabled(false);
			mUI.btnTablePublish.getView().setEnabled(true);
			mUI.btnTableFriend.getView().setEnabled(true);
		} else if (cur == 1) {
			mUI.btnTableListen.getView().setEnabled(true);
			mUI.btnTablePublish.getView().setEnabled(false);
			mUI.btnTableFriend.getView().setEnabled(true);
		} else if (cur == 2) {
			mUI.btnTableListen.getView().setEnabled(true);
			mUI.btnTablePublish.getView().setEnabled(true);
			mUI.btnTableFriend.getView().setEnabled(false);
		}
	}

	@Override
	public void onPageScrolled(View view, int cur, float percent, int pixels) {
		// Passes the page index and the fraction scrolled toward the next page, so the slider
		// indicator moves in step with the scroll.
		this.mUI.sliding.getView().setOffset(cur, percent);
	}

	@Override
	public void onPageScrollStateChanged(View view, int state) {

	}

	// ////////////////////////////////////////////////////////////////////
	// friend

	/**
	 * 删除快捷方式
	 */
	public void removeShortcut(ChatShortcutItem item) {
		// Forwards to the friend fragment, which onLoadingView always sets through restoreFragment
		// or createFragment.
		mDFriendFragment.removeShortcut(item);
	}

	/**
	 * 清除未读数目
	 */
	public void clearUnread(ChatShortcutItem item) {
		// Forwards to the friend fragment so it clears the unread count for this shortcut.
		mDFriendFragment.clearUnread(item);
	}

	// ///////////////////////////////////////////////////////////////////
	// publish
	/**
	 * 删除某个点帖
	 */
	public void deletePublish(DataPublishDetail welrerenDetail) {
		// Forwards to the publish fragment, which onLoadingView always sets.
		mDPublishFragment.deletePublish(welrerenDetail);
	}

	// ///////////////////////////////////////////////////////////////////////
	// more
	/**
	 * 关于点聊
	 */
	public void aboutWelreren() {
		Intent intent = new Intent(this, DAboutWelrerenActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SLogger.v(TAG, "onResume");

		// 统计每个Activity页面使用时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics library can time each visit to this
		// page.
		MobclickAgent.onPause(this);
	}

}
