/*
 * Ordered collection of SActivityInfo entries, held both as a list and as a HashMap keyed by id;
 * each add and remove updates both. Only the list is parcelled, and the map is rebuilt from it
 * when the collection is read back. finish removes a range of positions and then calls finish on
 * each removed entry, which reaches that entry's delegate.
 */
package org.belroto.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SActivityInfoList implements Parcelable {

    public static final Creator<SActivityInfoList> CREATOR = new Creator<SActivityInfoList>() {
        public SActivityInfoList createFromParcel(Parcel source) {
            ArrayList<SActivityInfo> workingList = new ArrayList<SActivityInfo>();
            source.readList(workingList, SAndroidUtil.getClassLoader());
            return new SActivityInfoList(workingList);
        }

        public SActivityInfoList[] newArray(int size) {
            return new SActivityInfoList[size];
        }
    };

    private ArrayList<SActivityInfo> mInfoList;
    /**
     * Lookup by id. If two entries share an id, the map keeps only the one added last while the
     * list keeps both.
     */
    private HashMap<String, SActivityInfo> mInfoMap;

    public SActivityInfoList() {
        this(new ArrayList<SActivityInfo>());
    }

    protected SActivityInfoList(ArrayList<SActivityInfo> infoList) {
        mInfoList = infoList;
        mInfoMap = new HashMap<String, SActivityInfo>();
        for (SActivityInfo info : mInfoList) {
            mInfoMap.put(info.getId(), info);
        }
    }

    public void add(SActivityInfo info) {
        // Adding an id that is already present appends a second list entry but replaces the map
        // entry, so the list and the map then differ in size.
        mInfoList.add(info);
        mInfoMap.put(info.getId(), info);
    }

    public SActivityInfo get(String id) {
        return mInfoMap.get(id);
    }

    public void remove(String id) {
        // For an unknown id, info is null, and removing null from the list changes nothing unless
        // the list holds a null.
        SActivityInfo info = mInfoMap.remove(id);
        mInfoList.remove(info);
    }

    public SActivityInfo get(int index) {
        return mInfoList.get(index);
    }

    public int getIndexById(String id) {
        SActivityInfo info = mInfoMap.get(id);
        // Returns -1 for an unknown id, because indexOf(null) finds no match.
        return mInfoList.indexOf(info);
    }

    public int getIndexByClass(Class clazz) {
        int index = -1;
        int c = mInfoList.size();
        // Linear scan that returns the lowest index whose class matches, or -1 when none does.
        for (int i = 0; i < c; i ++)
        {
            SActivityInfo info = mInfoList.get(i);
            if (info.getActivityClass().equals(clazz)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public boolean has(String id) {
        return mInfoMap.containsKey(id);
    }

    public boolean has(Class clazz) {
        return getIndexByClass(clazz) != -1;
    }

    public int count() {
        return mInfoList.size();
    }

    public void finish(int fromIndex, int toIndex) {
        ArrayList<SActivityInfo> finishingList = new ArrayList<SActivityInfo>();
        // Both ends are inclusive: finish(1, 3) on five entries removes the entries at positions
        // 1, 2 and 3. An index out of range throws before anything is removed.
        for (int i = fromIndex; i <= toIndex; i ++)
        {
            finishingList.add(mInfoList.get(i));
        }
        // removeAll compares with SActivityInfo.equals, so any other entry with the same class and
        // id as one in the range is removed as well.
        mInfoList.removeAll(finishingList);
        finishList(finishingList);
    }

    private void finishList(List<SActivityInfo> finishingList) {
        for (SActivityInfo info : finishingList) {
            // Each entry leaves the map and then has its delegate asked to finish. A failed remote
            // call does not stop the loop, because SActivityInfo.finish catches RemoteException.
            mInfoMap.remove(info.getId());
            info.finish();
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
        // Each entry is written through its own writeToParcel, so delegates are not carried over.
        dest.writeList(mInfoList);
    }
}
