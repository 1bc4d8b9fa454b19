/*
 * Wraps one CBlackList so it can travel as a single Parcelable, written as a nested parcelable and
 * read back with the app class loader.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.belroto.android.SAndroidUtil;

public class CBlackListData implements Parcelable
{

    public static final String TAG = "CBlackListData";

    /**
     * Null until setBlackList or createFromParcel sets it.
     */
    private CBlackList         mBlackList;

    public CBlackList getBlackList()
    {
        return mBlackList;
    }

    public void setBlackList(CBlackList blackList)
    {
        this.mBlackList = blackList;
    }

    @Override
    public String toString()
    {
        return "CBlackListData{" + "mBlackList=" + mBlackList + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CBlackListData> CREATOR = new Parcelable.Creator<CBlackListData>()
    {

        @Override
        public CBlackListData createFromParcel(Parcel source)
        {
            CBlackListData data = new CBlackListData();
            // readParcelable returns null when a null list was written, so getBlackList can return
            // null after a round trip.
            data.setBlackList((CBlackList) source.readParcelable(SAndroidUtil.getClassLoader()));
            return data;
        }

        @Override
        public CBlackListData[] newArray(int size)
        {
            return new CBlackListData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(mBlackList, flags);
    }
}
