/*
 * Describes a PendingIntent to be built later: a kind (activity, service or broadcast), a request
 * code and a base Intent. update copies the Intent, attaches a shared pack under the extra
 * "SharedPack", and creates or refreshes the matching PendingIntent. Equality and hashing rest on
 * the request code alone.
 */
package org.belroto.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class SPendingIntentInfo implements Parcelable {

    public static final Creator<SPendingIntentInfo> CREATOR = new Creator<SPendingIntentInfo>() {
        public SPendingIntentInfo createFromParcel(Parcel source) {
           // Java evaluates arguments left to right, so the first readInt yields the type and the
           // second the request code, matching the order in writeToParcel.
           return new SPendingIntentInfo(source.readInt(), source.readInt(), source.<Intent>readParcelable(SAndroidUtil.getClassLoader()));
        }

        public SPendingIntentInfo[] newArray(int size) {
            return new SPendingIntentInfo[size];
        }
    };


    /**
     * The values 0, 1 and 2 select getActivity, getService and getBroadcast.
     */
    private final static int TYPE_GET_ACTIVITY = 0x00;
    private final static int TYPE_GET_SERVICE = TYPE_GET_ACTIVITY + 1;
    private final static int TYPE_GET_BROADCAST = TYPE_GET_ACTIVITY + 2;

    private int mType;
    private int mRequestCode;
    private Intent mIntent;

    public SPendingIntentInfo(int type, int requestCode, Intent intent) {
        mType = type;
        mRequestCode = requestCode;
        mIntent = intent;
    }

    public PendingIntent update(Context context, SSharedPack sharedPack) {
        // Working on a copy leaves mIntent unchanged, so repeated updates do not add extras to it.
        Intent intent = new Intent(mIntent);
        intent.setExtrasClassLoader(ASBaseActivity.class.getClassLoader());
        intent.putExtra("SharedPack", sharedPack);

        // FLAG_UPDATE_CURRENT puts this pack into an existing matching PendingIntent. Any type
        // other than 0 or 1 falls through to getBroadcast, so a type of 7 builds a broadcast.
        return
            mType == TYPE_GET_ACTIVITY ? PendingIntent.getActivity(context, mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT) :
                    mType == TYPE_GET_SERVICE ? PendingIntent.getService(context, mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT) :
                            PendingIntent.getBroadcast(context, mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public int getType() {
        return mType;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public boolean equals(Object o) {
        // Two infos with the same request code are equal even when their types or intents differ;
        // SPendingIntentInfoList uses this to replace entries.
        return o instanceof SPendingIntentInfo && ((SPendingIntentInfo)o).mRequestCode == mRequestCode;
    }

    @Override
    public int hashCode() {
        return mRequestCode;
    }

    @Override
    public String toString() {
        return "SPendingIntentInfo{" +
                "mType=" + mType +
                ", mRequestCode=" + mRequestCode +
                ", mIntent=" + mIntent +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mRequestCode);
        dest.writeParcelable(mIntent, flags);
    }
}
