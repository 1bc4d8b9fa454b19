/*
 * Lets one CMessageList cross a Parcel as a single nested object. writeToParcel and the creator
 * are a matched pair: the list goes out with writeParcelable and comes back with readParcelable,
 * and the creator then rebuilds the holder through its no-argument constructor and setMessageList.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.belroto.android.SAndroidUtil;

/**
 * Parcelable holder for a single CMessageList, the global data "CMessageListData".
 */
public class CMessageListData implements Parcelable
{

    public static final String TAG = "CMessageListData";

    private CMessageList       mMessageList;

    public CMessageList getMessageList()
    {
        return mMessageList;
    }

    public void setMessageList(CMessageList messageList)
    {
        this.mMessageList = messageList;
    }

    @Override
    public String toString()
    {
        return "CMessageListData{" + "mMessageList=" + mMessageList + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CMessageListData> CREATOR = new Parcelable.Creator<CMessageListData>()
    {

        @Override
        public CMessageListData createFromParcel(Parcel source)
        {
            CMessageListData data = new CMessageListData();
            // readParcelable is given SAndroidUtil's class loader so it can find the creator of
            // CMessageList. A null list written by writeToParcel is read back as null.
            data.setMessageList((CMessageList) source.readParcelable(SAndroidUtil.getClassLoader()));
            return data;
        }

        @Override
        public CMessageListData[] newArray(int size)
        {
            return new CMessageListData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(mMessageList, flags);
    }
}
