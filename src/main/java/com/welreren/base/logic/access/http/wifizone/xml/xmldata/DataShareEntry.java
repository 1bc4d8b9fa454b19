/*
 * Extends the card entry with a share URL and a publish time, and adds both to its Parcel form
 * after the parent's fields.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;

public class DataShareEntry extends DataCardEntry implements Parcelable {

    public static final Parcelable.Creator<DataShareEntry> CREATOR = new Parcelable.Creator<DataShareEntry>() {
        public DataShareEntry createFromParcel(Parcel in) {
            return new DataShareEntry(in);
        }

        public DataShareEntry[] newArray(int size) {
            return new DataShareEntry[size];
        }
    };

    private String mShareUrl;
    private long mPublishTime;

    public DataShareEntry() {
    }

    public DataShareEntry(Parcel in) {
        // The parent's fields are read first, matching writeToParcel, which writes them before the
        // URL and the time.
        super(in);
        mShareUrl = in.readString();
        mPublishTime = in.readLong();
    }

    public void setShareUrl(String url) {
        mShareUrl = url;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setPublishTime(long time) {
        mPublishTime = time;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state must be written before the subclass fields; otherwise the Parcel
        // constructor would read them into the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mShareUrl);
        dest.writeLong(mPublishTime);
    }

}
