package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.service.access.chat.shortcut.CDBChatMessageShortcutItem;
import com.welreren.base.service.access.chat.shortcut.ChatShortcutItem;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * The chat shortcut list, one item per friend, in the order it was read from the database.
 */
public class CMessageList implements Parcelable
{

    private List<ChatShortcutItem> mMessageList;

    public CMessageList(List<ChatShortcutItem> messageList)
    {
        // The given list is kept as is, not copied.
        mMessageList = messageList;
    }

    public CMessageList()
    {
        mMessageList = new ArrayList<ChatShortcutItem>();
    }

    /**
     * Returns the live list.
     */
    public List<ChatShortcutItem> getMessageList()
    {
        return mMessageList;
    }

    /**
     * The sum of the unread counts of all items; an item without shortcut info counts as 0.
     */
    public int getTotalUnreadCount()
    {
        // Example: items with unread counts 3 and 2, plus one without shortcut info, give 5.
        int count = 0;
        for (ChatShortcutItem item : mMessageList)
        {
            CDBChatMessageShortcutItem info = item.getShortCutItemInfo();
            if (info != null)
            {
                count += info.getUnreadCount();
            }
        }
        return count;
    }

    @Override
    public String toString()
    {
        return mMessageList.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CMessageList> CREATOR = new Parcelable.Creator<CMessageList>()
    {
        @Override
        public CMessageList createFromParcel(Parcel source)
        {
            List<ChatShortcutItem> list = new ArrayList<ChatShortcutItem>();
            // The class loader lets the item classes be found when the parcel is read elsewhere;
            // every item must be a value Parcel.writeValue can write.
            source.readList(list, SAndroidUtil.getClassLoader());
            return new CMessageList(list);
        }

        @Override
        public CMessageList[] newArray(int size)
        {
            return new CMessageList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Items are written with their types, in list order, so the reader rebuilds the same
        // order.
        dest.writeList(mMessageList);
    }
}
