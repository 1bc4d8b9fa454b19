/*
 * Shows the user's own published records in a pull-to-refresh list and keeps it in sync with the
 * network, a local cache and app broadcasts. On start the list comes from retained or saved state,
 * from the cache when a refresh time is stored, or from a network refresh started by a simulated
 * pull gesture. A footer asks for the next page, keyed by the last item's record id, when the list
 * is scrolled to its end. A server time in mCutTime, moved on by a one-minute timer, drives each
 * row's elapsed-time label. mPublishList and mHasMore are shared by the refresh, paging, result
 * and broadcast paths.
 */
package com.welreren.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.service.access.welreren.CWelrerenPublishCache;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DWelrerenDetailActivity;
import com.welreren.common.activity.welreren.DPublishWelrerenActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DSystemTimeProtocol;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.ui.DPublishUI;
import com.welreren.common.util.DDensityUtil;
import com.welreren.common.view.DPullRefreshView;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterComplexDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DPublishFragment extends ADBaseFragment implements ISListAdapterComplexDelegate, ISClickDelegate {

	private DPublishUI mUI = new DPublishUI();
	private final String TAG = DPublishFragment.class.getSimpleName();

	private DLoadMoreFooter mLoadMoreFooter;
	private boolean mbPullRefreshing;
	/**
	 * Single backing list for the adapter count, the rows and paging. Restore and cache load
	 * replace it outright; a network refresh clears and refills it.
	 */
	private ArrayList<DataPublishHome> mPublishList = new ArrayList<DataPublishHome>();
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Handler refreshHandler = new Handler();
	/**
	 * Reference "now" in ms for the elapsed-time labels. It starts at device time, is replaced by
	 * server time, and then gains 60,000 ms per timer tick.
	 */
	private long mCutTime;
	/**
	 * Read and written under synchronized(this), together with the timer fields, so a late
	 * server-time reply cannot start a timer after onDestroy.
	 */
	private boolean mDestroyed;
	/**
	 * Gates loadMore. It goes false only when a refresh or page reports error 26 or returns an
	 * empty page.
	 */
	private boolean mHasMore;
	private PublishReceiver mReceiver;
	/**
	 * The timer task posts this runnable so the list refresh runs on the looper that created
	 * refreshHandler rather than on the Timer thread.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			mUI.listPublish.refresh(true);
			// Drops any still-queued posts of this runnable, so several ticks waiting at once end
			// in a single refresh.
			refreshHandler.removeCallbacks(refreshRunnable);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy; these two calls must stay paired.
		mReceiver = new PublishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.publish.add.item");
		filter.addAction("android.intent.action.publish.delete.item");
		filter.addAction("android.intent.action.publish.clearUnread");
		// The export flag exists from API 33. With RECEIVER_NOT_EXPORTED, other apps' broadcasts
		// do not reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			getContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mReceiver, filter);
		}
	}

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mCutTime = System.currentTimeMillis();
		mHasMore = true;
		// Restored values override the defaults set just above. onSaveInstanceState writes them
		// under the same keys.
		if (savedInstanceState != null) {
			SLogger.v(TAG, "onLoadingView:DPublishFragment:restore");
			mPublishList = savedInstanceState.getParcelableArrayList("publishList");
			mHasMore = savedInstanceState.getBoolean("hasMore");
		}
	}

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);

		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(getBaseActivity());
		// The footer sits at the end of the list, so the scroll listener's totalItemCount includes
		// it.
		mUI.listPublish.getView().addFooterView(mLoadMoreFooter.getContentView());

		mUI.refreshView.getView().setRefreshListener(new DPullRefreshView.IDRefreshListener() {

			@Override
			public void onRefresh(DPullRefreshView view) {
				// -1L asks for the first page, the same key the cache read uses; loadMore passes
				// the last item's record id instead.
				DAction actionFromNet = new DAction(DWelrerenProtocol.GET_SELF_PUBLISH_LIST_NET, -1L);
				getBaseActivity().doAction(actionFromNet, new ADActionListener(getBaseActivity()) {

					@Override
					public void onStart() {
						super.onStart();
						// Shows the stored time while the request is running; success or error 26
						// overwrite it.
						mUI.refreshView.getView().setLastRefreshTime(getLastRefreshTimeRecord());
					}

					@Override
					public void onFinished(boolean succeed, Object[] values) {
						super.onFinished(succeed, values);
						// Clearing the flag lets pretendPullRefresh fire again. The refresh
						// animation closes 1 s later, and the list is redrawn in every outcome.
						mbPullRefreshing = false;
						mFinishRefreshHandler.postDelayed(mFinishRefreshRunnable, 1000);
						loaded();
					}

					@SuppressWarnings("unchecked")
					@Override
					protected void onSucceed(Object[] values) {
						// Success replaces the whole list and re-enables paging.
						mHasMore = true;
						mPublishList.clear();
						mPublishList.addAll((ArrayList<DataPublishHome>) values[0]);
						long time = TimeUtils.getSystemMilliSecond();
						updateRefreshTimeRecord(time);
						mUI.refreshView.getView().setLastRefreshTime(time);
					}

					@Override
					protected void onFailed(HttpLogicResult result) {
						// 26: request succeeded but there are no records
						if (result.getErrorValue() == 26) {
							mPublishList.clear();
							mUI.listPublish.refresh(false);
							mHasMore = false;
							long time = TimeUtils.getSystemMilliSecond();
							updateRefreshTimeRecord(time);
							mUI.refreshView.getView().setLastRefreshTime(time);
							// Failures other than code 26 change nothing, so the previous list
							// stays on screen.
							mUI.showNone();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		ListView listView = mUI.listPublish.getView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first=5, visible=6, total=11 (10 rows plus the footer) gives 11 == 11
				// and 11 >= 10, so a page is requested. Lists with under 10 entries in total never
				// page. This fires on every scroll callback at the end; mLoading blocks repeat
				// requests.
				if ((firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount >= 10)) {
					mLoadMoreFooter.loadMore();
				}
			}
		});
		// A list already held with no saved state is just shown. Otherwise the cache is used when
		// a refresh time was ever stored (> 0); with neither, a first refresh is simulated.
		if (mPublishList != null && mPublishList.size() > 0 && savedInstanceState == null) {
			loaded();
		} else if (getLastRefreshTimeRecord() > 0) {
			loadPublishFromCache();
		} else {
			mUI.showList();
			pretendPullRefresh();
		}
		// Runs on every path, so the timer starts once server time arrives.
		getStandardTime();
	}

	
	
	public void loadPublishFromCache() {
		// Replaces the list and re-enables paging. If the cache gives null or empty, loaded()
		// shows the empty view.
		mPublishList = (ArrayList<DataPublishHome> )CWelrerenPublishCache.getSelfPublishListCache(-1L);
		mHasMore = true;
		loaded();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SLogger.v(TAG, "onSaveInstanceState:DPublishFragment:restore");
		outState.putParcelableArrayList("publishList", mPublishList);
		outState.putBoolean("hasMore", mHasMore);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same lock that getStandardTime uses to create the timer.
		synchronized (this) {
			mDestroyed = true;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		}
		getContext().unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	@Override
	public int getAdapterItemTypeCount(View view) {
		// Two types are declared, but getAdapterItemType returns 0 for every DataPublishHome
		// element, and createAdapterItem builds an item only for type 0.
		return 2;
	}

	@Override
	public int getAdapterItemType(View view, int position) {
		return mPublishList.get(position) instanceof DataPublishHome ? 0 : 1;
	}

	/**
	 * Stores the time under "publish_home" in a per-user preferences file named from the user's
	 * card plus "_last_refresh_time". Nothing is written when the activity, application or self
	 * data is null.
	 */
	private void updateRefreshTimeRecord(long time) {
		if (getBaseActivity() != null) {
			// 获取自己的信息
			DApplication app = (DApplication) getBaseActivity().getApplication();
			if (app != null) {
				CSelfData selfData = app.getSelfData();
				if (selfData == null) {
					SLogger.e(TAG, "selfData is null");
				} else {
					SharedPreferences preferences = getBaseActivity().getSharedPreferences(
							selfData.getSelf().getCard() + "_last_refresh_time", Context.MODE_PRIVATE);
					preferences.edit().putLong("publish_home", time).apply();
				}
			}
		}
	}

	/**
	 * Returns 0 when self data is missing or nothing is stored. onLoadedView treats > 0 as "cache
	 * exists". Unlike the writer, this does not check getBaseActivity() for null.
	 */
	private long getLastRefreshTimeRecord() {
		// 获取自己的信息
		CSelfData selfData = ((DApplication) getBaseActivity().getApplication()).getSelfData();
		long lastRefreshTime = 0;
		if (selfData == null) {
			SLogger.e(TAG, "selfData is null");
		} else {
			SharedPreferences preferences = getBaseActivity().getSharedPreferences(
					selfData.getSelf().getCard() + "_last_refresh_time", Context.MODE_PRIVATE);
			if (preferences != null) {
				lastRefreshTime = preferences.getLong("publish_home", 0);
			}
		}
		return lastRefreshTime;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int position, int type) {
		// 创建并初始化 Item 对象。
		ASAdapterItem item = null;
		switch (type) {
		case 0:
			item = new DPublishOpenItem();
			break;
		default:
			break;
		}
		return item;
	}

	@Override
	public int getAdapterItemCount(View view) {
		return mPublishList == null ? 0 : mPublishList.size();
	}

	@Override
	public void onClick(View view) {

		// The editor opens only when a NetworkInfo is stored under "networkInfo"; otherwise a
		// network error toast is shown.
		if (mUI.btnPublishWelreren.is(view)) {
			NetworkInfo info = (NetworkInfo) getData("networkInfo");
			if (info != null) {
				startActivity(new Intent(getContext(), DPublishWelrerenActivity.class));
			} else {
				showToast(R.string.net_error);
			}
		} else if (mUI.loadUI.layLoadFailed.is(view)) {
			// Tapping the failed-load layout retries through the same simulated pull.
			pretendPullRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10 matches the request code used when a row opens its detail screen. Removal relies on
		// equals() between the returned item and the list entry.
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			String operation = data.getStringExtra("sef_publish_operation");
			if ("delete".equals(operation)) {
				DataPublishHome home = data.getParcelableExtra("publishHome");
				int nIndex = mPublishList.indexOf(home);
				if (nIndex >= 0) {
					mPublishList.remove(nIndex);
					loaded();
				}
			}
		}
	}

	/**
	 * Sends the delete with a wait dialog. The success handler leaves mPublishList unchanged; in
	 * this class, removal happens in onActivityResult and PublishReceiver.
	 */
	public void deletePublish(DataPublishDetail welrerenDetail) {
		getBaseActivity().doAction(new DAction(DWelrerenProtocol.DELETE_SELF_PUBLISH, welrerenDetail),
				new ADWaitDialogListener(getBaseActivity()) {
					@Override
					protected void onSucceed(Object[] values) {
					}
				});
	}

	private class DLoadMoreFooter extends ASLayout {

		private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);

		private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);
		private STextViewTag<TextView> layLoadingTextView = new STextViewTag<TextView>(R.id.loading_text);
		private SViewTag<ProgressBar> progressBar = new SViewTag<ProgressBar>(R.id.progress);

		/**
		 * True from the page request until the page is appended or the 3 s reset after loadEnd, so
		 * only one page request runs at a time.
		 */
		private boolean mLoading;

		/**
		 * Code 26 shows "no more" for 3 s and turns paging off. Any other error shows the error
		 * text for 3 s and keeps paging on, so a later scroll retries.
		 */
		public void loadEnd(HttpLogicResult result) {
			progressBar.getView().setVisibility(View.GONE);
			if (result.getErrorValue() == 26) {
				layLoadingTextView.getView().setText(R.string.welreren_loading_no_more);
				getBaseActivity().postRunnable(new Runnable() {

					@Override
					public void run() {
						layLoadingTextView.getView().setText(R.string.welreren_load_more);
						layLoading.getView().setVisibility(View.GONE);
						progressBar.getView().setVisibility(View.VISIBLE);
						mLoading = false;
					}
				}, 3000);
				DPublishFragment.this.mHasMore = false;
			} else {
				DPublishFragment.this.mHasMore = true;
				layLoadingTextView.getView().setText(R.string.dropost_load_error);
				getBaseActivity().postRunnable(new Runnable() {

					@Override
					public void run() {
						layLoadingTextView.getView().setText(R.string.welreren_load_more);
						layLoading.getView().setVisibility(View.GONE);
						progressBar.getView().setVisibility(View.VISIBLE);
						mLoading = false;
					}
				}, 3000);
			}
		}

		public void loadMore() {
			// Paging needs more pages to be possible and at least one item, since the last item
			// supplies the cursor.
			if (mHasMore && mPublishList != null && mPublishList.size() != 0) {
				if (!mLoading) {
					mLoading = true;
					this.layLoadingTextView.getView().setText(R.string.welreren_load_more);
					this.layLoading.getView().setVisibility(View.VISIBLE);
					DataPublishHome welrerenHome = mPublishList.get(mPublishList.size() - 1);
					long recId = welrerenHome.getPublishBase().getRecordId();
					getBaseActivity().doAction(new DAction(DWelrerenProtocol.GET_SELF_PUBLISH_LIST_NET, recId),
							new ADActionListener(getBaseActivity()) {

								@SuppressWarnings("unchecked")
								@Override
								protected void onSucceed(Object[] values) {
									List<DataPublishHome> homeList = (List<DataPublishHome>) values[0];
									// An empty page is handled exactly like error 26.
									if (homeList.size() == 0) {
										loadEnd(new HttpLogicResult(26));
									} else {
										mPublishList.addAll((List<DataPublishHome>) values[0]);
										loaded();
										layLoading.getView().setVisibility(View.GONE);
										mLoading = false;
									}
								}

								@Override
								protected void onFailed(HttpLogicResult result) {
									loadEnd(result);
								}
							});
				}
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

	}

	/**
	 * Row view for one published record: text, elapsed time, up to five reply avatars and an
	 * unread badge.
	 */
	private class DPublishOpenItem extends ASAdapterItem implements ISClickDelegate {

		private SUI mUI = new SUI(R.layout.welreren_publish_open_fragment_item);

		private SViewTag<View> mLayContent = new SViewTag<View>(R.id.lay_content);

		private SViewTag<TextView> mTextContent1 = new SViewTag<TextView>(R.id.text_content3);
		private SViewTag<TextView> mTextContent2 = new SViewTag<TextView>(R.id.text_content4);
		private SViewTag<TextView> mTextTime = new SViewTag<TextView>(R.id.text_time);
		private SViewTag<TextView> mTextNumber = new SViewTag<TextView>(R.id.text_unread_number);
		private SViewGroupTag<ImageView> mImgHeads = new SViewGroupTag<ImageView>(R.id.img_picture1, R.id.img_picture2,
				R.id.img_picture3, R.id.img_picture4, R.id.img_picture5);
		private SViewTag<View> mArrowImg = new SViewTag<View>(R.id.img_arrow);

		private void refreshItem(DataPublishHome welrerenHome) {
			mTextContent1.getView().setText(welrerenHome.getKeyword());
			mTextContent2.getView().setText(welrerenHome.getContent());
			// Whole minutes between mCutTime and the post time, clamped at 0. Example: 125 min
			// gives "02:05"; 1440 min or more is shown as "24:00".
			long divTime = (mCutTime - welrerenHome.getPublishBase().getPostTime()) / (60 * 1000);
			if (divTime < 0) {
				divTime = 0;
			}
			if (divTime < 1440) {
				String hour, minute;
				if (divTime / 60 < 10) {
					hour = "0" + divTime / 60;
				} else {
					hour = "" + divTime / 60;
				}
				if (divTime % 60 == 0) {
					minute = "00";
				} else {
					if (divTime % 60 < 10) {
						minute = "0" + divTime % 60;
					} else {
						minute = "" + divTime % 60;
					}
				}
				mTextTime.getView().setText(hour + ":" + minute);
			} else {
				mTextTime.getView().setText("24:00");
			}
			
			// Avatars fill the space left of the arrow minus 10 px, at 45 dp each. Example: left
			// 460 px at density 2 gives 450 / 90 = 5. The count is then capped by the number of
			// replies.
			int width = mArrowImg.getView().getLeft() - 10;
			int size_head = width / DDensityUtil.dip2px(getAppContext(), 45);
			int size;
			if (welrerenHome.getReplyInfos() != null) {
				size = welrerenHome.getReplyInfos().size();
			} else {
				size = 0;
			}
			if (size_head > size) {
				size_head = size;
			}
			// The extra views are hidden every time, so a reused row never keeps avatars from its
			// earlier record.
			for (int j = 0; j < 5; j++) {
				if (j < size_head) {
					mImgHeads.get(j).setVisibility(View.VISIBLE);
					VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHeads.get(j),
							welrerenHome.getReplyInfos().get(j).getCardXmlInfo().getHeadThumbUrl(), 50, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
				} else {
					mImgHeads.get(j).setVisibility(View.GONE);
				}
			}

		
			// Badge is hidden for counts of 0 or less and capped at "99+" above 99.
			if (welrerenHome.getUnreadCount() <= 0) {
				mTextNumber.getView().setVisibility(View.GONE);
			} else {
				mTextNumber.getView().setVisibility(View.VISIBLE);
				if (welrerenHome.getUnreadCount() <= 99) {
					mTextNumber.getView().setText(welrerenHome.getUnreadCount() + "");
				} else {
					mTextNumber.getView().setText("99+");
				}
			}
		}

		@Override
		protected void onUpdate(int position) {
			// 更新 Item 对象的显示内容。
			final DataPublishHome welrerenHome = mPublishList.get(position);
			// getLeft() is 0 until layout, so the update retries every 1 s until the arrow is
			// placed. The record is captured now, not read again later.
			if (getBaseActivity() != null) {
				// 刷新横排头像和箭头的left，如果left没有刷出来，就再进行递归调用
				getBaseActivity().postRunnable(new Runnable() {

					@Override
					public void run() {
						if (mArrowImg.getView().getLeft() > 0) {
							refreshItem(welrerenHome);
						} else {
							getBaseActivity().postRunnable(this, 1000);
						}
					}
				});
			}
		}

		@Override
		protected void onCreate() {
			// 初始化 Item 对象。
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			if (mLayContent.is(view)) {
				DataPublishHome home = mPublishList.get(getPosition());
				// A record with both URLs empty shows a toast instead of opening the detail
				// screen.
				if ("".equals(home.getPublishBase().getPostDetailUrl())
						&& "".equals(home.getPublishBase().getPostHomeUrl())) {
					showToast(getResources().getString(R.string.welreren_upload_publish));
				} else {
					Intent intent = new Intent(getContext(), DWelrerenDetailActivity.class);
					intent.putExtra("welrerenHome", home);
					startActivityForResult(intent, 10);
				}
			}
		}
	}

	/**
	 * Sends down at y=1, moves to 300 and 1000, then up at 1000 to the refresh view, driving its
	 * gesture handling as a real pull. mbPullRefreshing blocks repeats until onFinished clears it.
	 */
	private void pretendPullRefresh() {
		if (!mbPullRefreshing) {
			mbPullRefreshing = true;
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
							1, 1, 0));
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
							1, 300, 0));
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
							1, 1000, 0));
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1,
							1000, 0));
		}
	}

	/**
	 * Ends the loading state and shows the list when it has items; otherwise shows the empty view.
	 */
	private void loaded() {
		
			SLogger.v(TAG, "loaded");
			mUI.loadUI.loaded();
			if (mPublishList != null && mPublishList.size() > 0) {
				mUI.showList();
				mUI.listPublish.refresh(false);
			} else {
				mUI.showNone();
			}
		
	}

	private void getStandardTime() {
		// On success, server time replaces mCutTime and the rows redraw. The timer is created only
		// once and never after destroy. With delay 0, its first tick runs at once and adds its
		// minute immediately.
		getBaseActivity().doAction(new DAction(DSystemTimeProtocol.GET_CUR_STANDARD_TIME, 0),
				new ADActionListener(getBaseActivity()) {
					@Override
					protected void onSucceed(Object[] values) {
						mCutTime = (Long) values[0];
						SLogger.v(TAG, "get standar is success-" + mCutTime);
						mUI.listPublish.refresh(true);
						synchronized (DPublishFragment.this) {
							if (mTimer == null && !mDestroyed) {
								mTimer = new Timer();
								mTimerTask = new StanderTimerTask();
								mTimer.schedule(mTimerTask, 0, 1 * 60 * 1000);
							}
						}
					}

					@Override
					protected void onFailed(HttpLogicResult result) {
						SLogger.v(TAG, "get standar time fail");
					}
				});
	}

	/**
	 * Runs on the Timer thread: it moves mCutTime forward and hands the redraw to refreshHandler.
	 */
	protected class StanderTimerTask extends TimerTask {
		@Override
		public void run() {
			SLogger.v(TAG, "timer is refresh");
			// 增加1分钟
			mCutTime += 60 * 1000;
			refreshHandler.post(refreshRunnable);
		}
	}

	private class PublishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new record goes to the top; one already present (by equals) is replaced in place.
			if (intent.getAction().equals("android.intent.action.publish.add.item")) {
				DataPublishHome publishHome = intent.<DataPublishHome> getParcelableExtra("welrerenHome");
				int nIndex = mPublishList.indexOf(publishHome);
				if (nIndex == -1) {
					mPublishList.add(0, publishHome);
				} else if (nIndex >= 0) {
					mPublishList.remove(nIndex);
					mPublishList.add(nIndex, publishHome);
				}
				loaded();
			} else if (intent.getAction().equals("android.intent.action.publish.delete.item")) {
				DataPublishHome publishHome = intent.<DataPublishHome> getParcelableExtra("welrerenHome");
				// Deleting the last record triggers a simulated refresh instead of showing an
				// empty list.
				mPublishList.remove(publishHome);
				if (mPublishList.size() == 0) {
					pretendPullRefresh();
				} else {
					loaded();
				}
			} else if (intent.getAction().equals("android.intent.action.publish.clearUnread")) {
				DataPublishHome publishHome = intent.<DataPublishHome> getParcelableExtra("welrerenHome");
				int nIndex = mPublishList.indexOf(publishHome);
				if (nIndex >= 0) {
					// The received copy gets unread 0 and takes the matched entry's slot. The list
					// is redrawn even when no entry matched.
					publishHome.setUnreadCount(0L);
					mPublishList.remove(nIndex);
					mPublishList.add(nIndex, publishHome);
				}
				loaded();
			}
		}
	}
	
	private Handler mFinishRefreshHandler = new Handler();
	/**
	 * Posted 1 s after a refresh finishes to close the refresh animation.
	 */
	private Runnable mFinishRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mUI.refreshView.getView().finishRefresh();
			mFinishRefreshHandler.removeCallbacks(mFinishRefreshRunnable);
		}
	};
}
