/*
 * Shows one post in detail. The post summary comes from the intent, or from saved state together
 * with the full detail. When there is no detail yet, reload fills the views from the cache first
 * and then replaces them with data from the network. loaded copies the current detail into the
 * views. Clicks open the replies screen for a result that can clear the unread count, a delete
 * confirmation fragment, a picture browser, or a menu fragment, and the back key first removes a
 * visible delete or menu fragment.
 */
package com.welreren.common.activity.welreren;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.service.access.welreren.CWelrerenPublishCache;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.fragment.DDClickFragment;
import com.welreren.common.fragment.DDeleteWelrerenFragment;
import com.welreren.common.ui.DWelrerenDetailUI;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.view.DViewConfig;

import java.io.Serializable;
import java.util.List;

import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.utils.base.VStringUtil;

/**
 * 帖子详情界面
 * 
 */
public class DWelrerenDetailActivity extends ADTitleActivity implements
		ISClickDelegate, View.OnLongClickListener {
	/*
	 * 业务常量声明区
	 */
	private static final int REQUEST_CODE_FOR_RESPOND = 1;// 回复、查看详情数返回

	/*
	 * 数据模块声明区
	 */
	private DataPublishDetail mWelrerenDetail;// 帖子详情

	/**
	 * getPublishBase from this summary keys both the cache lookup and the network request, and its
	 * unread count drives the badge.
	 */
	private DataPublishHome mWelrerenHome;// 帖子概要

	/*
	 * UI界面声明区
	 */
	private DWelrerenDetailUI mUI = new DWelrerenDetailUI();



	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);

	}

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);

		// Only the summary comes from the intent, so on a first launch mWelrerenDetail is null and
		// onLoadedView calls reload.
		if (savedInstanceState != null) {
			mWelrerenHome = savedInstanceState.getParcelable("welrerenHome");
			mWelrerenDetail = savedInstanceState.getParcelable("welrerenDetail");
		} else {
			mWelrerenHome = getIntent().getParcelableExtra("welrerenHome");
		}

	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		mUI.textContent.getView().setOnLongClickListener(this);
		// A detail restored from saved state is shown directly, with no cache read or network
		// request.
		if (mWelrerenDetail == null) {
			reload();
		} else {
			mUI.loading.getView().setVisibility(View.GONE);

			mUI.layLoadFailed.getView().setVisibility(View.GONE);
			mUI.layLoadedDetail.getView().setVisibility(View.VISIBLE);
			loaded();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Both objects are saved so that recreation can skip reloading.
		outState.putParcelable("welrerenDetail", mWelrerenDetail);
		outState.putParcelable("welrerenHome", mWelrerenHome);
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {// 导航条返回事件
			finish();
		} else if (mUI.textContent.is(view)) {
			showMenu();
		} else if (mUI.layLoadedDetail.is(view)) {
			showMenu();
		} else if (mUI.btnUnreadRespond.is(view)) {// 点击查看回复和详情
			Intent intent = new Intent(this, DWelrerenRespondActivity.class);
			intent.putExtra("welrerenDetail", mWelrerenDetail);
			intent.putExtra("welrerenHome", mWelrerenHome);
			// The replies screen is started for a result so it can report clearUnread back to
			// onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_FOR_RESPOND);
		} else if (mUI.btnDelete.is(view)) {
			DDeleteWelrerenFragment deleteWelrerenFragment = new DDeleteWelrerenFragment();
			Bundle data = new Bundle();
			data.putInt("title", R.string.text_confirm_delete_welreren);
			data.putParcelable("welrerenDetail", mWelrerenDetail);
			deleteWelrerenFragment.setArguments(data);
			// The confirmation fragment is added over the whole content view, and onBackKeyClick
			// removes it while it is visible.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, deleteWelrerenFragment).commit();
		} else if (mUI.imgBtnPictureGroup.is(view)) {
			Intent intent = new Intent(this, DPictureListBrowserActivity.class);
			// The photo list is cast to Serializable to pass it as an extra, and defaultIndex is
			// the position of the tapped thumbnail, so the browser opens on that image.
			intent.putExtra("pictureList", (Serializable) mWelrerenDetail.getPhotos());
			intent.putExtra("defaultIndex", mUI.imgBtnPictureGroup.getIndex(view));
			startActivity(intent);
		} else if (mUI.layLoadFailed.is(view)) {
			reload();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FOR_RESPOND && resultCode == RESULT_OK) {
			// When the replies screen reports clearUnread, the local unread count is set to zero
			// and updateCount hides the badge.
			boolean clearUnread = data.getBooleanExtra("clearUnread", false);
			if (clearUnread) {
				mWelrerenHome.setUnreadCount(0L);
				updateCount();
			}
		}
	}

	/**
	 * 未读数量更新
	 */
	private void updateCount() {
		// A count of zero hides the badge with INVISIBLE, so it keeps its space in the layout.
		if (mWelrerenHome.getUnreadCount() == 0) {
			mUI.textUnreadNumber.getView().setVisibility(View.INVISIBLE);
		} else {
			mUI.textUnreadNumber.getView().setVisibility(View.VISIBLE);
			mUI.textUnreadNumber.setText(mWelrerenHome.getUnreadCount());
		}
	}

	/**
	 * 删除帖子
	 * 
	 * @param publish
	 */
	public void deletePublish(DataPublishDetail publish) {
		doAction(new DAction(DWelrerenProtocol.DELETE_SELF_PUBLISH, publish), new ADWaitDialogListener(this) {
			@Override
			protected void onSucceed(Object[] values) {
				Intent intent = new Intent();
				// The broadcast carries the summary so that receivers can tell which item was
				// deleted, and then this screen closes.
				intent.putExtra("welrerenHome", mWelrerenHome);
				intent.setAction("android.intent.action.publish.delete.item");
				sendBroadcast(intent);
				DWelrerenDetailActivity.this.finish();
			}

		});
	}

	@Override
	protected boolean onBackKeyClick() {
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		// The first visible delete or menu fragment found is removed and the back press is
		// consumed. Otherwise the default back handling runs.
		if (fragmentList != null && fragmentList.size() > 0) {
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof DDeleteWelrerenFragment && fragment.isVisible()) {
					getSupportFragmentManager().beginTransaction().remove(fragment).commit();
					return true;
				} else if (fragment instanceof DDClickFragment && fragment.isVisible()) {
					getSupportFragmentManager().beginTransaction().remove(fragment).commit();
					return true;
				}
			}
			return super.onBackKeyClick();
		} else {
			return super.onBackKeyClick();
		}
	}

	/**
	 * 重新加载
	 */
	private void reload() {
		// Both panels are hidden until the cache or the network supplies a detail.
		mUI.layLoadFailed.getView().setVisibility(View.GONE);
		mUI.layLoadedDetail.getView().setVisibility(View.GONE);

		// 读取缓存
		List<DataPublishDetail> publishList = CWelrerenPublishCache.getPublishOpenedCache(mWelrerenHome.getPublishBase());
		// A cached detail is shown at once while the network request still runs, and a successful
		// response then overwrites mWelrerenDetail and the views.
		if (publishList.size() > 0) {
			mWelrerenDetail = publishList.get(0);
			mUI.layLoadedDetail.getView().setVisibility(View.VISIBLE);
			// 通知UI刷新
			loaded();
		}

		// 读取实时数据
		DAction actionGetFromNet = new DAction(DWelrerenProtocol.GET_SELF_PUBLISH_OPENED, mWelrerenHome.getPublishBase());
		doAction(actionGetFromNet, new ADActionListener(this) {

			@Override
			public void onStart() {
				super.onStart();

				mUI.loading.getView().setVisibility(View.VISIBLE);
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				mUI.loading.getView().setVisibility(View.GONE);

				// The failure panel appears only when no detail is shown, so a network error after
				// a cache hit leaves the cached content visible.
				if (mWelrerenDetail == null) {
					mUI.layLoadFailed.getView().setVisibility(View.VISIBLE);
					mUI.layLoadedDetail.getView().setVisibility(View.GONE);
				}
			}

			@Override
			protected void onSucceed(Object[] values) {
				mUI.loading.getView().setVisibility(View.GONE);

				@SuppressWarnings("unchecked")
				List<DataPublishDetail> publishList = (List<DataPublishDetail>) values[0];
				// An empty response shows the failure panel and hides the detail, even if cached
				// content was already on screen.
				if (publishList.size() == 0) {
					mUI.layLoadFailed.getView().setVisibility(View.VISIBLE);
					mUI.layLoadedDetail.getView().setVisibility(View.GONE);
				} else {
					mWelrerenDetail = publishList.get(0);

					mUI.layLoadFailed.getView().setVisibility(View.GONE);
					mUI.layLoadedDetail.getView().setVisibility(View.VISIBLE);

					// 通知UI刷新
					loaded();
				}
			}

		});
	}

	private void loaded() {
		CSelfData selfData = ((DApplication) getApplication()).getSelfData();

		// The head image is the current user's own avatar from the application's self data, not an
		// image from the post.
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(
				mUI.imgHead.getView(),
				selfData.getSelf().getHeadThumbUrl(),
				50,
				R.drawable.callga_user_default_head,
				R.drawable.callga_user_default_head);

		mUI.textName.setText(mWelrerenDetail.getKeyword());
		mUI.textTime.setText(DTimerUtil.getDistanceTimeByDay(this, mWelrerenDetail.getPublishBase().getPostTime(),
				getCurSystemTime()));

		if (mWelrerenDetail.getContent() != null && mWelrerenDetail.getContent().length() > 0) {
			mUI.textContent.setText(mWelrerenDetail.getContent());

		} else {
			mUI.textContent.getView().setVisibility(View.GONE);
		}
		// Reply counts above 99 are capped: 99 shows as "99", while 120 shows as "99+".
		if (mWelrerenDetail.getReplyCount() <= 99) {
			mUI.textReply.setText(getString(R.string.welreren_format_reply, mWelrerenDetail.getReplyCount() + ""));
		} else {
			mUI.textReply.setText(getString(R.string.welreren_format_reply, "99+"));
		}
		mUI.textPraise.setText(getString(R.string.welreren_format_good, mWelrerenDetail.getGood() + ""));
		mUI.textBadReviews.setText(getString(R.string.welreren_format_bad, mWelrerenDetail.getBad() + ""));

		updateCount();

		List<String> photos = mWelrerenDetail.getPhotos();

		// A null photo list counts as zero and hides the whole image group.
		int count = photos != null ? photos.size() : 0;

		if (count == 0) {
			mUI.linearLayoutImageGroup.getView().setVisibility(View.GONE);

		} else {
			mUI.linearLayoutImageGroup.getView().setVisibility(View.VISIBLE);
			// 九宫格：有图片的显示，最后一行的空位占位，其余行隐藏
			for (int i = 0; i < 9; i++) {
				if (i < count) {
					mUI.imgBtnPictureGroup.get(i).setVisibility(View.VISIBLE);
					VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.imgBtnPictureGroup.get(i),
							photos.get(i), 80, DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE);
				} else {
					// ((count + 2) / 3) * 3 rounds count up to a full row of three. For example,
					// count 4 gives 6, so slots 4 and 5 are INVISIBLE to keep the last row
					// aligned, and slots 6 to 8 are GONE. The loop assumes there are nine slots,
					// so at most nine photos are shown.
					if (i + 1 > ((count + 2) / 3) * 3) {
						mUI.imgBtnPictureGroup.get(i).setVisibility(View.GONE);
					} else {
						mUI.imgBtnPictureGroup.get(i).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 显示菜单
	 */
	public void showMenu() {
		SKeyboardUtil.hiddenKeyBoard(this);
		// The menu fragment opens only when the post has text content, and it receives the detail
		// together with type 1.
		if (!VStringUtil.isNullOrEmpty(mWelrerenDetail.getContent())) {
			DDClickFragment dClickFragment = new DDClickFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("welrerenDetail", mWelrerenDetail);
			bundle.putInt("type", 1);
			dClickFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, dClickFragment).commit();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed; this listener is registered on the
		// content text in onLoadedView.
		return false;
	}

	/**
	 * 复制消息
	 * 
	 * @param publishDetail
	 */
	public void copyMessage(DataPublishDetail publishDetail) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip gets a null label and holds only the post's text content.
		cmb.setPrimaryClip(ClipData.newPlainText(null, publishDetail.getContent()));
		showToast(getString(R.string.text_copy_success));
	}
}
