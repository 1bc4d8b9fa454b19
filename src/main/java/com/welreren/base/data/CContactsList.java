/*
 * Holds a mixed contact list of friends and groups, plus separate friend and group lists drawn
 * from it, all three ordered by the pinyin form of display names. Entries must be added and
 * removed through this class so that the combined list and the matching typed list stay in step.
 * Single-item add and remove methods re-sort at once, while the bulk adds leave ordering to a
 * later sort, updateFriend or updateGroup call. Only the combined list is parceled; on reading,
 * the constructor splits it into friends and groups again and sorts.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.group.xmldata.DataGroupEntry;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.belroto.android.SAndroidUtil;

public class CContactsList implements Parcelable
{

    private List<DataFriendInfo> mFriends;
    private List<DataGroupXmlInfo> mGroups;
    /**
     * Holds the same objects as mFriends and mGroups together; every element must be a
     * DataFriendInfo or a DataGroupXmlInfo, because sort casts anything that is not a friend to a
     * group.
     */
    private List<Object> mContactsList;

    public CContactsList()
    {
        this(new ArrayList<Object>());
    }

    /**
     * The given list is kept by reference, so later changes the caller makes to it show up here
     * but not in the typed lists built by this loop.
     */
    public CContactsList(List<Object> infoList)
    {
        mContactsList = infoList;

        mFriends = new ArrayList<DataFriendInfo>();
        mGroups = new ArrayList<DataGroupXmlInfo>();
        for (Object object : infoList)
        {
            if (object instanceof DataFriendInfo)
            {
                mFriends.add((DataFriendInfo) object);
            }
            else if (object instanceof DataGroupXmlInfo)
            {
                mGroups.add((DataGroupXmlInfo) object);
            }
        }
        sort();
    }

    public List<DataFriendInfo> getFriends()
    {
        return mFriends;
    }

    public List<DataGroupXmlInfo> getGroups()
    {
        return mGroups;
    }

    public List<Object> getContactsList()
    {
        return mContactsList;
    }

    /**
     * Does not sort; call sort, updateFriend or updateGroup after bulk adds so positions follow
     * name order. Friends already present are added again.
     */
    public void addFriends(List<DataFriendInfo> friends)
    {
        for (DataFriendInfo dataFriendInfo : friends)
        {
            mContactsList.add(dataFriendInfo);
            mFriends.add(dataFriendInfo);
        }
    }

    /**
     * Skips each friend whose card XML info isBlack reports as blacklisted; like the other
     * overload, it leaves sorting to the caller.
     */
    public void addFriends(CBlackList blackList, List<DataFriendInfo> friends)
    {
        for (DataFriendInfo dataFriendInfo : friends)
        {
            if (!blackList.isBlack(dataFriendInfo.getCardXmlInfo()))
            {
                mContactsList.add(dataFriendInfo);
                mFriends.add(dataFriendInfo);
            }
        }
    }

    /**
     * Appends in the given order and does not sort either.
     */
    public void addGroups(List<DataGroupXmlInfo> groups)
    {
        mContactsList.addAll(groups);
        mGroups.addAll(groups);
    }

    /**
     * Builds a friend entry from the card id, the XML url and the info itself, adds it to both
     * lists, re-sorts, and returns the new entry.
     */
    public DataFriendInfo addFriend(DataCardXmlInfo entry)
    {
        DataFriendInfo friendInfo = new DataFriendInfo();
        friendInfo.setCard(entry.getCard());
        friendInfo.setCardXmlUrl(entry.getCardXmlUrl());
        friendInfo.setCardXmlInfo(entry);
        mContactsList.add(friendInfo);
        mFriends.add(friendInfo);
        sort();
        return friendInfo;
    }

    /**
     * List.remove calls info.equals on the elements, so removal depends on that equality matching
     * a friend entry; each list drops its first match.
     */
    public void removeFriend(DataCardEntry info)
    {
        mContactsList.remove(info);
        mFriends.remove(info);
        sort();
    }

    /**
     * Only re-sorts, so a display name changed elsewhere takes effect in the ordering.
     */
    public void updateFriend()
    {
        sort();
    }

    public void addGroup(DataGroupXmlInfo info)
    {
        mContactsList.add(info);
        mGroups.add(info);
        sort();
    }

    public void removeGroup(DataGroupEntry info)
    {
        mContactsList.remove(info);
        mGroups.remove(info);
        sort();
    }

    public void updateGroup()
    {
        sort();
    }

    public int count()
    {
        return mContactsList.size();
    }

    public int getFriendCount()
    {
        return mFriends.size();
    }

    public int getGroupCount()
    {
        return mGroups.size();
    }

    /**
     * Indexes the combined list, which is a different index space from getFriend(int) and
     * getGroup(int).
     */
    public boolean isFriend(int position)
    {
        return mContactsList.get(position) instanceof DataFriendInfo;
    }

    public boolean isFriend(DataCardXmlInfo info)
    {
        return mFriends.indexOf(info) != -1;
    }

    /**
     * Returns the stored entry that info equals, or null when none matches.
     */
    public DataFriendInfo getFriend(DataCardEntry info)
    {
        int index = mFriends.indexOf(info);
        return index != -1 ? mFriends.get(index) : null;
    }

    public DataGroupXmlInfo getGroup(DataGroupEntry info)
    {
        int index = mGroups.indexOf(info);
        return index != -1 ? mGroups.get(index) : null;
    }

    public Object get(int position)
    {
        return mContactsList.get(position);
    }

    public DataFriendInfo getFriend(int position)
    {
        return mFriends.get(position);
    }

    public DataGroupXmlInfo getGroup(int position)
    {
        return mGroups.get(position);
    }

    /**
     * Each comparison converts both names with HanziToPinyin.getPinYin and compares the results
     * with String.compareTo, so names are converted again on every comparison; the three lists are
     * sorted independently.
     */
    public void sort()
    {
        Collections.sort(mContactsList, new Comparator<Object>()
        {
            public int compare(Object lhs, Object rhs)
            {
                String lDisplayName = lhs instanceof DataFriendInfo ? ((DataFriendInfo) lhs).getDisplayName()
                        : ((DataGroupXmlInfo) lhs).getDisplayName();
                String rDisplayName = rhs instanceof DataFriendInfo ? ((DataFriendInfo) rhs).getDisplayName()
                        : ((DataGroupXmlInfo) rhs).getDisplayName();
                String lCDisplayName = HanziToPinyin.getPinYin(lDisplayName);
                String rCDisplayName = HanziToPinyin.getPinYin(rDisplayName);

                return lCDisplayName.compareTo(rCDisplayName);
            }
        });
        Collections.sort(mFriends, new Comparator<DataFriendInfo>()
        {
            public int compare(DataFriendInfo lhs, DataFriendInfo rhs)
            {
                String lDisplayName = lhs.getDisplayName();
                String rDisplayName = rhs.getDisplayName();
                String lCDisplayName = HanziToPinyin.getPinYin(lDisplayName);
                String rCDisplayName = HanziToPinyin.getPinYin(rDisplayName);

                return lCDisplayName.compareTo(rCDisplayName);
            }
        });
        Collections.sort(mGroups, new Comparator<DataGroupXmlInfo>()
        {
            public int compare(DataGroupXmlInfo lhs, DataGroupXmlInfo rhs)
            {
                String lDisplayName = lhs.getDisplayName();
                String rDisplayName = rhs.getDisplayName();
                String lCDisplayName = HanziToPinyin.getPinYin(lDisplayName);
                String rCDisplayName = HanziToPinyin.getPinYin(rDisplayName);

                return lCDisplayName.compareTo(rCDisplayName);
            }
        });
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CContactsList> CREATOR = new Parcelable.Creator<CContactsList>()
    {
        @Override
        public CContactsList createFromParcel(Parcel source)
        {
            List<Object> list = new ArrayList<Object>();
            source.readList(list, SAndroidUtil.getClassLoader());
            // The constructor rebuilds the friend and group lists from this list and sorts all
            // three.
            return new CContactsList(list);
        }

        @Override
        public CContactsList[] newArray(int size)
        {
            return new CContactsList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(mContactsList);
    }
}
