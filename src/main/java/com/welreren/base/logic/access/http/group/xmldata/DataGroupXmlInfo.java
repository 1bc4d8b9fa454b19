/*
 * Extends the group entry with a name, host card and member list. XmlParseGroupXml fills it, and
 * toXml turns the name and members back into an XML fragment. In the Parcel the parent's id and
 * URL come first, then the name, host card and member list, and the Parcel constructor reads them
 * in that order.
 */
package com.welreren.base.logic.access.http.group.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.IToXml;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SAndroidUtil;
import org.belroto.android.SLogger;

/**
 * 数据类:群组group xml信息
 * 
 */
public class DataGroupXmlInfo extends DataGroupEntry implements Parcelable, IToXml {

	private String TAG = DataGroupXmlInfo.class.getName();

	/** 群组名 */
	private String mGroupName;

	/** 主持人 hostCard */
	private String mHostCard;

	/** 群组成员 */
	private List<DataCardEntry> mCardEntryList = new ArrayList<DataCardEntry>();

	public DataGroupXmlInfo() {
		super();
	}

	public DataGroupXmlInfo(Parcel in) {
		super(in);
		mGroupName = in.readString();
		mHostCard = in.readString();
		// Rebuilds the list written by writeList; the class loader lets its elements be recreated.
		mCardEntryList = in.readArrayList(SAndroidUtil.getClassLoader());
	}

	public static final Creator<DataGroupXmlInfo> CREATOR = new Creator<DataGroupXmlInfo>() {
		@Override
		public DataGroupXmlInfo createFromParcel(Parcel in) {
			return new DataGroupXmlInfo(in);
		}

		@Override
		public DataGroupXmlInfo[] newArray(int size) {
			return new DataGroupXmlInfo[size];
		}
	};

	public String getGroupName() {
		return this.mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	public String getHostCard() {
		return mHostCard;
	}

	public void setHostCard(String mHostCard) {
		this.mHostCard = mHostCard;
	}

	/**
	 * Builds a new list holding just the card strings, in member order.
	 */
	public List<String> getMemberCards() {
		List<String> xmls = new ArrayList<String>();
		for (DataCardEntry entry : mCardEntryList)
			xmls.add(entry.getCard());
		return xmls;
	}
	
	/**
	 * Returns the live list, so changes made through it change this group.
	 */
	public List<DataCardEntry> getMemberCardEntryList() {
		return mCardEntryList;
	}

	/**
	 * Copies the entries into the existing list rather than keeping the argument, so later changes
	 * to the argument do not reach this group; a null argument throws.
	 */
	public void setMemberCardEntryList(List<DataCardEntry> cardEntrys) {
		mCardEntryList.clear();
		mCardEntryList.addAll(cardEntrys);
	}

	public void addMemberCardEntry(DataCardEntry cardInfo) {
		mCardEntryList.add(cardInfo);
	}

	public void removeMemberCardEntry(DataCardEntry cardInfo) {
		mCardEntryList.remove(cardInfo);
	}

	/**
	 * Unlike the base merge, the name, host card and members are overwritten even when the other
	 * group's values are null or empty.
	 */
	public void mergeFrom(DataGroupXmlInfo info) {
		if (info != null) {
			super.mergeFrom(info);
			setGroupName(info.getGroupName());
			setHostCard(info.getHostCard());
			setMemberCardEntryList(info.getMemberCardEntryList());
		}
	}

	@Override
	public String getDisplayName() {
		// Falls back to the group id when the name is null or empty.
		return mGroupName == null || mGroupName.length() <= 0 ? super.getDisplayName() : mGroupName;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DataGroupXmlInfo || o instanceof DataGroupXmlInfo) {
			DataGroupXmlInfo groupInfo = (DataGroupXmlInfo) o;
			// Only another DataGroupXmlInfo with the same non-null id counts as equal.
			if (groupInfo.getGroupId() != null && super.getGroupId() != null) {
				if (groupInfo.getGroupId().equals(super.getGroupId()))
					return true;
			}
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mGroupName);
		dest.writeString(mHostCard);
		dest.writeList(mCardEntryList);
	}

	@Override
	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		String xmlContent = null;
		try {
			// <group><groupName></groupName><members><memxml
			// card=""></memxml></members></group>
			StringBuilder buf = new StringBuilder();

			if (getGroupName() != null && getGroupName().length() > 0) {
				buf.append("<" + Node.group + ">");
				String text = getGroupName() == null ? "" : getGroupName();
				String htmlText = isUseHtmlEncode ? Hbutils.htmlEncode(text) : text;
				// When both flags are set, URI encoding wins and is applied to the raw name, not
				// to the HTML-encoded text.
				String xmlText = isUseUriEncode ? Hbutils.URIEncoder(getGroupName(), null) : htmlText;
				buf.append("<" + Node.groupName + ">");
				buf.append(xmlText);
				buf.append("</" + Node.groupName + ">");
			}
			buf.append("<" + Node.members + ">");
			for (int i = 0; i < mCardEntryList.size(); i++) {
				buf.append("<" + Node.memxml + " " + Node.card + "=" + "\"" + mCardEntryList.get(i).getCard() + "\"" + ">");
				buf.append(mCardEntryList.get(i).getCardXmlUrl());
				buf.append("</" + Node.memxml + ">");
			}
			buf.append("</" + Node.members + ">");
			if (getGroupName() != null && getGroupName().length() > 0) {
				buf.append("</" + Node.group + ">");
			}
			xmlContent = buf.toString();
		} catch (Exception e) {
			// On any exception the failure is logged and null is returned.
			SLogger.e(TAG, e.getStackTrace().toString());
		}
		return xmlContent;
	}

	/**
	 * Xml结构解析用枚举
	 * 
	 * 
	 */
	public enum Node {
		/** 群组信息根节点 */
		group,

		/** 群组名节点 */
		groupName,

		/** 群组成员头结点 */
		members,

		/** 群组成员节点 */
		memxml,

		/** 卡名节点 */
		card
	}
}
