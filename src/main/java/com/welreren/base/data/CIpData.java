/*
 * Holds an IP address and a port, both as strings, and carries them across a Parcel in the order
 * IP then port. createFromParcel must read them in that same order, or the two values swap.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CIpData implements Parcelable
{
    public static final String TAG = "CIpData";

    /**
     * Either may be null, since writeString and readString carry null through.
     */
    private String             mIp;
    private String             mPort;

    public void setIp(String ip)
    {
        this.mIp = ip;
    }

    public String getIp()
    {
        return mIp;
    }
    
    public String getPort()
    {
    	return mPort;
    }

    public void setPort(String port)
    {
    	this.mPort = port;
    }
    
    @Override
    public String toString()
    {
        // Prints only the IP; the port is not included.
        return "CIpData{" + "mIp='" + mIp + '\'' + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CIpData> CREATOR = new Parcelable.Creator<CIpData>()
    {

        @Override
        public CIpData createFromParcel(Parcel source)
        {
            CIpData data = new CIpData();
            data.setIp(source.readString());
            data.setPort(source.readString());
            return data;
        }

        @Override
        public CIpData[] newArray(int size)
        {
            return new CIpData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mIp);
        dest.writeString(mPort);
    }
}
