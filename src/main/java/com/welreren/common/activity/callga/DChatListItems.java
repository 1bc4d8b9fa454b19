/*
 * Supplies ten chat-list row types, one for each pairing of sender (the friend or the local user)
 * with message kind (location, voice, picture, emoji, text). Each row is an inner class tied to
 * the owning DChatActivity. onCreate wires the views and long-click listeners once, onUpdate
 * refills the row from the message at a position, and onClick and onLongClick react to taps. Every
 * row reads the message list, profile data, current time and voice playback state from the
 * activity, and calls back into it to play voice, hide the input box or show the last message
 * again. A long press on any row opens a DChatListLongClickFragment carrying the message, and so
 * does a plain tap on a failed message in the text rows and in all of the user's own rows.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DPictureBrowserActivity;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.fragment.DChatListLongClickFragment;
import com.welreren.common.util.DChatUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DUserInfoActivityUtil;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.IVBitmapLoaderListener;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DChatListItems {

	/**
	 * The owning chat screen. Every row reads its message, avatar source, clock and playback state
	 * through this reference, which is why the rows are inner classes that need an instance of
	 * this class to exist.
	 */
	private DChatActivity mActivity;

	/**
	 * Keeps the activity whose message list the rows render. Because the rows are inner classes,
	 * they must be created through this instance.
	 */
	public DChatListItems(DChatActivity activity) {
		mActivity = activity;
	}

	// 聊天好友定位Item
	public class CChatFriendLocationItem extends ASAdapterItem implements ISClickDelegate, OnLongClickListener {

		/**
		 * Layout for a location sent by the friend. Each tag field below names a view inside it by
		 * id.
		 */
		private SUI mLayout = new SUI(R.layout.callga_chat_friend_location_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private SViewTag<ImageButton> mBtnMessageLocation = new SViewTag<ImageButton>(R.id.btn_message_location);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		@Override
		protected void onUpdate(int position) {
			// The position indexes the activity's message list. The handlers repeat this lookup
			// with getPosition(), so a reused row acts on the message it currently shows.
			ChatMessage message = mActivity.getMessage(position);

			// The friend's avatar comes from the activity's user info, not from the message, so
			// every friend row in the list shows the same head picture.
			String head = mActivity.getUserInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			// The content holds two comma-separated numbers, and they are swapped for the map
			// image: "39.9,116.4" gives strings ["39.9","116.4"] and location "116.4,39.9".
			// onClick passes the unswapped text to a geo: URI, and that scheme reads it as
			// latitude first.
			String strings[] = message.getDataTalk().getContent().split(",");
			String location = strings[1] + "," + strings[0];
			// The same swapped pair sets both the marker and the map centre, so the pin sits in
			// the middle of the static image.
			String url = "http://restapi.amap.com/v3/staticmap?&zoom=15&size=400*300&markers=large,,:" + location
					+ "&location=" + location + "&scale=1&key=YOUR_AMAP_KEY";
			// Of the listener's callbacks, only success does anything. The failure and progress
			// callbacks are empty, and needLoadBitmap accepts every URL.
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mBtnMessageLocation.getView(), url, 200,
					DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE, new IVBitmapLoaderListener() {

						@Override
						public boolean needLoadBitmap(String url) {
							return true;
						}

						@Override
						public void loadSucceed(Bitmap bitmap) {
							// When the activity reports that it should stay at the end, the last
							// message is shown again, because this picture arrives only after the
							// row was first laid out.
							if (mActivity.isShowLast()) {
								mActivity.showLastMessage();
							}
						}

						@Override
						public void loadFailed(Exception e) {

						}

						@Override
						public void loading() {

						}
					});

			// A time header appears only when the flag is exactly 1. Any other value hides it with
			// GONE, so it takes no space.
			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				// timeId is parsed with a pattern that puts a colon, not a dot, before the
				// milliseconds. The result is then turned into a day-relative label measured
				// against the activity's current time rather than the device clock read here.
				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);
			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}

		}

		@Override
		protected void onCreate() {

			// Binds the tag fields to the inflated layout. The getView() calls that attach the
			// long-click listeners below rely on this having run first.
			new SUIHelper(this).initUI().initDelegate(this);

			// Both the whole row and the map button get the same long-click handler, so the menu
			// opens from either one.
			getContentView().setOnLongClickListener(this);
			mBtnMessageLocation.getView().setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The message is fetched by the row's current position instead of being cached from
			// onUpdate.
			ChatMessage message = mActivity.getMessage(this.getPosition());
			if (mBtnMessageLocation.is(view)) {
				// Tries a geo: URI built from the raw content first. If starting it throws, for
				// example because no installed app handles geo: links, the catch opens a web map
				// page instead.
				try {
					Uri uri = Uri.parse("geo:" + message.getDataTalk().getContent());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(it);
				} catch (Exception e) {
					// The fallback first runs a relation action for this user's card. The web page
					// is launched only from onSucceed, so this code opens nothing when the action
					// does not succeed.
					mActivity.doAction(new DAction(DContactsProtocol.CONTACTS_RELATION_SHIP, mActivity.getUserInfo().getCard()), new ADActionListener(mActivity) {

						@Override
						protected void onSucceed(Object[] values) {
							String displayName = mActivity.getUserInfo().getDisplayName();
							// When values[0] is 1, values[1] is read as a DataFriendInfo and its
							// display name replaces the profile name. Otherwise the name from
							// getUserInfo() is kept.
							if ((Integer)values[0] == 1) {
								displayName =  ((DataFriendInfo)values[1]).getDisplayName();
							}
							// The query carries the raw coordinate text as q and the chosen
							// display name as name.
							Uri uri = Uri.parse("http://m.amap.com/?q=" + message.getDataTalk().getContent() + "&name="
									+ displayName);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(it);
						}
					});
				}
			} else if (mImgHead.is(view)) {
				// Tapping the friend's head opens that user's profile. A tap on the bare row only
				// closes the message input.
				DUserInfoActivityUtil.startActivity(mActivity, mActivity.getUserInfo());
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// The keyboard is hidden first. A new menu fragment then gets the message as the
			// parcelable "message" argument and is added over android.R.id.content, on top of the
			// whole activity content.
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			// Returning true consumes the long press, so Android does not also deliver a click for
			// it.
			return true;
		}
	}

	// 聊天好友语音Item
	public class CChatFriendVoiceItem extends ASAdapterItem implements ISClickDelegate, OnLongClickListener {

		/**
		 * Layout for a voice message from the friend. lay_voice is the tappable area that starts
		 * playback.
		 */
		private SUI mLayout = new SUI(R.layout.callga_chat_friend_voice_activity_item);

		private SViewTag<View> mLayVoice = new SViewTag<View>(R.id.lay_voice);

		private SViewTag<ImageView> mImgFriendVoice = new SViewTag<ImageView>(R.id.img_friend_voice);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		private STextViewTag<TextView> mTextVoiceDuration = new STextViewTag<TextView>(R.id.text_voice_duration);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);

			// Avatar loading matches the other friend rows: the head thumb from getUserInfo(),
			// with the default head picture as fallback values.
			String head = mActivity.getUserInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);
			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}

			// For voice rows, the message content is shown as-is in the duration label. Nothing
			// here parses it as a number.
			mTextVoiceDuration.setText(message.getDataTalk().getContent());
			// The voice icon's drawable must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			AnimationDrawable ad = (AnimationDrawable) mImgFriendVoice.getView().getDrawable();
			// Playback is matched by the network attachment path, the same value onClick passes to
			// playVoice. When another clip (or none) is playing, the animation is stopped and
			// reset to frame 0, so a reused row never shows a frame left over from an earlier
			// message.
			if (mActivity.isPlaying(message.getDataTalk().getAttachNet())) {
				ad.start();
			} else {
				ad.stop();
				ad.selectDrawable(0);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

			getContentView().setOnLongClickListener(this);
			// Long presses on the voice area open the menu as well. Short taps on it go to onClick
			// and start playback.
			mLayVoice.getView().setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {

			// Friend voice rows do no failed-result check, so a tap on the voice area always asks
			// the activity to play the network attachment.
			if (mLayVoice.is(view)) {
				ChatMessage message = mActivity.getMessage(this.getPosition());

				mActivity.playVoice(message.getDataTalk().getAttachNet());
			} else if (mImgHead.is(view)) {
				DUserInfoActivityUtil.startActivity(mActivity, mActivity.getUserInfo());
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}
	}

	// 聊天好友图片Item
	public class CChatFriendImgItem extends ASAdapterItem implements ISClickDelegate, OnLongClickListener {

		/**
		 * Layout for a picture sent by the friend. The thumbnail button opens the full-size
		 * browser.
		 */
		private SUI mLayout = new SUI(R.layout.callga_chat_friend_image_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private SViewTag<ImageButton> mBtnMessageImg = new SViewTag<ImageButton>(R.id.btn_message_img);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);

			String head = mActivity.getUserInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			String imgUrl = message.getDataTalk().getAttachNet();
			if (imgUrl != null && !imgUrl.startsWith("http://")) {
				imgUrl = "http://" + message.getDataTalk().getAttachNet();
			}
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mBtnMessageImg.getView(), imgUrl, 60,
					DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE, new IVBitmapLoaderListener() {

						@Override
						public boolean needLoadBitmap(String url) {
							return true;
						}

						@Override
						public void loading() {

						}

						@Override
						public void loadSucceed(Bitmap bitmap) {
							// As in the location rows, a picture that arrives late makes the
							// activity show the last message again, but only when isShowLast() is
							// true.
							if (mActivity.isShowLast()) {
								mActivity.showLastMessage();
							}
						}

						@Override
						public void loadFailed(Exception e) {

						}
					});

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);

			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {

			new SUIHelper(this).initUI().initDelegate(this);

			getContentView().setOnLongClickListener(this);
			mBtnMessageImg.getView().setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {

			if (mBtnMessageImg.is(view)) {
				ChatMessage message = mActivity.getMessage(this.getPosition());

				Intent intent = new Intent(mActivity, DPictureBrowserActivity.class);
				// The picture browser receives the raw network path, not the scheme-prefixed URL
				// used for the thumbnail.
				intent.putExtra("picture_url", message.getDataTalk().getAttachNet());
				mActivity.startActivity(intent);
			} else if (mImgHead.is(view)) {
				DUserInfoActivityUtil.startActivity(mActivity, mActivity.getUserInfo());
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}
	}

	// 聊天好友表情Item
	public class CChatFriendEmojeItem extends ASAdapterItem implements OnLongClickListener, ISClickDelegate {

		/**
		 * Layout for an emoji from the friend. The picture is a local drawable, so the image
		 * loader is used only for the avatar.
		 */
		private SUI mLayout = new SUI(R.layout.callga_chat_friend_emoji_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private SViewTag<ImageView> mImgMessageImg = new SViewTag<ImageView>(R.id.img_message_img);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		@Override
		protected void onUpdate(int position) {

			ChatMessage message = mActivity.getMessage(position);

			String head = mActivity.getUserInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			// FACE_MAP maps the emoji key stored in the content to a drawable resource id. The
			// Integer it returns is unboxed for setImageResource.
			mImgMessageImg.getView().setImageResource(
					DChatUtil.FACE_MAP.get(message.getDataTalk().getContent()));

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);

			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

			// Only the row itself takes long presses. No long-click listener is set on the emoji
			// view.
			getContentView().setOnLongClickListener(this);
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}

		@Override
		public void onClick(View view) {

			// Friend emoji rows handle only head and row taps. There is no failed-message branch.
			if (mImgHead.is(view)) {
				DUserInfoActivityUtil.startActivity(mActivity, mActivity.getUserInfo());
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}

	}

	// 聊天好友信息Item
	public class CChatFriendTextItem extends ASAdapterItem implements OnLongClickListener, ISClickDelegate {

		/**
		 * Layout for text from the friend. It has no send-state views, unlike the user's own text
		 * row.
		 */
		private SUI mLayout = new SUI(R.layout.callga_chat_friend_text_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private STextViewTag<TextView> mTextMessageContent = new STextViewTag<TextView>(R.id.text_message_content);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);
			String head = mActivity.getUserInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			// The text goes straight onto the TextView. The time label uses the STextViewTag
			// setter instead.
			mTextMessageContent.getView().setText(message.getDataTalk().getContent());

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);

			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
			getContentView().setOnLongClickListener(this);

		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}

		@Override
		public void onClick(View view) {
			ChatMessage message = mActivity.getMessage(this.getPosition());
			// A failed message takes priority over which view was tapped. The menu then opens with
			// "click" set to true, the only difference from the arguments built in onLongClick.
			if (message.getResult() == ChatMessage.CMActionResult.failed) {
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
				Bundle b = new Bundle();
				b.putParcelable("message", message);
				b.putBoolean("click", true);
				datingDetailCommentMenuFragment.setArguments(b);
				mActivity.getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			} else if (mImgHead.is(view)) {
				DUserInfoActivityUtil.startActivity(mActivity, mActivity.getUserInfo());
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}

		}
	}

	// 本人定位Item
	public class CChatSelfLocationItem extends ASAdapterItem implements ISClickDelegate, OnLongClickListener {

		/**
		 * Layout for a location sent by the local user. It adds a send-failed marker and a
		 * progress bar to what the friend version shows.
		 */
		private SUI mUI = new SUI(R.layout.callga_chat_self_location_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private SViewTag<ImageButton> mBtnMessageLocation = new SViewTag<ImageButton>(R.id.btn_message_location);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		private SViewTag<ImageView> mImgMessageSendFailed = new SViewTag<ImageView>(R.id.img_message_send_failed);

		private SViewTag<ProgressBar> mProgressBar = new SViewTag<ProgressBar>(R.id.progress);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);

			// The user's own avatar comes from getSelfInfo(), while friend rows read
			// getUserInfo().
			String head = mActivity.getSelfInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			// The same swap as in the friend row applies: "39.9,116.4" is drawn on the map as
			// "116.4,39.9".
			String strings[] = message.getDataTalk().getContent().split(",");
			String location = strings[1] + "," + strings[0];
			String url = "http://restapi.amap.com/v3/staticmap?&zoom=15&size=400*300&markers=large,,:" + location
					+ "&location=" + location + "&scale=1&key=YOUR_AMAP_KEY";

			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mBtnMessageLocation.getView(), url, 200,
					DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE, new IVBitmapLoaderListener() {

						@Override
						public boolean needLoadBitmap(String url) {
							return true;
						}

						@Override
						public void loadSucceed(Bitmap bitmap) {
							if (mActivity.isShowLast()) {
								mActivity.showLastMessage();
							}
						}

						@Override
						public void loadFailed(Exception e) {

						}

						@Override
						public void loading() {

						}
					});

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);
			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}

			// The marker and spinner mirror the send result. failed shows the marker and sending
			// shows the progress bar, and every other result hides both with GONE.
			mImgMessageSendFailed.getView().setVisibility(
					message.getResult() == ChatMessage.CMActionResult.failed ? View.VISIBLE : View.GONE);

			if (message.getResult() == ChatMessage.CMActionResult.sending) {
				mProgressBar.getView().setVisibility(View.VISIBLE);
			} else {
				mProgressBar.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

			getContentView().setOnLongClickListener(this);
			mBtnMessageLocation.getView().setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			ChatMessage message = mActivity.getMessage(this.getPosition());
			// As in the text rows, a failed send turns any tap into the menu with the "click"
			// flag. Map, head and row taps are handled only for messages that did not fail.
			if (message.getResult() == ChatMessage.CMActionResult.failed) {
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
				Bundle b = new Bundle();
				b.putParcelable("message", message);
				b.putBoolean("click", true);
				datingDetailCommentMenuFragment.setArguments(b);
				mActivity.getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			} else if (mBtnMessageLocation.is(view)) {
				try {
					Uri uri = Uri.parse("geo:" + message.getDataTalk().getContent());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(it);
				} catch (Exception e) {
					// The fallback skips any relation lookup and labels the pin with the fixed
					// name 我 ("me").
					Uri uri = Uri.parse("http://m.amap.com/?q=" + message.getDataTalk().getContent() + "&name=我");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(it);
				}
			} else if (mImgHead.is(view)) {
				// Tapping one's own head shows a toast instead of opening a profile.
				mActivity.showToast(R.string.welreren_oneself);
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}
	}

	// 本人语音Item
	public class CChatSelfVoiceItem extends ASAdapterItem implements ISClickDelegate, OnLongClickListener {

		/**
		 * Layout for a voice message recorded by the local user, with send-state views.
		 */
		private SUI mUI = new SUI(R.layout.callga_chat_self_voice_activity_item);

		private SViewTag<View> mLayVoice = new SViewTag<View>(R.id.lay_voice);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private SViewTag<ImageView> mImgSelfVoice = new SViewTag<ImageView>(R.id.img_self_voice);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		private STextViewTag<TextView> mTextVoiceDuration = new STextViewTag<TextView>(R.id.text_voice_duration);

		private SViewTag<ImageView> mImgMessageSendFailed = new SViewTag<ImageView>(R.id.img_message_send_failed);

		private SViewTag<ProgressBar> mProgressBar = new SViewTag<ProgressBar>(R.id.progress);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);

			// Own rows load the avatar from the self profile, so all of them show the same head
			// picture.
			String head = mActivity.getSelfInfo().getHeadThumbUrl();

			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);
			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}
			// The duration text is taken straight from the content, as in the friend voice row.
			mTextVoiceDuration.setText(message.getDataTalk().getContent());

			mImgMessageSendFailed.getView().setVisibility(
					message.getResult() == ChatMessage.CMActionResult.failed ? View.VISIBLE : View.GONE);

			AnimationDrawable ad = (AnimationDrawable) mImgSelfVoice.getView().getDrawable();
			// Own voice rows match playback by the local file path, the same value playVoice gets
			// in onClick, whereas friend rows use the network path.
			if (mActivity.isPlaying(message.getDataTalk().getAttachLocal())) {
				ad.start();
			} else {
				ad.stop();
				ad.selectDrawable(0);
			}
			if (message.getResult() == ChatMessage.CMActionResult.sending) {
				mProgressBar.getView().setVisibility(View.VISIBLE);
			} else {
				mProgressBar.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

			getContentView().setOnLongClickListener(this);
			mLayVoice.getView().setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			ChatMessage message = mActivity.getMessage(this.getPosition());
			// A failed send opens the menu before any playback is considered, so a failed clip is
			// not played by a tap.
			if (message.getResult() == ChatMessage.CMActionResult.failed) {
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
				Bundle b = new Bundle();
				b.putParcelable("message", message);
				b.putBoolean("click", true);
				datingDetailCommentMenuFragment.setArguments(b);
				mActivity.getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			} else if (mLayVoice.is(view)) {
				mActivity.playVoice(message.getDataTalk().getAttachLocal());
			} else if (mImgHead.is(view)) {
				mActivity.showToast(R.string.welreren_oneself);
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}
	}

	// 本人图片Item
	public class CChatSelfImgItem extends ASAdapterItem implements ISClickDelegate, OnLongClickListener {

		/**
		 * Layout for a picture sent by the local user, with send-state views.
		 */
		private SUI mUI = new SUI(R.layout.callga_chat_self_image_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private SViewTag<ImageButton> mBtnMessageImg = new SViewTag<ImageButton>(R.id.btn_message_img);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		private SViewTag<ImageView> mImgMessageSendFailed = new SViewTag<ImageView>(R.id.img_message_send_failed);

		private SViewTag<ProgressBar> mProgressBar = new SViewTag<ProgressBar>(R.id.progress);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);

			String head = mActivity.getSelfInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			String imgUrlLocal = message.getDataTalk().getAttachLocal();
			String imgUrlNet = message.getDataTalk().getAttachNet();
			String imgUrl = imgUrlLocal;
			if (imgUrlNet != null) {
				imgUrl = imgUrlNet;
				if (!imgUrl.startsWith("http://")) {
					imgUrl = "http://" + message.getDataTalk().getAttachNet();
				}
			}
			if (imgUrlLocal != null) {
				imgUrl = imgUrlLocal;
				if (!imgUrl.startsWith("file://")) {
					imgUrl = "file://" + message.getDataTalk().getAttachLocal();
				}
			}

			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mBtnMessageImg.getView(), imgUrl, 60,
					DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE, new IVBitmapLoaderListener() {

						@Override
						public boolean needLoadBitmap(String url) {
							return true;
						}

						@Override
						public void loading() {

						}

						@Override
						public void loadSucceed(Bitmap bitmap) {
							// A late-arriving thumbnail makes the activity show the last message
							// again when isShowLast() is true.
							if (mActivity.isShowLast()) {
								mActivity.showLastMessage();
							}
						}

						@Override
						public void loadFailed(Exception e) {

						}
					});

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);
			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}

			// A failed send shows the marker, sending shows the spinner, and anything else hides
			// both with GONE.
			mImgMessageSendFailed.getView().setVisibility(
					message.getResult() == ChatMessage.CMActionResult.failed ? View.VISIBLE : View.GONE);
			if (message.getResult() == ChatMessage.CMActionResult.sending) {
				mProgressBar.getView().setVisibility(View.VISIBLE);
			} else {
				mProgressBar.getView().setVisibility(View.GONE);
			}

		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

			getContentView().setOnLongClickListener(this);
			mBtnMessageImg.getView().setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			ChatMessage message = mActivity.getMessage(this.getPosition());
			// Failed sends go to the menu with the "click" flag before the thumbnail tap is
			// considered.
			if (message.getResult() == ChatMessage.CMActionResult.failed) {
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
				Bundle b = new Bundle();
				b.putParcelable("message", message);
				b.putBoolean("click", true);
				datingDetailCommentMenuFragment.setArguments(b);
				mActivity.getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			} else if (mBtnMessageImg.is(view)) {
				Intent intent = new Intent(mActivity, DPictureBrowserActivity.class);
				// The browser gets the network path when there is one and falls back to the local
				// path, the reverse of the thumbnail's order above. Neither path gets a scheme
				// prefix here.
				String attachment = message.getDataTalk().getAttachLocal();
				if (message.getDataTalk().getAttachNet() != null) {
					attachment = message.getDataTalk().getAttachNet();
				}
				intent.putExtra("picture_url", attachment);

				mActivity.startActivity(intent);
			} else if (mImgHead.is(view)) {
				mActivity.showToast(R.string.welreren_oneself);
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}
	}

	// 本人表情Item
	public class CChatSelfEmojeItem extends ASAdapterItem implements OnLongClickListener, ISClickDelegate {

		/**
		 * Layout for an emoji sent by the local user, with send-state views.
		 */
		private SUI mUI = new SUI(R.layout.callga_chat_self_emoji_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private SViewTag<ImageView> mImgMessageImg = new SViewTag<ImageView>(R.id.img_message_img);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		private SViewTag<ImageView> mImgMessageSendFailed = new SViewTag<ImageView>(R.id.img_message_send_failed);

		private SViewTag<ProgressBar> mProgressBar = new SViewTag<ProgressBar>(R.id.progress);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);

			String head = mActivity.getSelfInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			// The same FACE_MAP lookup as the friend emoji row turns the content key into a
			// drawable id.
			mImgMessageImg.getView().setImageResource(
					DChatUtil.FACE_MAP.get(message.getDataTalk().getContent()));

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);

			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}

			// Two states only: failed shows the marker, sending shows the spinner, and any other
			// result hides both.
			mImgMessageSendFailed.getView().setVisibility(
					message.getResult() == ChatMessage.CMActionResult.failed ? View.VISIBLE : View.GONE);
			if (message.getResult() == ChatMessage.CMActionResult.sending) {
				mProgressBar.getView().setVisibility(View.VISIBLE);
			} else {
				mProgressBar.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

			// Only the row is long-pressable. The emoji view gets no listener of its own.
			getContentView().setOnLongClickListener(this);
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}

		@Override
		public void onClick(View view) {
			ChatMessage message = mActivity.getMessage(this.getPosition());
			// A failed send opens the menu with the "click" flag. Otherwise a head tap shows the
			// self toast and a row tap closes the input.
			if (message.getResult() == ChatMessage.CMActionResult.failed) {
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
				Bundle b = new Bundle();
				b.putParcelable("message", message);
				b.putBoolean("click", true);
				datingDetailCommentMenuFragment.setArguments(b);
				mActivity.getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			} else if (mImgHead.is(view)) {
				mActivity.showToast(R.string.welreren_oneself);
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}
	}

	// 本人信息Item
	public class CChatSelfTextItem extends ASAdapterItem implements OnLongClickListener, ISClickDelegate {

		/**
		 * Layout for text sent by the local user, with send-state views.
		 */
		private SUI mUI = new SUI(R.layout.callga_chat_self_text_activity_item);

		private SViewTag<ImageButton> mImgHead = new SViewTag<ImageButton>(R.id.img_head);

		private STextViewTag<TextView> mTextMessageContent = new STextViewTag<TextView>(R.id.text_message_content);

		private STextViewTag<TextView> mTextMessageTime = new STextViewTag<TextView>(R.id.text_message_time);

		private SViewTag<ImageView> mImgMessageSendFailed = new SViewTag<ImageView>(R.id.img_message_send_failed);

		private SViewTag<ProgressBar> mProgressBar = new SViewTag<ProgressBar>(R.id.progress);

		@Override
		protected void onUpdate(int position) {
			ChatMessage message = mActivity.getMessage(position);

			String head = mActivity.getSelfInfo().getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(), head, 50,
					DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			// The content is shown verbatim, with no emoji or link processing in this row.
			mTextMessageContent.getView().setText(message.getDataTalk().getContent());

			if (message.getIsShowTime() == 1) {
				mTextMessageTime.getView().setVisibility(View.VISIBLE);

				String strDate = DTimerUtil.getDistanceTimeByDay(mActivity, TimeUtils.getMilliSecond(
						"yyyy-MM-dd HH:mm:ss:SSS", message.getDataTalk().getTimeId()), mActivity.getCurSystemTime());
				mTextMessageTime.setText(strDate);

			} else {
				mTextMessageTime.getView().setVisibility(View.GONE);
			}

			mImgMessageSendFailed.getView().setVisibility(
					message.getResult() == ChatMessage.CMActionResult.failed ? View.VISIBLE : View.GONE);
			// This is the only row that uses three spinner states. sending shows it, ok hides it
			// with INVISIBLE so the row keeps its space, and failed or any other result removes it
			// with GONE.
			if (message.getResult() == ChatMessage.CMActionResult.sending) {
				mProgressBar.getView().setVisibility(View.VISIBLE);
			} else if (message.getResult() == ChatMessage.CMActionResult.ok) {
				mProgressBar.getView().setVisibility(View.INVISIBLE);
			} else {
				mProgressBar.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);

			// As in the other text rows, only the row background takes long presses.
			getContentView().setOnLongClickListener(this);
		}

		@Override
		public boolean onLongClick(View v) {
			SKeyboardUtil.hiddenKeyBoard(mActivity);
			ChatMessage message = mActivity.getMessage(this.getPosition());
			DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
			Bundle b = new Bundle();
			b.putParcelable("message", message);
			datingDetailCommentMenuFragment.setArguments(b);
			mActivity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			return true;
		}

		@Override
		public void onClick(View view) {
			ChatMessage message = mActivity.getMessage(this.getPosition());
			// A failed send opens the menu with "click" set to true before the head and row checks
			// run.
			if (message.getResult() == ChatMessage.CMActionResult.failed) {
				SKeyboardUtil.hiddenKeyBoard(mActivity);
				DChatListLongClickFragment datingDetailCommentMenuFragment = new DChatListLongClickFragment();
				Bundle b = new Bundle();
				b.putParcelable("message", message);
				b.putBoolean("click", true);
				datingDetailCommentMenuFragment.setArguments(b);
				mActivity.getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, datingDetailCommentMenuFragment).commit();
			} else if (mImgHead.is(view)) {
				mActivity.showToast(R.string.welreren_oneself);
			} else if (getContentView() == view) {
				mActivity.hideMessageInput();
			}
		}
	}
}
