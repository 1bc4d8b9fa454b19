/*
 * Uploads a chat message's attachment through the offline-message HTTP upload and reduces the
 * server's reply to a file reference string for the caller's listener. A static helper decides
 * from a content-type name whether a message carries an uploadable file, accepting only the image
 * and voice type names.
 */
package com.welreren.base.service.xmpp.chat;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.offmessage.HttpLogicOfflineMessageUpload;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import org.belroto.android.SLogger;

public class UploadFile {

	final public static String TAG = UploadFile.class.getSimpleName();

	public enum ContentType {
		image, voice
	};

	public void upload(ChatMessage chatMsg, final HttpLogicBase.HttpLogicBaseListener listener) {

		HttpLogicOfflineMessageUpload http = new HttpLogicOfflineMessageUpload(
				new HttpLogicBase.HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						if (isSucceed) {
							String result = ((DataStatusInfo) args[0])
									.getUnknown("files");
							SLogger.v(TAG, (String) args[1]);
							// The reply's "files" value must be non-empty and end in ';'; the
							// trailing separator is dropped, so "abc;" reaches the listener as
							// "abc", while null, "" or "abc" are reported as failure.
							if ((result != null && result.length() > 0)
									&& (result.charAt(result.length() - 1) == ';')) {
								result = result.substring(0, result.length()-1);
								listener.onFinish(true, result);
							} else {
								listener.onFinish(false, new HttpLogicResult(3));
							}

						} else {
							// Passing args as-is forwards the same array as the varargs argument,
							// so the caller sees the transport's own failure arguments.
							listener.onFinish(false, args);
						}
					}
				});

		DataChatMessage offMessage = new DataChatMessage();
		offMessage.setTalk(chatMsg.getDataTalk());
		offMessage.setTo(chatMsg.getTo());
		http.setMessage(offMessage);
		http.requestStart();
	}

	/**
	 * Matching is by exact enum constant name, so "image" and "voice" return true while "Image" or
	 * "text" log an error and return false.
	 */
	public static boolean isNeedUploadFile(String fileType) {
		boolean result = true;
		ContentType type;
		try {
			type = ContentType.valueOf(fileType);
		} catch (IllegalArgumentException e) {
			SLogger.e(TAG, "bad msg type");
			return false;
		}

		if (!( type.equals(ContentType.image) || type
				.equals(ContentType.voice))) {
			SLogger.e(TAG, "bad msg type");
			result = false;
		}

		return result;
	}
}
