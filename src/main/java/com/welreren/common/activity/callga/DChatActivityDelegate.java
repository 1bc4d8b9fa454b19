/*
 * Runs the chat screen's input and list behaviour for the activity it is built with. It wires
 * listeners on the message input, the voice record button and the message list, and answers
 * adapter callbacks for two views: the message list and the emoji pager, told apart with
 * mUI.pagerFace.is(view). The emoji, more and voice panels replace one another: showing one closes
 * the others, and each show is posted 50 ms after the keyboard is hidden, through a runnable that
 * the matching close method cancels. A header row at the top of the list asks the activity for
 * older messages. The scroll listener calls mHeader.loadMore(), so onBeforeBindDelegate must have
 * run before the list can scroll.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CLocationData;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.base.DLocationProtocol;
import com.welreren.common.fragment.DChatNotFriendFragment;
import com.welreren.common.service.IDGetMessageRecordListListener;
import com.welreren.common.ui.DChatUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DChatUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterComplexDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.belroto.android.ui.delegate.ISViewPagerChangeDelegate;
import org.belroto.android.ui.delegate.ISViewPagerReuseAdapterDelegate;

/**
 * One object serves as list adapter delegate, pager adapter delegate, page change listener and
 * click handler, so every callback first checks which view is asking.
 */
public class DChatActivityDelegate implements ISListAdapterComplexDelegate,
		ISViewPagerReuseAdapterDelegate, ISViewPagerChangeDelegate,
		ISClickDelegate {
	private static final String TAG = DChatActivityDelegate.class
			.getSimpleName();
	private DChatActivity mActivity;
	private DChatUI mUI;
	/**
	 * True from the moment a load-more request starts until its callback runs; while it is set,
	 * onScroll leaves the show-last flag alone.
	 */
	private boolean mLoadingMore;
	/**
	 * Outer instance used to create the per-type message row classes in createAdapterItem.
	 */
	private DChatListItems mItems;
	private CLoadMoreHeader mHeader;

	/**
	 * Reads the UI holder from the activity, so the activity's UI must already exist when this is
	 * constructed.
	 */
	public DChatActivityDelegate(DChatActivity activity) {
		mActivity = activity;
		mUI = mActivity.getUI();
		mItems = new DChatListItems(mActivity);
	}

	public void onBeforeBindDelegate(Bundle savedInstanceState) {
		mHeader = new CLoadMoreHeader();
		mHeader.create(mActivity);
		// The header takes list position 0, so message i sits at list position i + 1.
		mUI.listMessage.getView().addHeaderView(mHeader.getContentView());
	}

	public void onLoadingView(Bundle savedInstanceState) {

	}

	public void onLoadedView(Bundle savedInstanceState) {
		// Tapping the input closes all three panels so the keyboard never opens on top of one;
		// returning false lets the EditText still take focus and place the cursor.
		mUI.editMessage.getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {
					closeFace();
					closeMore();
					closeVoice();
				}
				return false;
			}
		});

		// The IME send key goes through the send button's click path, so the same empty-text check
		// applies.
		mUI.editMessage.getView().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean consumed = false;
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							onClick(mUI.btnSendMessage.getView());
							consumed = true;
						}
						return consumed;
					}
				});
		// INVISIBLE rather than GONE keeps the send button's space in the layout, so the input bar
		// does not shift as text appears or disappears.
		mUI.editMessage.getView().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					mUI.btnSendMessage.getView().setVisibility(View.VISIBLE);
				} else {
					mUI.btnSendMessage.getView().setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mUI.btnRecordVoice.getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// mLayChat is made clickable only while the record button is held, and reset when
				// the finger lifts; a cancelled gesture is handled the same way as a lift.
				case MotionEvent.ACTION_DOWN:
					mActivity.startRecord();
					mUI.mLayChat.getView().setClickable(true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mUI.mLayChat.getView().setClickable(false);
					mActivity.stopRecord();
					break;
				}
				return false;
			}
		});

		// Tracks whether the user is at the bottom, so the activity knows whether to keep showing
		// the newest message.
		final ListView listView = mUI.listMessage.getView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Nothing is updated while the header row is first visible. Example: header
					// plus 20 messages gives a count of 21; a last visible position of 20 sets
					// show-last to true.
					if (listView.getFirstVisiblePosition() != 0) {
						if (listView.getLastVisiblePosition() == listView
								.getCount() - 1) {
							mActivity.setShowLast(true);
						} else {
							mActivity.setShowLast(false);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly while the header is in view, so loadMore is called
				// many times; the header's own mLoading guard turns repeat calls into no-ops while
				// a request is pending.
				if (firstVisibleItem == 0) {
					mHeader.loadMore();
				} else {
					// Skipped during a load so the rows added by the callback do not flip the
					// show-last flag.
					if (!mLoadingMore) {
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							mActivity.setShowLast(true);
						} else {
							mActivity.setShowLast(false);
						}
					}
				}
			}
		});
		// Any drag or lift on the list hides the message input; returning false leaves scrolling
		// to the list.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_UP) {
					mActivity.hideMessageInput();
				}
				return false;
			}
		});

		mUI.pagerFace.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Closes only the first open panel in the order emoji, more, voice. Returns true so the caller
	 * can skip its default back handling; false means no panel was open.
	 */
	public boolean onBackKeyClick() {
		boolean consumed = false;
		if (mUI.layFace.getView().getVisibility() == View.VISIBLE) {
			closeFace();
			consumed = true;
		} else if (mUI.layMore.getView().getVisibility() == View.VISIBLE) {
			closeMore();
			consumed = true;
		} else if (mUI.layVoice.getView().getVisibility() == View.VISIBLE) {
			closeVoice();
			consumed = true;
		}
		return consumed;
	}

	public void refresh() {
		mUI.titleView.setText(DCardUtil.getDisplayName(mActivity.getUserInfo()));
	}

	@Override
	public int getAdapterItemTypeCount(View view) {
		// Types 0–4 are own messages and 5–9 are friend messages; this count must match the cases
		// in createAdapterItem.
		return 10;
	}

	/**
	 * The type is the sender base (0 for own, 5 for friend) plus the content index (text 0, emoji
	 * 1, image 2, voice 3, location 4). For example, a friend's voice message gives 5 + 3 = 8. Any
	 * other content type gives -1, for which createAdapterItem returns null.
	 */
	@Override
	public int getAdapterItemType(View view, int position) {
		// 自己的消息
		ChatMessage message = mActivity.getMessage(position);
		// A message counts as own only when its sender equals this user's card, and getFrom() must
		// not return null.
		if (message.getFrom().equals(
				mActivity.getSelfInfo().getCard())) {

			if (message.getDataTalk().getContentType() == DataTalk.ContentType.text) {
				return 0;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.emoji) {
				return 1;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.image) {
				return 2;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.voice) {
				return 3;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.location) {
				return 4;
			}
		}
		// 好友的消息
		else {
			if (message.getDataTalk().getContentType() == DataTalk.ContentType.text) {
				return 5;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.emoji) {
				return 6;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.image) {
				return 7;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.voice) {
				return 8;
			} else if (message.getDataTalk().getContentType() == DataTalk.ContentType.location) {
				return 9;
			}
		}

		return -1;
	}

	@Override
	public Context getContext() {
		return mActivity;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int position, int itemType) {
		// The emoji pager always gets a page object, whatever itemType is.
		if (mUI.pagerFace.is(view)) {
			return new CChatFacePage();
		}
		switch (itemType) {
		case 0:
			return mItems.new CChatSelfTextItem();
		case 1:
			return mItems.new CChatSelfEmojeItem();
		case 2:
			return mItems.new CChatSelfImgItem();
		case 3:
			return mItems.new CChatSelfVoiceItem();
		case 4:
			return mItems.new CChatSelfLocationItem();
		case 5:
			return mItems.new CChatFriendTextItem();
		case 6:
			return mItems.new CChatFriendEmojeItem();
		case 7:
			return mItems.new CChatFriendImgItem();
		case 8:
			return mItems.new CChatFriendVoiceItem();
		case 9:
			return mItems.new CChatFriendLocationItem();
		}
		return null;
	}

	@Override
	public int getAdapterItemCount(View view) {
		if (mUI.pagerFace.is(view)) {
			// The page count is the ceiling of the face count divided by 15. For example, 100
			// faces give 6 full pages plus a remainder of 10, so 7 pages.
			int pageCount = DChatUtil.FACE_MAP.count()
					/ CChatFacePage.GRID_NUM_COLUMNS;
			int mod = DChatUtil.FACE_MAP.count()
					% CChatFacePage.GRID_NUM_COLUMNS;
			if (mod > 0) {
				return pageCount + 1;
			} else {
				return pageCount;
			}
		} else {
			// Counts only messages; the ListView adds the header row itself.
			return mActivity.getMessageCount();
		}
	}

	@Override
	public void onClick(View view) {

		if (mUI.btnLeft.is(view)) {
			mActivity.finish();
		} else if (mUI.btnRight.is(view)) {
			// Looks up the relationship with the chat partner. A result of 1 means a friend whose
			// info is in values[1], and their detail screen opens. Any other result lays a
			// stranger fragment over the content root.
			mActivity.doAction(new DAction(DContactsProtocol.CONTACTS_RELATION_SHIP,
					mActivity.getUserInfo().getCard()),
					new ADActionListener(mActivity) {

						@Override
						protected void onSucceed(Object[] values) {
							int result = (Integer) values[0];
							if (result == 1) {
								// 显示用户详情界面
								DataFriendInfo friendInfo = (DataFriendInfo) values[1];
								Intent intent = new Intent(mActivity,
										DContactsUserInfoActivity.class);
								intent.putExtra("friend_info", friendInfo);
								intent.putExtra("from", "callga_chat_activity");
								mActivity.startActivity(intent);
							} else {
								// 添加陌生人好友
								DChatNotFriendFragment fragment = new DChatNotFriendFragment();
								Bundle args = new Bundle();
								args.putParcelable("user_info",
										mActivity.getUserInfo());
								fragment.setArguments(args);
								mActivity
										.getSupportFragmentManager()
										.beginTransaction()
										.add(android.R.id.content, fragment)
										.commit();
							}

						}
					});
		} else if (mUI.btnSendMessage.is(view)) {
			// Empty input is ignored. The text is cleared only in the success callback, so a
			// failed send keeps what was typed.
			if (!mUI.editMessage.isEmpty()) {
				DChatUtil.sendTextMessage(mActivity, mUI.editMessage.getText(),
						new ADActionListener(mActivity) {

							@Override
							protected void onSucceed(Object[] values) {
								mActivity.addMessage((ChatMessage) values[0]);
								updateMessageList();
								showLastMessage();
								mUI.editMessage.getView().getText().clear();
							}
						});
			}
		} else if (mUI.btnVoiceToggle.is(view)) {
			// The keyboard is hidden first and the panel is shown 50 ms later through a posted
			// runnable; closeVoice removes that runnable, so a quick second tap cannot reopen the
			// panel.
			if (mUI.layVoice.getView().getVisibility() == View.GONE) {
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				mActivity.postRunnable(mShowVoiceRunnable, 50);
			} else {
				// 关闭语音界面
				closeVoice();
				// 显示键盘
				SKeyboardUtil.showKeyBoard(mUI.editMessage.getView());
			}
		} else if (mUI.btnFaceToggle.is(view)) {
			if (mUI.layFace.getView().getVisibility() == View.GONE) {
				// 隐藏键盘并显示表情界面
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				// 显示表情界面

				mActivity.postRunnable(mShowFaceRunnable, 50);
			} else {
				// 关闭表情界面
				closeFace();
				// 显示键盘
				SKeyboardUtil.showKeyBoard(mUI.editMessage.getView());
			}
		} else if (mUI.btnMoreToggle.is(view)) {
			if (mUI.layMore.getView().getVisibility() == View.GONE) {
				// 隐藏键盘并显示更多界面
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				// 显示更多界面

				mActivity.postRunnable(mShowMoreRunnable, 50);
			} else {
				// 关闭更多界面
				closeMore();
				// 显示键盘
				SKeyboardUtil.showKeyBoard(mUI.editMessage.getView());
			}
		} else if (mUI.btnChatMoreAlbum.is(view)) {
			// true picks from the album, false uses the camera.
			mActivity.takePhoto(true);
		} else if (mUI.btnChatMoreCamera.is(view)) {
			mActivity.takePhoto(false);
		} else if (mUI.btnChatMoreLocation.is(view)) {
			// The location is fetched behind a wait dialog.
			mActivity.doAction(new DAction(DLocationProtocol.GET_LOCATION_INFO,
					true), new ADWaitDialogListener(mActivity) {

				@Override
				protected void onSucceed(Object[] values) {
					CLocationData locationData = (CLocationData) values[0];

					// Locale.US keeps '.' as the decimal separator whatever the device locale is,
					// and six fixed decimals turn 31.2304 into "31.230400".
					DecimalFormat decimalFormat = new DecimalFormat("#.000000",
							new DecimalFormatSymbols(Locale.US));
					String lat = decimalFormat.format(locationData
							.getLocation().getLatitude());
					String lng = decimalFormat.format(locationData
							.getLocation().getLongitude());

					DChatUtil.sendLocationMessage(mActivity, lat, lng,
							new ADActionListener(mActivity) {

								@Override
								protected void onSucceed(Object[] values) {
									mActivity.addMessage((ChatMessage) values[0]);
									updateMessageList();
									showLastMessage();
								}
							});
				}
			});

		} else if (mUI.btnChatMoreCall.is(view)) {
			// Performs the same relationship lookup and branching as btnRight.
			mActivity.doAction(new DAction(DContactsProtocol.CONTACTS_RELATION_SHIP,
					mActivity.getUserInfo().getCard()),
					new ADActionListener(mActivity) {

						@Override
						protected void onSucceed(Object[] values) {
							int result = (Integer) values[0];
							if (result == 1) {
								// 显示用户详情界面
								DataFriendInfo friendInfo = (DataFriendInfo) values[1];
								Intent intent = new Intent(mActivity,
										DContactsUserInfoActivity.class);
								intent.putExtra("friend_info", friendInfo);
								intent.putExtra("from", "callga_chat_activity");
								mActivity.startActivity(intent);
							} else {
								// 添加陌生人好友
								DChatNotFriendFragment fragment = new DChatNotFriendFragment();
								Bundle args = new Bundle();
								args.putParcelable("user_info",
										mActivity.getUserInfo());
								fragment.setArguments(args);
								mActivity
										.getSupportFragmentManager()
										.beginTransaction()
										.add(android.R.id.content, fragment)
										.commit();
							}
						}
					});
		}

	}

	@Override
	public void onPageChanged(View view, int oldPosition, int newPosition) {
		// An old position of -1 means there was no previous page, as on the first call; otherwise
		// the old dot is re-enabled and the new dot is disabled to mark the current page.
		if (oldPosition != -1) {
			ImageView imgPoint = mUI.imgIndicatorGroup.get(oldPosition);
			imgPoint.setEnabled(true);
		}
		ImageView imgPoint = mUI.imgIndicatorGroup.get(newPosition);
		imgPoint.setEnabled(false);
	}

	public void updateMessageList() {
		mUI.listMessage.refresh(false);
	}

	/**
	 * Because of the header, the message count is also the list position of the last message. For
	 * example, with 20 messages, setSelection(20) shows the newest one.
	 */
	public void showLastMessage() {
		mActivity.setShowLast(true);
		showMessage(mActivity.getMessageCount());
	}

	public void showMessage(int position) {
		mUI.listMessage.getView().setSelection(position);
	}

	/**
	 * Opens the emoji panel, closes any other open panel, and turns the toggle into a keyboard
	 * icon so the next tap returns to typing.
	 */
	private void showFace() {
		mUI.layFace.getView().setVisibility(View.VISIBLE);
		if (mUI.layMore.getView().getVisibility() == View.VISIBLE) {
			closeMore();
		}
		if (mUI.btnRecordVoice.getView().getVisibility() == View.VISIBLE) {
			closeVoice();
		}
		mUI.btnFaceToggle.getView().setImageResource(R.drawable.selector_btn_chat_keyboard);
	}

	public void closeFace() {
		// Cancels a delayed show still pending from the toggle, so closing always wins over it.
		mActivity.removeRunnable(mShowFaceRunnable);
		mUI.layFace.getView().setVisibility(View.GONE);
		mUI.btnFaceToggle.getView().setImageResource(R.drawable.callga_selector_chat_face_button);
	}

	/**
	 * Kept in a field so the same instance can be posted and later removed.
	 */
	private Runnable mShowFaceRunnable = new Runnable() {

		@Override
		public void run() {
			showFace();
		}
	};

	private void showMore() {
		mUI.layMore.getView().setVisibility(View.VISIBLE);
		if (mUI.layFace.getView().getVisibility() == View.VISIBLE) {
			closeFace();
		}
		if (mUI.btnRecordVoice.getView().getVisibility() == View.VISIBLE) {
			closeVoice();
		}
		mUI.btnMoreToggle.getView().setImageResource(R.drawable.selector_btn_chat_keyboard);
	}

	public void closeMore() {
		mActivity.removeRunnable(mShowMoreRunnable);
		mUI.layMore.getView().setVisibility(View.GONE);
		mUI.btnMoreToggle.getView().setImageResource(R.drawable.callga_selector_chat_more);
	}

	private Runnable mShowMoreRunnable = new Runnable() {

		@Override
		public void run() {
			showMore();
		}
	};

	private void showVoice() {
		mUI.layVoice.getView().setVisibility(View.VISIBLE);
		if (mUI.layFace.getView().getVisibility() == View.VISIBLE) {
			closeFace();
		}
		if (mUI.layMore.getView().getVisibility() == View.VISIBLE) {
			closeMore();
		}
		mUI.btnVoiceToggle.getView().setImageResource(R.drawable.selector_btn_chat_keyboard);
	}

	public void closeVoice() {
		mActivity.removeRunnable(mShowVoiceRunnable);
		mUI.layVoice.getView().setVisibility(View.GONE);
		mUI.btnVoiceToggle.getView().setImageResource(R.drawable.callga_selector_chat_voice_button);
	}

	private Runnable mShowVoiceRunnable = new Runnable() {

		@Override
		public void run() {
			showVoice();
		}
	};

	/**
	 * Header row view holding the progress spinner; it triggers paging of older messages.
	 */
	private class CLoadMoreHeader extends ASLayout {
		private SUI mUI = new SUI(R.layout.callga_chat_load_more_header_layout);

		private SViewTag<ProgressBar> mProgressBar = new SViewTag<ProgressBar>(
				R.id.progress);
		/**
		 * Per-header guard that allows only one request at a time; mLoadingMore is its copy for
		 * the outer scroll listener.
		 */
		private boolean mLoading;

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

		}

		/**
		 * Does nothing once the activity reports no more messages. With zero messages loaded it
		 * sets that flag to false instead of requesting. Otherwise it starts one request and
		 * blocks repeats until the callback runs.
		 */
		public void loadMore() {
			if (mActivity.hasMore()) {
				if (mActivity.getMessageCount() == 0) {
					mActivity.setHasMore(false);
				} else {
					if (!mLoading) {
						mLoading = true;
						mLoadingMore = true;
						mProgressBar.getView().setVisibility(View.VISIBLE);
						mActivity.loadMore(new IDGetMessageRecordListListener() {

							@Override
							public void onGetMessageRecordList(
									List<ChatMessage> list) {
								// GONE when nothing came back, otherwise INVISIBLE so the header
								// keeps its height. The list then selects position list.size();
								// for example, 15 loaded gives position 15, counting the header at
								// 0.
								mProgressBar
										.getView()
										.setVisibility(
												list.size() == 0 ? View.GONE
														: View.INVISIBLE);
								mLoading = false;
								mLoadingMore = false;
								updateMessageList();
								showMessage(list.size());
							}
						});
					}
				}
			}
		}

	}

	/**
	 * One pager page: a grid of up to 15 faces starting at face index page × 15.
	 */
	private class CChatFacePage extends ASAdapterItem implements
			ISListAdapterDelegate {

		// 每页表情数
		private static final int GRID_NUM_COLUMNS = 15;

		private SUI mUI = new SUI(R.layout.callga_chat_face_page_layout);

		private SListViewTag<GridView> mGridFace = new SListViewTag<GridView>(
				R.id.grid_face);

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		protected void onUpdate(int position) {
			mGridFace.refresh(false);
		}

		@Override
		public ASAdapterItem createAdapterItem(View view, int position,
				int itemType) {
			// The page is also read again from mOwner at each update, because pages are reused.
			CChatFaceItem item = new CChatFaceItem(getPosition());
			item.mOwner = this;
			return item;

		}

		@Override
		public int getAdapterItemCount(View view) {
			// Caps the count at 15. For example, with 100 faces, page 6 holds 100 − 90 = 10.
			int itemCount = DChatUtil.FACE_MAP.count() - getPosition()
					* GRID_NUM_COLUMNS;
			if (itemCount > GRID_NUM_COLUMNS) {
				itemCount = GRID_NUM_COLUMNS;
			}
			return itemCount;
		}

	}

	private class CChatFaceItem extends ASAdapterItem implements
			ISClickDelegate {

		private SUI mUI = new SUI(R.layout.callga_chat_face_layout_item);
		private SViewTag<ImageView> mImgFace = new SViewTag<ImageView>(
				R.id.img_face);
		private int mPage;
		private CChatFacePage mOwner;

		public CChatFaceItem(int page) {
			mPage = page;
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		protected void onUpdate(int position) {
			// Refreshes the page from the owner before computing the face index, so a reused item
			// never shows faces from its earlier page.
			mPage = mOwner.getPosition();
			mImgFace.getView().setImageResource(
					DChatUtil.FACE_MAP.get(mPage
							* CChatFacePage.GRID_NUM_COLUMNS + position));
		}

		@Override
		public void onClick(View view) {
			// Sends the key at page × 15 + grid position; for example, page 2, item 4 sends key
			// index 34. mPage comes from the last onUpdate, so the click matches the shown image.
			DChatUtil.sendEmojiMessage(
					mActivity,
					DChatUtil.FACE_MAP.getKey(mPage
							* CChatFacePage.GRID_NUM_COLUMNS + getPosition()),
					new ADActionListener(mActivity) {

						@Override
						protected void onSucceed(Object[] values) {
							mActivity.addMessage((ChatMessage) values[0]);
							updateMessageList();
							showLastMessage();
						}
					});
		}
	}

}
