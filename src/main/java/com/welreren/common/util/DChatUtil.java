/*
 * Builds and sends five kinds of chat message and manages chat records for DChatActivity. Each
 * send method fills a ChatMessage and a DataTalk with a provisional local timestamp, then asks for
 * the server's standard time. Only on success does it restamp both with that time, dispatch
 * SEND_MESSAGE and hand the message to the caller's listener. The other methods dispatch record
 * and shortcut actions, mark which messages in a list show a time header, and sort messages by
 * display time. FACE_MAP ties bracketed emoji tokens to drawables.
 */
package com.welreren.common.util;

import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DChatMessageProtocol;
import com.welreren.common.base.DSystemTimeProtocol;
import com.welreren.common.service.IDGetMessageRecordListListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.prilarex.utils.VTimeUtil;
import org.prilarex.utils.base.VListMap;

public class DChatUtil {

	/**
	 * Holds 45 entries keyed by the literal bracketed token, such as "[ok]"; emoji text must match
	 * a key exactly.
	 */
	public static final VListMap<String, Integer> FACE_MAP = new VListMap<String, Integer>();
	static {
		FACE_MAP.put("[握手]", R.drawable.img_emoji1);
		FACE_MAP.put("[抱拳]", R.drawable.img_emoji2);
		FACE_MAP.put("[胜利]", R.drawable.img_emoji3);
		FACE_MAP.put("[强]", R.drawable.img_emoji4);
		FACE_MAP.put("[ok]", R.drawable.img_emoji5);
		FACE_MAP.put("[no]", R.drawable.img_emoji6);
		FACE_MAP.put("[茶]", R.drawable.img_emoji7);
		FACE_MAP.put("[猪头]", R.drawable.img_emoji8);
		FACE_MAP.put("[thank-you]", R.drawable.img_emoji9);
		FACE_MAP.put("[good-luck]", R.drawable.img_emoji10);
		FACE_MAP.put("[sorry]", R.drawable.img_emoji11);
		FACE_MAP.put("[good-night]", R.drawable.img_emoji12);
		FACE_MAP.put("[干杯]", R.drawable.img_emoji13);
		FACE_MAP.put("[好感动]", R.drawable.img_emoji14);
		FACE_MAP.put("[good-bye]", R.drawable.img_emoji15);
		FACE_MAP.put("[不懂]", R.drawable.img_emoji16);
		FACE_MAP.put("[抱抱]", R.drawable.img_emoji17);
		FACE_MAP.put("[得意]", R.drawable.img_emoji18);
		FACE_MAP.put("[愁]", R.drawable.img_emoji19);
		FACE_MAP.put("[酷]", R.drawable.img_emoji20);
		FACE_MAP.put("[嘲笑]", R.drawable.img_emoji21);
		FACE_MAP.put("[泪奔]", R.drawable.img_emoji22);
		FACE_MAP.put("[赞]", R.drawable.img_emoji23);
		FACE_MAP.put("[加油]", R.drawable.img_emoji24);
		FACE_MAP.put("[困]", R.drawable.img_emoji25);
		FACE_MAP.put("[抓狂]", R.drawable.img_emoji26);
		FACE_MAP.put("[开心]", R.drawable.img_emoji27);
		FACE_MAP.put("[累]", R.drawable.img_emoji28);
		FACE_MAP.put("[寂寞]", R.drawable.img_emoji29);
		FACE_MAP.put("[心碎]", R.drawable.img_emoji30);
		FACE_MAP.put("[吃惊]", R.drawable.img_emoji31);
		FACE_MAP.put("[不是吧]", R.drawable.img_emoji32);
		FACE_MAP.put("[郁闷]", R.drawable.img_emoji33);
		FACE_MAP.put("[生气]", R.drawable.img_emoji34);
		FACE_MAP.put("[炸弹]", R.drawable.img_emoji35);
		FACE_MAP.put("[打]", R.drawable.img_emoji36);
		FACE_MAP.put("[心花怒放]", R.drawable.img_emoji37);
		FACE_MAP.put("[咖啡]", R.drawable.img_emoji38);
		FACE_MAP.put("[礼物]", R.drawable.img_emoji39);
		FACE_MAP.put("[钱钱]", R.drawable.img_emoji40);
		FACE_MAP.put("[饭]", R.drawable.img_emoji41);
		FACE_MAP.put("[I-love-you]", R.drawable.img_emoji42);
		FACE_MAP.put("[难过]", R.drawable.img_emoji43);
		FACE_MAP.put("[雪糕]", R.drawable.img_emoji44);
		FACE_MAP.put("[惊喜]", R.drawable.img_emoji45);
	}

	public static void sendTextMessage(final DChatActivity activity, final String textContent, final ADActionListener l) {
		final ChatMessage message = new ChatMessage();
		// This pattern puts milliseconds after a colon. sortChatMessage parses the same pattern,
		// so the two must stay in step.
		final String localTime = VTimeUtil.getTimeText("yyyy-MM-dd HH:mm:ss:SSS");
		// The recipient is the peer the activity is chatting with, and the sender is the own card.
		message.setTo(activity.getUserInfo().getCard());
		message.setFrom(activity.getSelfInfo().getCard());
		message.setDisplayTime(localTime);

		final DataTalk talk = new DataTalk();
		talk.setContentType(DataTalk.ContentType.text);
		talk.setContent(textContent);
		talk.setTimeId(localTime);
		talk.setFun(DataTalk.Func.OnMsg);

		// The server time replaces the local stamp so the time id and display time follow one
		// clock. If the time request does not succeed, this code sends nothing and does not call
		// l.
		activity.doAction(new DAction(DSystemTimeProtocol.GET_CUR_STANDARD_TIME, 0), new ADActionListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				long serverTime = (Long) values[0];
				String standerTime = TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", serverTime);
				talk.setTimeId(standerTime);
				message.setDataTalk(talk);
				message.setDisplayTime(standerTime);
				// The send action gets no listener, so l reports true once the send is dispatched,
				// not when it is delivered.
				activity.doAction(new DAction(DChatMessageProtocol.SEND_MESSAGE, message), null);
				l.onFinished(true, new Object[] { message });
			}
		});
	}

	public static void sendEmojiMessage(final DChatActivity activity, final String emojiContent, final ADActionListener l) {
		final ChatMessage message = new ChatMessage();
		final String localTime = VTimeUtil.getTimeText("yyyy-MM-dd HH:mm:ss:SSS");
		message.setTo(activity.getUserInfo().getCard());
		message.setFrom(activity.getSelfInfo().getCard());
		message.setDisplayTime(localTime);

		final DataTalk talk = new DataTalk();
		// Same flow as sendTextMessage; only the content type differs.
		talk.setContentType(DataTalk.ContentType.emoji);
		talk.setContent(emojiContent);
		talk.setTimeId(localTime);
		talk.setFun(DataTalk.Func.OnMsg);

		activity.doAction(new DAction(DSystemTimeProtocol.GET_CUR_STANDARD_TIME, 0), new ADActionListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				long serverTime = (Long) values[0];
				String standerTime = TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", serverTime);
				talk.setTimeId(standerTime);
				message.setDisplayTime(standerTime);
				message.setDataTalk(talk);
				activity.doAction(new DAction(DChatMessageProtocol.SEND_MESSAGE, message), null);
				l.onFinished(true, new Object[] { message });
			}
		});
	}

	public static void sendImageMessage(final DChatActivity activity, final String path, final ADActionListener l) {
		final ChatMessage message = new ChatMessage();
		final String localTime = VTimeUtil.getTimeText("yyyy-MM-dd HH:mm:ss:SSS");
		message.setTo(activity.getUserInfo().getCard());
		message.setFrom(activity.getSelfInfo().getCard());
		message.setDisplayTime(localTime);

		final DataTalk talk = new DataTalk();
		talk.setContentType(DataTalk.ContentType.image);
		// An image message carries only the local file path as its attachment and sets no text
		// content.
		talk.setAttachLocal(path);
		talk.setTimeId(localTime);
		talk.setFun(DataTalk.Func.OnMsg);

		activity.doAction(new DAction(DSystemTimeProtocol.GET_CUR_STANDARD_TIME, 0), new ADActionListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				long serverTime = (Long) values[0];
				String standerTime = TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", serverTime);
				talk.setTimeId(standerTime);
				message.setDataTalk(talk);
				message.setDisplayTime(standerTime);
				activity.doAction(new DAction(DChatMessageProtocol.SEND_MESSAGE, message), null);
				l.onFinished(true, new Object[] { message });
			}
		});
	}

	public static void sendVoiceMessage(final DChatActivity activity, final String path, final int voiceSecond, final ADActionListener l) {
		final ChatMessage message = new ChatMessage();
		final String localTime = VTimeUtil.getTimeText("yyyy-MM-dd HH:mm:ss:SSS");
		message.setTo(activity.getUserInfo().getCard());
		message.setFrom(activity.getSelfInfo().getCard());
		message.setDisplayTime(localTime);

		final DataTalk talk = new DataTalk();
		// The content is the duration followed by two apostrophes, e.g. 12 seconds becomes "12''".
		talk.setContent(voiceSecond + "''");
		talk.setContentType(DataTalk.ContentType.voice);
		talk.setAttachLocal(path);
		talk.setTimeId(localTime);
		talk.setFun(DataTalk.Func.OnMsg);

		activity.doAction(new DAction(DSystemTimeProtocol.GET_CUR_STANDARD_TIME, 0), new ADActionListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				long serverTime = (Long) values[0];
				String standerTime = TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", serverTime);
				talk.setTimeId(standerTime);
				message.setDataTalk(talk);
				message.setDisplayTime(standerTime);
				activity.doAction(new DAction(DChatMessageProtocol.SEND_MESSAGE, message), null);
				l.onFinished(true, new Object[] { message });
			}
		});
	}

	public static void sendLocationMessage(final DChatActivity activity, final String latitude, final String longitude, final ADActionListener l) {
		final ChatMessage message = new ChatMessage();
		final String localTime = VTimeUtil.getTimeText("yyyy-MM-dd HH:mm:ss:SSS");
		message.setTo(activity.getUserInfo().getCard());
		message.setFrom(activity.getSelfInfo().getCard());
		message.setDisplayTime(localTime);

		final DataTalk talk = new DataTalk();
		// Coordinates are joined as "latitude,longitude", e.g. "31.2,121.5".
		talk.setContent(latitude + "," + longitude);
		talk.setContentType(DataTalk.ContentType.location);
		talk.setTimeId(localTime);
		talk.setFun(DataTalk.Func.OnMsg);

		activity.doAction(new DAction(DSystemTimeProtocol.GET_CUR_STANDARD_TIME, 0), new ADActionListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				long serverTime = (Long) values[0];
				String standerTime = TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", serverTime);
				talk.setTimeId(standerTime);
				message.setDataTalk(talk);
				message.setDisplayTime(standerTime);
				activity.doAction(new DAction(DChatMessageProtocol.SEND_MESSAGE, message), null);
				l.onFinished(true, new Object[] { message });
			}
		});
	}

	/*
	 * 清空未读消息
	 */
	public static void clearUnread(final DChatActivity activity) {
		// Sets the unread count of the current peer's shortcut to zero.
		activity.doAction(new DAction(DChatMessageProtocol.UPDATE_SHORTCUT_UNREAD_COUNT, activity.getUserInfo().getCard(), 0), null);
	}

	/*
	 * 删除聊天快捷方式
	 */
	public static void deleteShortCut(final ADBaseActivity activity, final String card) {
		activity.doAction(new DAction(DChatMessageProtocol.DELETE_SHORTCUT, card), null);
	}

	/*
	 * 清空聊天记录
	 */
	public static void clearMessageRecord(final ADBaseActivity activity, final String card) {
		activity.doAction(new DAction(DChatMessageProtocol.CLEAR_CHAT_RECORD, card), null);
	}

	/*
	 * 获取聊天记录
	 */
	public static void getRecordList(final DChatActivity activity, final String localTime, final int limit, final boolean clearUnread, final IDGetMessageRecordListListener listener) {
		// The listener receives the list first; unread is cleared afterwards, and only when
		// clearUnread is set.
		activity.doAction(new DAction(DChatMessageProtocol.GET_CHAT_RECORD, activity.getUserInfo().getCard(), localTime, limit, true), new ADActionListener(activity) {
			@SuppressWarnings("unchecked")
			@Override
			protected void onSucceed(Object[] values) {
				listener.onGetMessageRecordList((List<ChatMessage>) values[0]);
				if (clearUnread) {
					DChatUtil.clearUnread(activity);
				}
			}
		});
	}

	/**
	 * 判断两条消息间的间隔时间
	 * 
	 * @param newChatMsg
	 * @param oldChatMsg
	 * @return 1 - 显示时间 0 - 不显示时间
	 */
	public static int checkMsgShowTime(ChatMessage newChatMsg, ChatMessage oldChatMsg) {
		int showTime = 0;
		if (null != newChatMsg) {
			// Both display times are parsed to milliseconds. A null newChatMsg gives 0, but
			// oldChatMsg must be non-null.
			long newTime = TimeUtils.timeStringToMilli(newChatMsg.getDisplayTime());
			long oldTime = TimeUtils.timeStringToMilli(oldChatMsg.getDisplayTime());
			// Integer division truncates to whole minutes. A gap of 299000 ms gives 4 and no
			// header, 300000 ms gives 5 and a header, and a negative gap never shows one.
			long timeNum = (newTime - oldTime) / 1000 / 60;
			if (timeNum >= 5) {
				showTime = 1;
			}
		}
		return showTime;
	}

	/**
	 * 检查消息列表，批量加入是否显示时间的属性
	 * 
	 * @param oldData
	 * @return
	 */
	public static List<ChatMessage> checkShowTime(List<ChatMessage> oldData) {
		// Walks from the end down to index 1, comparing each message with the one before it. The
		// first message always shows a time once there are two or more. A list of zero or one
		// message is returned unmarked.
		for (int i = oldData.size() - 1; i >= 1; i--) {
			if (i == 1) {
				oldData.get(0).setIsShowTime(1);
				oldData.get(1).setIsShowTime(checkMsgShowTime(oldData.get(1), oldData.get(0)));
			} else {
				int isShowtime = checkMsgShowTime(oldData.get(i), oldData.get(i - 1));
				oldData.get(i).setIsShowTime(isShowtime);
			}
		}
		// The same list is modified in place and returned.
		return oldData;
	}

	/**
	 * 对list的ChatMessage按时间排序（从小到大）
	 * 
	 * @param list
	 */
	public static void sortChatMessage(List<ChatMessage> list) {
		Collections.sort(list, new Comparator<ChatMessage>() {
			@Override
			public int compare(ChatMessage lhs, ChatMessage rhs) {
				long lhsTime = TimeUtils.getMilliSecond("yyyy-MM-dd HH:mm:ss:SSS", lhs.getDisplayTime());
				long rhsTime = TimeUtils.getMilliSecond("yyyy-MM-dd HH:mm:ss:SSS", rhs.getDisplayTime());
				// Compares by the sign of the long difference, so a large gap cannot overflow an
				// int result. Messages with equal times keep their order because Collections.sort
				// is stable.
				return lhsTime - rhsTime > 0 ? 1 : (lhsTime - rhsTime < 0 ? -1 : 0);
			}
		});
	}

}
