/*
 * Shows the user's keyword listens in a pull-to-refresh list, with a nearby-posts row as its
 * header and a load-more row as its footer. The rows come from mFollowHomes. That list is filled
 * from saved instance state, from the local keyword cache, or from a network request started by a
 * simulated pull gesture. The footer appends further pages, keyed by the record id of the last
 * item. The header item comes from a location lookup, then from the cache or network through
 * reloadNearby, and is kept in mNearbyFollowHome. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, patches both when unread counts are cleared or listens are added or
 * cancelled.
 */
package com.welreren.common.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CLocationData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.service.access.welreren.CWelrerenKeywordCache;
import com.welreren.base.service.access.welreren.CWelrerenLocationCache;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DAddListenActivity;
import com.welreren.common.activity.welreren.DListenKeywordActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.base.IDLocationListener;
import com.welreren.common.ui.DListenUI;
import com.welreren.common.ui.other.DLoadUI;
import com.welreren.common.util.DDensityUtil;
import com.welreren.common.util.DLocationUtil;
import com.welreren.common.view.DPullRefreshView;
import com.welreren.common.view.DViewConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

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
import org.belroto.android.ui.listener.SClickListener;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DListenFragment extends ADBaseFragment implements
		ISClickDelegate, ISListAdapterComplexDelegate {

	private final String TAG = DListenFragment.class.getSimpleName();

	/**
	 * View bindings for the refresh view, the list and its load and failed states, shared by the
	 * fragment's methods and callbacks.
	 */
	private DListenUI mUI = new DListenUI();

	/**
	 * Set by pretendPullRefresh and cleared in the keyword request's onFinished. It stops a second
	 * simulated pull while one is in flight, and it hides the empty-state layout during that time.
	 */
	private boolean mbPullRefreshing;

	/**
	 * Backing list for the adapter. A refresh replaces its contents, load-more appends to it, and
	 * the receiver edits it; the row count and row type are both derived from it.
	 */
	private ArrayList<DataFollowHome> mFollowHomes = new ArrayList<DataFollowHome>();

	/**
	 * Number of avatars that fit in the nearby header, in pixels-per-slot terms; -1 (or any value
	 * up to 0) means not measured yet. The header measures it once and it is saved with the
	 * instance state.
	 */
	private int mMaxViewHeadCount = -1;

	private DNearbyHeader mNearbyPeopleHeader;

	private DLoadMoreFooter mLoadMoreFooter;

	private DNoneListenItem mNoneListItem;

	private ListenReceiver mReceiver;

	/**
	 * Nearby item shown in the header, null until loaded. loadedNearby and the header's update
	 * dereference it, so it must be set before either runs.
	 */
	private DataFollowHome mNearbyFollowHome;

	private Handler mFinishRefreshHandler = new Handler();

	/**
	 * Closes the refresh indicator. removeCallbacks drops any other pending post of this same
	 * runnable, so two quick posts close it only once.
	 */
	private Runnable mFinishRefreshRunnable = new Runnable() {

		@Override
		public void run() {
			mUI.refreshView.getView().finishRefresh();

			mFinishRefreshHandler.removeCallbacks(mFinishRefreshRunnable);
		}
	};

	/**
	 * Whether load-more may ask for another page. It is reset to true on each successful refresh
	 * and on footer errors, and set to false when error value 26 arrives.
	 */
	private boolean mHasMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver lives for the whole fragment, from onCreate to onDestroy, not just while
		// the view exists.
		mReceiver = new ListenReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter
				.addAction("android.intent.action.clearKeywordUnread");
		localIntentFilter
				.addAction("android.intent.action.clearNearbyUnread");
		localIntentFilter
				.addAction("android.intent.action.cancelKeywordListen");
		localIntentFilter
				.addAction("android.intent.action.addKeywordListen");
		// From API 33 a receiver must declare its export state; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app. Earlier versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(mReceiver, localIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mReceiver, localIntentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		getContext().unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);

		// Defaults to true before any restore. The bundle keys here must match those written in
		// onSaveInstanceState.
		mHasMore = true;
		if (savedInstanceState != null) {
			mFollowHomes = savedInstanceState.getParcelableArrayList(
					"followHomes");
			mHasMore = savedInstanceState.getBoolean(
					"hasMore");
			mNearbyFollowHome = savedInstanceState.getParcelable(
					"nearbyFollowHome");
			mMaxViewHeadCount = savedInstanceState.getInt(
					"maxNearbyViewHeadCount");
		}
	}

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);

		// Header and footer are added here, ahead of delegate binding, because older ListView
		// versions reject addHeaderView after an adapter is set.
		mNearbyPeopleHeader = new DNearbyHeader();
		mNearbyPeopleHeader.create(getActivity());
		mUI.listListen.getView().addHeaderView(mNearbyPeopleHeader.getContentView());

		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(getBaseActivity());
		mUI.listListen.getView().addFooterView(mLoadMoreFooter.getContentView());

		// A pull starts two independent requests: the first page of keyword listens, and a
		// location lookup for the nearby header.
		mUI.refreshView.getView().setRefreshListener(new DPullRefreshView.IDRefreshListener() {

			@Override
			public void onRefresh(DPullRefreshView refreshView) {

				// -1L asks for the first page; loadMore passes the last item's record id instead.
				final DAction actionGetKeywordNet = new DAction(
						DWelrerenProtocol.GET_LISTEN_KEYWORD_LIST_NET, -1L);

				getBaseActivity().doAction(actionGetKeywordNet,
						new ADActionListener(getBaseActivity()) {

							@Override
							public void onStart() {
								super.onStart();

								// Shows the stored time of the previous refresh while the request
								// runs.
								mUI.refreshView.getView().setLastRefreshTime(
										getLastRefreshTimeRecord());
							}

							@Override
							public void onFinished(boolean OK, Object[] values) {
								super.onFinished(OK, values);

								// Runs on both success and failure, so the next simulated pull is
								// allowed either way.
								mbPullRefreshing = false;
							}

							@SuppressWarnings("unchecked")
							@Override
							protected void onSucceed(Object[] values) {
								// The indicator is closed one second after the data arrives rather
								// than at once.
								mFinishRefreshHandler.postDelayed(
										mFinishRefreshRunnable, 1000);
								
								// The list is replaced wholesale and paging is re-enabled, so the
								// footer can start again from the new last item.
								mHasMore = true;
								mFollowHomes.clear();
								mFollowHomes.addAll((List<DataFollowHome>) values[0]);
								loaded();

								// The time is stored per user. A non-zero record later makes
								// onLoadedView read the cache instead of simulating a pull.
								long when = TimeUtils.getSystemMilliSecond();
								updateRefreshTimeRecord(when);
								mUI.refreshView.getView().setLastRefreshTime(when);
							}

							@Override
							protected void onFailed(HttpLogicResult result) {
								mFinishRefreshHandler.postDelayed(
										mFinishRefreshRunnable, 1000);
								
								// Error value 26 is treated as "no data". It empties the list and
								// stops paging, while still updating the refresh time. Other
								// failures leave the current list untouched, and show the failed
								// state when there is no list to show.
								if(result.getErrorValue() == 26) {
									mHasMore = false;
									mFollowHomes.clear();
									
									loaded();

									long when = TimeUtils.getSystemMilliSecond();
									updateRefreshTimeRecord(when);
									mUI.refreshView.getView().setLastRefreshTime(when);
								} else if (mFollowHomes == null || mFollowHomes.size() == 0) {
									// The failed layout is shown only when there is nothing to
									// show; a tap on it retries through onClick.
									mUI.loadUI.loadFailed();
								}
							}
						});

				DLocationUtil.updateLocation(getBaseActivity(),
						true, new IDLocationListener() {
							
							@Override
							public void onLocationReady(
									CLocationData locationData) {
								// A valid fresh fix goes straight to the network. Otherwise the
								// last stored location is used: its cached nearby list supplies
								// item 0, or a network request is made when that list is empty.
								// With no valid location at all, the header shows its failed
								// state.
								if(DLocationUtil.isCorrectLocation(locationData)) {
									DAction actionNearby = new DAction(
											DWelrerenProtocol.GET_NEARBY_NET,
											locationData.getLocation());
									reloadNearby(actionNearby);
								} else {
									CLocationData locationDataOld = DLocationUtil
											.getLocationData(getBaseActivity());
									if(DLocationUtil.isCorrectLocation(
											locationDataOld)) {
									List<DataFollowHome> followHomes =
											CWelrerenLocationCache.getListenBaseNearCache(
												locationDataOld.getLocation());
									if(followHomes.size() == 0) {
										DAction actionNearby = new DAction(
												DWelrerenProtocol.GET_NEARBY_NET,
												DLocationUtil
												.getLocationData(getBaseActivity()).
												getLocation());
										reloadNearby(actionNearby);
									} else {
										mNearbyFollowHome = followHomes.get(0);
										loadedNearby();
									}
									
									} else {
										mNearbyPeopleHeader.failLoad();
									}
								}
							}
						});
			}
		});
	}
	

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);

		ListView listView = mUI.listListen.getView();

		mNoneListItem = new DNoneListenItem();

		// Rows are counted with the header and footer included, so totalItemCount is at least 2
		// even for an empty list.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires whenever the last row is visible in a list of 10 or more rows. For
				// example, first 5 plus visible 5 equals total 10, so loadMore is called. Repeat
				// calls are filtered inside loadMore.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount >= 10)
					mLoadMoreFooter.loadMore();
			}
		});

		// A restored, non-empty list is shown at once. Otherwise the cache is used if a refresh
		// was ever recorded. On a first visit, a simulated pull fetches from the network.
		if (mFollowHomes != null
				&& mFollowHomes.size() > 0) {
			SLogger.v(TAG, "mFolloHomes:" + mFollowHomes.size());
			loaded();
		} else {
			if(getLastRefreshTimeRecord() > 0) {
				loadKeywordFromCache();
			} else {
				pretendPullRefresh();
			}
		}
		
		if(mNearbyFollowHome != null) {
			loadedNearby();
		} else {
			// Unlike a pull, this path first asks for cached nearby data (GET_NEARBY_CACHE).
			// reloadNearby then falls back to the network when the cache result is empty.
			DLocationUtil.updateLocation(getBaseActivity(),
					false, new IDLocationListener() {
					
					@Override
					public void onLocationReady(
							CLocationData locationData) {
						if(DLocationUtil.isCorrectLocation(locationData)) {
							DAction actionNearby = new DAction(
									DWelrerenProtocol.GET_NEARBY_CACHE,
									locationData.getLocation());
							reloadNearby(actionNearby);
						} else {
							CLocationData locationDataOld = DLocationUtil
									.getLocationData(getBaseActivity());
							if(DLocationUtil.isCorrectLocation(
									locationDataOld)) {
							List<DataFollowHome> followHomes =
									CWelrerenLocationCache.getListenBaseNearCache(
										locationDataOld.getLocation());
							if(followHomes.size() == 0) {
								DAction actionNearby = new DAction(
										DWelrerenProtocol.GET_NEARBY_CACHE,
										DLocationUtil
										.getLocationData(getBaseActivity()).
										getLocation());
								reloadNearby(actionNearby);
							} else {
								mNearbyFollowHome = followHomes.get(0);
								loadedNearby();
							}
							} else {
								mNearbyPeopleHeader.failLoad();
							}
						}
					}
			});
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys must match those read in onLoadingView.
		outState.putParcelableArrayList("followHomes",
				mFollowHomes);
		outState.putBoolean("hasMore",
				mHasMore);
		outState.putParcelable("nearbyFollowHome",
				mNearbyFollowHome);
		outState.putInt("maxNearbyViewHeadCount",
				mMaxViewHeadCount);
	}
	/**
	 * 从本地缓存中加载关注的关键字
	 */
	private void loadKeywordFromCache() {
		// Replaces the list reference itself, not its contents. -1L is the same first-page key
		// that the refresh uses.
		mFollowHomes = (ArrayList<DataFollowHome>) 
				CWelrerenKeywordCache.getListenKeywordListCache(-1L);
		loaded();
	}
	@Override
	public int getAdapterItemTypeCount(View view) {
		// Type 0 is the empty-state placeholder, and type 1 is a listen row.
		return 2;
	}

	@Override
	public int getAdapterItemType(View view, int position) {

		// The type depends only on whether the list is empty, never on position. An empty list has
		// exactly one row, and it is always type 0.
		if (mFollowHomes == null || mFollowHomes.size() == 0) {
			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int position, int type) {
		// The single placeholder instance is reused, while each listen row gets a new DListenItem.
		return type == 0 ? mNoneListItem : new DListenItem();
	}

	@Override
	public int getAdapterItemCount(View view) {

		// An empty or null list still reports one row, so the placeholder is displayed.
		return mFollowHomes == null || mFollowHomes.size() == 0 ? 1 :
			mFollowHomes.size();
	}

	private void updateRefreshTimeRecord(long lastRefreshTime) {

		// Silently does nothing when the activity, application or self data is missing. The
		// preferences file is named after the user's card plus "_last_refresh_time", and apply
		// writes asynchronously.
		if (getBaseActivity() != null) {
			DApplication app = (DApplication) getBaseActivity()
					.getApplication();
			if (app != null) {
				CSelfData selfData = app.getSelfData();
				if (selfData != null) {
					getBaseActivity()
							.getSharedPreferences(
									selfData.getSelf()
											.getCard()
											+ "_last_refresh_time",
									android.content.Context.MODE_PRIVATE)
							.edit()
							.putLong("listen_home",
									lastRefreshTime).apply();
				}
			}
		}

	}

	private long getLastRefreshTimeRecord() {
		CSelfData selfData = ((DApplication) getBaseActivity()
				.getApplication()).getSelfData();
		// Returns 0 when there is no self data or no stored value; callers treat 0 as "never
		// refreshed".
		if (selfData == null) {
			SLogger.e(TAG, "selfData is null");
			return 0;
		}

		SharedPreferences preferences = getBaseActivity()
				.getSharedPreferences(
						selfData.getSelf().getCard()
								+ "_last_refresh_time",
						android.content.Context.MODE_PRIVATE);

		if (preferences != null)
			return preferences.getLong("listen_home",
					0);

		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		SLogger.v(TAG, "onResume");
		// Starts page tracking for analytics; onPause ends it, so the two calls stay paired.
		MobclickAgent.onPageStart("MainScreen"); // 友盟统计页面ID
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void pretendPullRefresh() {
		// Feeds the refresh view a synthetic drag: down at y=1, moves to y=300 and y=1000, then up
		// at y=1000. A refresh then starts through the same touch path a real user pull takes. The
		// flag prevents overlapping drags until the request finishes.
		if(!mbPullRefreshing) {
			mbPullRefreshing = true;
			
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
							.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
							.uptimeMillis(), MotionEvent.ACTION_MOVE, 1, 300,
							0));
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
							.uptimeMillis(), MotionEvent.ACTION_MOVE, 1, 1000,
							0));
			mUI.refreshView.getView().dispatchTouchEvent(
					MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
							.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1000, 0));
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the failed layout retries with a simulated pull.
		if (mUI.loadUI.layLoadFailed.is(v)) {
			pretendPullRefresh();
		}
	}

	/**
	 * Hides the loading state and rebinds the list from the current mFollowHomes. Every change to
	 * that list is followed by this call.
	 */
	private void loaded() {
		mUI.loadUI.loaded();
		mUI.listListen.refresh(false);
	}
	
	private void reloadNearby(final DAction actionNearby) {
		// Does nothing once the fragment has no activity, for example after it is detached.
		if(getBaseActivity() != null) {
		getBaseActivity().doAction(actionNearby, new ADActionListener(
				getBaseActivity()) {
			@SuppressWarnings("unchecked")
			@Override
			protected void onSucceed(Object[] values) {
				List<DataFollowHome> followHomes =
						(List<DataFollowHome>) values[0];
				if (followHomes.size() >= 0) {

					// For a cache request, an empty result triggers a network request using the
					// stored location. For a network request, an empty result leaves the header as
					// it was.
					if (actionNearby.getProtocol() ==
							DWelrerenProtocol.GET_NEARBY_CACHE
							) {
						if (followHomes.size() == 0) {
							DAction actionNearby = new DAction(
									DWelrerenProtocol.GET_NEARBY_NET,
									DLocationUtil
									.getLocationData(getBaseActivity()).
									getLocation());
							reloadNearby(actionNearby);
						} else {
							mNearbyFollowHome = followHomes.get(0);
							loadedNearby();
						}
					} else if (actionNearby
							.getProtocol() ==
							DWelrerenProtocol.GET_NEARBY_NET) {
						if (followHomes.size() > 0) {
							mNearbyFollowHome = followHomes
									.get(0);
							loadedNearby();
						}

					}
				}
			}

			@Override
			protected void onFailed(
					HttpLogicResult result) {
				// Any request failure puts the header into its failed state, and a tap on the
				// header then retries.
				mNearbyPeopleHeader.mLoadUI.loadFailed();
			}
		});
		}
	}

	private void loadedNearby() {
		// Requires mNearbyFollowHome to be set. It refreshes the header views, then switches the
		// header from its loading state to its content.
		SLogger.v("mNearbyFollowHome:" + mNearbyFollowHome.toString());
		mNearbyPeopleHeader.update();
		mNearbyPeopleHeader.mLoadUI.loaded();
	}

	/**
	 * Load-more row at the bottom of the list. mLoading prevents concurrent page requests, and the
	 * loading layout is hidden between loads.
	 */
	private class DLoadMoreFooter extends ASLayout {
		private SUI mUI = new SUI(
				R.layout.welreren_publish_load_more_layout);

		private SViewTag<View> layLoading = new SViewTag<View>(
				R.id.layLoading);

		private SViewTag<ProgressBar> progressBar = new SViewTag<ProgressBar>(
				R.id.progress);

		private STextViewTag<TextView> layLoadingTextView = new STextViewTag<TextView>(
				R.id.loading_text);

		private boolean mLoading;

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		public void loadEnd(final HttpLogicResult result) {
			// One second after the result, the spinner is hidden and a message is shown. Three
			// seconds after that, the default text comes back, the layout is hidden and mLoading
			// is cleared. So no new page can start for about four seconds.
			getBaseActivity().postRunnable(new Runnable(){
					@Override
					public void run() {
					progressBar.getView().setVisibility(View.INVISIBLE);
					if(result.getErrorValue() == 26) {
					mHasMore = false;
					layLoadingTextView.getView().setText(
							R.string.welreren_loading_no_more);
					getBaseActivity().postRunnable(
							new Runnable() {

								@Override
								public void run() {
									layLoadingTextView.getView().setText(
											R.string.welreren_load_more);
									layLoading.getView().setVisibility(
											View.GONE);
									progressBar.getView().setVisibility(
											View.VISIBLE);
									mLoading = false;
								}
							}, 3000);
					}
					else
					{
						// Other errors keep paging enabled, so a later scroll to the end retries
						// the same page.
						mHasMore = true;
						layLoadingTextView.getView().setText(
								R.string.dropost_load_error);
						getBaseActivity().postRunnable(
								new Runnable() {

									@Override
									public void run() {
										layLoadingTextView.getView().setText(
												R.string.welreren_load_more);
										layLoading.getView().setVisibility(
												View.GONE);
										progressBar.getView().setVisibility(
												View.VISIBLE);
										mLoading = false;
									}
								}, 3000);
					}
					}
				}, 1000);
		}

		public void loadMore() {

			// Skips the request when paging has ended, the list is empty or a page is already
			// loading.
			if (mHasMore&&mFollowHomes != null && mFollowHomes.size() != 0
					&& !mLoading) {
				mLoading = true;
				layLoadingTextView.getView().setText(
						R.string.welreren_load_more);
				layLoading.getView().setVisibility(View.VISIBLE);
				DataFollowHome followHome = mFollowHomes.get(mFollowHomes.size() - 1);
				// The page key is the record id of the last shown item; if that id is 870, the
				// request carries 870 as its page argument.
				long page = followHome.getListenBase().getRecordId();
				DAction action = new DAction(
						DWelrerenProtocol.GET_LISTEN_KEYWORD_LIST_NET, page);

				getBaseActivity().doAction(action,
						new ADActionListener(getBaseActivity()) {
							@SuppressWarnings("unchecked")
							@Override
							protected void onSucceed(Object[] values) {
								List<DataFollowHome> followHomes =
										(List<DataFollowHome>) values[0];
								// An empty page is turned into a result with error value 26, so it
								// follows the same "no more" path as a server reply.
								if(followHomes.size() == 0){
									DLoadMoreFooter.this.loadEnd(new HttpLogicResult(26));
								}else{
									// On success, mLoading is cleared at once, without the delays
									// that loadEnd applies.
									mFollowHomes.addAll((List<DataFollowHome>) values[0]);
									mHasMore = true;
									loaded();
									layLoading.getView().setVisibility(View.GONE);
									mLoading = false;
								}
							}

							@Override
							protected void onFailed(HttpLogicResult result) {
							DLoadMoreFooter.this.loadEnd(result);	
							}
						});
			}
		}
	}

	/**
	 * One row per listen, showing the keyword, post count, up to seven follower avatars and an
	 * unread badge.
	 */
	private class DListenItem extends ASAdapterItem implements ISClickDelegate {
		private SUI mUI = new SUI(
				R.layout.welreren_listen_fragment_item);

		private STextViewTag<TextView> mContent = new STextViewTag<TextView>(
				R.id.text_content);

		private STextViewTag<TextView> mCount = new STextViewTag<TextView>(
				R.id.text_count);

		private STextViewTag<TextView> mUnReadCount = new STextViewTag<TextView>(
				R.id.text_unread_count);

		private SViewGroupTag<ImageView> mListListenImg = new SViewGroupTag<ImageView>(
				R.id.img_picture1, R.id.img_picture2, R.id.img_picture3,
				R.id.img_picture4, R.id.img_picture5, R.id.img_picture6,
				R.id.img_picture7);

		private SViewTag<ImageView> mArrowImg = new SViewTag<ImageView>(
				R.id.img_arrow);

		private void refreshItem(DataFollowHome followHome) {
			mContent.setText(followHome.getListenBase()
					.getKeyword());
			mCount.setText(followHome.getListenBase()
					.getPostCount());
			List<DataFollowUserInfo> DataFollowUserInfos = followHome
					.getFollowUserInfos();
			// The number of avatars is the space left of the arrow, less 10px, divided by 45dp in
			// pixels, capped by the follower count. For example, with the arrow at x=400 and a
			// density of 2, 390 / 90 = 4 avatars; with 6 followers, 4 are shown.
			int left_arrow = mArrowImg.getView().getLeft() - 10;
			SLogger.i(TAG, "left_arrow:" + left_arrow);
			int size_head = left_arrow / DDensityUtil.dip2px(getAppContext(),45);
			int size = DataFollowUserInfos != null ? DataFollowUserInfos.size() : 0;
			size = size_head <= size ? size_head : size;
			// All seven slots are visited, so slots left over from a previous binding are hidden.
			for (int j = 0; j < 7; j++) {

				if (j < size) {

					mListListenImg.get(j).setVisibility(View.VISIBLE);
					VBitmapLoader.getCommonLoader(getAppContext())
							.loadBitmap(
									mListListenImg.get(j),
									DataFollowUserInfos.get(j).getCardXmlInfo()
											.getHeadUrl(), 50,
									DViewConfig.DEFAULT_HEAD,
									DViewConfig.DEFAULT_HEAD);
				} else {
					mListListenImg.get(j).setVisibility(View.GONE);
				}
			}
			// Unread equals posts minus the posts seen before. Zero or less hides the badge but
			// keeps its space, and values above 99 show "99+".
			long nUnReadCount = followHome.getListenBase()
					.getPostCount()
					- followHome.getListenBase().getHistoryPostCount();

			if (nUnReadCount <= 0) {
				mUnReadCount.getView().setVisibility(View.INVISIBLE);
			} else {
				mUnReadCount.getView().setVisibility(View.VISIBLE);
				if (nUnReadCount <= 99) {
					mUnReadCount.setText(nUnReadCount);
				} else {
					mUnReadCount.setText("99+");
				}
			}
		}

		@Override
		protected void onUpdate(int position) {

			// The item is captured at bind time, so the delayed runnable draws the row that was
			// bound.
			final DataFollowHome followHome = mFollowHomes.get(position);

			if (getBaseActivity() != null) {
				getBaseActivity().postRunnable(new Runnable() {
					@Override
					public void run() {
						// The arrow's left edge stays at 0 until layout, so the runnable re-posts
						// itself every second until the width can be measured.
						if(mArrowImg.getView().getLeft()>0){
							refreshItem(followHome);
						}else{
							getBaseActivity().postRunnable(this, 1000);
						}
						
					}
				});
			}

		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(getContext(),
					DListenKeywordActivity.class);
			
			// A zero post count adds an empty "postCount" extra before the item itself is passed
			// along.
			if(mFollowHomes.get(getPosition()).getListenBase().getPostCount()==0)
			{
				intent.putExtra("postCount", "");
			}
		
			intent.putExtra("followHome", mFollowHomes
					.get(getPosition()));
			startActivity(intent);
		}
	}

	/**
	 * Placeholder row for an empty list. It stays invisible while a simulated refresh is in
	 * flight, so the empty message does not show before data arrives.
	 */
	private class DNoneListenItem extends ASAdapterItem implements
			ISClickDelegate {
		private SUI mUI = new SUI(
				R.layout.welreren_none_listen_activity_item);

		private SViewTag<View> lay_none = new SViewTag<View>(R.id.lay_none);

		private SViewTag<Button> btnAddListen = new SViewTag<Button>(
				R.id.btn_add_listen);

		@Override
		protected void onUpdate(int position) {
			if (mFollowHomes == null || mFollowHomes.size() == 0) {
				if(mbPullRefreshing)
					lay_none.getView().setVisibility(View.INVISIBLE);
				else
				lay_none.getView().setVisibility(View.VISIBLE);
			} else {
				lay_none.getView().setVisibility(View.INVISIBLE);
			}

		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View v) {

			if (btnAddListen.is(v)) {
				// A null network info is treated as offline, and a toast is shown instead of
				// opening the add screen.
				NetworkInfo networkInfo = (NetworkInfo) getData("networkInfo");
				if (networkInfo != null) {
					Intent intent = new Intent(getContext(),
							DAddListenActivity.class);
					startActivity(intent);
				} else {
					showToast(R.string.net_error);
				}
			}
		}
	}

	/**
	 * Header row for nearby posts, with its own load and failed states. Unlike list rows, it
	 * measures the avatar space only once and keeps the result in mMaxViewHeadCount.
	 */
	private class DNearbyHeader extends ASLayout implements ISClickDelegate {
		private SUI mUI = new SUI(
				R.layout.welreren_listen_nearby_fragment_item);

		private DLoadUI mLoadUI = new DLoadUI();


		private SViewGroupTag<ImageView> mListListenImg = new SViewGroupTag<ImageView>(
				R.id.img_picture1, R.id.img_picture2, R.id.img_picture3,
				R.id.img_picture4, R.id.img_picture5, R.id.img_picture6,
				R.id.img_picture7);

		private STextViewTag<TextView> mCountTextView = new STextViewTag<TextView>(
				R.id.text_count);
		private STextViewTag<TextView> mUnReadCountTextView = new STextViewTag<TextView>(
				R.id.text_unread_count);

		private SViewTag<ImageView> mArrowImg = new SViewTag<ImageView>(
				R.id.img_arrow);

		private  void refreshItem(DataFollowHome followHome) {
			List<DataFollowUserInfo> DataFollowUserInfos 
			= followHome
			.getFollowUserInfos();
			
			int size = DataFollowUserInfos != null ? 
					DataFollowUserInfos.size() : 0;
			// Measured on the first draw only, using the same arrow-minus-10px over 45dp rule as
			// the list rows. Later calls reuse the stored count.
			if(mMaxViewHeadCount <= 0) {
				int left_arrow  = mArrowImg.getView().getLeft() - 10;
				int size_head = left_arrow / DDensityUtil.dip2px(
						getAppContext(),45);
				SLogger.v(TAG, "refreshItem size:" + size + " size_head:" +
						size_head + " left_arrow:" + left_arrow);
				mMaxViewHeadCount = size_head;
				
			}
			size = mMaxViewHeadCount <= size ? mMaxViewHeadCount : size;

			for (int j = 0; j < 7; j++) {

				if (j < size) {

					mListListenImg.get(j).setVisibility(View.VISIBLE);
					VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(
							mListListenImg.get(j),
							DataFollowUserInfos.get(j)
									.getCardXmlInfo().getHeadUrl(), 50,
							DViewConfig.DEFAULT_HEAD,
							DViewConfig.DEFAULT_HEAD);
				} else {
					mListListenImg.get(j).setVisibility(View.GONE);
				}
			}
			long nUnReadCount = 
					mNearbyFollowHome.getListenBase()
					.getPostCount()
					- mNearbyFollowHome.getListenBase()
					.getHistoryPostCount();

			// Here a zero or negative unread count removes the badge with GONE, unlike the list
			// rows, which use INVISIBLE.
			if (nUnReadCount <= 0) {
				mUnReadCountTextView.getView().setVisibility(View.GONE);
			} else {
				mUnReadCountTextView.getView().setVisibility(View.VISIBLE);
				if (nUnReadCount <= 99) {
					mUnReadCountTextView.setText(nUnReadCount);
				} else {
					mUnReadCountTextView.setText("99+");
				}
			}
		}

		protected void update() {
			// The post count is set at once; the avatars wait until the arrow has been laid out.
			mCountTextView.setText(mNearbyFollowHome.getListenBase()
					.getPostCount());
			if (getBaseActivity() != null) {
				getBaseActivity().postRunnable(new Runnable() {
					@Override
					public void run() {
						if (mArrowImg.getView().getLeft() > 0) {
							refreshItem(mNearbyFollowHome);
						} else {
							getBaseActivity().postRunnable(this, 1000);
						}
					}
				});
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
			// The whole header is clickable, not just a child view.
			getContentView().setOnClickListener(
					new SClickListener(getContentView(),this));
		}

		public void failLoad() {
			mLoadUI.loadFailed();
		}
		
		@Override
		public void onClick(View v) {
		// Which layout is visible decides the action. Loaded content opens the keyword screen with
		// the nearby flag and stored location. A failed state retries the location lookup, going
		// straight to the network.
		if(mLoadUI.layLoadedContent.getView().getVisibility() == View.VISIBLE )
		{
			if(mNearbyFollowHome != null) {
				Intent intent = new Intent(getBaseActivity(),
						DListenKeywordActivity.class);
				intent.putExtra("followHome", mNearbyFollowHome);
				intent.putExtra("fromNearby",true);
				intent.putExtra("location", DLocationUtil.getLocationData(
						getBaseActivity()));
				if(mNearbyFollowHome.getListenBase().getPostCount()==0)
				{
					intent.putExtra("postCount", "");
				}
				startActivity(intent);
			}
		} else if(mLoadUI.layLoadFailed.getView().getVisibility()
					== View.VISIBLE) {
			DLocationUtil.updateLocation(getBaseActivity(),
					false, new IDLocationListener() {

						@Override
						public void onLocationReady(CLocationData locationData) {
							if(DLocationUtil.isCorrectLocation(locationData)) {
								DAction actionNearby = new DAction(
										DWelrerenProtocol.GET_NEARBY_NET,
										locationData.getLocation());
								reloadNearby(actionNearby);
							} else {
								CLocationData locationDataOld = DLocationUtil
										.getLocationData(getBaseActivity());
								if(DLocationUtil.isCorrectLocation(
										locationDataOld)) {
								List<DataFollowHome> followHomes =
										CWelrerenLocationCache.getListenBaseNearCache(
											locationDataOld.getLocation());
								if(followHomes.size() == 0) {
									DAction actionNearby = new DAction(
											DWelrerenProtocol.GET_NEARBY_NET,
											DLocationUtil
											.getLocationData(getBaseActivity()).
											getLocation());
									reloadNearby(actionNearby);
								} else {
									mNearbyFollowHome = followHomes.get(0);
									loadedNearby();
								}
								
								} else {
									// Unlike the refresh path, there is no valid location in this
									// branch, so the header stays failed.
									mNearbyPeopleHeader.failLoad();
								}
							}
						}
			});
		}
		}
	}

	/*
	 * Keeps the listen list in sync when unread counts are cleared or
	 * keyword listens are added or cancelled.
	 */
	private class ListenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"android.intent.action.clearKeywordUnread")) {
				DataFollowHome listenMsgBindData = intent
						.getParcelableExtra("followHome");
				// Matching relies on DataFollowHome equality, since the extra is a separate
				// parceled copy and not the object held in the list.
				int nIndex = mFollowHomes.indexOf(listenMsgBindData);
				if (nIndex >= 0) {
					DataFollowHome followHome = mFollowHomes
							.get(nIndex);
					// Setting the seen count to the post count makes the unread count 0, so the
					// badge disappears on the next bind.
					followHome.getListenBase().setHistoryPostCount(
							followHome.getListenBase().getPostCount());
				}

				loaded();
			} else if (intent.getAction().equals(
					"android.intent.action.clearNearbyUnread")) {
				// Uses the current header item directly, then redraws the header.
				DataFollowHome followHome = mNearbyFollowHome;
				followHome.getListenBase().setHistoryPostCount(
						followHome.getListenBase().getPostCount());

				mNearbyPeopleHeader.update();
			} else if (intent.getAction().equals(
					"android.intent.action.cancelKeywordListen")) {
				DataFollowHome listenMsgBindData = intent
						.getParcelableExtra("followHome");
				mFollowHomes.remove(listenMsgBindData);
				// Removing the last listen triggers a simulated pull, so the server is asked again
				// before the empty placeholder is shown.
				if (mFollowHomes.size() == 0) {
					pretendPullRefresh();
				} else {
					loaded();

				}
			} else if (intent.getAction().equals(
					"android.intent.action.addKeywordListen")) {
				DataFollowHome listenMsgBindData = intent
						.getParcelableExtra("followHome");
				if (listenMsgBindData != null) {
					// A new listen is placed at the top of the list; a broadcast without an item
					// is ignored.
					mFollowHomes.add(0, listenMsgBindData);
					loaded();
				}

			}

		}

	}
}
