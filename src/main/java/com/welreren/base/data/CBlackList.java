/*
 * Keeps a list of blacklisted card entries, built from card XML info, ordered by display name and
 * passed between components as a Parcelable. addBlack and both removeBlack overloads re-sort after
 * each change, so reads by position through get and count follow name order. Only the list itself
 * is written to a parcel, and CREATOR wraps the list it reads in a new instance.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.belroto.android.SAndroidUtil;

public class CBlackList implements Parcelable
{

    private List<DataBlackCardInfo> mBlackList;

    /**
     * Stores the given list by reference without sorting, so its order stays as given until the
     * next add, remove or sort.
     */
    public CBlackList(List<DataBlackCardInfo> blackList)
    {
        mBlackList = blackList;
    }

    public CBlackList()
    {
        mBlackList = new ArrayList<DataBlackCardInfo>();
    }

    /**
     * Copies the card id and XML url into a new black entry, keeps the source info on it, then
     * re-sorts.
     */
    public void addBlack(DataCardXmlInfo entry)
    {
        DataBlackCardInfo blackCardInfo = new DataBlackCardInfo();
        blackCardInfo.setCard(entry.getCard());
        blackCardInfo.setCardXmlUrl(entry.getCardXmlUrl());
        blackCardInfo.setCardXmlInfo(entry);
        mBlackList.add(blackCardInfo);
        sort();
    }

    public void removeBlack(DataBlackCardInfo info)
    {
        mBlackList.remove(info);
        sort();
    }

    public void removeBlack(DataCardEntry info)
    {
        mBlackList.remove(info);
        sort();
    }

    /**
     * List.indexOf calls info.equals on each element, so a match depends on how DataCardXmlInfo
     * defines equality against a DataBlackCardInfo.
     */
    public boolean isBlack(DataCardXmlInfo info)
    {
        return (mBlackList.indexOf(info) != -1);
    }

    /**
     * Returns the live list, so changes made through it skip the re-sort.
     */
    public List<DataBlackCardInfo> getBlacks()
    {
        return mBlackList;
    }

    public int count()
    {
        return mBlackList.size();
    }

    public DataBlackCardInfo get(int position)
    {
        return mBlackList.get(position);
    }

    /**
     * Uses String.compareTo, which orders by UTF-16 code unit and is case-sensitive; every entry
     * needs a non-null display name.
     */
    public void sort()
    {
        Collections.sort(mBlackList, new Comparator<DataBlackCardInfo>()
        {
            public int compare(DataBlackCardInfo lhs, DataBlackCardInfo rhs)
            {
                String lDisplayName = lhs.getDisplayName();
                String rDisplayName = rhs.getDisplayName();
                return lDisplayName.compareTo(rDisplayName);
            }
        });
    }

    @Override
    public String toString()
    {
        return mBlackList.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CBlackList> CREATOR = new Parcelable.Creator<CBlackList>()
    {
        @Override
        public CBlackList createFromParcel(Parcel source)
        {
            List<DataBlackCardInfo> list = new ArrayList<DataBlackCardInfo>();
            source.readList(list, SAndroidUtil.getClassLoader());
            return new CBlackList(list);
        }

        @Override
        public CBlackList[] newArray(int size)
        {
            return new CBlackList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(mBlackList);
    }
}
