package org.prilarex.mobile.data.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo from the media store; identity is the id alone.
 */
public class VPhoto implements Parcelable {

	private String mId;
	private String mName;
	private String mPath;

	public VPhoto(String id, String displayName, String path) {
		mId = id;
		mName = displayName;
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id counts, so a photo loaded again matches one ticked before; the id must not
		// be null.
		return ((o instanceof VPhoto) ? (((VPhoto) o).mId.equals(mId)) : false);
	}

	@Override
	public int hashCode() {
		// Hashes the id alone to stay consistent with equals. A null id throws here too.
		return mId.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel: id, name, path.
		dest.writeString(mId);
		dest.writeString(mName);
		dest.writeString(mPath);
	}

	public static final Parcelable.Creator<VPhoto> CREATOR = new Creator<VPhoto>() {
		@Override
		public VPhoto createFromParcel(Parcel source) {
			// Reads in the same order writeToParcel wrote: id, name, path.
			String sId = source.readString();
			String sName = source.readString();
			String sPath = source.readString();
			return new VPhoto(sId, sName, sPath);
		}

		@Override
		public VPhoto[] newArray(int size) {
			return new VPhoto[size];
		}
	};
}
