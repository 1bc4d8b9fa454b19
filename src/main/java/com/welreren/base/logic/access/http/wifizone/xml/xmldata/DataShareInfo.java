/*
 * Models one share post built on a card entry: its id, the URL of its share-info XML, text, photo
 * URLs, publish time in milliseconds, the goods and comments attached to it, and optional card XML
 * info. Objects cross components through Parcel, with the parent's fields read and written first.
 * toXml turns a share into a <share> document, nesting DataGood.toString output and each
 * DataComment.toXml. Static helpers find a share in a list by its XML URL and sort a list by
 * publish time in place; equals matches on the share id.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.IToXml;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * 分享信息节点
 */
public class DataShareInfo extends DataCardEntry implements Parcelable, IToXml {

	/**
	 * Constants named after elements used in the share XML, such as share, cardXml, time, content,
	 * text and photos.
	 */
	public enum Node {
		share,
		id,
		cardXml,
		time,
		content,
		card,
		text,
		photos,
		good,
		comment
		;
	}

	public static final Parcelable.Creator<DataShareInfo> CREATOR = new Parcelable.Creator<DataShareInfo>() {
		public DataShareInfo createFromParcel(Parcel in) {
			return new DataShareInfo(in);
		}

		public DataShareInfo[] newArray(int size) {
			return new DataShareInfo[size];
		}
	};

	private String mShareId;
	private String mShareInfoXmlUrl;
	/**
	 * The lists start empty so that clone can addAll into them and the Parcel constructor can fill
	 * mSharePicUrls directly.
	 */
	private List<String> mSharePicUrls = new ArrayList<String>();
	private String mText;
	private long mPublishTime; // 发表的毫秒数
	private List<DataGood> mGoods = new ArrayList<DataGood>();
	private List<DataComment> mComments = new ArrayList<DataComment>();
	private DataCardXmlInfo mCardXmlInfo;

	public DataShareInfo() {
	}

	public DataShareInfo(Parcel in) {
		super(in);
		mShareId = in.readString();
		mShareInfoXmlUrl = in.readString();
		// readStringList fills the existing list instead of replacing it. The goods and comments
		// below are replaced with new lists, read using the app's class loader.
		in.readStringList(mSharePicUrls);
		mText = in.readString();
		mPublishTime = in.readLong();
		mGoods = in.readArrayList(SAndroidUtil.getClassLoader());
		mComments = in.readArrayList(SAndroidUtil.getClassLoader());
		mCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
	}

	public String getShareId() {
		return mShareId;
	}

	public void setShareId(String id) {
		mShareId = id;
	}

	public String getShareInfoXmlUrl() {
		return mShareInfoXmlUrl;
	}

	public void setShareInfoXmlUrl(String shareInfoUrl) {
		mShareInfoXmlUrl = shareInfoUrl;
	}

	public long getTime() {
		return mPublishTime;
	}

	public void setTime(long time) {
		mPublishTime = time;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public List<String> getPhotoUrls() {
		return mSharePicUrls;
	}

	public void setPhotoUrls(List<String> urls) {
		mSharePicUrls = urls;
	}

	public List<DataGood> getGoods() {
		return mGoods;
	}

	public void setGoods(List<DataGood> goods) {
		mGoods = goods;
	}

	public List<DataComment> getComments() {
		return mComments;
	}

	public void setComments(List<DataComment> comments) {
		mComments = comments;
	}

	public DataCardXmlInfo getCardXmlInfo() {
		return mCardXmlInfo;
	}

	public void setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
		mCardXmlInfo = cardXmlInfo;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof DataShareInfo) {

			DataShareInfo shareInfo = (DataShareInfo) o;

			// Identity is the share id alone; the text, time and lists are ignored.
			if (shareInfo.getShareId().equals(getShareId())) {
				return true;
			}

		}

		return false;

	}

	/**
	 * Builds a new instance field by field. The three lists are new lists holding the same photo
	 * strings, DataGood objects and DataComment objects, so an edit to a shared comment shows in
	 * both copies. The card XML info is copied through its own clone.
	 */
	public DataShareInfo clone() {

		DataShareInfo info = new DataShareInfo();

		info.setCard(getCard());
		info.setCardXmlUrl(getCardXmlUrl());
		info.setStyleLoc(getStyleLoc());
		info.setShareId(mShareId);
		info.setShareInfoXmlUrl(mShareInfoXmlUrl);
		info.mSharePicUrls.addAll(mSharePicUrls);
		info.setText(mText);
		info.setTime(mPublishTime);
		info.mGoods.addAll(mGoods);
		info.mComments.addAll(mComments);
		info.mCardXmlInfo = (mCardXmlInfo == null) ? null : mCardXmlInfo.clone();

		return info;
	}

	/**
	 *
	 * 获取分享的位置
	 *
	 * @param shareInfoList
	 *            分享的集合
	 * @param shareXmlUrl
	 *            分享的xml地址
	 * @return 返回该分享的位置，若没有找到，则返回位置为-1
	 *
	 */
	public static int getPosByShareInfoXmlUrl(List<DataShareInfo> shareInfoList, String shareXmlUrl) {

		if (shareInfoList == null || shareInfoList.size() == 0) {
			return -1;
		}

		// The index counts every element visited, so the value returned is the position of the
		// first match; later entries with the same URL are never reached.
		int nIndex = 0;

		for (DataShareInfo info : shareInfoList) {
			if (info.getShareInfoXmlUrl().equals(shareXmlUrl)) {
				return nIndex;
			}
			nIndex++;
		}

		return -1;
	}

	/**
	 *
	 * 获取DataShareInfo对象
	 *
	 * @param shareInfoList
	 *            分享的集合
	 * @param shareXmlUrl
	 *            分享的xml地址
	 * @return 返回找到对应的DataShareInfo，没有就返回NULL
	 *
	 */
	public static DataShareInfo getShareInfoByShareInfoXmlUrl(List<DataShareInfo> shareInfoList, String shareXmlUrl) {

		DataShareInfo info = null;

		// A -1 from the lookup, which includes a null or empty list, maps to a null result.
		int nIndex = getPosByShareInfoXmlUrl(shareInfoList, shareXmlUrl);

		if (nIndex != -1) {
			info = shareInfoList.get(nIndex);
		}

		return info;
	}

	@Override
	public String toString() {
		return mText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first, matching super(in) in the Parcel constructor; the
		// remaining fields must also match that constructor one for one.
		super.writeToParcel(dest, flags);
		dest.writeString(mShareId);
		dest.writeString(mShareInfoXmlUrl);
		dest.writeStringList(mSharePicUrls);
		dest.writeString(mText);
		dest.writeLong(mPublishTime);
		dest.writeList(mGoods);
		dest.writeList(mComments);
		dest.writeParcelable(mCardXmlInfo, flags);
	}

	/**
	 *
	 * 按照时间排序
	 *
	 * @param shareInfoList
	 *            需要排序的集合
	 * @param desc
	 *            true:降序排列
	 *            false:升序排列
	 * @return 返回排序后的list<DataShareInfo>
	 *
	 */
	public static List<DataShareInfo> sortByTime(List<DataShareInfo> shareInfoList, final boolean desc) {
		// A null or empty list is returned as given.
		if (shareInfoList == null || shareInfoList.size() == 0) {
			return shareInfoList;
		}
		// Equal times give 0, and desc puts newest first.
		Collections.sort(shareInfoList, new Comparator<DataShareInfo>() {
			// For lhs time 1000 and rhs time 2000, desc true returns 1 and desc false returns -1.
			// The result comes from comparisons only, so far-apart times cannot overflow as a
			// subtraction could.
			public int compare(DataShareInfo lhs, DataShareInfo rhs) {
				int isZ = 1;
				int isN = -1;
				if (lhs.getTime() == rhs.getTime()) {
					return 0;
				}
				if (desc) {
					if (lhs.getTime() < rhs.getTime()) {
						return isZ;
					} else {
						return isN;
					}
				} else {
					if (lhs.getTime() < rhs.getTime()) {
						return isN;
					} else {
						return isZ;
					}
				}
			}
		});
		// This is the same list, reordered in place.
		return shareInfoList;
	}

	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		String xmlContent = null;
		// If any step throws, the exception is printed and null is returned, so callers must
		// handle a null result.
		try {
			StringBuilder buf = new StringBuilder();
			buf.append("<share>");
			{
				// Concatenating with "" turns a null URL into the text "null" instead of failing.
				buf.append("<cardXml>")
						.append(getCardXmlUrl() + "")
						.append("</cardXml>");
			}
			{
				buf.append("<time>")
						.append(TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss", getTime()) + "")
						.append("</time>");
			}
			{
				buf.append("<content>");
				{
					buf.append("<card>").append(getCard() + "").append("</card>");
				}
				{
					// When both flags are set, the text is HTML-encoded before it is URI-encoded,
					// the same order DataComment.toXml uses.
					String text = getText() == null ? "" : getText();
					if (isUseHtmlEncode) {
						text = Hbutils.htmlEncode(text);
					}

					if (isUseUriEncode) {
						// 将分享文字进行uri编码
						text = Hbutils.URIEncoder(text, null);

					}
					buf.append("<text>").append(text).append("</text>");
				}
				{
					buf.append("<photos>");
					if (getPhotoUrls() != null) {
						for (String path : getPhotoUrls()) {
							// Each photo URL is followed by a semicolon; for example, the URLs a
							// and b give "a;b;".
							buf.append(path).append(";");
						}
					}
					buf.append("</photos>");
				}
				{
					buf.append("<good>");
					if (getGoods() != null) {
						for (DataGood good : getGoods()) {
							// Each good contributes its "card:name;" form, so entries are joined
							// with no extra separator.
							buf.append(good.toString());
						}
					}
					buf.append("</good>");
				}
				buf.append("</content>");
			}
			{
				buf.append("<shareId>").append((getShareId() == null ? "" : getShareId())).append("</shareId>");
			}
			{

				buf.append("<commentList commentCount=");
				// The attribute is the list size, or 0 when the list is null, so it matches the
				// number of comment elements appended below.
				buf.append("\"").append((getComments() == null ? 0 : getComments().size())).append("\"").append(">");
				if (getComments() != null) {
					for (DataComment comment : getComments()) {
						buf.append(comment.toXml(isUseHtmlEncode, isUseUriEncode));
					}
				}
				buf.append("</commentList>");
			}
			buf.append("</share>");
			xmlContent = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlContent;
	}

}
