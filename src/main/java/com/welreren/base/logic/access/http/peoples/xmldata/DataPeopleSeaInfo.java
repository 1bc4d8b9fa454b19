/*
 * Carries a people-sea result, the search keyword and its card entries, between components as a
 * Parcelable. XmlParsePeopleSea fills it, and HttpLogicPeopleSea hands it to the listener.
 */
package com.welreren.base.logic.access.http.peoples.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SAndroidUtil;

public class DataPeopleSeaInfo implements Parcelable{
	private String mKeyWord;
	private List< DataCardEntry> mCardEntries;
	/**
	 * Starts empty in both constructors, but the parcel constructor replaces it with the list read
	 * back.
	 */
	private List<DataCardXmlInfo> mCardXmlInfoList = new ArrayList<DataCardXmlInfo>();
	
	public String getKeyWord() {
		return mKeyWord;
	}
	public void setKeyWord(String mKeyWord) {
		this.mKeyWord = mKeyWord;
	}
	public void setCardEntryList(List<DataCardEntry> cardEntryList) {
		mCardEntries = cardEntryList;
	}
	public List<DataCardEntry> getCardEntryList() {
		return mCardEntries;
	}
	public List<DataCardXmlInfo> getCardXmlInfoList() {
		return mCardXmlInfoList;
	}
	public void setCardXmlInfoList(List<DataCardXmlInfo> mCardXmlInfoList) {
		this.mCardXmlInfoList = mCardXmlInfoList;
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them: keyword, card entries, card XML
	 * infos. Changing either side alone would misalign every later field.
	 */
	public DataPeopleSeaInfo(Parcel source){
		mKeyWord = source.readString();
		mCardEntries = source.readArrayList(SAndroidUtil.getClassLoader());
		mCardXmlInfoList = source.readArrayList(SAndroidUtil.getClassLoader());
	}
	
	/**
	 * Gives a fresh instance an empty card entry list instead of null.
	 */
	public DataPeopleSeaInfo(){
		mCardEntries = new ArrayList<DataCardEntry>();
	}
	
	public static final Parcelable.Creator<DataPeopleSeaInfo> CREATOR = new Creator<DataPeopleSeaInfo>() {
		@Override
		public DataPeopleSeaInfo[] newArray(int size) {
			return new DataPeopleSeaInfo[size];
		}
		
		@Override
		public DataPeopleSeaInfo createFromParcel(Parcel source) {
			return new DataPeopleSeaInfo(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mKeyWord);
		dest.writeList(mCardEntries);
		dest.writeList(mCardXmlInfoList);
	}


}
