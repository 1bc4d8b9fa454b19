/*
 * Gathers what is needed to publish a new post: the post detail, the poster's card info, local
 * photo paths and a location. It parcels them so the bundle can be passed between components.
 * toXml builds the <postDetail> request fragment, taking the card fields from the user info, the
 * keyword and content from the detail, and the place from the location.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.ToXml;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * <发布博文实体类：包括发布详情，卡片信息, 定位>
 */
public class DataPublishSend implements Parcelable, ToXml {
	
	// 发送内容实体类(博文详情、图片路径)
	private DataPublishDetail mWelrerenDetail;
	
	// 用户信息
	private DataCardXmlInfo mUserInfo;
	// 图片路径
	private List<String> mPhotoPaths;
	// 地点
	private DataLocation mLocation;

	public DataPublishSend() {
	}
	
	/**
	 * Reads the detail, user info, photo paths and location in the order writeToParcel writes
	 * them. A nested object or list written as null comes back as null.
	 */
	public DataPublishSend(Parcel in) {
		mWelrerenDetail = in.readParcelable(SAndroidUtil.getClassLoader());
		mUserInfo = in.readParcelable(SAndroidUtil.getClassLoader());
		mPhotoPaths = in.readArrayList(SAndroidUtil.getClassLoader());
		mLocation = in.readParcelable(SAndroidUtil.getClassLoader());
	}
	
	public DataPublishDetail getWelrerenDetail() {
		return mWelrerenDetail;
	}
	
	public void setWelrerenDetail(DataPublishDetail detail) {
		this.mWelrerenDetail = detail;
	}
	
	public DataCardXmlInfo getUserInfo() {
		return mUserInfo;
	}
	
	public void setUserInfo(DataCardXmlInfo userInfo) {
		this.mUserInfo = userInfo;
	}
	
	public List<String> getPhotoPaths() {
		return mPhotoPaths;
	}
	
	public void setPhotoPaths(List<String> photoPaths) {
		this.mPhotoPaths = photoPaths;
	}
	
	public void setLocation(DataLocation location) {
		this.mLocation = location;
	}
	
	public DataLocation getLocation() {
		return mLocation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mWelrerenDetail, flags);
		dest.writeParcelable(mUserInfo, flags);
		dest.writeList(mPhotoPaths);
		dest.writeParcelable(mLocation, flags);
	}
	
	public static final Parcelable.Creator<DataPublishSend> CREATOR = new Parcelable.Creator<DataPublishSend>() {

		@Override
		public DataPublishSend createFromParcel(Parcel in) {
			return new DataPublishSend(in);
		}

		@Override
		public DataPublishSend[] newArray(int size) {
			return new DataPublishSend[size];
		}
	};

	@Override
	public String toXml() {
		String contentXml = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<postDetail>");
			// User info, detail and location must all be set, because a null one throws
			// NullPointerException, which the catch below turns into a null result.
			sb.append("<cardXml>" + getUserInfo().getCardXmlUrl() + "</cardXml>");
			sb.append("<postId></postId>");
			sb.append("<card>" + getUserInfo().getCard() + "</card>");
			// Uses the same encoding as DataPublishDetail.toXml: the keyword is URI-encoded, and
			// the content is HTML-encoded and then URI-encoded.
			sb.append("<keyword>" + Hbutils.URIEncoder(getWelrerenDetail().getKeyword(), null) + "</keyword>");
			sb.append("<content>" + Hbutils.URIEncoder(Hbutils.htmlEncode(getWelrerenDetail().getContent()), null) + "</content>");

			sb.append("<postTime></postTime>");
			// Province, city and district are joined with no separator; a location without a
			// district leaves that part empty.
			sb.append("<location>" + mLocation.getProvince() + mLocation.getCity() + (mLocation.getDistrict() == null ? "" : mLocation.getDistrict()) + "</location>");
			// These five elements are always written empty, so the photo paths held in this object
			// never reach the XML.
			sb.append("<unreadCount></unreadCount>");
			sb.append("<replyCount></replyCount>");
			sb.append("<good></good>");
			sb.append("<bad></bad>");
			sb.append("<photos></photos>");
			sb.append("</postDetail>");
			contentXml = sb.toString();
		} catch (Exception e) {
			// On any exception the stack trace is printed and contentXml stays null.
			e.printStackTrace();
		}
		return contentXml;
	}


}
