package com.welreren.base.logic.access.http.offmessage.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.IToXml;

import org.belroto.android.SAndroidUtil;

/**
 * The envelope of a chat message as it travels in an XMPP body or as an offline message:
 * 
 * <pre>
 * &lt;message from="card" to="card" type="chat"&gt;
 *   &lt;talk&gt;&lt;fun&gt;OnMsg&lt;/fun&gt;&lt;contentType&gt;text&lt;/contentType&gt;&lt;content&gt;..&lt;/content&gt;
 *   &lt;timeId&gt;yyyy-MM-dd HH:mm:ss:SSS&lt;/timeId&gt;&lt;attachNet&gt;url&lt;/attachNet&gt;&lt;attachments&gt;..&lt;/attachments&gt;&lt;/talk&gt;
 * &lt;/message&gt;
 * </pre>
 * 
 * Unset attributes and elements are left out. The local attachment path stays on the sender's
 * device and is not written. Senders use toXml(false, true), so every value is URI-encoded, and
 * XmlParseChatMessage decodes every value.
 */
public class DataChatMessage implements Parcelable, IToXml {

	public enum Node {
		message, from, to, type, talk, fun, contentType, content, timeId, attachNet, attachments
	}

	private String mFrom;
	private String mTo;
	private String mType;
	private DataTalk mTalk;

	public DataChatMessage() {
	}

	public DataChatMessage(Parcel in) {
		// The read order must match writeToParcel: from, to, type, talk.
		mFrom = in.readString();
		mTo = in.readString();
		mType = in.readString();
		// The class loader is needed to find DataTalk; a null talk reads back as null.
		mTalk = in.readParcelable(SAndroidUtil.getClassLoader());
	}

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getTo() {
		return mTo;
	}

	public void setTo(String to) {
		mTo = to;
	}

	public String getType() {
		return mType;
	}

	/**
	 * "chat" for a message between two cards.
	 */
	public void setType(String type) {
		mType = type;
	}

	public DataTalk getTalk() {
		return mTalk;
	}

	public void setTalk(DataTalk talk) {
		mTalk = talk;
	}

	@Override
	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		StringBuilder buf = new StringBuilder();
		// Example: from "a b", to "c", type "chat" and no talk, with URI encoding, give <message
		// from="a+b" to="c" type="chat"></message>.
		buf.append("<").append(Node.message);
		appendAttribute(buf, Node.from, mFrom, isUseHtmlEncode, isUseUriEncode);
		appendAttribute(buf, Node.to, mTo, isUseHtmlEncode, isUseUriEncode);
		appendAttribute(buf, Node.type, mType, isUseHtmlEncode, isUseUriEncode);
		buf.append(">");
		// Without a talk, the message element is empty.
		if (mTalk != null) {
			buf.append("<").append(Node.talk).append(">");
			// Enum values are written by constant name, the form the parser reads back with
			// valueOf.
			appendNode(buf, Node.fun, mTalk.getFun() == null ? null : mTalk.getFun().toString(),
					isUseHtmlEncode, isUseUriEncode);
			appendNode(buf, Node.contentType, mTalk.getContentType() == null ? null : mTalk.getContentType()
					.toString(), isUseHtmlEncode, isUseUriEncode);
			appendNode(buf, Node.content, mTalk.getContent(), isUseHtmlEncode, isUseUriEncode);
			appendNode(buf, Node.timeId, mTalk.getTimeId(), isUseHtmlEncode, isUseUriEncode);
			appendNode(buf, Node.attachNet, mTalk.getAttachNet(), isUseHtmlEncode, isUseUriEncode);
			appendNode(buf, Node.attachments, mTalk.getAttachments(), isUseHtmlEncode, isUseUriEncode);
			buf.append("</").append(Node.talk).append(">");
		}
		buf.append("</").append(Node.message).append(">");
		return buf.toString();
	}

	/**
	 * Whatever the flags, the result stays well-formed XML: a value that is not URI-encoded is
	 * escaped.
	 */
	private static String encode(String value, boolean isUseHtmlEncode, boolean isUseUriEncode) {
		return isUseUriEncode ? Hbutils.URIEncoder(value, null) : Hbutils.htmlEncode(value);
	}

	private static void appendAttribute(StringBuilder buf, Node node, String value, boolean isUseHtmlEncode,
			boolean isUseUriEncode) {
		// A null value leaves the attribute out, so the parser leaves that field null.
		if (value != null) {
			buf.append(" ").append(node).append("=\"").append(encode(value, isUseHtmlEncode, isUseUriEncode))
					.append("\"");
		}
	}

	private static void appendNode(StringBuilder buf, Node node, String value, boolean isUseHtmlEncode,
			boolean isUseUriEncode) {
		// A null value leaves the element out, so the parser leaves that field null.
		if (value != null) {
			buf.append("<").append(node).append(">").append(encode(value, isUseHtmlEncode, isUseUriEncode))
					.append("</").append(node).append(">");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the read order of the Parcel constructor.
		dest.writeString(mFrom);
		dest.writeString(mTo);
		dest.writeString(mType);
		dest.writeParcelable(mTalk, flags);
	}

	public static final Parcelable.Creator<DataChatMessage> CREATOR = new Parcelable.Creator<DataChatMessage>() {
		public DataChatMessage createFromParcel(Parcel in) {
			return new DataChatMessage(in);
		}

		public DataChatMessage[] newArray(int size) {
			return new DataChatMessage[size];
		}
	};
}
