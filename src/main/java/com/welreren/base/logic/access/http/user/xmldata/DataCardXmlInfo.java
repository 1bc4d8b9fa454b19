package com.welreren.base.logic.access.http.user.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;
import com.welreren.base.logic.access.http.base.xmldata.IToXml;

/**
 * A user's card profile, as read from the card XML (XmlParseCardXml) or from the database. The
 * card entry fields are parcelled first, then the profile fields.
 */
public class DataCardXmlInfo extends DataCardEntry implements Parcelable, IToXml, IDisplayName {

	/**
	 * Element names of the card XML, the same ones XmlParseCardXml reads.
	 */
	private enum Node {
		/**
		 * toXml writes these constant names as element names, so renaming a constant changes the
		 * XML.
		 */
		my, card, styleLoc, nick, location, head, cardXml, spic, signature, sex, jid, isafe
	}

	private String mNick;
	private String mHeadUrl;
	private String mSex;
	private String mArea;
	private String mSignature;
	/** photo URLs of the user's shares, separated by ';' */
	private String mShareUrl;
	private String mJid;
	private boolean mIsSafe;

	public DataCardXmlInfo() {
	}

	public DataCardXmlInfo(Parcel in) {
		super(in);
		mNick = in.readString();
		mHeadUrl = in.readString();
		mSex = in.readString();
		mArea = in.readString();
		mSignature = in.readString();
		mShareUrl = in.readString();
		mJid = in.readString();
		// The safe flag travels as an int, 1 for true and 0 for false.
		mIsSafe = in.readInt() != 0;
	}

	/**
	 * These overrides only narrow the return type, so chained setters keep the DataCardXmlInfo
	 * type.
	 */
	@Override
	public DataCardXmlInfo setCard(String card) {
		super.setCard(card);
		return this;
	}

	@Override
	public DataCardXmlInfo setCardXmlUrl(String cardXmlUrl) {
		super.setCardXmlUrl(cardXmlUrl);
		return this;
	}

	@Override
	public DataCardXmlInfo setStyleLoc(String styleLoc) {
		super.setStyleLoc(styleLoc);
		return this;
	}

	/**
	 * Takes the card, card XML URL and style location of the entry.
	 */
	public void setCardEntry(DataCardEntry entry) {
		// A null entry changes nothing.
		if (entry != null) {
			super.setCard(entry.getCard());
			super.setCardXmlUrl(entry.getCardXmlUrl());
			super.setStyleLoc(entry.getStyleLoc());
		}
	}

	public String getNick() {
		return mNick;
	}

	public DataCardXmlInfo setNick(String nick) {
		mNick = nick;
		return this;
	}

	public String getHeadUrl() {
		return mHeadUrl;
	}

	public DataCardXmlInfo setHeadUrl(String headUrl) {
		mHeadUrl = headUrl;
		return this;
	}

	/**
	 * The thumbnail lies next to the head picture, with "_thumb" before the extension
	 * (".../a.jpg" gives ".../a_thumb.jpg"). A head URL without an extension is returned as it is,
	 * and so is a null or empty one.
	 */
	public String getHeadThumbUrl() {
		if (mHeadUrl == null || mHeadUrl.length() == 0) {
			return mHeadUrl;
		}
		int dot = mHeadUrl.lastIndexOf('.');
		if (dot <= mHeadUrl.lastIndexOf('/') + 1) {
			return mHeadUrl;
		}
		return mHeadUrl.substring(0, dot) + "_thumb" + mHeadUrl.substring(dot);
	}

	/**
	 * The head sent to the server when the user has none. No default picture is published, so it
	 * is an empty URL, which leaves the choice of the picture to the viewer.
	 */
	public String getDefaultHead() {
		return "";
	}

	public String getSex() {
		return mSex;
	}

	public DataCardXmlInfo setSex(String sex) {
		mSex = sex;
		return this;
	}

	public String getArea() {
		return mArea;
	}

	public DataCardXmlInfo setArea(String area) {
		mArea = area;
		return this;
	}

	public String getSignature() {
		return mSignature;
	}

	public DataCardXmlInfo setSignature(String signature) {
		mSignature = signature;
		return this;
	}

	public String getShareUrl() {
		return mShareUrl;
	}

	public DataCardXmlInfo setShareUrl(String shareUrl) {
		mShareUrl = shareUrl;
		return this;
	}

	public String getJid() {
		return mJid;
	}

	public DataCardXmlInfo setJid(String jid) {
		mJid = jid;
		return this;
	}

	public boolean getIsSafe() {
		return mIsSafe;
	}

	public DataCardXmlInfo setIsSafe(boolean isSafe) {
		mIsSafe = isSafe;
		return this;
	}

	/**
	 * The nick, or the card when the nick is null or empty.
	 */
	@Override
	public String getDisplayName() {
		if (mNick != null && mNick.length() > 0) {
			return mNick;
		}
		return super.getDisplayName();
	}

	/**
	 * Copies what the other card knows: a non-empty card, card XML URL or style location, and,
	 * when it is a full profile, every profile field that is not null and its safe flag.
	 */
	public void mergeFrom(DataCardEntry entry) {
		if (entry == null) {
			return;
		}
		// For the three entry fields, an empty string counts as unknown and does not overwrite.
		if (entry.getCard() != null && entry.getCard().length() > 0) {
			super.setCard(entry.getCard());
		}
		if (entry.getCardXmlUrl() != null && entry.getCardXmlUrl().length() > 0) {
			super.setCardXmlUrl(entry.getCardXmlUrl());
		}
		if (entry.getStyleLoc() != null && entry.getStyleLoc().length() > 0) {
			super.setStyleLoc(entry.getStyleLoc());
		}
		if (entry instanceof DataCardXmlInfo) {
			DataCardXmlInfo info = (DataCardXmlInfo) entry;
			// Profile fields skip only null, so an empty value from the other card does overwrite.
			if (info.mNick != null) mNick = info.mNick;
			if (info.mHeadUrl != null) mHeadUrl = info.mHeadUrl;
			if (info.mSex != null) mSex = info.mSex;
			if (info.mArea != null) mArea = info.mArea;
			if (info.mSignature != null) mSignature = info.mSignature;
			if (info.mShareUrl != null) mShareUrl = info.mShareUrl;
			if (info.mJid != null) mJid = info.mJid;
			// A boolean has no unknown value, so the other card's flag always wins, false
			// included.
			mIsSafe = info.mIsSafe;
		}
	}

	@Override
	public DataCardXmlInfo clone() {
		// The copy is always a plain DataCardXmlInfo, even when this is a subclass. It shares the
		// same String values.
		DataCardXmlInfo info = new DataCardXmlInfo();
		info.setCardEntry(this);
		info.mNick = mNick;
		info.mHeadUrl = mHeadUrl;
		info.mSex = mSex;
		info.mArea = mArea;
		info.mSignature = mSignature;
		info.mShareUrl = mShareUrl;
		info.mJid = mJid;
		info.mIsSafe = mIsSafe;
		return info;
	}

	/**
	 * Writes the card XML in the form XmlParseCardXml reads, so that the cached copy parses back
	 * into an equal profile. Null fields are left out, so the parsed copy has the same nulls. The
	 * user's texts (nick, location, signature, sex) are URI-encoded when isUseUriEncode is set;
	 * every other value is escaped for XML, which isUseHtmlEncode asks for and which is always done.
	 */
	@Override
	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(Node.my).append(">");
		appendNode(buf, Node.card, getCard(), false, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.styleLoc, getStyleLoc(), false, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.nick, mNick, true, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.location, mArea, true, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.head, mHeadUrl, false, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.cardXml, getCardXmlUrl(), false, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.spic, mShareUrl, false, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.signature, mSignature, true, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.sex, mSex, true, isUseHtmlEncode, isUseUriEncode);
		appendNode(buf, Node.jid, mJid, false, isUseHtmlEncode, isUseUriEncode);
		// The flag is always written, as "yes" or "no", so a parsed copy never lacks it.
		appendNode(buf, Node.isafe, mIsSafe ? "yes" : "no", false, isUseHtmlEncode, isUseUriEncode);
		buf.append("</").append(Node.my).append(">");
		return buf.toString();
	}

	private static void appendNode(StringBuilder buf, Node node, String value, boolean isText,
			boolean isUseHtmlEncode, boolean isUseUriEncode) {
		if (value == null) {
			return;
		}
		// Whatever the flags, the result stays well-formed XML: what is not URI-encoded is escaped.
		value = isText && isUseUriEncode ? Hbutils.URIEncoder(value, null) : Hbutils.htmlEncode(value);
		buf.append("<").append(node).append(">").append(value).append("</").append(node).append(">");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The entry fields go first, to match the Parcel constructor, which calls super(in) before
		// reading these.
		super.writeToParcel(dest, flags);
		dest.writeString(mNick);
		dest.writeString(mHeadUrl);
		dest.writeString(mSex);
		dest.writeString(mArea);
		dest.writeString(mSignature);
		dest.writeString(mShareUrl);
		dest.writeString(mJid);
		// The flag is read back as != 0.
		dest.writeInt(mIsSafe ? 1 : 0);
	}

	public static final Parcelable.Creator<DataCardXmlInfo> CREATOR = new Parcelable.Creator<DataCardXmlInfo>() {
		public DataCardXmlInfo createFromParcel(Parcel in) {
			return new DataCardXmlInfo(in);
		}

		public DataCardXmlInfo[] newArray(int size) {
			return new DataCardXmlInfo[size];
		}
	};
}
