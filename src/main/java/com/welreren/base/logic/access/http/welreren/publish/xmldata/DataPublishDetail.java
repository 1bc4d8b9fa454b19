/*
 * Carries a post's full detail on top of the fields of DataPublishObject: keyword, content,
 * counters, location, card, photo URLs and an attached card info object. It is serialised both to
 * a Parcel and to a <postDetail> XML fragment. Parcelling runs the superclass first, then this
 * class's fields in a fixed order that the Parcel constructor mirrors. Two instances are equal
 * when the post ids of their publish bases match, so list lookups that rely on equals treat two
 * copies of the same post as one.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.ToXml;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * <发布的博文详情，xml对象实体类>
 */
public class DataPublishDetail extends DataPublishObject implements Parcelable, ToXml{

	private String mPostCard;
	private String mKeyword;
	private String mContent;
	private int mUnreadCount;
	private String mCardXmlUrl;
	private String mLocation;
	private int mReplyCount;
	private int mGood;
	private int mBad;
	private List<String> mPhotos; // 图片url
	
	private DataCardXmlInfo mCardXmlInfo;

	public DataPublishDetail() {
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof DataPublishDetail) {
			if(((DataPublishDetail)o).getPublishBase().getPostId().equals(getPublishBase().getPostId())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public DataCardXmlInfo getCardXmlInfo() {
		return mCardXmlInfo;
	}

	public void setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
		this.mCardXmlInfo = cardXmlInfo;
	}
	
	public String getPostCard() {
		return mPostCard;
	}

	public void setPostCard(String postCard) {
		this.mPostCard = postCard;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.mUnreadCount = unreadCount;
	}

	public String getCardXmlUrl() {
		return mCardXmlUrl;
	}

	public void setCardXmlUrl(String cardXmlUrl) {
		this.mCardXmlUrl = cardXmlUrl;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String location) {
		this.mLocation = location;
	}

	public int getReplyCount() {
		return mReplyCount;
	}

	public void setReplyCount(int replyCount) {
		this.mReplyCount = replyCount;
	}

	public int getGood() {
		return mGood;
	}

	public void setGood(int good) {
		this.mGood = good;
	}

	public int getBad() {
		return mBad;
	}

	public void setBad(int bad) {
		this.mBad = bad;
	}

	public List<String> getPhotos() {
		return mPhotos;
	}
	
	public void setPhotos(List<String> photoPaths) {
		this.mPhotos = photoPaths;
	}
	

	/**
	 * super(source) consumes the superclass fields first, and the rest are then read in
	 * writeToParcel's order. mPostCard comes after the photo list rather than near the top, and
	 * both sides must keep that placement.
	 */
	public DataPublishDetail(Parcel source) {
		super(source);
		mKeyword = source.readString();
		mContent = source.readString();
		mUnreadCount = source.readInt();
		mCardXmlUrl = source.readString();
		mLocation = source.readString();
		mReplyCount = source.readInt();
		mGood = source.readInt();
		mBad = source.readInt();
		// readArrayList resolves element classes with the class loader from SAndroidUtil, and it
		// returns null when a null list was written.
		mPhotos = source.readArrayList(SAndroidUtil.getClassLoader());
		mPostCard = source.readString();
		mCardXmlInfo = source.readParcelable(SAndroidUtil.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mKeyword);
		dest.writeString(mContent);
		dest.writeInt(mUnreadCount);
		dest.writeString(mCardXmlUrl);
		dest.writeString(mLocation);
		dest.writeInt(mReplyCount);
		dest.writeInt(mGood);
		dest.writeInt(mBad);
		// writeList records null as well, so a detail without photos comes back from the Parcel
		// with a null list.
		dest.writeList(mPhotos);
		dest.writeString(mPostCard);
		dest.writeParcelable(mCardXmlInfo, flags);

	}
	
	public static final Parcelable.Creator<DataPublishDetail> CREATOR = new Parcelable.Creator<DataPublishDetail>() {

		@Override
		public DataPublishDetail createFromParcel(Parcel source) {
			return new DataPublishDetail(source);
		}

		@Override
		public DataPublishDetail[] newArray(int size) {
			return new DataPublishDetail[size];
		}
	};

	@Override
	public String toXml() {
		String contentXml = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<postDetail>");
			// The card XML URL, card and location are inserted as they are, with no encoding, and
			// a null value becomes the text null.
			sb.append("<cardXml>" + getCardXmlUrl() + "</cardXml>");
			// postId and postTime are always written empty; the ids held by the superclass are not
			// used here.
			sb.append("<postId></postId>");
			sb.append("<card>" + getPostCard() + "</card>");
			sb.append("<keyword>" + Hbutils.URIEncoder(getKeyword(), null) + "</keyword>");
			// Content is HTML-encoded first and then URI-encoded, while the keyword gets only URI
			// encoding.
			sb.append("<content>" + Hbutils.URIEncoder(Hbutils.htmlEncode(getContent()), null) + "</content>");

			sb.append("<postTime></postTime>");
			sb.append("<location>" + mLocation +"</location>");
			sb.append("<unreadCount>" + getUnreadCount() + "</unreadCount>");
			sb.append("<replyCount>" + getReplyCount() + "</replyCount>");
			sb.append("<good>" + getGood() + "</good>");
			sb.append("<bad>" + getBad() + "</bad>");
			// The photos element is left out entirely when the list is null or empty.
			if (getPhotos() != null && !getPhotos().isEmpty()) {
				sb.append("<photos>");
				// Joins the URLs with ; and no trailing separator, because the loop stops one
				// element short and the last URL is appended alone. For [a, b, c] the loop writes
				// a;b; and the statement after it adds c.
				for (int i = 0; i < getPhotos().size() - 1; i++) {
					sb.append(getPhotos().get(i)).append(";");
				}
				sb.append((getPhotos().get(getPhotos().size() - 1)));
				sb.append("</photos>");
			}
			sb.append("</postDetail>");
			contentXml = sb.toString();
		} catch (Exception e) {
			// On failure the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return contentXml;
	}

}
