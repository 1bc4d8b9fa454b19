/*
 * Keeps SPendingIntentInfo entries unique by request code, in a list that keeps their order and is
 * parcelled, and in a SparseArray for lookup by code. update rebuilds each PendingIntent with a
 * new shared pack. Only the list is parcelled, and the lookup array is rebuilt from it when the
 * list is read back.
 */
package org.belroto.android;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

public class SPendingIntentInfoList implements Parcelable {

    public static final Creator<SPendingIntentInfoList> CREATOR = new Creator<SPendingIntentInfoList>() {
        public SPendingIntentInfoList createFromParcel(Parcel source) {
            ArrayList<SPendingIntentInfo> infoList = new ArrayList<SPendingIntentInfo>();
            source.readList(infoList, SAndroidUtil.getClassLoader());
            return new SPendingIntentInfoList(infoList);
        }

        public SPendingIntentInfoList[] newArray(int size) {
            return new SPendingIntentInfoList[size];
        }
    };

    private ArrayList<SPendingIntentInfo> mInfoList;
    private SparseArray<SPendingIntentInfo> mInfoMap;

    public SPendingIntentInfoList() {
        this(new ArrayList<SPendingIntentInfo>());
    }

    private SPendingIntentInfoList(ArrayList<SPendingIntentInfo> infoList) {
        mInfoList = infoList;
        mInfoMap = new SparseArray<SPendingIntentInfo>();
        for (SPendingIntentInfo info : mInfoList) {
            mInfoMap.put(info.getRequestCode(), info);
        }
    }

    public void add(SPendingIntentInfo info) {
        // contains and indexOf use request-code equality, so adding code 5 a second time replaces
        // the first entry at its position instead of appending.
        if (mInfoList.contains(info)) {
            mInfoList.set(mInfoList.indexOf(info), info);
        } else {
            mInfoList.add(info);
        }
        mInfoMap.put(info.getRequestCode(), info);
    }

    public void remove(int requestCode) {
        SPendingIntentInfo info = mInfoMap.get(requestCode);
        if (info != null) {
            mInfoMap.remove(requestCode);
            // Removal from the list also matches by request code.
            mInfoList.remove(info);
        }
    }

    public void update(Context context, SSharedPack pack) {
        for (SPendingIntentInfo info : mInfoList) {
            // The returned PendingIntent is not kept; the call is made only so the matching
            // PendingIntent gets the new extras.
            info.update(context, pack);
        }
    }

    @Override
    public String toString() {
        return mInfoList.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mInfoList);
    }
}
