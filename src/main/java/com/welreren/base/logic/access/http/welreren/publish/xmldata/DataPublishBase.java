/*
 * Holds the fields shared by a published post: a local record id, the post id, the post time, home
 * and detail URLs, and the card text. It sends them to other processes as a Parcel and to the
 * server as a <post> XML fragment. The Parcel constructor and writeToParcel must handle the six
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.ToXml;
import com.welreren.base.logic.access.http.time.TimeUtils;

import org.belroto.android.SLogger;

public class DataPublishBase implements Parcelable, ToXml {
	private static final String TAG = DataPublishBase.class.getSimpleName();
	
	/**
	 * Stays at -1 until setRecordId runs or a Parcel supplies a value, so a fresh instance reads
	 * back -1 and not 0.
	 */
	private long mRecordId = -1;
	private String mPostId;
	private long mPostTime;
	private String mPostHomeUrl;
	private String mPostDetailUrl;
	private String mPostCard;
	
	public DataPublishBase() {
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: long, string, long, string,
	 * string, string. Reordering either side shifts every later value.
	 */
	public DataPublishBase(Parcel source) {
		mRecordId = source.readLong();
		mPostId = source.readString();
		mPostTime = source.readLong();
		mPostHomeUrl = source.readString();
		mPostDetailUrl = source.readString();
		mPostCard = source.readString();
	}

	public long getRecordId() {
		return mRecordId;
	}

	public void setRecordId(long recordId) {
		this.mRecordId = recordId;
	}

	public String getPostId() {
		return mPostId;
	}

	public void setPostId(String postId) {
		this.mPostId = postId;
	}

	public long getPostTime() {
		return mPostTime;
	}

	public void setPostTime(long postTime) {
		this.mPostTime = postTime;
	}

	public String getPostHomeUrl() {
		return mPostHomeUrl;
	}

	public void setPostHomeUrl(String postHomeUrl) {
		this.mPostHomeUrl = postHomeUrl;
	}

	public String getPostDetailUrl() {
		return mPostDetailUrl;
	}

	public void setPostDetailUrl(String postDetailUrl) {
		this.mPostDetailUrl = postDetailUrl;
	}
	
	public String getPostCard() {
		return mPostCard;
	}

	public void setPostCard(String postCard) {
		this.mPostCard = postCard;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mRecordId);
		dest.writeString(mPostId);
		dest.writeLong(mPostTime);
		dest.writeString(mPostHomeUrl);
		dest.writeString(mPostDetailUrl);
		dest.writeString(mPostCard);
	}
	
	public static final Parcelable.Creator<DataPublishBase> CREATOR
    = new Parcelable.Creator<DataPublishBase>() {
		@Override
		public DataPublishBase createFromParcel(Parcel source) {
			return new DataPublishBase(source);
		}
		
		@Override
		public DataPublishBase[] newArray(int size) {
			return new DataPublishBase[size];
		}
	};
	
	@Override
	public String toXml() {
		String xmlContent = null;
		try {
			StringBuilder buf = new StringBuilder();
			buf.append("<post>");
			// String concatenation turns a null card into the literal text null inside the
			// element. The postHome and postDetail elements below instead emit an empty element
			// for null.
			buf.append("<card>").append("" + getPostCard()).append("</card>");
			// 日期
			String postTime = "";
			// A post time of 0 counts as unset and gives an empty postTime element; any other
			// value is formatted as yyyy-MM-dd HH:mm:ss by TimeUtils.
			if (getPostTime() != 0) {
				postTime = TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss",
						getPostTime());
			}
			buf.append("<postTime>").append("" + postTime).append("</postTime>");

			// A null post id also appears as the text null.
			buf.append("<postId>").append("" + getPostId()).append("</postId>");
			buf.append("<postHome>")
					.append((getPostHomeUrl() == null) ? "" : getPostHomeUrl())
					.append("</postHome>");
			buf.append("<postDetail>")
					.append((getPostDetailUrl() == null) ? ""
							: getPostDetailUrl()).append("</postDetail>");
			buf.append("</post>");
			xmlContent = buf.toString();
		} catch (Exception e) {
			// Any exception leaves xmlContent at null, so the caller receives null and never a
			// partial fragment.
			SLogger.e(TAG, e.getStackTrace().toString());
		}
		return xmlContent;
	}
	
}
