package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card and password of the current session.
 */
public class CLoginData implements Parcelable
{

    public static final String TAG = "CLoginData";

    private String             mCard;
    private String             mPassword;

    /**
     * The card is fixed for the object's life; only the password can be changed later.
     */
    public CLoginData(String card, String password)
    {
        mCard = card;
        mPassword = password;
    }

    public String getCard()
    {
        return mCard;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String password)
    {
        this.mPassword = password;
    }

    @Override
    public String toString()
    {
        // The password is left out of this text, as it goes to the logs.
        return "CLoginData{" + "mCard='" + mCard + '\'' + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CLoginData> CREATOR = new Parcelable.Creator<CLoginData>()
    {

        @Override
        public CLoginData createFromParcel(Parcel source)
        {
            // The read order must match writeToParcel: card first, then password.
            String card = source.readString();
            String password = source.readString();
            return new CLoginData(card, password);
        }

        @Override
        public CLoginData[] newArray(int size)
        {
            return new CLoginData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is card, then password; createFromParcel reads in this order.
        dest.writeString(mCard);
        dest.writeString(mPassword);
    }
}
