package com.welreren.base.logic.access.http.call.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the room details parsed from the call room-info response; fields are
 * written and read back in the same order.
 */
public class DataRtcRoomInfo implements Parcelable
{
	/**
	 * Parcelable.Creator<> 
	 */
	public static final Parcelable.Creator<DataRtcRoomInfo> CREATOR = new Parcelable.Creator<DataRtcRoomInfo>()
	{
		@Override
		public DataRtcRoomInfo createFromParcel(Parcel inParcel)
		{
			return new DataRtcRoomInfo(inParcel);
		}
	
		@Override
		public DataRtcRoomInfo[] newArray(int size)
		{
			return new DataRtcRoomInfo[size];
		}
	};
	
	/**
	 * 解析到的数据在这里记录 
	 */
	String mRtcHost;
	String mRoom;
	String mRoomKey;
	String mMediaType;
	
	/**
	 * Parcel传输对象
	 * @param inParcel
	 */
	public DataRtcRoomInfo(Parcel inParcel)
	{
		// Reads must follow the order of writeToParcel exactly: host, room, key, media type;
		// reordering one side swaps values silently.
		mRtcHost = inParcel.readString();
		mRoom = inParcel.readString();
		mRoomKey = inParcel.readString();
		mMediaType = inParcel.readString();
	}
	
	/**
     * 解析到的数据插入到这个对象中 
     */
	public DataRtcRoomInfo()
	{
	}

	/**
	 * @return mRtcHost rtc host
	 */
	public String getRtcHost()
	{
		return mRtcHost;
	}
	
	/**
	 * @param inRtcHost rtc host
	 * @return DataRtcRoomInfo
	 */
	public DataRtcRoomInfo setRtcHost(String inRtcHost)
	{
		mRtcHost = inRtcHost;
		return this;
	}
	
	/**
	 * @return mRoom room id
	 */
	public String getRoom()
	{
		return mRoom;
	}
	
	/**
	 * @param inMRoom room id
	 * @return DataRtcRoomInfo
	 */
	public DataRtcRoomInfo setRoom(String inMRoom)
	{
		mRoom = inMRoom;
		return this;
	}
	
	/**
	 * @return mRoomKey  room sign
	 */
	public String getRoomKey()
	{
		return mRoomKey;
	}
	
	/**
	 * @param mRoomKey  room sign
	 * @return DataRtcRoomInfo
	 */
	public DataRtcRoomInfo setRoomKey(String mRoomKey)
	{
		this.mRoomKey = mRoomKey;
		return this;
	}
	
	/**
	 * @return mMediaType media type
	 */
	public String getMediaType()
	{
		return mMediaType;
	}

	/**
	 * @param inMediaType media type
	 * @return DataRtcRoomInfo
	 */
	public DataRtcRoomInfo setMediaType(String inMediaType)
	{
		mMediaType = inMediaType;
		return this;
	}
	
	/*
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/*
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel inParcel, int flags)
	{
		// Keep this order in step with the Parcel constructor; any added field must be appended on
		// both sides at the same position.
		inParcel.writeString(mRtcHost);
		inParcel.writeString(mRoom);
		inParcel.writeString(mRoomKey);
		inParcel.writeString(mMediaType);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o)
	{
		// Two rooms compare equal on the room id alone; host, key and media type are ignored.
		if( o instanceof DataRtcRoomInfo )
		{
			DataRtcRoomInfo aInfo = (DataRtcRoomInfo) o;
			// Throws NullPointerException when the other object's room id is null; equals is
			// overridden without hashCode, so hashed collections may treat equal rooms as
			// different.
			if( aInfo.mRoom.equals(mRoom) ) 
			{
				//如果房间号一样，则认为是同一个房间
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return String
	 */
	@Override
	public String toString()
	{
		return "mRtcHost:" + mRtcHost + " mRoom:" + mRoom + " mRoomKey:" + mRoomKey + " mMediaType:" + mMediaType; 
	}
}
