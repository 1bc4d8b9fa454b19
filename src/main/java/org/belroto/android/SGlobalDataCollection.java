/*
 * Key-value store backed by a Bundle, parcelled as a whole. put keeps only Serializable or
 * Parcelable values and skips any other value without error. Each access locks on the instance.
 * The Bundle's class loader is set to this library's loader so that the library's own types can be
 * read back out of it.
 */
package org.belroto.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SGlobalDataCollection implements Parcelable {

    public static final Creator<SGlobalDataCollection> CREATOR = new Creator<SGlobalDataCollection>() {
        public SGlobalDataCollection createFromParcel(Parcel source) {
            // Reading with the library class loader lets library types stored in the bundle
            // resolve when the parcel is read.
            return new SGlobalDataCollection(source.readBundle(SAndroidUtil.getClassLoader()));
        }

        public SGlobalDataCollection[] newArray(int size) {
            return new SGlobalDataCollection[size];
        }
    };

    private Bundle mBundle;

    public SGlobalDataCollection() {
        this(new Bundle());
    }

    private SGlobalDataCollection(Bundle bundle) {
        mBundle = bundle;
        mBundle.setClassLoader(SAndroidUtil.getClassLoader());
    }

    public void put(String id, Object data) {
        synchronized (this) {
            // Serializable is checked first, so a value that is both is stored as Serializable. A
            // null value matches neither test and is ignored.
            if (data instanceof Serializable) {
                mBundle.putSerializable(id, (Serializable)data);
            } else if (data instanceof Parcelable) {
                mBundle.putParcelable(id, (Parcelable)data);
            }
        }
    }

    public Object get(String id) {
        // Reads take the same lock as put, remove and writeToParcel.
        synchronized (this) {
            return mBundle.get(id);
        }
    }

    public void remove(String id) {
        synchronized (this) {
            mBundle.remove(id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (this) {
            dest.writeBundle(mBundle);
        }
    }
}
