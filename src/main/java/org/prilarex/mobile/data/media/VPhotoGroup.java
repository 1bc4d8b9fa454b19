/*
 * Holds the photos of one media bucket, identified by its id, and can travel through a Parcel.
 * VPhotoUtil builds these while walking image rows. Equality and hash code use only the id, so a
 * new group with the same id finds the existing one through contains or indexOf.
 */
package org.prilarex.mobile.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VPhotoGroup implements Parcelable {

	private String mId;
	private String mName;
	private ArrayList<VPhoto> mPhotos;

	public VPhotoGroup(String id, String name) {
		mId = id;
		mName = name;
		mPhotos = new ArrayList<VPhoto>();
	}

	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public VPhotoGroup(String id, String name, ArrayList<VPhoto> photos) {
		mId = id;
		mName = name;
		mPhotos = photos;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Returns the live list; VPhotoUtil appends photos to it directly.
	 */
	public ArrayList<VPhoto> getPhotos() {
		return mPhotos;
	}

	@Override
	public boolean equals(Object o) {
		return ((o instanceof VPhotoGroup) ? (((VPhotoGroup) o).mId.equals(mId)) : false);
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
		dest.writeString(mName);
		// Fields are written as id, name, list, and createFromParcel must read them back in that
		// same order.
		dest.writeList(mPhotos);
	}

	public static final Parcelable.Creator<VPhotoGroup> CREATOR = new Creator<VPhotoGroup>() {
		@Override
		public VPhotoGroup createFromParcel(Parcel source) {
			String sId = source.readString();
			String sName = source.readString();
			ArrayList<VPhoto> photos = new ArrayList<VPhoto>();
			source.readList(photos, VPhotoGroup.class.getClassLoader());
			return new VPhotoGroup(sId, sName, photos);
		}

		@Override
		public VPhotoGroup[] newArray(int size) {
			return new VPhotoGroup[size];
		}
	};
}
