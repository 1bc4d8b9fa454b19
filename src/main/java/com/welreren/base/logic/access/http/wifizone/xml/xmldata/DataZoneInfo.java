/*
 * Describes one zone as listed to the user: its identify, an optional rename, home and detail
 * URLs, an online count and an enter time. It renders itself as a <wifi> XML element, and a static
 * helper renders either one object or a list of them inside <wifiList>. mergeFrom and clone go
 * through the setters, so empty strings and null references never overwrite stored values, while
 * the count and the enter time always do. Parcel writing and reading use the same fixed field
 * order.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;
import com.welreren.base.logic.access.http.base.xmldata.IToXml;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.List;

import org.belroto.android.SAndroidUtil;

public class DataZoneInfo implements IToXml, Parcelable, Cloneable, IDisplayName {

	/**
	 * Shared by reference: setZoneIdentify, mergeFrom and clone store the given object, not a
	 * copy.
	 */
	private DataZoneIdentify mZoneIdentify;
	private String mZoneRename;
	private String mZoneHomeUrl;
	private String mZoneDetailUrl;
	private int mZoneOnlinePersonNum;
	/**
	 * Rendered in XML through TimeUtils with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	private long mZoneEnterTime;

	public DataZoneInfo() {

	}

	public DataZoneIdentify getZoneIdentify() {
		return mZoneIdentify;
	}

	public DataZoneInfo setZoneIdentify(DataZoneIdentify zoneIdentify) {
		if (zoneIdentify != null) {
			mZoneIdentify = zoneIdentify;
		}
		return this;
	}

	public String getZoneRename() {
		return mZoneRename;
	}

	public DataZoneInfo setZoneRename(String zoneRename) {
		if (zoneRename != null && zoneRename.length() != 0) {
			mZoneRename = zoneRename;
		}
		return this;
	}

	public String getZoneHomeUrl() {
		return mZoneHomeUrl;
	}

	public DataZoneInfo setZoneHomeUrl(String homeUrl) {
		if (homeUrl != null && homeUrl.length() != 0) {
			mZoneHomeUrl = homeUrl;
		}
		return this;
	}

	public String getZoneDetailUrl() {
		return mZoneDetailUrl;
	}

	public DataZoneInfo setZoneDetailUrl(String detailUrl) {
		if (detailUrl != null && detailUrl.length() != 0) {
			mZoneDetailUrl = detailUrl;
		}
		return this;
	}

	public int getCurNumInZone() {
		return mZoneOnlinePersonNum;
	}

	public DataZoneInfo setCurNumInZone(int personNumInZone) {
		mZoneOnlinePersonNum = personNumInZone;
		return this;
	}

	public long getEnterTime() {
		return mZoneEnterTime;
	}

	public DataZoneInfo setEnterTime(long enterTime) {
		this.mZoneEnterTime = enterTime;
		return this;
	}

	/**
	 * String fields are replaced only when the source's value is non-empty, but the count and the
	 * enter time are copied without a check. A source with count 0 therefore resets this count to
	 * 0.
	 */
	public void mergeFrom(DataZoneInfo info) {
		if (info != null) {
			setZoneIdentify(info.getZoneIdentify());
			setZoneRename(info.getZoneRename());
			setZoneHomeUrl(info.getZoneHomeUrl());
			setZoneDetailUrl(info.getZoneDetailUrl());
			setCurNumInZone(info.getCurNumInZone());
			setEnterTime(info.getEnterTime());
		}
	}

	/**
	 * Works like mergeFrom into a fresh object, so the copy shares the same identify instance.
	 */
	@Override
	public DataZoneInfo clone() {
		DataZoneInfo info = new DataZoneInfo();
		info.setZoneIdentify(this.getZoneIdentify());
		info.setZoneRename(this.getZoneRename());
		info.setZoneHomeUrl(this.getZoneHomeUrl());
		info.setZoneDetailUrl(this.getZoneDetailUrl());
		info.setCurNumInZone(this.getCurNumInZone());
		info.setEnterTime(this.getEnterTime());
		return info;
	}

	/**
	 * A null identify or a null MAC on either side makes the result false; otherwise the two MACs
	 * are compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DataZoneInfo) {
			DataZoneInfo zoneInfo = (DataZoneInfo) o;
			if (zoneInfo.getZoneIdentify() != null && mZoneIdentify != null
					&& zoneInfo.getZoneIdentify().getMac() != null && mZoneIdentify.getMac() != null
					&& zoneInfo.getZoneIdentify().getMac().equals(mZoneIdentify.getMac())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return mZoneIdentify == null ? "mZoneIdentify:null" : "mZoneIdentify:"
				+ mZoneIdentify.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor: identify, rename, home URL, detail URL, count,
		// enter time.
		dest.writeParcelable(mZoneIdentify, flags);
		dest.writeString(mZoneRename);
		dest.writeString(mZoneHomeUrl);
		dest.writeString(mZoneDetailUrl);
		dest.writeInt(mZoneOnlinePersonNum);
		dest.writeLong(mZoneEnterTime);
	}

	public static final Parcelable.Creator<DataZoneInfo> CREATOR = new Parcelable.Creator<DataZoneInfo>() {
		public DataZoneInfo createFromParcel(Parcel in) {
			return new DataZoneInfo(in);
		}

		public DataZoneInfo[] newArray(int size) {
			return new DataZoneInfo[size];
		}
	};

	public DataZoneInfo(Parcel in) {
		mZoneIdentify = in.readParcelable(SAndroidUtil.getClassLoader());
		mZoneRename = in.readString();
		mZoneHomeUrl = in.readString();
		mZoneDetailUrl = in.readString();
		mZoneOnlinePersonNum = in.readInt();
		mZoneEnterTime = in.readLong();
	}

	/**
	 * Prefers the rename; otherwise it asks the identify, which gives its SSID or else its MAC. An
	 * identify must be set when there is no rename.
	 */
	@Override
	public String getDisplayName() {
		return mZoneRename != null ? mZoneRename : mZoneIdentify.getDisplayName();
	}

	/**
	 * A null MAC, SSID or zone ID is written as an empty element, while the URLs are appended as
	 * they are, so a null URL appears as the text null. Any exception during building is printed
	 * and null is returned instead of partial XML.
	 */
	@Override
	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		String xmlContent = null;
		try {
			StringBuilder buf = new StringBuilder();
			buf.append("<wifi>");
			buf.append("<enterTime>")
					.append(TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss", getEnterTime()))
					.append("</enterTime>");
			buf.append("<mac>")
					.append(getZoneIdentify().getMac() == null ? ""
							: getZoneIdentify().getMac()).append("</mac>");
			buf.append("<ssid>")
					.append(getZoneIdentify().getSSID() == null ? ""
							: isUseHtmlEncode ? Hbutils.htmlEncode(getZoneIdentify().getSSID())
							: getZoneIdentify().getSSID()).append("</ssid>");
			buf.append("<macId>")
					.append(getZoneIdentify().getZoneID() == null ? ""
							: getZoneIdentify().getZoneID()).append("</macId>");
			buf.append("<wifiHome>")
					.append(getZoneHomeUrl()).append("</wifiHome>");
			buf.append("<wifiDetail>")
					.append(getZoneDetailUrl()).append("</wifiDetail>");

			// The name above is only HTML-encoded; when both flags are set the rename's HTML
			// encoding is applied first, then URI encoding on the result.
			String nameStr = getZoneRename() == null ? "" : getZoneRename();
			if (isUseHtmlEncode) {
				nameStr = Hbutils.htmlEncode(nameStr);
			}
			if (isUseUriEncode) {
				nameStr = Hbutils.URIEncoder(nameStr, null);
			}
			buf.append("<ssidRename>").append(nameStr)
					.append("</ssidRename>");
			buf.append("</wifi>");
			xmlContent = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlContent;
	}

	/**
	 * Returns a single <wifi> element for a DataZoneInfo, a <wifiList> wrapper for a List (an
	 * empty list gives <wifiList></wifiList>), and null for anything else. List elements are cast
	 * to DataZoneInfo as the loop reads them, so a list holding other types fails there.
	 */
	public static String toXml(Object o, boolean isUseHtmlEncode, boolean isUseUriEncode) {
		String xmlContent = null;
		if (o instanceof DataZoneInfo) {
			DataZoneInfo info = (DataZoneInfo) o;
			xmlContent = info.toXml(isUseHtmlEncode, isUseUriEncode);
		} else if (o instanceof List<?>) {
			@SuppressWarnings("unchecked")
			List<DataZoneInfo> list = (List<DataZoneInfo>) o;
			StringBuilder buf = new StringBuilder();
			buf.append("<wifiList>");
			for (DataZoneInfo info : list) {
				buf.append(info.toXml(isUseHtmlEncode, isUseUriEncode));
			}
			buf.append("</wifiList>");
			xmlContent = buf.toString();
		}
		return xmlContent;
	}
}
