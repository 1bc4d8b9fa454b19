/*
 * Shows one Wi‑Fi zone as a pager of member avatars, eight per page, above a list of shared posts,
 * with a footer that loads further posts. When the view loads, it either renders the shares it
 * already holds or calls reload. reload shows cached zone detail and shares first, then requests
 * the detail and the first batch of shares over the network and replaces the list. The share rows,
 * the avatar header and the footer are inner classes that read and write the activity's fields
 * directly: mShareInfoList, mPage, mMemberCount, mCurPageIndex and mHasMore. The one comment bar
 * is shared by all rows through the item field, which records the row the next send goes to.
 * Visibility toggles update the static state in DWifiBaseActivity and broadcast it, and a receiver
 * registered in onCreate puts newly published shares at the top of the list.
 */
package com.welreren.common.activity.callga;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataComment;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataGood;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneShareDetailEntry;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.wifizone.CWifiZoneCacheUtil;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DPictureListBrowserActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.base.DStaticsticsProtocol;
import com.welreren.common.base.DWifiZoneProtocol;
import com.welreren.common.base.IDCopyObject;
import com.welreren.common.fragment.DCClickFragment;
import com.welreren.common.fragment.DWifiManagerFragment;
import com.welreren.common.ui.DShareItemUI;
import com.welreren.common.ui.DWifiRingPagerUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DUserInfoActivityUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.belroto.android.ui.delegate.ISViewPagerChangeDelegate;
import org.belroto.android.ui.delegate.ISViewPagerReuseAdapterDelegate;
import org.belroto.android.ui.widget.SViewPager;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.utils.base.VStringUtil;

/**
 * Serves as the adapter delegate for the share list (item count and row creation) and the click
 * delegate for the activity's own buttons. It is also the IDCopyObject target that the copy menu
 * in showMenu names by interface.
 */
public class DWifiRingPagerActivity extends DWifiBaseActivity implements ISClickDelegate, ISListAdapterDelegate, IDCopyObject {
	private static final String TAG = DWifiRingPagerActivity.class.getSimpleName();
	private CSelfData mSelfData;
	/**
	 * Number of avatar pages, computed as the ceiling of mMemberCount / mHeadNumOnePage; also used
	 * as the pager's item count and as the number of indicators.
	 */
	private int mPage;
	/**
	 * Page the header pager is showing, set in onPageChanged; avatar clicks add it to the slot
	 * index to find the member in the peer list.
	 */
	private int mCurPageIndex;
	private DataZoneHomeInfo mBrowserZoneHomeInfo;
	private int mMemberCount;
	/**
	 * Gates DLoadMoreFooter.loadMore. reload sets it from the batch size, and loadEnd and the
	 * delete path also change it.
	 */
	private boolean mHasMore;
	/**
	 * True while a visibility request is in flight; the header's status button refuses a second
	 * toggle until onFinished clears it.
	 */
	private boolean mSelfStateChanging;
	private PublishShareReceiver mPublishShareReceiver;
	/**
	 * Backing data for the share list: the adapter count is its size, and each row reads it by its
	 * position. Replies, likes and deletes replace or remove entries in place.
	 */
	private ArrayList<DataShareInfo> mShareInfoList = new ArrayList<DataShareInfo>();
	/**
	 * Chooses in onClick between replying to a comment's author (reviewTo) and a plain comment on
	 * the share (review).
	 */
	private boolean mIsReviewTo = false;
	/**
	 * Zone detail taken from the cache or the network. Load-more requests page through it, and the
	 * delete path removes entries from its share list.
	 */
	private DataZoneDetailInfo mDetailInfo;
	private String mContent;
	/**
	 * Row whose comment bar is open. It is set when the row's comment button is tapped or when
	 * another user's comment in it is tapped. onClick calls review or reviewTo on it, so it is
	 * null until one of those taps.
	 */
	private DWifiRingItem item;
	private DWifiLoopMemberHeader mLoopMemberHeader;
	private DLoadMoreFooter mLoadMoreFooter;
	/**
	 * Avatars per header page. It must equal the number of image ids in DWifiLoopHeadPageItem,
	 * because slots are indexed up to this value.
	 */
	private final int mHeadNumOnePage = 8;
	/**
	 * Set only when a network load returned zero shares; a newly published share or a cached load
	 * clears it.
	 */
	private boolean mShowNoShare = false;
	/**
	 * Becomes true after a network result, so the empty prompt is never shown for an empty cache
	 * before the server has answered.
	 */
	private boolean mbHasUpdateFromNet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listens for newly published shares for the life of the activity; onDestroy unregisters
		// this same receiver.
		mPublishShareReceiver = new PublishShareReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.wifi.zone.add.item");
		getContext().registerReceiver(mPublishShareReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPublishShareReceiver);
		mPublishShareReceiver = null;
	}

	/**
	 * The activity's views. Inner classes have their own mUI and reach this one through
	 * DWifiRingPagerActivity.this.mUI.
	 */
	private DWifiRingPagerUI mUI = new DWifiRingPagerUI();

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// On re-creation, state is read back from the keys written in onSaveInstanceState; on a
		// fresh start the zone must come from the intent, because the next lines dereference it.
		if (savedInstanceState != null) {
			mSelfData = savedInstanceState.getParcelable("self_data");
			mSelfZonePeerEntry = savedInstanceState.getParcelable("selfZonePeerEntry");
			mBrowserZoneHomeInfo = savedInstanceState.getParcelable("browserZoneHomeInfo");
			mDetailInfo = savedInstanceState.getParcelable("detailInfo");
			mShareInfoList = savedInstanceState.getParcelableArrayList("shareInfos");
			mHasMore = savedInstanceState.getBoolean("hasMore");

		} else {
			mSelfData = ((DApplication) getApplication()).getSelfData();
			Intent incoming = getIntent();
			mBrowserZoneHomeInfo = incoming.getParcelableExtra("browserZoneHomeInfo");
		}
		mMemberCount = mBrowserZoneHomeInfo.getZonePeerEntryList() == null ? 0 : mBrowserZoneHomeInfo.getZonePeerEntryList()
				.size();
		// Ceiling division: 16 members gives 2 pages, 17 gives 3, and 0 gives 0, which leaves the
		// pager empty.
		mPage = mMemberCount % mHeadNumOnePage == 0 ? (mMemberCount / mHeadNumOnePage) : (mMemberCount / mHeadNumOnePage) + 1;
		staticsPublish();
	}

	private void staticsPublish() {
		// Sends a statistics action with the operation code "7" and no listener.
		doAction(new DAction(DStaticsticsProtocol.opration, "7"), null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same keys are read back in onLoadingView and onRestoreInstanceState.
		outState.putParcelable("self_data", mSelfData);
		outState.putParcelable("browserZoneHomeInfo", mBrowserZoneHomeInfo);
		outState.putParcelable("detailInfo", mDetailInfo);
		outState.putParcelableArrayList("shareInfos", mShareInfoList);
		outState.putBoolean("hasMore", mHasMore);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSelfData = savedInstanceState.getParcelable("self_data");
		mBrowserZoneHomeInfo = savedInstanceState.getParcelable("browserZoneHomeInfo");
		mDetailInfo = savedInstanceState.getParcelable("detailInfo");
		mShareInfoList = savedInstanceState.getParcelableArrayList("shareInfos");
		mHasMore = savedInstanceState.getBoolean("hasMore");
		// Recomputes member count and page count from the restored zone with the same ceiling
		// formula as onLoadingView.
		mMemberCount = mBrowserZoneHomeInfo.getZonePeerEntryList().size();
		mPage = mMemberCount % mHeadNumOnePage == 0 ? (mMemberCount / mHeadNumOnePage)
				: (mMemberCount / mHeadNumOnePage) + 1;
	}

	/**
	 * Prepends a newly published share so it appears first, clears the empty flag and re-renders
	 * both the header and the list.
	 */
	private class PublishShareReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.wifi.zone.add.item")) {
				DataShareInfo shareInfo = intent.getParcelableExtra("shareInfo");
				mShareInfoList.add(0, shareInfo);
				mShowNoShare = false;
				loaded();
			}
		}

	}
	
	@Override
	public void onWifiZoneHomeDeleted(DataZoneHomeInfo zoneHomeInfo) {
		// Passes the deletion on to other listeners with the zone attached, then closes this page,
		// since the zone it shows no longer exists.
		Intent intent = new Intent();
		intent.putExtra("zoneHomeInfo", zoneHomeInfo);
		intent.setAction("android.intent.action.wifi.delete");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onWifiZoneHomeRenamed(DataZoneHomeInfo zoneHomeInfo) {
		// Keeps the browsed zone and the title in step with the new name before broadcasting the
		// rename.
		mBrowserZoneHomeInfo = zoneHomeInfo;
		mUI.titleView.getView().setText(mBrowserZoneHomeInfo.getDataZoneInfo().getDisplayName());
		Intent intent = new Intent();
		intent.putExtra("zoneHomeInfo", zoneHomeInfo);
		intent.setAction("android.intent.action.wifi.rename");
		sendBroadcast(intent);
	}

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);
		// Header and footer views are added here so they are in place before the list's adapter is
		// bound. Both count in the list's totalItemCount.
		mLoopMemberHeader = new DWifiLoopMemberHeader();
		mLoopMemberHeader.create(DWifiRingPagerActivity.this);
		mUI.wifiPublishList.getView().addHeaderView(mLoopMemberHeader.getContentView());
		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(DWifiRingPagerActivity.this);
		mUI.wifiPublishList.getView().addFooterView(mLoadMoreFooter.getContentView());
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// Renders the shares already held when the list is non-empty and there is no saved state;
		// in every other case it calls reload.
		mUI.titleView.getView().setText(mBrowserZoneHomeInfo.getDataZoneInfo().getDisplayName());
		installShareListTouchEvent();
		if (mShareInfoList != null && mShareInfoList.size() > 0 && savedInstanceState == null) {
			loaded();
		} else {
			reload();
		}
	}

	@Override
	public boolean copyObject(Object o) {
		// Called by the copy menu with the object it was given. It copies a share's text to the
		// clipboard as plain text and returns false for any other type.
		boolean result = false;
		if (o instanceof DataShareInfo) {
			DataShareInfo shareInfo = (DataShareInfo) o;
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText(null, shareInfo.getText()));
			showToast(getString(R.string.text_copy_success));
			result = true;
		}
		return result;
	}

	private void installShareListTouchEvent() {
		// Listeners are attached 1000 ms later through postRunnable. The touch listener returns
		// false, so the list still scrolls while a move or up event hides the keyboard and the
		// comment bar.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				ListView listView = mUI.wifiPublishList.getView();
				listView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
							SKeyboardUtil.hiddenKeyBoard(DWifiRingPagerActivity.this);
							mUI.layMessage.getView().setVisibility(View.GONE);
						}
						return false;
					}
				});
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Fires when the last row, which is the footer, is visible. Example: first
						// 5, visible 6, total 11 triggers it. The firstVisibleItem != 0 test keeps
						// a list that fits on one screen from loading more.
						if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem != 0) {
							mLoadMoreFooter.loadMore();
						}
					}
				});
			}
		}, 1000);
	}

	/**
	 * The send button uses the item chosen when the comment bar was opened. In reply mode the text
	 * is sent without the empty check that plain comments get.
	 */
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
			// Sends a clear-data action with argument 2 after the activity is told to finish.
			doAction(new DAction(DWifiZoneProtocol.CLEAR_DATA, 2), null);
		} else if (mUI.btnRight.is(view)) {
			DWifiManagerFragment wifiManagerFragment = new DWifiManagerFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("DataZoneHomeInfo", mBrowserZoneHomeInfo);
			wifiManagerFragment.setArguments(bundle);
			// Opens the zone manager fragment over the whole content view; the back key removes it
			// in onBackKeyClick.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, wifiManagerFragment).commit();
		} else if (mUI.btnFace.is(view)) {
			if (mIsReviewTo) {
				SKeyboardUtil.hiddenKeyBoard(this);
				mUI.layMessage.getView().setVisibility(View.GONE);
				mContent = mUI.editMessage.getTrimText();
				item.reviewTo(mContent);
			} else {
				if (mUI.editMessage.getTrimText().length() == 0) {
					showToast(R.string.welreren_input_comment_content);
				} else {
					SKeyboardUtil.hiddenKeyBoard(this);
					mUI.layMessage.getView().setVisibility(View.GONE);
					mContent = mUI.editMessage.getTrimText();
					item.review(mContent);
				}
			}
		}

	}

	@Override
	protected boolean onBackKeyClick() {
		// Back first removes the first visible manager or copy-menu fragment it finds; only when
		// none is visible does it fall back to the default handling.
		boolean bReturn = false;
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList == null || fragmentList.size() <= 0) {
			bReturn = super.onBackKeyClick();
			return bReturn;
		}
		for (Fragment fragment : fragmentList) {
			if (fragment instanceof DWifiManagerFragment && fragment.isVisible()) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				bReturn = true;
				break;
			} else if (fragment instanceof DCClickFragment && fragment.isVisible()) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				bReturn = true;
				break;
			}
		}
		if (!bReturn) {
			bReturn = super.onBackKeyClick();
		}

		return bReturn;
	}

	/**
	 * Recomputes the page count from the current peer list, then rebuilds the indicators and
	 * adapter. A missing list counts as zero members.
	 */
	private void refreshHeadViewPager() {
		DataZoneHomeInfo zoneHomeInfo = mBrowserZoneHomeInfo;
		mMemberCount = zoneHomeInfo.getZonePeerEntryList() == null ? 0 : zoneHomeInfo.getZonePeerEntryList().size();
		mPage = mMemberCount % mHeadNumOnePage == 0 ? (mMemberCount / mHeadNumOnePage)
				: (mMemberCount / mHeadNumOnePage) + 1;
		// refreshViewPager rebuilds the indicators from mPage, so mPage must be recomputed first,
		// as it is above.
		mLoopMemberHeader.refreshViewPager();
	}

	/**
	 * Makes the user visible in this zone. The request carries the zone, the user's card XML URL
	 * and a head URL, which falls back to the default head when empty.
	 */
	public void visibleWifi() {
		mSelfStateChanging = true;
		String cardHeadImgUr = mSelfData.getSelf().getHeadUrl();
		if (cardHeadImgUr == null || "".equals(cardHeadImgUr)) {
			cardHeadImgUr = mSelfData.getSelf().getDefaultHead();
		}
		doAction(new DAction(DWifiZoneProtocol.VISIBLE_WIFI_ZONE, mBrowserZoneHomeInfo, mSelfData.getSelf()
				.getCardXmlUrl(), cardHeadImgUr), new ADActionListener(DWifiRingPagerActivity.this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinished(boolean succeed, Object[] values) {
				super.onFinished(succeed, values);
				// Runs after both success and failure, so the status button is released either
				// way.
				mSelfStateChanging = false;
			}

			@Override
			protected void onSucceed(Object[] values) {
				DWifiBaseActivity.mbVisible = true;
				Intent intent = new Intent();
				intent.putExtra("visible", DWifiBaseActivity.mbVisible);
				intent.setAction("android.intent.action.wifi.visible");
				sendBroadcast(intent);
				List<DataZonePeerEntry> list = mBrowserZoneHomeInfo.getZonePeerEntryList();
				// The stored self entry goes back at the front only if indexOf, through the
				// entry's equals, does not already find it, so repeated successes add no
				// duplicate.
				if (DWifiBaseActivity.mSelfZonePeerEntry != null
						&& list.indexOf(DWifiBaseActivity.mSelfZonePeerEntry) == -1) {
					list.add(0, DWifiBaseActivity.mSelfZonePeerEntry);
				}
				DWifiBaseActivity.mCurZoneHomeInfo = mBrowserZoneHomeInfo;
				updateWifiStatus();
				refreshHeadViewPager();
				showToast("成功显身");
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
			}

		});

	}

	/**
	 * Hides the user in this zone. It sends the same arguments as visibleWifi with the invisible
	 * action.
	 */
	public void invisibleWifi() {
		mSelfStateChanging = true;
		String cardHeadImgUr = mSelfData.getSelf().getHeadUrl();
		if (cardHeadImgUr == null || "".equals(cardHeadImgUr)) {
			cardHeadImgUr = mSelfData.getSelf().getDefaultHead();
		}
		doAction(new DAction(DWifiZoneProtocol.INVISIBLE_WIFI_ZONE, mBrowserZoneHomeInfo, mSelfData.getSelf()
				.getCardXmlUrl(), cardHeadImgUr), new ADActionListener(DWifiRingPagerActivity.this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinished(boolean succeed, Object[] values) {
				super.onFinished(succeed, values);
				mSelfStateChanging = false;
			}

			@Override
			protected void onSucceed(Object[] values) {
				showToast("成功隐身");
				DWifiBaseActivity.mbVisible = false;
				List<DataZonePeerEntry> list = mBrowserZoneHomeInfo.getZonePeerEntryList();
				// Finds the user's own entry by card, keeps it in mSelfZonePeerEntry so
				// visibleWifi can reinsert it, and removes it from the peer list.
				String selfCard = ((CApplication) getApplication()).getSelfData().getSelf().getCard();
				for (DataZonePeerEntry entry : list) {
					if (entry.getCardXmlInfo().getCard().equals(selfCard)) {
						DWifiBaseActivity.mSelfZonePeerEntry = entry;
						list.remove(entry);
						// Leaving the for-each right after remove avoids the
						// ConcurrentModificationException that the next iteration would throw.
						break;
					}

				}
				DWifiBaseActivity.mCurZoneHomeInfo = mBrowserZoneHomeInfo;
				Intent intent = new Intent();
				intent.putExtra("visible", DWifiBaseActivity.mbVisible);
				intent.setAction("android.intent.action.wifi.visible");
				sendBroadcast(intent);
				loaded();
				refreshHeadViewPager();
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
			}

		});
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int position, int type) {
		// Each list row gets its own DWifiRingItem; the framework binds it to a position through
		// onUpdate.
		return new DWifiRingItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		// A null list counts as zero rows.
		return mShareInfoList == null ? 0 : mShareInfoList.size();
	}

	/**
	 * One share row: author, time, text, up to nine photos, likes, comments and a delete button.
	 * mReviewToCard and mReviewToName hold the author of the comment being replied to.
	 */
	private class DWifiRingItem extends ASAdapterItem implements ISClickDelegate {
		private DShareItemUI mUI = new DShareItemUI();
		private ArrayList<String> mPhotoList;
		private String mReviewToCard;
		private String mReviewToName;
		private DataShareInfo mShareInfo;
		private DataCardXmlInfo mDataCardXmlInfo;

		private void refreshPhoto(DataShareInfo info) {
			int nImageCount = info.getPhotoUrls() == null ? 0 : info.getPhotoUrls()
					.size();
			if (nImageCount == 0) {
				mUI.mNinePhoto.getView().setVisibility(View.GONE);
			} else {
				mUI.mNinePhoto.getView().setVisibility(View.VISIBLE);
				// The cast requires getPhotoUrls to be an ArrayList; the list is also passed to
				// the picture browser when an image is tapped.
				mPhotoList = (ArrayList<String>) info.getPhotoUrls();
				for (int nIndex = 0; nIndex < 9; nIndex++) {
					if (nIndex < nImageCount) {
						mUI.mLayPublishImg.get(nIndex).setVisibility(View.VISIBLE);
						String path = mPhotoList.get(nIndex);
						if (mPhotoList.get(nIndex).startsWith("/")) {
							path = "file://" + mPhotoList.get(nIndex);
						}
						VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(
								mUI.mLayPublishImg.get(nIndex), path, 80, DViewConfig.DEFAULT_PICTURE,
								DViewConfig.DEFAULT_PICTURE);
					} else {
						if (nIndex + 1 > 3 * ((nImageCount + 2) / 3)) {
							mUI.mLayPublishImg.get(nIndex).setVisibility(View.GONE);
						} else {
							mUI.mLayPublishImg.get(nIndex).setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}

		@Override
		protected void onUpdate(int position) {
			if (mShareInfoList != null) {
				DataShareInfo dataShareInfo = mShareInfoList.get(position);
				mDataCardXmlInfo = dataShareInfo.getCardXmlInfo();
				mUI.mTextName.setText(DCardUtil.getDisplayName(mDataCardXmlInfo));
				VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mUI.mUserHeadImage.getView(),
						mDataCardXmlInfo.getHeadThumbUrl(), 50, DViewConfig.DEFAULT_HEAD,
						DViewConfig.DEFAULT_HEAD);
				// The time text is recomputed only when the row is bound to a share that is not
				// equal to the one it last showed.
				if (mShareInfo != null && mShareInfo.equals(dataShareInfo)) {
				} else {
					mShareInfo = dataShareInfo;
					mUI.mTextTime.setText(DTimerUtil.getDistanceTimeByDay(DWifiRingPagerActivity.this,
							dataShareInfo.getTime(), getCurSystemTime()));
				}

				if (dataShareInfo.getText() != null && dataShareInfo.getText().length() > 0) {
					mUI.mTextContent.getView().setVisibility(View.VISIBLE);
					mUI.mTextContent.setText(dataShareInfo.getText());
				} else {
					mUI.mTextContent.getView().setVisibility(View.GONE);
				}
				refreshPhoto(dataShareInfo);
				showGood(dataShareInfo);
				showReview(dataShareInfo);
				showDelete(dataShareInfo);
			}

		}

		private void showDelete(DataShareInfo dataShareInfo) {
			// Delete shows only for a share that has an id and was written by the current user.
			// INVISIBLE rather than GONE keeps the row's layout.
			if (dataShareInfo.getShareId() != null && mSelfData.getSelf().getCard().equals(mShareInfoList.get(getPosition()).getCardXmlInfo().getCard())) {
				mUI.mLayDelete.getView().setVisibility(View.VISIBLE);
			} else {
				mUI.mLayDelete.getView().setVisibility(View.INVISIBLE);
			}
		}

		private void showGood(DataShareInfo dataShareInfo) {
			// Joins like names, each followed by ";". For example, A and B give "A;B;" after a
			// fixed leading whitespace prefix.
			StringBuilder goodName = new StringBuilder();
			if (dataShareInfo.getGoods() != null && dataShareInfo.getGoods().size() != 0) {
				for (int i = 0; i < dataShareInfo.getGoods().size(); i++) {
					goodName.append(dataShareInfo.getGoods().get(i).getDisplayName() + ";");
				}
				mUI.mLayGoodName.getView().setVisibility(View.VISIBLE);
				mUI.mGoods.setText("　  " + goodName);
			} else {
				mUI.mLayGoodName.getView().setVisibility(View.GONE);
			}
		}

		private void showReview(final DataShareInfo dataShareInfo) {
			// Shares without an XML URL get no comment area. Otherwise old comment views are
			// removed first, because rows are reused. The divider shows only when there are both
			// likes and comments. This branch calls getComments and getGoods without null checks.
			if (dataShareInfo.getShareInfoXmlUrl() == null) {
				mUI.mViewLine.getView().setVisibility(View.GONE);
				mUI.mLayReview.getView().setVisibility(View.GONE);
				mUI.mLayReview.getView().removeAllViews();
			} else {
				mUI.mLayReview.getView().removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(3, 0, 3, 0);
				if (dataShareInfo.getComments().size() != 0) {
					if (dataShareInfo.getGoods().size() != 0) {
						mUI.mViewLine.getView().setVisibility(View.VISIBLE);
					} else {
						mUI.mViewLine.getView().setVisibility(View.GONE);
					}
					mUI.mLayReview.getView().setVisibility(View.VISIBLE);
					for (int i = 0; i < dataShareInfo.getComments().size(); i++) {
						final int finalI = i;
						TextView textView = new TextView(getContext());
						textView.setClickable(true);
						textView.setBackgroundResource(R.drawable.selector_wifi_loop_share_review);
						textView.setSingleLine(false);
						textView.setLayoutParams(layoutParams);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping another user's comment opens the bar in reply mode aimed
								// at that commenter and makes this row the target; tapping one's
								// own comment does nothing.
								if (!mSelfData.getSelf().getCard().equals(dataShareInfo.getComments().get(finalI).getFromCard())) {
									DWifiRingPagerActivity.this.mUI.editMessage.setText("");
									DWifiRingPagerActivity.this.mUI.editMessage.getView().setHint(getString(R.string.hint_review_to, dataShareInfo.getComments().get(finalI).getFromName()));
									DWifiRingPagerActivity.this.mUI.layMessage.getView().setVisibility(View.VISIBLE);
									SKeyboardUtil.showKeyBoard(DWifiRingPagerActivity.this.mUI.editMessage.getView());
									item = DWifiRingItem.this;
									mReviewToCard = dataShareInfo.getComments().get(finalI).getFromCard();
									mReviewToName = dataShareInfo.getComments().get(finalI).getFromName();
									mIsReviewTo = true;
								}
							}
						});
						if (dataShareInfo.getComments().get(i).getToName() != null && !"".equals(dataShareInfo.getComments().get(i).getToName())) {
							// Reply format is from-name, the reply text resource, to-name, ":" and
							// the content; a plain comment is from-name, ": " and the content.
							String content = dataShareInfo.getComments().get(i).getFromName() + getResources().getString(R.string.text_wifi_reply) + dataShareInfo.getComments().get(i).getToName() + ":" + dataShareInfo.getComments().get(i).getCommentContent();
							addForeColorSpanNormal(content, textView, dataShareInfo.getComments().get(i).getFromName().length(), dataShareInfo.getComments().get(i).getToName().length());
						} else {
							String content = dataShareInfo.getComments().get(i).getFromName() + ": " + dataShareInfo.getComments().get(i).getCommentContent();
							addForeColorSpanNormal(content, textView, dataShareInfo.getComments().get(i).getFromName().length());
						}
						mUI.mLayReview.getView().addView(textView);
					}
				} else {
					mUI.mViewLine.getView().setVisibility(View.GONE);
					mUI.mLayReview.getView().setVisibility(View.GONE);
				}

			}
		}

		/**
		 * Colours the name from 0 to nameLength1 and everything from nameLength1+1 to the end
		 * black, the colon excepted. Example: "Ann: hi" colours 0–3 and blackens 4–7.
		 */
		private void addForeColorSpanNormal(String content, TextView tv, int nameLength1) {
			SpannableString spanString = new SpannableString(content);
			ForegroundColorSpan spanName = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_wifi_good));
			spanString.setSpan(spanName, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan spanContent = new ForegroundColorSpan(Color.BLACK);
			spanString.setSpan(spanContent, nameLength1 + 1, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.append(spanString);
		}

		/**
		 * Offsets assume the reply text resource is two characters long. Example: from "Ann" and
		 * to "Bo" colour 0–3 and 5–7, the colon sits at 7, and black starts at 8.
		 */
		private void addForeColorSpanNormal(String content, TextView tv, int nameLenght1, int nameLength2) {
			SpannableString spanString = new SpannableString(content);
			ForegroundColorSpan spanName1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_wifi_good));
			spanString.setSpan(spanName1, 0, nameLenght1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan spanName2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_wifi_good));
			spanString.setSpan(spanName2, nameLenght1 + 2, nameLenght1 + 2 + nameLength2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan spanContent = new ForegroundColorSpan(Color.BLACK);
			spanString.setSpan(spanContent, nameLenght1 + 2 + nameLength2 + 1, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.append(spanString);
		}

		@Override
		protected void onCreate() {
			// Inflates the row's views and routes their clicks to onClick below.
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			if (mUI.mShareItem.is(view)) {
				showMenu();
			} else if (mUI.mLayGood.is(view)) {
				// A like is refused with a toast when the user's card is already among the likes;
				// otherwise the returned share replaces the entry at the same index.
				List<DataGood> dataGoods = mShareInfoList.get(getPosition()).getGoods();
				for (DataGood good : dataGoods) {
					if (mSelfData.getSelf().getCard().equals(good.getCard())) {
						showToast(getString(R.string.text_repeat_good));
						return;
					}
				}
				doAction(new DAction(DWifiZoneProtocol.SHARE_GOOD_WIFI_ZONE, mBrowserZoneHomeInfo.getDataZoneInfo(),
						mShareInfoList.get(getPosition()).getShareInfoXmlUrl()),
						new ADWaitDialogListener(DWifiRingPagerActivity.this) {

							@Override
							protected void onSucceed(Object[] values) {
								mShareInfoList.remove(getPosition());
								mShareInfoList.add(getPosition(), (DataShareInfo) values[0]);
								loadedShareInfoView();
							}

							@Override
							protected void onFailed(HttpLogicResult result) {
							}
						});
			} else if (mUI.mLayComment.is(view)) {
				// Plain comment mode: the hint names the share's author, and this row becomes the
				// target for the send button.
				mIsReviewTo = false;
				item = this;
				DWifiRingPagerActivity.this.mUI.editMessage.setText("");
				DWifiRingPagerActivity.this.mUI.editMessage.getView().setHint(getString(R.string.hint_review_to, DCardUtil.getDisplayName(mDataCardXmlInfo)));
				DWifiRingPagerActivity.this.mUI.layMessage.getView().setVisibility(View.VISIBLE);
				SKeyboardUtil.showKeyBoard(DWifiRingPagerActivity.this.mUI.editMessage.getView());
			} else if (mUI.mLayPublishImg.is(view)) {
				Intent intent = new Intent(DWifiRingPagerActivity.this,
						DPictureListBrowserActivity.class);
				intent.putExtra("pictureList", mPhotoList);
				// The browser gets the whole photo list and the tapped slot's index as the image
				// to open first.
				intent.putExtra("defaultIndex", mUI.mLayPublishImg.getIndex(view));
				startActivity(intent);
			} else if (mUI.mUserHeadImage.is(view)) {
				DataCardXmlInfo userInfo = mShareInfoList.get(getPosition()).getCardXmlInfo();
				if (userInfo.getCard().equals(mSelfData.getSelf().getCard())) {
					showToast(R.string.welreren_oneself);
				} else {
					DUserInfoActivityUtil.startActivity(DWifiRingPagerActivity.this, userInfo);
				}
			} else if (mUI.mLayDelete.is(view)) {
				SLogger.v(TAG, "mBrowserZoneHomeInfo:" + mBrowserZoneHomeInfo.getZoneIdentify());
				DAction action = new DAction(DWifiZoneProtocol.SHARE_DELETE_WIFI_ZONE, mBrowserZoneHomeInfo.getDataZoneInfo(), mShareInfoList.get(getPosition()).getShareInfoXmlUrl(), mShareInfoList.get(getPosition()).getShareId());
				doAction(action, new ADWaitDialogListener(DWifiRingPagerActivity.this) {

					@Override
					protected void onSucceed(Object[] values) {
						// After the server deletes it, the share is dropped locally. A probe entry
						// built from the user's card, URL and id is looked up in the detail list
						// with indexOf, which uses its equals.
						DataShareInfo info = mShareInfoList.remove(getPosition());
						DataZoneShareDetailEntry zoneShareDetailEntry = new DataZoneShareDetailEntry();
						zoneShareDetailEntry.setCard(mSelfData.getSelf().getCard());
						zoneShareDetailEntry.setShareXmlUrl(info.getShareInfoXmlUrl());
						zoneShareDetailEntry.setShareId(info.getShareId());
						int pos = mDetailInfo.getZoneShareDetailEntryList().indexOf(zoneShareDetailEntry);
						if (pos != -1) {
							mDetailInfo.getZoneShareDetailEntryList().remove(pos);
						}
						// An emptied list forces reload with mHasMore true; otherwise only the
						// list is redrawn.
						if (mShareInfoList.size() == 0) {
							mHasMore = true;
							reload();
						} else {
							loadedShareInfoView();
						}
					}

					@Override
					protected void onFailed(HttpLogicResult result) {

					}
				});
			}
		}

		private void showMenu() {
			SKeyboardUtil.hiddenKeyBoard(DWifiRingPagerActivity.this);
			DataShareInfo shareInfo = mShareInfoList.get(getPosition());
			// The menu is offered only for shares with text. The fragment receives the share and
			// the IDCopyObject interface name, so its copy option reaches copyObject.
			if (!VStringUtil.isNullOrEmpty(shareInfo.getText())) {
				DCClickFragment fragment = new DCClickFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("object", shareInfo);
				bundle.putString("menu_one_text", getString(R.string.text_copy));
				bundle.putString("menu_interface",
						IDCopyObject.class.getName());
				fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, fragment).commit();
			}

		}

		private void review(String content) {
			// A plain comment sends empty reply-target strings. Error value 27 shows the
			// sensitive-content toast, and other failures use the listener's default handling.
			DAction action = new DAction(DWifiZoneProtocol.SHARE_REVIEW_WIFI_ZONE, mBrowserZoneHomeInfo.getDataZoneInfo(), mShareInfoList.get(getPosition()).getShareInfoXmlUrl(), content, "", "");
			doAction(action, new ADWaitDialogListener(DWifiRingPagerActivity.this) {
				@Override
				protected void onSucceed(Object[] values) {
					mShareInfoList.remove(getPosition());
					mShareInfoList.add(getPosition(), (DataShareInfo) values[0]);
					loadedShareInfoView();
				}

				@Override
				protected void onFailed(HttpLogicResult result) {
					if (result.getErrorValue() == 27) {
						showToast(R.string.content_sensitive_words);
					} else {
						super.onFailed(result);

					}
				}
			});
		}

		private void reviewTo(String content) {
			// Same as review, but the target is the commenter recorded when a comment was tapped.
			DAction action = new DAction(DWifiZoneProtocol.SHARE_REVIEW_WIFI_ZONE, mBrowserZoneHomeInfo.getDataZoneInfo(), mShareInfoList.get(getPosition()).getShareInfoXmlUrl(), content, mReviewToCard, mReviewToName);
			doAction(action, new ADWaitDialogListener(DWifiRingPagerActivity.this) {

				@Override
				protected void onSucceed(Object[] values) {
					mShareInfoList.remove(getPosition());
					mShareInfoList.add(getPosition(), (DataShareInfo) values[0]);
					loadedShareInfoView();
				}

				@Override
				protected void onFailed(HttpLogicResult result) {
					if (result.getErrorValue() == 27) {
						showToast(R.string.content_sensitive_words);
					} else {
						super.onFailed(result);

					}
				}
			});
		}
	}

	private void updateWifiStatus() {
		// The status button shows only when the browsed zone equals the one the user is currently
		// in, and its icon follows the static visibility flag.
		if (mCurZoneHomeInfo != null && mCurZoneHomeInfo.equals(mBrowserZoneHomeInfo)) {
			mLoopMemberHeader.mBtnImgWifiStatus.getView().setVisibility(View.VISIBLE);
			if (mbVisible) {
				mLoopMemberHeader.mBtnImgWifiStatus.getView().setImageResource(R.drawable.img_wifi_visible);
			} else {
				mLoopMemberHeader.mBtnImgWifiStatus.getView().setImageResource(R.drawable.img_wifi_invisible);
			}
		} else {
			mLoopMemberHeader.mBtnImgWifiStatus.getView().setVisibility(View.INVISIBLE);
		}
	}

	private void reload() {
		// Cached detail and shares, when present, are shown right away with load-more disabled
		// until the network answers.
		DataZoneDetailInfo detailInfo = CWifiZoneCacheUtil.getZoneDetailInfo(mBrowserZoneHomeInfo);
		if (detailInfo != null) {
			mDetailInfo = detailInfo;
			refreshHeadViewPager();
			List<DataShareInfo> shareInfoList = CWifiZoneCacheUtil.getZoneShareInfoList(mDetailInfo.getZoneShareDetailEntryList());
			mShareInfoList.clear();
			mShareInfoList.addAll(shareInfoList);
			mHasMore = false;
			mShowNoShare = false;
			loaded();
		}
		mUI.loading.getView().setVisibility(View.VISIBLE);
		// values[0] is the detail and values[1] the zone. A response for a different zone
		// identifier only stops the spinner and re-renders.
		doAction(new DAction(DWifiZoneProtocol.REQUEST_WIFI_ZONE_SHARE_DETAIL, mBrowserZoneHomeInfo),
				new ADActionListener(DWifiRingPagerActivity.this) {

					@Override
					protected void onSucceed(Object[] values) {
						DataZoneHomeInfo zoneHomeInfo = (DataZoneHomeInfo) values[1];
						if (!mBrowserZoneHomeInfo.getZoneIdentify().equals(zoneHomeInfo.getZoneIdentify())) {
							mUI.loading.getView().setVisibility(View.INVISIBLE);
							loaded();
						} else {
							loaded();
							mDetailInfo = (DataZoneDetailInfo) values[0];
							if (mDetailInfo != null) {
								refreshHeadViewPager();
								// Requests the first batch of shares at offset 0; the spinner is
								// hidden in onFinished whatever the outcome.
								doAction(new DAction(DWifiZoneProtocol.REQUEST_WIFI_ZONE_SHARE_ITEM_INFOS, mDetailInfo, 0),
										new ADActionListener(DWifiRingPagerActivity.this) {
											@Override
											public void onFinished(boolean succeed, Object[] values) {
												super.onFinished(succeed, values);
												mUI.loading.getView().setVisibility(View.INVISIBLE);
											}

											@Override
											protected void onSucceed(Object[] values) {
												DataZoneDetailInfo detailInfo = (DataZoneDetailInfo) values[1];
												SLogger.v(TAG, mBrowserZoneHomeInfo.getZoneIdentify() + " " + detailInfo.getZoneIdentify());
												// A batch whose detail belongs to another zone
												// empties the list instead of showing wrong shares.
												if (!mBrowserZoneHomeInfo.getZoneIdentify().equals(detailInfo.getZoneIdentify())) {
													mShareInfoList.clear();
													loaded();
												} else {
													mShareInfoList.clear();
													ArrayList<DataShareInfo> shareInfos = (ArrayList<DataShareInfo>) values[0];
													mShareInfoList.addAll(shareInfos);
													// More is assumed only for a full multiple of 10: 10
													// or 20 shares give true, while 0 or 7 give false.
													mHasMore = mShareInfoList.size() >= 10 && mShareInfoList.size() % 10 == 0;
													mShowNoShare = mShareInfoList.size() == 0 ? true : false;
													mbHasUpdateFromNet = true;
													loaded();
												}
											}

											@Override
											protected void onFailed(HttpLogicResult result) {

											}
										});
							} else {
								// Without detail, the flags are derived from whatever list the
								// cache left.
								mHasMore = mShareInfoList.size() >= 10
										&& mShareInfoList.size() % 10 == 0;
								mShowNoShare = mShareInfoList.size() == 0 ? true : false;
								mbHasUpdateFromNet = true;
								mUI.loading.getView().setVisibility(View.INVISIBLE);
								loaded();
							}
						}
					}

					@Override
					protected void onFailed(HttpLogicResult result) {
						SLogger.e(TAG, "refreshView  onFiled");
						mUI.loading.getView().setVisibility(View.INVISIBLE);
					}
				});
	}

	private void loaded() {
		// Header first, then list, so the status icon and pages are current before rows redraw.
		loadedHeadPager();
		loadedShareInfoView();
	}

	private void loadedHeadPager() {
		updateWifiStatus();
		refreshHeadViewPager();
	}

	private void loadedShareInfoView() {
		// The empty prompt appears only after a network result; cached emptiness leaves its
		// visibility unchanged.
		mUI.wifiPublishList.refresh(false);
		if (mShowNoShare) {
			if(mbHasUpdateFromNet){
				mUI.mEmptyPrompt.getView().setVisibility(View.VISIBLE);
			}
		} else {
			mUI.mEmptyPrompt.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * List footer with a spinner and a text line. mLoading stops overlapping load-more requests
	 * and stays true until loadEnd's delayed reset.
	 */
	private class DLoadMoreFooter extends ASLayout {

		private boolean mLoading;
		private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);
		private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);
		private SViewTag<ProgressBar> layProgressBar = new SViewTag<ProgressBar>(R.id.progress);
		private SViewTag<TextView> layLoadingTextView = new SViewTag<TextView>(R.id.loading_text);

		public void loadEnd(HttpLogicResult result) {
			layProgressBar.getView().setVisibility(View.GONE);
			// Error value 26 means no more shares and disables load-more; any other result keeps
			// mHasMore true so scrolling can retry. Both paths reset the footer 3000 ms later.
			if (result.getErrorValue() == 26) {
				layLoadingTextView.getView().setText(R.string.welreren_loading_no_more);
				postRunnable(new Runnable() {
					@Override
					public void run() {
						layLoadingTextView.getView().setText(R.string.welreren_load_more);
						layLoading.getView().setVisibility(View.GONE);
						layProgressBar.getView().setVisibility(View.VISIBLE);
						mLoading = false;
					}
				}, 3000);
				mHasMore = false;
			} else {
				mHasMore = true;
				layLoadingTextView.getView().setText(R.string.dropost_load_error);
				postRunnable(new Runnable() {
					@Override
					public void run() {
						layLoadingTextView.getView().setText(R.string.welreren_load_more);
						layLoading.getView().setVisibility(View.GONE);
						layProgressBar.getView().setVisibility(View.VISIBLE);
						mLoading = false;
					}
				}, 3000);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		public void loadMore() {
			// The offset is the current list size, so 20 shares request from 20. An empty batch is
			// routed through loadEnd(26) to show the no-more text.
			if (mHasMore && !mLoading) {
				mLoading = true;
				layLoading.getView().setVisibility(View.VISIBLE);
				int shareNum = mShareInfoList.size();
				doAction(new DAction(DWifiZoneProtocol.REQUEST_WIFI_ZONE_SHARE_ITEM_INFOS, mDetailInfo, shareNum),
						new ADActionListener(DWifiRingPagerActivity.this) {
							@Override
							protected void onSucceed(Object[] values) {
								ArrayList<DataShareInfo> infoList = (ArrayList<DataShareInfo>) values[0];
								mShareInfoList.addAll(infoList);
								mLoading = false;
								DWifiRingPagerActivity.this.mUI.wifiPublishList.refresh(false);
								if (infoList.size() == 0) {
									mHasMore = false;
									loadEnd(new HttpLogicResult(26));
								} else {
									layLoading.getView().setVisibility(View.GONE);
									loadedShareInfoView();
								}

							}

							@Override
							protected void onFailed(HttpLogicResult result) {
								DWifiRingPagerActivity.this.mUI.wifiPublishList.refresh(false);
								loadEnd(result);
							}
						});
			}
		}
	}

	/**
	 * One page of up to eight avatars. For 19 members, page 2 takes entries 16 to 18 and hides
	 * five slots; page 0 takes entries 0 to 7 because 19 is above 8.
	 */
	private class DWifiLoopHeadPageItem extends ASAdapterItem implements ISClickDelegate {
		private SUI mUI = new SUI(R.layout.callga_wifi_ring_head_image_activity_item);
		private SViewGroupTag<ImageButton> imgHead = new SViewGroupTag<ImageButton>(R.id.img_head1, R.id.img_head2, R.id.img_head3, R.id.img_head4, R.id.img_head5, R.id.img_head6, R.id.img_head7, R.id.img_head8);

		@Override
		protected void onUpdate(int position) {
			List<DataZonePeerEntry> list = mBrowserZoneHomeInfo.getZonePeerEntryList();
			List<DataZonePeerEntry> zonePeerEntries;
			if (mMemberCount <= ((position + 1) * mHeadNumOnePage)) {
				zonePeerEntries = list.subList(position * mHeadNumOnePage, list.size());
			} else {
				zonePeerEntries = list.subList(position * mHeadNumOnePage, (position + 1) * mHeadNumOnePage);
			}
			for (int j = 0; j < zonePeerEntries.size(); j++) {
				imgHead.get(j).setVisibility(View.VISIBLE);
				VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(imgHead.get(j), zonePeerEntries.get(j).getCardXmlInfo().getHeadUrl(), 40, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD, true, null);
			}
			for (int j = zonePeerEntries.size(); j < mHeadNumOnePage; j++) {
				imgHead.get(j).setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			if (imgHead.is(view)) {
				// Maps the tapped slot to the peer list using the page last reported by
				// onPageChanged. Page 1, slot 3 gives index 11.
				int nIndex = mCurPageIndex * mHeadNumOnePage + imgHead.getIndex(view);
				DataZonePeerEntry peerEntry = mBrowserZoneHomeInfo.getZonePeerEntryList().get(nIndex);
				if (!mSelfData.getSelf().getCard().equals(peerEntry.getCardXmlInfo().getCard())) {
					// For another user, the card info is fetched first and then the relationship.
					// Relationship 1 opens the friend screen with values[1]; anything else opens
					// the user info screen.
					doAction(new DAction(DContactsProtocol.CONTACTS_GET_CARD_XML_INFO, peerEntry.getCardXmlInfo().getCard(), 3),
							new ADActionListener(DWifiRingPagerActivity.this) {
								@Override
								protected void onSucceed(Object[] values) {
									final DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo) values[0];
									doAction(new DAction(DContactsProtocol.CONTACTS_RELATION_SHIP,
													cardXmlInfo.getCard()),
											new ADActionListener(DWifiRingPagerActivity.this) {
												@Override
												protected void onSucceed(Object[] values) {
													int relationShip = (Integer) values[0];
													if (relationShip == 1) {
														DataFriendInfo friendInfo = (DataFriendInfo) values[1];
														DUserInfoActivityUtil.startFriendInfoActivity(DWifiRingPagerActivity.this, friendInfo);
													} else {
														DUserInfoActivityUtil.startUserInfoActivity(DWifiRingPagerActivity.this, cardXmlInfo);
													}
												}
											});
								}

								@Override
								protected void onFailed(HttpLogicResult result) {
									if (result != null && result.getErrorValue() == 26) {
										showToast("帐号不存在");
									}
								}
							});
				} else {
					showToast(R.string.welreren_oneself);
				}
			}
		}
	}

	/**
	 * Header with the avatar pager, one indicator per page and the visibility status button; the
	 * pager's item count is mPage.
	 */
	private class DWifiLoopMemberHeader extends ASLayout implements
			ISViewPagerReuseAdapterDelegate, ISViewPagerChangeDelegate,
			ISClickDelegate {
		private SUI mUI = new SUI(R.layout.callga_wifi_ring_head_activity_item);
		private SViewTag<SViewPager> mLoopMemberPager = new SViewTag<SViewPager>(R.id.loop_member_pager);
		private SViewTag<LinearLayout> mLayIndicator = new SViewTag<LinearLayout>(R.id.lay_indicator);
		private SViewTag<ImageButton> mBtnImgWifiStatus = new SViewTag<ImageButton>(
				R.id.btnImgWifiStatus);

		@Override
		protected void onCreate() {
			SUIHelper helper = new SUIHelper(this).initUI();
			// Indicators are built from mPage before delegates bind, so mPage must already be
			// computed in onLoadingView.
			addIndicator(mPage);
			helper.initDelegate(this);
		}

		@Override
		public ASAdapterItem createAdapterItem(View view, int position, int type) {
			return new DWifiLoopHeadPageItem();
		}

		@Override
		public int getAdapterItemCount(View view) {
			return mPage;
		}

		@Override
		public void onPageChanged(View view, int old, int cur) {
			// Enables only the current page's indicator, and records the page only when it has a
			// matching indicator.
			for (int i = 0; i < mLayIndicator.getView().getChildCount(); i++) {
				if (cur == i) {
					mCurPageIndex = cur;
					mLayIndicator.getView().getChildAt(cur).setEnabled(true);
				} else {
					mLayIndicator.getView().getChildAt(i).setEnabled(false);
				}
			}
		}

		private void addIndicator(int page) {
			// Rebuilds the indicators from scratch, with the first one enabled whatever page is
			// showing.
			mLayIndicator.getView().removeAllViews();
			int i;
			for (i = 0; i < page; i++) {
				ImageView imgIndicator = new ImageView(getApplicationContext());
				imgIndicator.setImageResource(R.drawable.callga_selector_indicator);
				imgIndicator.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imgIndicator.setId(i);
				mLayIndicator.getView().addView(imgIndicator);
			}
			for (i = 0; i < mLayIndicator.getView().getChildCount(); i++) {
				if (i == 0) {
					mLayIndicator.getView().getChildAt(0).setEnabled(true);
				} else {
					mLayIndicator.getView().getChildAt(i).setEnabled(false);
				}
			}
		}

		@Override
		public void onClick(View view) {
			if (mBtnImgWifiStatus.is(view)) {
				// The icon changes at once, before the request answers; mSelfStateChanging blocks
				// another toggle until the request finishes.
				if (!mSelfStateChanging) {
					if (!DWifiBaseActivity.mbVisible) {
						// 隐身到显身
						mBtnImgWifiStatus.getView().setImageResource(R.drawable.img_wifi_visible);
						visibleWifi();
					} else {
						// 显身到隐身
						mBtnImgWifiStatus.getView().setImageResource(R.drawable.img_wifi_invisible);
						invisibleWifi();
					}
				} else {
					showToast("正在状态改变中");
				}
			}
		}

		public void refreshViewPager() {
			addIndicator(mPage);
			// Indicators are rebuilt before the adapter is notified, so both reflect the same
			// mPage.
			mLoopMemberPager.getView().getAdapter().notifyDataSetChanged();
		}
	}
}
