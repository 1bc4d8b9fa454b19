/*
 * Pairs a call session's info with a flag recording whether an answer has been shown for it, and
 * carries both across a Parcel. Equality looks only at the session info, so two instances with
 * different flags compare equal in list lookups such as List.remove or indexOf.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

import org.belroto.android.SAndroidUtil;

public class CCallSession implements Parcelable
{

    private DataSessionInfo mDataSessionInfo;
    private boolean         mHasShowAnswer;

    public CCallSession(DataSessionInfo dataSessionInfo, boolean hasShowAnswer)
    {
        mDataSessionInfo = dataSessionInfo;
        mHasShowAnswer = hasShowAnswer;
    }

    public DataSessionInfo getDataSessionInfo()
    {
        return mDataSessionInfo;
    }

    public void setDataSessionInfo(DataSessionInfo dataSessionInfo)
    {
        this.mDataSessionInfo = dataSessionInfo;
    }

    public boolean isHasShowAnswer()
    {
        return mHasShowAnswer;
    }

    public void setHasShowAnswer(boolean hasShowAnswer)
    {
        this.mHasShowAnswer = hasShowAnswer;
    }

    @Override
    public boolean equals(Object o)
    {
        // Null or any other type gives false because instanceof is false for them; the answer flag
        // is not compared.
        return o instanceof CCallSession && ((CCallSession)o).mDataSessionInfo.equals(mDataSessionInfo);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CCallSession> CREATOR = new Parcelable.Creator<CCallSession>()
    {

        @Override
        public CCallSession createFromParcel(Parcel source)
        {
            DataSessionInfo dataSessionInfo = source.readParcelable(SAndroidUtil.getClassLoader());
            // The flag travels as an int, 1 for true and 0 for false, and must be read after the
            // session info because writeToParcel writes it in that order.
            boolean bHasShowAnswer = (source.readInt() == 1);
            return new CCallSession(dataSessionInfo, bHasShowAnswer);
        }

        @Override
        public CCallSession[] newArray(int size)
        {
            return new CCallSession[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(mDataSessionInfo, flags);
        dest.writeInt(mHasShowAnswer ? 1 : 0);
    }
}
