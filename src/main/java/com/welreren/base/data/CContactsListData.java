/*
 * Wraps one CContactsList as a single Parcelable field, writing it nested and reading it back with
 * the app class loader; reading it rebuilds and sorts its friend and group lists.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.belroto.android.SAndroidUtil;

public class CContactsListData implements Parcelable
{

    public static final String TAG = "CContactsListData";

    /**
     * Null until setContactsList or createFromParcel sets it; a null value comes back as null
     * after a parcel round trip.
     */
    private CContactsList      mContactsList;

    public CContactsList getContactsList()
    {
        return mContactsList;
    }

    public void setContactsList(CContactsList contactsList)
    {
        this.mContactsList = contactsList;
    }

    @Override
    public String toString()
    {
        return "CContactsListData{" + "mContactsList=" + mContactsList + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CContactsListData> CREATOR = new Parcelable.Creator<CContactsListData>()
    {

        @Override
        public CContactsListData createFromParcel(Parcel source)
        {
            CContactsListData data = new CContactsListData();
            data.setContactsList((CContactsList) source.readParcelable(SAndroidUtil.getClassLoader()));
            return data;
        }

        @Override
        public CContactsListData[] newArray(int size)
        {
            return new CContactsListData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(mContactsList, flags);
    }
}
