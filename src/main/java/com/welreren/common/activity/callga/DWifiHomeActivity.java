/*
 * Shows the user's wifi zones in a list, with the current zone first and the zone history after
 * it, and keeps that list in step with the network. reload shows the cached history at once, then
 * asks the server for the history; if the device is on wifi with a usable SSID, enterWifiZone
 * joins the current zone and stores it in mCurZoneHomeInfo. Network changes arrive through
 * onUpdateGlobalData and onRefreshFacadeData; they either reload or leave the zone, and mIsExit
 * keeps a second EXIT request from being sent. Broadcasts about a zone being made visible, deleted
 * or renamed rebuild the list from the in-memory state. Each row shows an online or offline icon,
 * the number of peers attending and as many avatars as fit; a tap opens the ring pager and a long
 * press lays DWifiHomeFragment over the screen.
 */
package com.welreren.common.activity.callga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.wifizone.CWifiZoneCacheUtil;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWifiZoneProtocol;
import com.welreren.common.fragment.DWifiHomeFragment;
import com.welreren.common.ui.DWifiHomePageUI;
import com.welreren.common.util.DDensityUtil;
import com.welreren.common.util.DWifiInfoUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * Acts as the list's adapter delegate and click delegate, so the rows, the row count and the
 * left-button click all come from here.
 */
public class DWifiHomeActivity extends DWifiBaseActivity implements
		ISListAdapterDelegate, ISClickDelegate {
	/**
	 * Header row, created once in onBeforeBindDelegate; it only inflates its layout and binds its
	 * own delegates.
	 */
	private class DWifiHomeHead extends ASLayout {
		private SUI mUI = new SUI(R.layout.callga_wifi_home_page_head_layout);

		@SuppressWarnings({ "unchecked", "unused" })
		@Override
		protected void onCreate() {
			SUIHelper h = new SUIHelper(this);
			h.initUI();
			h.initDelegate(this);
		}
	}

	/**
	 * One row per entry of mZoneHomeInfoList; both onUpdate and the click handlers use the row
	 * position as an index into that list.
	 */
	private class DWifiHomeItem extends ASAdapterItem implements
			ISClickDelegate, View.OnLongClickListener {
		private SUI mUI = new SUI(R.layout.callga_wifi_home_page_activity_item);
		private STextViewTag<TextView> mTextWifiCount = new STextViewTag<TextView>(
				R.id.text_wifi_count);
		private STextViewTag<TextView> mTextWifiName = new STextViewTag<TextView>(
				R.id.text_wifi_name);
		private SViewTag<ImageView> mImgWifiStatus = new SViewTag<ImageView>(
				R.id.img_wifi_offline);
		/**
		 * Seven avatar slots; refreshPhoto shows the first few of them and hides the rest.
		 */
		private SViewGroupTag<ImageView> mHeadImg = new SViewGroupTag<ImageView>(
				R.id.img_offline_img1, R.id.img_offline_img2,
				R.id.img_offline_img3, R.id.img_offline_img4,
				R.id.img_offline_img5, R.id.img_offline_img6,
				R.id.img_offline_img7);
		private SViewTag<LinearLayout> mArrowImg = new SViewTag<LinearLayout>(
				R.id.lay_img_arrow);

		/**
		 * Works out how many 45dp avatars fit left of the arrow, less 10px, and caps that by the
		 * peer count. For example, with the arrow at 500px and 45dp giving 90px, 490/90 = 5 slots;
		 * with 3 peers, 3 are shown.
		 */
		private void refreshPhoto(DataZoneHomeInfo home) {
			// number of 45dp avatars that fit to the left of the arrow
			int left = mArrowImg.getView().getLeft() - 10;
			int width = 45;
			int size = left / DDensityUtil.dip2px(DWifiHomeActivity.this, width);
			int count = 0;
			if (home.getZonePeerEntryList() != null) {
				count = home.getZonePeerEntryList().size();
			}
			int count1 = 0;
			List<DataZonePeerEntry> list = home.getZonePeerEntryList();
			if (list != null) {
				for (DataZonePeerEntry data : list) {
					if ("on".equals(data.getAttend())) {
						count1++;
					}
				}
			}
			// The count is of peers whose attend value is "on", which is separate from how many
			// avatars are drawn.
			mTextWifiCount.setText(count1);
			if (size > count) {
				size = count;
			}
			// The bound of 7 matches the seven ids in mHeadImg, so a computed size above 7 still
			// fills only seven slots.
			for (int i = 0; i < 7; i++) {
				if (i < size) {
					mHeadImg.get(i).setVisibility(View.VISIBLE);
					// Slot i shows peer i in list order, so the own entry that enterWifiZone moves
					// to index 0 is drawn first.
					VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(
							mHeadImg.get(i),
							home.getZonePeerEntryList().get(i).getCardXmlInfo()
									.getHeadUrl(), 40,
							DViewConfig.DEFAULT_HEAD,
							DViewConfig.DEFAULT_HEAD);
				} else {
					mHeadImg.get(i).setVisibility(View.GONE);
				}
			}

		}

		@Override
		protected void onCreate() {
			SUIHelper h = new SUIHelper(this);
			h.initUI();
			h.initDelegate(this);
			getContentView().setOnLongClickListener(this);
		}

		@Override
		protected void onUpdate(int nPosition) {
			final DataZoneHomeInfo dataZoneHomeInfo = mZoneHomeInfoList
					.get(nPosition);

			NetworkInfo networkInfo = (NetworkInfo)getData("networkInfo") ;
			// A row is drawn as current only when it equals mCurZoneHomeInfo and network info is
			// known; on a non-wifi network it falls back to the offline look.
			if ( dataZoneHomeInfo.equals(mCurZoneHomeInfo) && networkInfo != null ){
				SLogger.v(TAG, "DWifiHomeItem:"
						+ dataZoneHomeInfo.getDataZoneInfo().getDisplayName()
						+ "     isCurWifi");
				mImgWifiStatus.getView().setImageResource(R.drawable.wifi_online);
				mTextWifiName.setText(getString(R.string.welreren_fhtml_current_wifi_name, dataZoneHomeInfo
						.getDataZoneInfo().getDisplayName()))  ;

				if ( networkInfo.getType() != ConnectivityManager.TYPE_WIFI )	{
					SLogger.v(TAG, "DWifiHomeItem:isCurWifi    inVisible") ;
					mImgWifiStatus.getView().setImageResource(R.drawable.callga_wifi_offline);
					mTextWifiName.setText(dataZoneHomeInfo
							.getDataZoneInfo().getDisplayName() ) ;
					mTextWifiName.getView().setTextColor(getResources().getColor(R.color.color_bg)) ;
				}
			}  else {
				SLogger.v(TAG,
						" " + dataZoneHomeInfo.getDataZoneInfo().getDisplayName() + "     notCurWifi" );
				mImgWifiStatus.getView().setImageResource(R.drawable.callga_wifi_offline);
				mTextWifiName.setText(dataZoneHomeInfo
						.getDataZoneInfo().getDisplayName() ) ;
				mTextWifiName.getView().setTextColor(getResources().getColor(R.color.color_bg)) ;
			}


			// wait until the row has been laid out before sizing the avatars
			postRunnable(new Runnable() {

				@Override
				public void run() {
					// Before layout, getLeft returns 0 and refreshPhoto would size the avatars
					// from no width, so the check is retried every second until the arrow has a
					// position.
					if (mArrowImg.getView().getLeft() > 0) {
						refreshPhoto(dataZoneHomeInfo);
					} else {
						postRunnable(this, 1000);
					}
				}
			});

		}

		@Override
		public void onClick(View v) {
			// Passes the tapped zone to DWifiRingPagerActivity under the extra key
			// "browserZoneHomeInfo".
			DataZoneHomeInfo dataZoneHomeInfo = mZoneHomeInfoList
					.get(getPosition());

			Intent i = new Intent(getContext(), DWifiRingPagerActivity.class);
			i.putExtra("browserZoneHomeInfo", dataZoneHomeInfo);
			startActivity(i);
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(DWifiHomeActivity.this);

			DataZoneHomeInfo zoneHomeInfo = mZoneHomeInfoList
					.get(getPosition());
			DWifiHomeFragment fragment = new DWifiHomeFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("DataZoneHomeInfo", zoneHomeInfo);
			fragment.setArguments(bundle);
			// The fragment is added over android.R.id.content with no back-stack entry, so
			// onBackKeyClick has to remove it by hand.
			getSupportFragmentManager()
			.beginTransaction().add(android.R.id.content, fragment).commit();
			return true;
		}
	}

	private class HomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// All three actions do the same thing: rebuild the list from the current fields and
			// refresh the view, with no server request.
			if (intent.getAction().equals(
					"android.intent.action.wifi.visible")) {
				updateZoneHomeList();
				mUI.listView.refresh(false);
			} else if (intent
					.getAction()
					.equals("android.intent.action.wifi.delete")) {
				updateZoneHomeList();
				mUI.listView.refresh(false);
			} else if (intent
					.getAction()
					.equals("android.intent.action.wifi.rename")) {
				updateZoneHomeList();
				mUI.listView.refresh(false);
			}
		}

	}

	private static final String TAG = DWifiHomeActivity.class.getName();
	private DWifiHomePageUI mUI = new DWifiHomePageUI();
	/**
	 * Set once an exit has been handled or no zone was joined, and cleared on a successful enter,
	 * so that EXIT_WIFI_ZONE is sent at most once per joined zone.
	 */
	private boolean mIsExit;
	private HomeReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		mReceiver = new HomeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("android.intent.action.wifi.visible");
		intentFilter
				.addAction("android.intent.action.wifi.delete");
		intentFilter
				.addAction("android.intent.action.wifi.rename");
		this.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);
		DWifiHomeHead homeHead = new DWifiHomeHead() ;
		homeHead.create(getContext()) ;
		// Adds the header once per activity instance, before the delegates are bound.
		mUI.listView.getView().addHeaderView(homeHead.getContentView()) ;
	}

	@Override
	public void onClick(View v) {
		// With no current zone the activity just closes. Otherwise EXIT is sent and finish runs in
		// onStart, so the screen closes without waiting; onFinished then clears the zone state
		// whether or not the request succeeded.
		if (mUI.btnLeft.is(v)) {
			if (mCurZoneHomeInfo == null) {
				finish();
			} else {
				doAction(
						new DAction(
								DWifiZoneProtocol.EXIT_WIFI_ZONE,
								mCurZoneHomeInfo.getDataZoneInfo()),
						new ADActionListener(this) {

							@Override
							public void onStart() {
								super.onStart();
								finish();
							};

							@Override
							public void onFinished(boolean succeed,
									Object[] value) {
								mIsExit = true;
								mCurZoneHomeInfo = null;
								mZoneHomeHistory = null;
							}

							@Override
							protected void onSucceed(Object[] value) {
							}
						});

			}
		}
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);

		// When the current zone and history are already in memory and there is no saved state, the
		// list is rebuilt from them; otherwise everything is loaded again from the cache and the
		// server.
		if (mCurZoneHomeInfo != null && mZoneHomeHistory != null
				&& savedInstanceState == null) {
			updateZoneHomeList();
			mUI.listView.refresh(false);
		} else {
			reload();
		}

	}

	@Override
	public void onWifiZoneHomeDeleted(DataZoneHomeInfo zoneHomeInfo) {
		showToast(getString(R.string.text_delete_success));
		int nIndex = mZoneHomeInfoList.indexOf(zoneHomeInfo);
		if (nIndex >= 0) {
			if (nIndex == 0 && mCurZoneHomeInfo != null) {
				mCurZoneHomeInfo = null;
			} else if (mZoneHomeHistory != null) {
				int index = mZoneHomeHistory.indexOf(zoneHomeInfo);
				if (index >= 0) {
					mZoneHomeHistory.remove(index);
				}
			}
			mZoneHomeInfoList.remove(nIndex);
		}
		loaded();

	}

	@Override
	public void onWifiZoneHomeRenamed(DataZoneHomeInfo zoneHomeInfo) {
		// Entries are found with equals, so the renamed object must compare equal to the one
		// listed. The row is replaced at the same index, which keeps the order unchanged.
		int nIndex = mZoneHomeInfoList.indexOf(zoneHomeInfo);
		if (nIndex < 0) {
			return;
		} else if (nIndex == 0 && mCurZoneHomeInfo != null) {
			mCurZoneHomeInfo = zoneHomeInfo;
		} else if (mZoneHomeHistory != null) {
			int index = mZoneHomeHistory.indexOf(zoneHomeInfo);
			if (index >= 0) {
				mZoneHomeHistory.remove(index);
				mZoneHomeHistory.add(index, zoneHomeInfo);
			}
		}
		mZoneHomeInfoList.remove(nIndex);
		mZoneHomeInfoList.add(nIndex, zoneHomeInfo);
		loaded();
	}

	/**
	 * Rebuilds the list as the current zone followed by the history, with the current zone removed
	 * from the history so it appears only once. For example, current A and history [B, A, C] give
	 * [A, B, C]. This changes mZoneHomeHistory itself.
	 */
	private void updateZoneHomeList() {
		mZoneHomeInfoList.clear();
		if (mCurZoneHomeInfo != null) {
			mZoneHomeInfoList.add(mCurZoneHomeInfo);
		}
		if (mZoneHomeHistory != null && mCurZoneHomeInfo != null
				&& mZoneHomeHistory.indexOf(mCurZoneHomeInfo) != -1) {
			mZoneHomeHistory.remove(mCurZoneHomeInfo);
		}
		if (mZoneHomeHistory != null) {
			mZoneHomeInfoList.addAll(mZoneHomeHistory);
		}
		
		SLogger.v(TAG, "onUpdateGlobalData:" + mCurZoneHomeInfo + "   " + mZoneHomeHistory ) ;
	}
	@Override
	public void onUpdateGlobalData(String tagName) {
		super.onUpdateGlobalData(tagName);

		// When the device moves onto wifi the list reloads, which may join a zone; any other
		// network, or none, leaves the current zone.
		if ( "networkInfo".equals(tagName) )	{
			NetworkInfo networkInfo = (NetworkInfo)getData("networkInfo") ;
			if ( networkInfo != null &&  networkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
				reload();
			} else {
				exitWifiZone();
			}
			
		}

	}
	
	@Override
	public void onRefreshFacadeData() {

		super.onRefreshFacadeData();

		NetworkInfo networkInfo = (NetworkInfo)getData("networkInfo") ;
		// Unlike onUpdateGlobalData, this only leaves the zone when wifi is lost; it never
		// reloads.
		if ( networkInfo == null  ||  networkInfo.getType() != ConnectivityManager.TYPE_WIFI ) {
			exitWifiZone();
		}

	}

	@Override
	protected boolean onBackKeyClick() {
		// An open overlay fragment is closed first and consumes the back press. Only after that
		// does the exit logic run.
		List<Fragment> fragmentList = getSupportFragmentManager()
				.getFragments();
		if (fragmentList != null && fragmentList.size() > 0) {

			for (Fragment f : fragmentList) {
				if (f instanceof DWifiHomeFragment && f.isVisible()) {
					getSupportFragmentManager().beginTransaction().remove(f)
							.commit();
					return true;
				}
			}

		}
		if (!mIsExit) {
			if (mCurZoneHomeInfo == null) {
				mIsExit = true;
				return super.onBackKeyClick();
			}
			// EXIT is sent asynchronously, and super.onBackKeyClick below runs without waiting for
			// it.
			doAction(
					new DAction(
							DWifiZoneProtocol.EXIT_WIFI_ZONE,
							mCurZoneHomeInfo.getDataZoneInfo()),
					new ADActionListener(this) {

						@Override
						public void onFinished(boolean succeed, Object[] value) {
							mIsExit = true;
							mCurZoneHomeInfo = null;
							mZoneHomeHistory = null;
						}

						@Override
						protected void onSucceed(Object[] value) {
						}
					});
		}
		return super.onBackKeyClick();
	}

	@Override
	public Context getContext() {
		return DWifiHomeActivity.this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int nPosition,
			int nItemViewType) {
		return new DWifiHomeItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		// Returns 0 while the list is still null.
		return mZoneHomeInfoList == null ? 0 : mZoneHomeInfoList.size();
	}

	private void reload() {
		// The cached history is shown first so the screen is not empty while the server request is
		// running.
		mZoneHomeHistory = (ArrayList<DataZoneHomeInfo>) CWifiZoneCacheUtil
				.getZoneHomeHistory(this);
		updateZoneHomeList() ;
		loaded();

		doAction(new DAction(DWifiZoneProtocol.REQUEST_WIFI_ZONE_HISTORY),
				new ADActionListener(this) {
					@Override
					public void onStart() {
						super.onStart();
						mUI.loading.getView().setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinished(boolean succeed, Object[] value) {
						super.onFinished(succeed, value);
					}

					@Override
					protected void onSucceed(Object[] value) {

						// Server history replaces the cached list, and a zone is joined only on
						// wifi with a usable SSID. Every other path, including onFailed, hides the
						// spinner and keeps the list as it stands.
						mZoneHomeHistory = (ArrayList<DataZoneHomeInfo>) value[0];
						updateZoneHomeList() ;
						DWifiInfoUtil info = new DWifiInfoUtil(DWifiHomeActivity.this);
						String ssid = info.getSSID();

						NetworkInfo networkInfo = (NetworkInfo)getData("networkInfo") ;
						
						if ( networkInfo != null  && networkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
							if (ssid != null
									&& ssid.toLowerCase().compareTo("0x") != 0) {
								enterWifiZone();
							} else {
								loaded();
							}
						} else {
							loaded() ;
						}
					}

					@Override
					protected void onFailed(HttpLogicResult resultObj) {
						loaded() ;
					}

				});
	}

	/**
	 * Ends every load path: it hides the spinner and redraws the list from mZoneHomeInfoList.
	 */
	private void loaded() {
		mUI.loading.getView().setVisibility(View.GONE);
		mUI.listView.refresh(false);
	}

	private void enterWifiZone() {
		// Sends the MAC address, SSID, own card XML URL and own head URL, using the default head
		// when the head URL is null or empty.
		CSelfData selfData = ((DApplication) getApplication()).getSelfData();
		String xmlUrl = selfData.getSelf().getCardXmlUrl();
		String headImg = selfData.getSelf().getHeadUrl();
		if (headImg == null || "".equals(headImg)) {
			headImg = selfData.getSelf().getDefaultHead();
		}

		DWifiInfoUtil info = new DWifiInfoUtil(this);
		String mac = info.getMacAddress();
		String ssid = info.getSSID();

		// Same SSID check as in reload; if it fails, no ENTER request is sent.
		if (ssid != null && ssid.toLowerCase().compareTo("0x") != 0) {
			doAction(new DAction(DWifiZoneProtocol.ENTER_WIFI_ZONE,
					mac, ssid, xmlUrl, headImg),
					new ADActionListener(this) {
				@Override
				public void onStart() {
					super.onStart();
					mUI.loading.getView().setVisibility(View.VISIBLE);
				}
				@Override
				protected void onSucceed(Object[] value) {
					// Makes the joined zone the current one, finds the user's own entry by card,
					// marks it as attending and moves it to index 0. The loop stops right after
					// changing the list, so iteration does not go on over the changed list.
					mCurZoneHomeInfo = (DataZoneHomeInfo) value[0];
					List<DataZonePeerEntry> list = mCurZoneHomeInfo
							.getZonePeerEntryList();

					// move our own entry to the top and mark it as attending
					String card = ((CApplication) getApplication())
							.getSelfData().getSelf().getCard();
					for (DataZonePeerEntry data : list) {
						if (data.getCardXmlInfo().getCard().equals(card)) {
							mSelfZonePeerEntry = data;
							SLogger.v(TAG,
									"selfZonePeerEntry:"
											+ mSelfZonePeerEntry.toString());

							list.remove(data);
							mSelfZonePeerEntry.setAttend("on");
							list.add(0, mSelfZonePeerEntry);
							break;
						}
					}
					mbVisible = true;
					// Clearing mIsExit allows a later exitWifiZone or back press to send EXIT for
					// this zone.
					mIsExit = false;

					updateZoneHomeList() ;
					loaded();
				}

				@Override
				protected void onFailed(HttpLogicResult resultObj) {
					// On failure the list is still rebuilt and the spinner hidden, using whatever
					// current zone was already set.
					updateZoneHomeList() ;
					loaded();
				}

			});
		}
	}

	/**
	 * Leaves the zone at most once: with no current zone it only sets mIsExit. Otherwise it sends
	 * EXIT and clears the current zone, own entry and history in onFinished, whatever the result.
	 * The list is not redrawn here.
	 */
	protected void exitWifiZone() {
		if (!mIsExit) {
			if (mCurZoneHomeInfo == null) {
				mIsExit = true;
			} else {
				doAction(
						new DAction(
								DWifiZoneProtocol.EXIT_WIFI_ZONE,
								mCurZoneHomeInfo.getDataZoneInfo()),
						new ADActionListener(this) {
							@Override
							public void onFinished(boolean succeed,
									Object[] value) {
								mIsExit = true;
								mSelfZonePeerEntry = null;
								mCurZoneHomeInfo = null;
								mZoneHomeHistory = null;
							}

							@Override
							protected void onSucceed(Object[] value) {
							}
						});
			}
		}
	}
}
