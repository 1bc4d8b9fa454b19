/*
 * Carries one DataCardXmlInfo through a Parcel as a nested parcelable. writeToParcel writes the
 * profile with writeParcelable, and the creator reads it back in the same single step, then sets
 * it on a new holder through setSelf.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

/**
 * Parcelable holder for the logged-in user's own card profile.
 */
public class CSelfData implements Parcelable
{

    public static final String TAG = "CSelfData";

    private DataCardXmlInfo    mSelf;

    public DataCardXmlInfo getSelf()
    {
        return mSelf;
    }

    public void setSelf(DataCardXmlInfo self)
    {
        this.mSelf = self;
    }

    @Override
    public String toString()
    {
        return "CSelfData{" + "mSelf=" + mSelf + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CSelfData> CREATOR = new Parcelable.Creator<CSelfData>()
    {

        @Override
        public CSelfData createFromParcel(Parcel source)
        {
            CSelfData data = new CSelfData();
            // readParcelable needs a class loader that can see DataCardXmlInfo to find its
            // creator, so the one from SAndroidUtil is passed. The cast holds because this parcel
            // was written by writeToParcel.
            data.setSelf((DataCardXmlInfo) source.readParcelable(SAndroidUtil.getClassLoader()));
            return data;
        }

        @Override
        public CSelfData[] newArray(int size)
        {
            return new CSelfData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null profile is written and read back as null.
        dest.writeParcelable(mSelf, flags);
    }
}
