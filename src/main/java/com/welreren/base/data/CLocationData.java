/*
 * Pairs a location with an update time and carries both across a Parcel: the location is written
 * as a nested parcelable, followed by the time as a long. createFromParcel reads them back in that
 * same order using the app class loader, so the two methods must be changed together.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.location.DataLocation;

import org.belroto.android.SAndroidUtil;

public class CLocationData implements Parcelable
{

    public static final String TAG = "CLocationData";

    private DataLocation mLocation;
    /**
     * Stays 0 until setUpdateTime or createFromParcel sets it; the unit is whatever callers store.
     */
    private long         mUpdateTime;

    public DataLocation getLocation()
    {
        return mLocation;
    }

    public void setLocation(DataLocation location)
    {
        this.mLocation = location;
    }

    public long getUpdateTime()
    {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime)
    {
        this.mUpdateTime = updateTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CLocationData> CREATOR = new Parcelable.Creator<CLocationData>()
    {

        @Override
        public CLocationData createFromParcel(Parcel source)
        {
            CLocationData data = new CLocationData();
            // readParcelable gives null when a null location was written.
            data.setLocation((DataLocation) source.readParcelable(SAndroidUtil.getClassLoader()));
            data.setUpdateTime(source.readLong());
            return data;
        }

        @Override
        public CLocationData[] newArray(int size)
        {
            return new CLocationData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(mLocation, flags);
        dest.writeLong(mUpdateTime);
    }
}
