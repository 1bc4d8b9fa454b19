/*
 * Shows a friend's shared posts with their photos, likes and comments, and lets the signed-in user
 * like, comment on, reply to, copy and delete them. The friend comes from the intent and the
 * signed-in user from the application. The list is first filled from a cache action and then
 * replaced by a network action. A footer fetches older posts, keyed by the last post's time, when
 * the list is scrolled to the bottom. Rows change the shared list before the server answers, call
 * loaded() to redraw, and undo the change on failure. The bottom message bar is shared by all
 * rows: the row that opens it stores itself in item, and the send button hands the text to that
 * row.
 */
package com.welreren.common.activity.welreren;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataComment;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataGood;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DContactsUserInfoActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DUserShareProtocol;
import com.welreren.common.base.IDCopyObject;
import com.welreren.common.fragment.DCClickFragment;
import com.welreren.common.ui.DShareItemUI;
import com.welreren.common.ui.DShareUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DUserInfoActivityUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.utils.base.VStringUtil;

/**
 * Serves as click delegate for the title and message bar, as list adapter delegate that creates
 * one DShareItem per post, and as the IDCopyObject target that copyObject implements for the copy
 * menu.
 */
public class DShareActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate,
		IDCopyObject {

	@SuppressWarnings("unused")
	private static final String TAG = DShareActivity.class.getSimpleName();

	private DShareUI mUI = new DShareUI();
	private DataFriendInfo mFriendInfo;
	private CSelfData mSelfData;

	/**
	 * Posts in display order. It is written to and read from the instance state bundle, replaced
	 * by reload, appended to by the footer, and changed in place by likes and comments. The
	 * restore path may leave it as whatever the bundle held, which is why getAdapterItemCount
	 * guards null.
	 */
	private ArrayList<DataShareInfo> mShareInfoList = new ArrayList<DataShareInfo>();

	/**
	 * Lets the footer request older posts. A failure with error value 26 clears it; any success or
	 * other failure sets it again.
	 */
	private boolean mHasMore;
	private DLoadMoreFooter mLoadMoreFooter;

	/**
	 * True while the message bar sends a reply to one commenter rather than a plain comment.
	 * Tapping another user's comment line sets it, and the row's comment button clears it.
	 */
	private boolean mIsReviewTo = false;

	private String mContent;
	/**
	 * Row that the message bar sends through. It is set each time the bar is opened from a row and
	 * is null until then.
	 */
	private DShareItem item;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);

		// A non-null bundle means the activity is being recreated, so all four values come from
		// the saved keys. A fresh start reads the friend from the intent and the self data from
		// the application, and assumes more pages exist.
		if (savedInstanceState != null) {
			mFriendInfo = savedInstanceState.getParcelable("friend_info");
			mSelfData = savedInstanceState.getParcelable("CSelfData");
			mShareInfoList = savedInstanceState.getParcelableArrayList("shareInfos");
			mHasMore = savedInstanceState.getBoolean("hasMore");
		} else {

			mFriendInfo = this.getIntent().getParcelableExtra("friend_info");
			mSelfData = ((DApplication) getApplication()).getSelfData();
			mHasMore = true;
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Reads the same four keys that onSaveInstanceState writes; keep these keys in step with
		// onLoadingView.
		mFriendInfo = savedInstanceState.getParcelable("friend_info");
		mSelfData = savedInstanceState.getParcelable("CSelfData");
		mShareInfoList = savedInstanceState.getParcelableArrayList("shareInfos");
		mHasMore = savedInstanceState.getBoolean("hasMore");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putParcelable("friend_info", mFriendInfo);
		outState.putParcelable("CSelfData", mSelfData);
		outState.putParcelableArrayList("shareInfos", mShareInfoList);
		outState.putBoolean("hasMore", mHasMore);
	}

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {

		super.onBeforeBindDelegate(savedInstanceState);

		// The footer is added here, before the delegates are bound, because older ListView
		// versions only accept footer views before an adapter is set.
		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(this);
		mUI.publishList.getView().addFooterView(mLoadMoreFooter.getContentView());
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);

		mUI.titleView.getView().setText("分享");

		installShareListTouchEvent();

		// A missing or empty list, as on a first start, triggers the cache-then-network load. A
		// list restored from the bundle is only redrawn.
		if (mShareInfoList == null || mShareInfoList.size() == 0)
			reload();
		else
			loaded();
	}

	private void installShareListTouchEvent() {
		// Both listeners are attached from a runnable posted with a 1000 ms delay, so the list
		// gets no touch or scroll handling during its first second.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				ListView listView = mUI.publishList.getView();
				listView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Dragging or lifting a finger on the list hides the keyboard and the
						// message bar. Returning false leaves the event to the list, so scrolling
						// still works.
						if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
							SKeyboardUtil.hiddenKeyBoard(DShareActivity.this);
							mUI.layMessage.getView().setVisibility(View.GONE);
						}
						return false;
					}
				});

				listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {// 滚动时调用

						// The bottom is reached when first + visible equals the total, and the
						// total counts the footer row; for example, 3 + 5 = 8. The
						// firstVisibleItem != 0 test skips lists that fit on one screen. loadMore
						// ignores calls while a fetch is running.
						if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem != 0) {
							// 第一个可见item+可见item数量=总item数量时，即可判断到底部，此时可执行加载更多等逻辑
							mLoadMoreFooter.loadMore();
						}
					}
				});
			}
		}, 1000);
	}

	@Override
	public void onClick(View view) {

		if (mUI.btnLeft.is(view)) {
			this.finish();
		}

		else if (mUI.btnFace.is(view)) {
			// Reply mode: hides the keyboard and bar, then gives the trimmed text to the stored
			// row, which addresses it to the commenter that row recorded.
			if (mIsReviewTo) {
				SKeyboardUtil.hiddenKeyBoard(this);

				mUI.layMessage.getView().setVisibility(View.GONE);

				mContent = mUI.editMessage.getTrimText();
				item.reviewTo(mContent);

			} else {
				// A plain comment needs at least one non-space character. Otherwise a prompt toast
				// is shown and the bar stays open.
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

	/**
	 * Rows use this to build comment TextViews and resolve colors.
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * One list row bound to the post at its adapter position. It also keeps the photo list for the
	 * picture browser, plus the card and name of the commenter picked for a reply. The message bar
	 * uses these later through the activity's item field.
	 */
	private class DShareItem extends ASAdapterItem implements ISClickDelegate {
		private DShareItemUI mUI = new DShareItemUI();
		private DataShareInfo mShareInfo;

		private ArrayList<String> mPhotoList;
		private String mReviewToCard;
		private String mReviewToName;

		private void refreshPhoto(DataShareInfo info) {

			// A null photo list counts as zero photos and hides the grid.
			int size = (info.getPhotoUrls() != null) ? info.getPhotoUrls().size() : 0;

			if (size == 0) {
				mUI.mNinePhoto.getView().setVisibility(View.GONE);
			} else {

				mUI.mNinePhoto.getView().setVisibility(View.VISIBLE);
				mPhotoList = (ArrayList<String>) info.getPhotoUrls();

				// The grid has nine fixed slots in rows of three. Empty slots in the last used row
				// become INVISIBLE so that row keeps its spacing, and later rows become GONE.
				// Example with 4 photos: (4 + 2) / 3 * 3 = 6, so j = 4 and 5 are INVISIBLE and j =
				// 6 to 8 are GONE.
				for (int j = 0; j < 9; j++) {
					if (j < size)// 处理显示的image
					{
						mUI.mLayPublishImg.get(j).setVisibility(View.VISIBLE);
						String path = mPhotoList.get(j);

						if (mPhotoList.get(j).startsWith("/"))
							path = "file://" + mPhotoList.get(j);

						VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mUI.mLayPublishImg.get(j), path, 80,
								DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE);
					} else // 处理隐藏的image
					{
						if (j + 1 > ((size + 2) / 3) * 3)// 处理最后一行
						{
							mUI.mLayPublishImg.get(j).setVisibility(View.GONE);
						} else {
							mUI.mLayPublishImg.get(j).setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}

		@Override
		protected void onUpdate(int position) {

			// The header image and name always come from the intent's friend, not from each post's
			// card info.
			if (mShareInfoList != null) {
				DataCardXmlInfo userInfo = mFriendInfo.getCardXmlInfo();
				DataShareInfo dataShareInfo = mShareInfoList.get(position);

				VBitmapLoader.getCommonLoader(this.getAppContext()).loadBitmap(mUI.mUserHeadImage.getView(),
						userInfo.getHeadThumbUrl(), 50, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

				String displayName = DCardUtil.getDisplayName(userInfo);

				mUI.mTextName.setText(displayName);

				// Rows are reused, so the time text is rewritten only when this row is bound to a
				// post that is not equal to the one it last showed.
				if (this.mShareInfo == null || !this.mShareInfo.equals(dataShareInfo)) {
					this.mShareInfo = dataShareInfo;
					mUI.mTextTime.setText(DTimerUtil.getDistanceTimeByDay(DShareActivity.this,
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
			// Delete shows on every row when the signed-in card equals the friend's card.
			// INVISIBLE rather than GONE keeps the row's layout unchanged.
			if (mSelfData.getSelf().getCard().equals(mFriendInfo.getCardXmlInfo().getCard())) {
				mUI.mLayDelete.getView().setVisibility(View.VISIBLE);
			} else {
				mUI.mLayDelete.getView().setVisibility(View.INVISIBLE);
			}
		}

		private void showGood(DataShareInfo dataShareInfo) {
			StringBuilder goodName = new StringBuilder();

			if (dataShareInfo.getGoods() == null || dataShareInfo.getGoods().size() == 0) {
				mUI.mLayGoodName.getView().setVisibility(View.GONE);
			} else {

				// Liker names are joined, each followed by a semicolon; for example, likers A and
				// B give "A;B;". The text is prefixed with an ideographic space (U+3000) and two
				// spaces.
				for (int i = 0; i < dataShareInfo.getGoods().size(); i++) {
					goodName.append(dataShareInfo.getGoods().get(i).getDisplayName() + ";");
				}

				mUI.mLayGoodName.getView().setVisibility(View.VISIBLE);
				mUI.mGoods.setText("\u3000  " + goodName);
			}
		}

		private void showReview(final DataShareInfo dataShareInfo) {
			/**
			 * shareInfoXmlUrl 为空时不显示评论
			 */

			if (dataShareInfo.getShareInfoXmlUrl() == null) {
				// Without an xml url the divider and comment block are hidden, and old comment
				// views are removed.
				mUI.mViewLine.getView().setVisibility(View.GONE);
				mUI.mLayReview.getView().setVisibility(View.GONE);
				mUI.mLayReview.getView().removeAllViews();
			} else {

				// Comment views are rebuilt on every bind. Without removeAllViews, a reused row
				// would keep the previous post's comments.
				mUI.mLayReview.getView().removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(3, 0, 3, 0);

				if (dataShareInfo.getComments().size() == 0) {
					mUI.mViewLine.getView().setVisibility(View.GONE);
					mUI.mLayReview.getView().setVisibility(View.GONE);
				} else {

					// The divider between the like line and the comments shows only when both are
					// present.
					if (dataShareInfo.getGoods().size() == 0) {
						mUI.mViewLine.getView().setVisibility(View.GONE);
					} else {
						mUI.mViewLine.getView().setVisibility(View.VISIBLE);
					}

					mUI.mLayReview.getView().setVisibility(View.VISIBLE);

					for (int i = 0; i < dataShareInfo.getComments().size(); i++) {

						// Each comment becomes its own clickable TextView with a selector
						// background, wrapping over several lines.
						final TextView textView = new TextView(getContext());
						textView.setClickable(true);
						textView.setBackgroundResource(R.drawable.selector_wifi_loop_share_review);
						textView.setSingleLine(false);
						textView.setLayoutParams(layoutParams);
						// Copied to a final local so the click listener can still read the index
						// after the loop has moved on.
						final int finalI = i;

						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Tapping one's own comment does nothing. Tapping another user's
								// comment opens the bar in reply mode: the hint names that
								// commenter, this row becomes the target, and the commenter's card
								// and name are stored for the reply.
								if (!mSelfData.getSelf().getCard()
										.equals(dataShareInfo.getComments().get(finalI).getFromCard())) {

									DShareActivity.this.mUI.editMessage.setText("");
									DShareActivity.this.mUI.editMessage.getView().setHint(
											DShareActivity.this.getString(R.string.hint_review_to, dataShareInfo.getComments()
													.get(finalI).getFromName()));

									DShareActivity.this.mUI.layMessage.getView().setVisibility(View.VISIBLE);
									SKeyboardUtil.showKeyBoard(DShareActivity.this.mUI.editMessage.getView());

									item = DShareItem.this;

									mReviewToCard = dataShareInfo.getComments().get(finalI).getFromCard();
									mReviewToName = dataShareInfo.getComments().get(finalI).getFromName();

									mIsReviewTo = true;
								}
							}
						});

						// With a non-empty to-name the text is from + "回复" + to + ":" + content.
						// The span offsets in the four-argument helper depend on this exact
						// layout.
						if (dataShareInfo.getComments().get(i).getToName() != null
								&& !"".equals(dataShareInfo.getComments().get(i).getToName())) {
							String content = dataShareInfo.getComments().get(i).getFromName()
									+ "回复"
									+ dataShareInfo.getComments().get(i).getToName()
									+ ":"
									+ dataShareInfo.getComments().get(i).getCommentContent();

							addForeColorSpanNormal(content, textView, dataShareInfo.getComments().get(i)
									.getFromName().length(), dataShareInfo.getComments().get(i).getToName()
									.length());

						} else {
							// Without a target the text is from + ": " + content, colored by the
							// three-argument helper.
							String content = dataShareInfo.getComments().get(i).getFromName()
									+ ": "
									+ dataShareInfo.getComments().get(i).getCommentContent();

							addForeColorSpanNormal(content, textView, dataShareInfo.getComments().get(i)
									.getFromName().length());
						}

						mUI.mLayReview.getView().addView(textView);
					}
				}
			}
		}

		/**
		 * Colors the name part [0, nameLength1) and everything from nameLength1 + 1 on black, so
		 * the colon keeps the view's default color. Example: "Ann: hi" colors "Ann" as a name and
		 * " hi" (from index 4) black.
		 */
		private void addForeColorSpanNormal(String content, TextView tv, int nameLength1) {

			SpannableString spanString = new SpannableString(content);
			ForegroundColorSpan spanName = new ForegroundColorSpan(getContext().getResources().getColor(
					R.color.color_wifi_good));
			spanString.setSpan(spanName, 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan spanContent = new ForegroundColorSpan(Color.BLACK);
			spanString.setSpan(spanContent, nameLength1 + 1, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The TextView is new for each comment and starts empty, so appending gives exactly
			// this text.
			tv.append(spanString);
		}

		/**
		 * Example: from "Ann" (3) and to "Bo" (2) give "Ann回复Bo:hi". Name spans cover 0–3 and
		 * 3+2=5 to 5+2=7, the ":" at 7 keeps the default color, and black starts at 8. The +2 is
		 * the two characters of 回复.
		 */
		private void addForeColorSpanNormal(String content, TextView tv, int nameLenght1, int nameLength2) {

			SpannableString spanString = new SpannableString(content);
			ForegroundColorSpan spanName1 = new ForegroundColorSpan(getContext().getResources().getColor(
					R.color.color_wifi_good));
			spanString.setSpan(spanName1, 0, nameLenght1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan spanName2 = new ForegroundColorSpan(getContext().getResources().getColor(
					R.color.color_wifi_good));
			spanString.setSpan(spanName2, nameLenght1 + 2, nameLenght1 + 2 + nameLength2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan spanContent = new ForegroundColorSpan(Color.BLACK);
			spanString.setSpan(spanContent, nameLenght1 + 2 + nameLength2 + 1, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv.append(spanString);
		}

		@Override
		protected void onCreate() {
			// Sets up the row's UI and registers this row as the click delegate for its views.
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			if (mUI.mShareItem.is(view)) {
				showMenu();

			} else if (mUI.mLayGood.is(view)) {
				// Like: if the signed-in card is already among the likers, a toast is shown and
				// nothing is sent. Otherwise a new like goes first in the list, the list is
				// redrawn and GIVE_GOODS is sent. On failure that same object is removed and the
				// list is redrawn again.
				final DataShareInfo dataShareInfo = mShareInfoList.get(this.getPosition());
				final List<DataGood> dataGoods = dataShareInfo.getGoods();

				// 查找本地是否存在点赞的人，存在则不提交服务器
				for (DataGood good : dataGoods) {
					if (mSelfData.getSelf().getCard().equals(good.getCard())) {
						showToast(getString(R.string.text_repeat_good));
						return;
					}
				}

				final DataGood newGood = new DataGood();

				newGood.setName(mSelfData.getSelf().getDisplayName());
				newGood.setCard(mSelfData.getSelf().getCard());
				dataGoods.add(0, newGood);

				loaded();

				DAction action = new DAction(DUserShareProtocol.GIVE_GOODS, dataShareInfo);
				doAction(action, new ADActionListener(DShareActivity.this) {
					@Override
					protected void onSucceed(Object[] values) {
					}

					@Override
					protected void onFailed(HttpLogicResult result) {
						// 点赞失败时移除本地添加的赞
						dataGoods.remove(newGood);
						loaded();
					}
				});
			} else if (mUI.mLayComment.is(view)) {

				// Plain comment: reply mode is cleared, this row becomes the target, and the hint
				// names the friend whose posts these are.
				mIsReviewTo = false;

				item = this;

				DShareActivity.this.mUI.editMessage.setText("");

				DShareActivity.this.mUI.editMessage.getView().setHint(
						DShareActivity.this.getString(R.string.hint_review_to, mFriendInfo.getDisplayName()));
				DShareActivity.this.mUI.layMessage.getView().setVisibility(View.VISIBLE);
				SKeyboardUtil.showKeyBoard(DShareActivity.this.mUI.editMessage.getView());

			} else if (mUI.mLayPublishImg.is(view)) {
				// Opens the picture browser at the tapped slot's index, using the photo list set
				// by this row's last refreshPhoto.
				Intent intent = new Intent(DShareActivity.this, DPictureListBrowserActivity.class);
				intent.putExtra("pictureList", mPhotoList);
				intent.putExtra("defaultIndex", mUI.mLayPublishImg.getIndex(view));

				startActivity(intent);
			} else if (mUI.mUserHeadImage.is(view)) {
				DataCardXmlInfo userInfo = mShareInfoList.get(this.getPosition()).getCardXmlInfo();
				// Tapping one's own head image only shows a toast. Otherwise, if the activity just
				// below this one is a DContactsUserInfoActivity or a subclass, this activity
				// finishes and returns to it. If not, a friend info screen is started.
				if (userInfo.getCard().equals(mSelfData.getSelf().getCard())) {

					showToast(R.string.welreren_oneself);

				} else {
					int index = getActivityIndex() - 1;
					Class clazz = DShareActivity.this.getActivityClass(index);

					if (DContactsUserInfoActivity.class.isAssignableFrom(clazz))
						DShareActivity.this.finish();
					else
						DUserInfoActivityUtil.startFriendInfoActivity(DShareActivity.this, mFriendInfo);

				}

			} else if (mUI.mLayDelete.is(view)) {

				// Sends the post's xml url and id; the success handler leaves the local list as it
				// is.
				DAction action = new DAction(DUserShareProtocol.DELETE_SHARE_ITEM,
						mShareInfoList.get(this.getPosition()).getShareInfoXmlUrl(), mShareInfoList.get(
								this.getPosition()).getShareId());

				doAction(action, new ADActionListener(DShareActivity.this) {

					@Override
					protected void onSucceed(Object[] values) {
					}
				});
			}
		}

		private void showMenu() {

			// Only posts with text open the menu: a DCClickFragment added over the content view.
			// It receives the post, the copy label and the IDCopyObject interface name, which this
			// activity implements in copyObject.
			SKeyboardUtil.hiddenKeyBoard(DShareActivity.this);

			DataShareInfo shareInfo = mShareInfoList.get(this.getPosition());
			if (!VStringUtil.isNullOrEmpty(shareInfo.getText())) {
				DCClickFragment fragment = new DCClickFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("object", shareInfo);
				bundle.putString("menu_one_text", DShareActivity.this.getString(R.string.text_copy));
				bundle.putString("menu_interface", IDCopyObject.class.getName());
				fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			}
		}

		/**
		 * Adds a comment from the signed-in user to the head of this post's comments, with empty
		 * to-card and to-name so showReview draws it as "name: text". It then redraws and sends
		 * GIVE_REVIEW with empty target strings. On failure the same comment object is removed,
		 * and error value 27 also shows the content_sensitive_words toast.
		 */
		private void review(final String content) {
			final DataShareInfo dataShareInfo = mShareInfoList.get(this.getPosition());

			final DataComment comment = new DataComment();

			comment.setFromCard(mSelfData.getSelf().getCard());
			comment.setFromName(mSelfData.getSelf().getDisplayName());
			comment.setToCard("");
			comment.setToName("");

			comment.setCommentContent(content);
			comment.setCommentTime(TimeUtils.getSystemMilliSecond());
			dataShareInfo.getComments().add(0, comment);

			loaded();

			DAction action = new DAction(DUserShareProtocol.GIVE_REVIEW, dataShareInfo, content, "", "");

			doAction(action, new ADActionListener(DShareActivity.this) {
				@Override
				protected void onSucceed(Object[] values) {

				}

				@Override
				protected void onFailed(HttpLogicResult result) {

					dataShareInfo.getComments().remove(comment);
					loaded();
					if (result.getErrorValue() == 27) {
						showToast(R.string.content_sensitive_words);
					}
				}
			});
		}

		/**
		 * Same flow as the plain comment, but addressed to the card and name stored when a comment
		 * line was tapped. The message bar always calls this on the row that stored them, because
		 * that tap also sets item.
		 */
		private void reviewTo(final String content) {
			final DataShareInfo dataShareInfo = mShareInfoList.get(this.getPosition());

			final DataComment comment = new DataComment();
			comment.setFromCard(DShareActivity.this.mSelfData.getSelf().getCard());
			comment.setFromName(mSelfData.getSelf().getDisplayName());
			comment.setToCard(mReviewToCard);
			comment.setToName(mReviewToName);

			comment.setCommentContent(content);
			comment.setCommentTime(TimeUtils.getSystemMilliSecond());
			dataShareInfo.getComments().add(0, comment);
			loaded();

			DAction action = new DAction(DUserShareProtocol.GIVE_REVIEW, dataShareInfo, content, mReviewToCard,
					mReviewToName);

			doAction(action, new ADActionListener(DShareActivity.this) {
				@Override
				protected void onSucceed(Object[] values) {
				}

				@Override
				protected void onFailed(HttpLogicResult result) {
					dataShareInfo.getComments().remove(comment);
					loaded();

					if (result != null && result.getErrorValue() == 27) {
						showToast(R.string.content_sensitive_words);
					}
				}
			});
		}
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int position, int type) {
		// A new row for each call; view, position and type are not used here.
		return new DShareItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		return mShareInfoList == null ? 0 : mShareInfoList.size();
	}

	private void reload() {
		// Both actions pass -1L where the footer passes the last post's time.
		final DAction actionGetFromCache = new DAction(DUserShareProtocol.GET_USER_SHARE_LIST_CACHE, mFriendInfo.getCard(), -1L);
		final DAction actionGetFromNet = new DAction(DUserShareProtocol.GET_USER_SHARE_LIST, mFriendInfo.getCard(), -1L);

		mUI.loading.getView().setVisibility(View.VISIBLE);

		// The network action is sent from inside the cache success handler, so it goes out only
		// after the cache succeeds. Each success clears and refills the list, and the loading view
		// stays up until the network answers.
		doAction(actionGetFromCache, new ADActionListener(this) {
			@Override
			protected void onSucceed(Object[] array) {
				DShareActivity.this.mShareInfoList.clear();
				@SuppressWarnings("unchecked")
				final ArrayList<DataShareInfo> shareInfo = (ArrayList<DataShareInfo>) array[0];
				mShareInfoList.addAll(shareInfo);

				loaded();

				doAction(actionGetFromNet, new ADActionListener(DShareActivity.this) {
					@Override
					protected void onSucceed(Object[] values) {
						@SuppressWarnings("unchecked")
						List<DataShareInfo> shareInfos = (ArrayList<DataShareInfo>) values[0];

						DShareActivity.this.mShareInfoList.clear();
						DShareActivity.this.mShareInfoList.addAll(shareInfos);
						DShareActivity.this.mHasMore = true;
						mUI.loading.getView().setVisibility(View.INVISIBLE);

						loaded();
					}

					@Override
					protected void onFailed(HttpLogicResult result) {
						mUI.loading.getView().setVisibility(View.INVISIBLE);
						// Error value 26 empties the list, stops the footer and shows the empty
						// prompt as it is. Other errors keep the cached posts and switch the
						// prompt to the load-error text only when nothing is listed.
						if (result.getErrorValue() == 26) {
							mHasMore = false;
							mShareInfoList.clear();
							mUI.publishList.refresh(false);
							mUI.emptyPrompt.getView().setVisibility(View.VISIBLE);
						} else {
							if (mShareInfoList.size() < 1) {
								mUI.emptyPrompt.getView().setVisibility(View.VISIBLE);
								mUI.emptyPrompt.setText(DShareActivity.this.getResources().getString(
										R.string.dropost_load_error));
							}
						}
					}
				});
			}
		});
	}

	private void loaded() {
		// Redraws and hides the empty prompt only when posts exist. Paths that empty the list must
		// show the prompt themselves.
		if (mShareInfoList != null && mShareInfoList.size() > 0) {
			mUI.publishList.refresh(false);
			mUI.emptyPrompt.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * Footer that fetches the page after the last post. While a request and its failure messages
	 * are in progress, mLoading blocks any new request.
	 */
	private class DLoadMoreFooter extends ASLayout {
		private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);

		private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);
		private SViewTag<ProgressBar> progressBar = new SViewTag<ProgressBar>(R.id.progress);

		private STextViewTag<TextView> layLoadingTextView = new STextViewTag<TextView>(R.id.loading_text);

		private boolean mLoading;

		public void loadMore() {
			if (mHasMore && !mLoading) {
				mLoading = true;
				layLoading.getView().setVisibility(View.VISIBLE);

				// Keyed by the last post's time. The scroll check needs a first visible row other
				// than 0, so rows sit above the screen when this runs.
				DataShareInfo shareInfo = mShareInfoList.get(mShareInfoList.size() - 1);
				DAction action = new DAction(DUserShareProtocol.GET_USER_SHARE_LIST, mFriendInfo.getCard(), shareInfo.getTime());
				doAction(action, new ADActionListener(DShareActivity.this) {
					@Override
					protected void onSucceed(Object[] values) {
						// Success hides the footer, appends the page, redraws and unlocks.
						layLoading.getView().setVisibility(View.GONE);

						@SuppressWarnings("unchecked")
						List<DataShareInfo> shareInfoList = (ArrayList<DataShareInfo>) values[0];
						mShareInfoList.addAll(shareInfoList);

						loaded();
						mLoading = false;
						mHasMore = true;
					}

					@Override
					protected void onFailed(final HttpLogicResult result) {

						// Failure waits one second, hides the spinner, then shows either the
						// no-more text (error value 26, which also clears mHasMore) or the
						// load-error text. Three seconds later the footer resets and hides, and
						// only then is mLoading cleared, so no new request starts while a message
						// is showing.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								progressBar.getView().setVisibility(View.INVISIBLE);
								if (result.getErrorValue() == 26) {
									mHasMore = false;

									layLoadingTextView.getView().setText(R.string.welreren_loading_no_more);

									postRunnable(new Runnable() {
										@Override
										public void run() {
											layLoadingTextView.getView().setText(R.string.welreren_load_more);
											layLoading.getView().setVisibility(View.GONE);
											progressBar.getView().setVisibility(View.VISIBLE);

											mLoading = false;
										}
									}, 3000);
								} else {

									mHasMore = true;
									layLoadingTextView.getView().setText(R.string.dropost_load_error);
									postRunnable(new Runnable() {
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
						}, 1000);

					}
				});
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

	}

	/**
	 * Puts the post text on the clipboard as unlabeled plain text and shows a toast; copyObject
	 * does the same for an Object argument.
	 */
	public void copyMessage(DataShareInfo shareinfo) {
		// 实例化剪切板
		ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

		// 将要复制的内容放到剪切板
		ClipData clipData = ClipData.newPlainText(null, shareinfo.getText());
		cmb.setPrimaryClip(clipData); // 设置剪切板的内容
		showToast(getString(R.string.text_copy_success));
	}

	@Override
	public boolean copyObject(Object object) {
		boolean result = false;

		// Anything that is not a DataShareInfo returns false and copies nothing.
		if (object instanceof DataShareInfo) {
			DataShareInfo shareinfo = (DataShareInfo) object;
			// 实例化剪切板
			ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

			// 将要复制的内容放到剪切板
			ClipData clipData = ClipData.newPlainText(null, shareinfo.getText());
			cmb.setPrimaryClip(clipData); // 设置剪切板的内容
			showToast(getString(R.string.text_copy_success));
			result = true;
		}

		return result;
	}

	@Override
	protected boolean onBackKeyClick() {

		// Back first closes a visible copy menu fragment and consumes the key. The default
		// handling runs only when no such fragment is visible.
		List<Fragment> list = getSupportFragmentManager().getFragments();

		if (list != null && list.size() > 0) {
			for (Fragment fragment : list) {
				if (fragment instanceof DCClickFragment) {
					Fragment mFragment = fragment;
					if (mFragment.isVisible()) {
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
						return true;
					}
				}
			}
		}

		return super.onBackKeyClick();
	}


}
