/*
 * Parcelable record of an activity, made of an id string and its class, plus an optional delegate
 * that carries finish, data-update and event calls to it. Only the id and the class are written to
 * a parcel. A copy read back therefore has no delegate, and its forwarding methods do nothing
 * until setDelegate is called.
 */
package org.belroto.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class SActivityInfo implements Parcelable {

    public static final Creator<SActivityInfo> CREATOR = new Creator<SActivityInfo>() {
        public SActivityInfo createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: the id string first, then the class as a
            // Serializable.
            return new SActivityInfo(source.readString(), (Class) source.readSerializable());
        }

        public SActivityInfo[] newArray(int size) {
            return new SActivityInfo[size];
        }
    };

    private String mId;
    private Class mActivityClass;
    /**
     * Not parcelled, and null until setDelegate is called; each forwarding method checks it.
     */
    private SActivityDelegate mDelegate;

    public SActivityInfo(String id, Class activityClass) {
        mId = id;
        mActivityClass = activityClass;
    }

    public String getId() {
        return mId;
    }

    public Class getActivityClass() {
        return mActivityClass;
    }

    public void setDelegate(SActivityDelegate delegate) {
        mDelegate = delegate;
    }

    public void finish() {
        if (mDelegate != null) {
            try {
                mDelegate.finishActivity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateGlobalData(String key) {
        if (mDelegate != null) {
            try {
                mDelegate.updateGlobalData(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void receiveEvent(String eventID, SSharedDataPack pack) {
        if (mDelegate != null) {
            try {
                mDelegate.receiveEvent(eventID, pack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Produces text such as MainActivity(42).
        return mActivityClass.getSimpleName() + "(" + mId + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs both the class and the id to match, while hashCode uses only the id.
        // Equal objects therefore always share a hash code. A null id or class on the compared
        // object throws a NullPointerException.
        return o instanceof SActivityInfo
                && ((SActivityInfo) o).mActivityClass.equals(mActivityClass)
                && ((SActivityInfo) o).mId.equals(mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeSerializable(mActivityClass);
    }
}
