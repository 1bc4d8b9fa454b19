/*
 * Holds the whole shared state as one Parcelable: the ordered activity list, pending intents,
 * global data and the id of the activity now on top. Each change to activities, pending intents or
 * global data ends with mPendingIntentInfoList.update(context, this), which passes along the
 * updated pack. Changes to global data also notify the top activity's entry of the changed key.
 * Only the three collections are parcelled, so a pack read back from a parcel has no top activity.
 */
package org.belroto.android;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:需要存打包可以序列化的全部数据对象
 */
public class SSharedPack implements Parcelable {

    /**
     * Key for this pack in Intent extras and saved-state bundles.
     */
    public static final String TAG = "SharedPack";

//##########################################################属性定义开始######################################################

    private SActivityInfoList mActivityInfoList;
    private SPendingIntentInfoList mPendingIntentInfoList;
    private SGlobalDataCollection mGlobalDataCollection;
    /**
     * Set while an activity is marked top. When null, sendEventToTopActivity does nothing and data
     * changes notify no entry.
     */
    private String mTopActivityId;

//##########################################################属性定义结束######################################################

    public SSharedPack() {
        // A new pack starts with empty collections and no top activity.
        this(new SActivityInfoList(), new SPendingIntentInfoList(), new SGlobalDataCollection());
    }

    public SSharedPack(SActivityInfoList activityInfoList, SPendingIntentInfoList pendingIntentInfoList,
                       SGlobalDataCollection globalDataCollection) {
        mActivityInfoList = activityInfoList;
        mPendingIntentInfoList = pendingIntentInfoList;
        mGlobalDataCollection = globalDataCollection;
    }

    public SActivityInfoList getActivityInfoList() {
        return mActivityInfoList;
    }

    public SPendingIntentInfoList getPendingIntentInfoList() {
        return mPendingIntentInfoList;
    }

    public SGlobalDataCollection getGlobalDataCollection() {
        return mGlobalDataCollection;
    }

    public void addActivityInfo(Context context, SActivityInfo info) {
        mActivityInfoList.add(info);
        // Pending intents are refreshed after every change to the list, and the pack itself is
        // passed in.
        mPendingIntentInfoList.update(context, this);
    }

    /**
     * Attaches a new remote delegate to an existing entry; an unknown id is ignored.
     */
    public void setActivityListener(String id, SActivityDelegate delegate) {
        SActivityInfo activityInfo = mActivityInfoList.get(id);
        if (activityInfo != null) {
            activityInfo.setDelegate(delegate);
        }
    }

    public void removeActivityInfo(Context context, String id) {
        mActivityInfoList.remove(id);
        mPendingIntentInfoList.update(context, this);
    }

    public boolean hasActivityInfoWithId(String id) {
        return mActivityInfoList.has(id);
    }

    public boolean hasActivityInfoWithClass(Class cls) {
        return mActivityInfoList.has(cls);
    }

    public int getActivityCount() {
        return mActivityInfoList.count();
    }

    public void finishActivity(int start, int stop) {
        mActivityInfoList.finish(start, stop);
    }

    public int getActivityIndexWithId(String id) {
        return mActivityInfoList.getIndexById(id);
    }

    public int getActivityIndexWithClass(Class cls) {
        return mActivityInfoList.getIndexByClass(cls);
    }

    public SActivityInfo getActivityInfo(int index) {
        return mActivityInfoList.get(index);
    }

    public boolean hasTopActivity() {
        return mTopActivityId != null;
    }

    public void setTopActivityId(String id) {
        this.mTopActivityId = id;
    }

    public void removeTopActivity(String id) {
        // Clears only when id still names the top, so a pause arriving after another activity
        // became top leaves that newer activity in place.
        if (mTopActivityId != null && mTopActivityId.equals(id)) {
            mTopActivityId = null;
        }
    }

    public void sendEventToTopActivity(String action, SSharedDataPack dataPack) {
        // An event for a top id with no list entry is dropped.
        if (mTopActivityId != null) {
            SActivityInfo activityInfo = mActivityInfoList.get(mTopActivityId);
            if (activityInfo != null) {
                activityInfo.receiveEvent(action, dataPack);
            }
        }
    }

    public void addPendingIntentInfo(Context context, SPendingIntentInfo info) {
        mPendingIntentInfoList.add(info);
        mPendingIntentInfoList.update(context, this);
    }

    public void removePendingIntentInfo(Context context, int requestCode) {
        mPendingIntentInfoList.remove(requestCode);
        mPendingIntentInfoList.update(context, this);
    }

    public void setGlobalData(Context context, String key, Object value) {
        mGlobalDataCollection.put(key, value);
        mPendingIntentInfoList.update(context, this);
        // After storing the value and refreshing pending intents, only the top entry is told which
        // key changed. Other activities pick up changes through the refresh on resume.
        if (mTopActivityId != null) {
            SActivityInfo activityInfo = mActivityInfoList.get(mTopActivityId);
            if (activityInfo != null) {
                activityInfo.updateGlobalData(key);
            }
        }
    }

    public Object getGlobalData(String key) {
        return mGlobalDataCollection.get(key);
    }

    public void removeGlobalData(Context context, String key) {
        mGlobalDataCollection.remove(key);
        mPendingIntentInfoList.update(context, this);
        // A removal notifies the top entry with the same key, just as a write does.
        if (mTopActivityId != null) {
            SActivityInfo activityInfo = mActivityInfoList.get(mTopActivityId);
            if (activityInfo != null) {
                activityInfo.updateGlobalData(key);
            }
        }
    }

    @Override
    public String toString() {
        return "SSharedPack{" +
                "mActivityInfoList=" + mActivityInfoList +
                ", mPendingIntentInfoList=" + mPendingIntentInfoList +
                ", mGlobalDataCollection=" + mGlobalDataCollection +
                ", mTopActivityId=" + mTopActivityId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel.
        dest.writeParcelable(mActivityInfoList, flags);
        dest.writeParcelable(mPendingIntentInfoList, flags);
        dest.writeParcelable(mGlobalDataCollection, flags);
    }

    public static final Creator<SSharedPack> CREATOR = new Creator<SSharedPack>() {
        @Override
        public SSharedPack createFromParcel(Parcel source) {
            // Reads back in write order using the app class loader, which the custom collection
            // types need.
            SActivityInfoList activityInfoList =source.readParcelable(SAndroidUtil.getClassLoader());
            SPendingIntentInfoList pendingIntentInfoList = source.readParcelable(SAndroidUtil.getClassLoader());
            SGlobalDataCollection globalDataMap = source.readParcelable(SAndroidUtil.getClassLoader());
            return new SSharedPack(activityInfoList, pendingIntentInfoList, globalDataMap);
        }

        @Override
        public SSharedPack[] newArray(int size) {
            return new SSharedPack[size];
        }
    };
}
