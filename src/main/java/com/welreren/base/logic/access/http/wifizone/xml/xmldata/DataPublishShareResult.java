/*
 * Carries the result returned after a share is published: the card, the new share's id, the URL of
 * its share-info XML and the URLs of its pictures. It only stores these values and moves them
 * across Parcel. The read order in the Parcel constructor mirrors writeToParcel.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * 发布分享成功后的结果
 */
public class DataPublishShareResult implements Parcelable {

	public final static Parcelable.Creator<DataPublishShareResult> CREATOR = new Parcelable.Creator<DataPublishShareResult>() {

		public DataPublishShareResult createFromParcel(Parcel source) {
			return new DataPublishShareResult(source);
		}

		public DataPublishShareResult[] newArray(int size) {
			return new DataPublishShareResult[size];
		}
	};

	private String mCard;
	private String mShareId;
	private String mShareInfoXmlUrl;
	private List<String> mSharePicUrlList;

	public DataPublishShareResult() {
	}

	public String getCard() {
		return mCard;
	}

	public void setCard(String card) {
		mCard = card;
	}

	public String getShareId() {
		return mShareId;
	}

	public void setShareId(String shareId) {
		mShareId = shareId;
	}

	public String getShareInfoXmlUrl() {
		return mShareInfoXmlUrl;
	}

	public void setShareInfoXmlUrl(String shareInfoXmlUrl) {
		mShareInfoXmlUrl = shareInfoXmlUrl;
	}

	public List<String> getSharePicUrlList() {
		return mSharePicUrlList;
	}

	public void setSharePicUrlList(List<String> sharePicUrlList) {
		mSharePicUrlList = sharePicUrlList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public DataPublishShareResult(Parcel in) {

		mCard = in.readString();
		mShareId = in.readString();
		mShareInfoXmlUrl = in.readString();
		mSharePicUrlList = new ArrayList<String>();
		// readArrayList is the counterpart of writeList, so the picture list comes back as read
		// from the parcel. It uses the app's class loader to resolve the element classes.
		mSharePicUrlList = in.readArrayList(SAndroidUtil.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCard);
		dest.writeString(mShareId);
		dest.writeString(mShareInfoXmlUrl);
		// Must stay last so that it matches the read order in the Parcel constructor.
		dest.writeList(mSharePicUrlList);
	}

}
