/*
 * Holds one call record as it moves between the database layer and binder callers, and flattens
 * itself into a Parcel. writeToParcel and the Parcel constructor must handle the eight fields in
 * the same order. getConnectTime both computes and stores the connected duration, and that stored
 * value is what gets parceled.
 */
package com.welreren.base.service.access.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Timestamp;

public class CallSingleRecordItem implements Parcelable {

    private String mPeerCard;
    private boolean mbInComing;
    private String mMediaType;
    private int mReachStep;
    private String mStartTime;
    private String mEndTime;
    private int mEndCallReason;
    /**
     * Set only by getConnectTime or the Parcel constructor; it stays 0 until one of them runs and
     * is parceled as is.
     */
    private int mConnectTime;

    public CallSingleRecordItem() {
    }

    /**
     * Only reachStep 3 with both times present yields a duration. Each time loses the text after
     * its last colon, the rest is parsed by Timestamp.valueOf, and the difference becomes whole
     * seconds, so times 90,500 ms apart give 90. Any other case gives -1. A time with no colon
     * makes substring throw, and a remainder Timestamp.valueOf cannot parse throws
     * IllegalArgumentException.
     */
    public int getConnectTime() {

        if (mReachStep == 3 && mStartTime != null && mEndTime != null) {

            String startMS = mStartTime.substring(0, mStartTime.lastIndexOf(":"));
            String endMS = mEndTime.substring(0, mEndTime.lastIndexOf(":"));

            long mS = Timestamp.valueOf(startMS).getTime();
            long mE = Timestamp.valueOf(endMS).getTime();

            mConnectTime = (int) ((mE - mS) / 1000);

        } else {
            mConnectTime = -1;
        }

        return mConnectTime;
    }

    public String getPeerCard() {
        return mPeerCard;
    }

    public void setPeerCard(String mPeerCard) {
        this.mPeerCard = mPeerCard;
    }

    public boolean isInComing() {
        return mbInComing;
    }

    public void setInComing(boolean bInComing) {
        this.mbInComing = bInComing;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public void setMediaType(String mMediaType) {
        this.mMediaType = mMediaType;
    }

    public int getReachStep() {
        return mReachStep;
    }

    public void setReachStep(int mReachStep) {
        this.mReachStep = mReachStep;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getEndTime() {
        return mEndTime;

    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getEndCallReason() {
        return mEndCallReason;
    }

    public void setEndCallReason(int mEndCallReason) {
        this.mEndCallReason = mEndCallReason;
    }

    public String toString() {
        // mPeerCard must be non-null here because toString is called on it.
        return mPeerCard.toString() + " " + mbInComing + " " + mReachStep + " " + mStartTime + " " + mEndTime + " " + mMediaType + " " + mEndCallReason;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mPeerCard);
        dest.writeInt(mbInComing ? 1 : 0);
        dest.writeString(mMediaType);
        dest.writeInt(mReachStep);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeInt(mEndCallReason);
        // Writes whatever value was last stored, which is 0 if getConnectTime never ran and
        // nothing was read from a Parcel.
        dest.writeInt(mConnectTime);
    }

    public CallSingleRecordItem(Parcel in) {
        mPeerCard = in.readString();
        mbInComing = in.readInt() == 1;
        mMediaType = in.readString();
        mReachStep = in.readInt();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mEndCallReason = in.readInt();
        mConnectTime = in.readInt();
    }

    public static final Parcelable.Creator<CallSingleRecordItem> CREATOR = new Parcelable.Creator<CallSingleRecordItem>() {
        public CallSingleRecordItem[] newArray(int size) {
            return new CallSingleRecordItem[size];
        }

        public CallSingleRecordItem createFromParcel(Parcel in) {
            return new CallSingleRecordItem(in);
        }
    };
}
