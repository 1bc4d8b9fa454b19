/*
 * Holds one location (province, city, district, street, longitude, latitude) so it can travel
 * between Android components through a Parcel and be written into a request as an XML fragment.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The province
 * and city getters give back an empty string for null, and toXml guards district and street
 * itself, so no tag ever holds the text "null".
 */
package com.welreren.base.logic.access.http.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IToXml;

public class DataLocation implements Parcelable, IToXml {

    String mProvince;
    String mCity;
    String mDistrict;
    String mStreet;
    double mLongitude;
    double mLatitude;

    public DataLocation() {

    }

    /**
     * A null province comes back as an empty string, so callers and toXml never see null here.
     */
    public String getProvince() {
        return mProvince == null || "".equals(mProvince) ? "" : mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getCity() {
        return mCity == null || "".equals(mCity) ? "" : mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    /**
     * Unlike province and city, district can come back as null, so toXml checks it before
     * appending.
     */
    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String mDistrict) {
        this.mDistrict = mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mProvince);
        dest.writeString(this.mCity);
        dest.writeString(this.mDistrict);
        dest.writeString(this.mStreet);
        dest.writeDouble(this.mLongitude);
        dest.writeDouble(this.mLatitude);
    }

    /**
     * This reads fields in the same order writeToParcel writes them. Reordering either side would
     * put, for example, the city into the province field, or swap the coordinates.
     */
    public DataLocation(Parcel in) {
        this.mProvince = in.readString();
        this.mCity = in.readString();
        this.mDistrict = in.readString();
        this.mStreet = in.readString();
        this.mLongitude = in.readDouble();
        this.mLatitude = in.readDouble();
    }

    /**
     * Android finds this static field by name when it rebuilds a DataLocation from a Parcel,
     * whether for one object or for an array.
     */
    public static final Parcelable.Creator<DataLocation> CREATOR = new Parcelable.Creator<DataLocation>() {
        @Override
        public DataLocation createFromParcel(Parcel source) {
            return new DataLocation(source);
        }

        @Override
        public DataLocation[] newArray(int size) {
            return new DataLocation[size];
        }
    };

    @Override
    public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
        StringBuilder buf = new StringBuilder();
        buf.append("<dataLocation>");
        buf.append("<province>").append(getProvince() + "").append("</province>");
        buf.append("<city>").append(getCity() + "").append("</city>");
        buf.append("<district>").append(getDistrict() == null ? "" : getDistrict()).append("</district>");
        buf.append("<street>").append(getStreet() == null ? "" : getStreet()).append("</street>");
        // Doubles use Java's default string form, so 116.4 is written as "116.4". A coordinate
        // that was never set is written as "0.0".
        buf.append("<longitude>").append(getLongitude() + "").append("</longitude>");
        buf.append("<latitude>").append(getLatitude() + "").append("</latitude>");
        buf.append("</dataLocation>");
        return buf.toString();
    }
}
