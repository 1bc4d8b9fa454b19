/*
 * Tracks call sessions by id together with the members of each session. It keeps a map from
 * session id to session, a list of the same sessions ordered by group name for access by position,
 * and a per-session map from card to member info. addSession, removeSession and clearAllSession
 * update the map and the list together, so count, which reads the map, and getSession, which reads
 * the list, cover the same entries. A current session id is stored alongside and is not checked
 * against the maps.
 */
package com.welreren.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belroto.android.SAndroidUtil;

public class CCallSessionList implements Parcelable
{

    public static final String TAG = "CallSessionList";

    /**
     * Starts empty rather than null, so getCurSession and writeString have a value before any
     * session is chosen.
     */
    private String mCurSessionId = "";
    private ArrayList<CCallSession> mSessionList;
    private Map<String, CCallSession> mSessionInfoMap; // sessionId -> CCallSession
    private Map<String, Map<String, DataCardXmlInfo>> mSessionMembersMap; // sessionId -> map(card,DataCardXmlInfo)

    public CCallSessionList()
    {
        mSessionList = new ArrayList<CCallSession>();
        mSessionInfoMap = new HashMap<String, CCallSession>();
        mSessionMembersMap = new HashMap<String, Map<String, DataCardXmlInfo>>();
    }

    /**
     * The read order must match writeToParcel: current id, list, session map, member map. The list
     * is then rebuilt from the session map, so both hold the same entries.
     */
    public CCallSessionList(Parcel source)
    {
        mCurSessionId = source.readString();
        mSessionList = source.readArrayList(SAndroidUtil.getClassLoader());
        mSessionInfoMap = source.readHashMap(SAndroidUtil.getClassLoader());
        mSessionMembersMap = source.readHashMap(SAndroidUtil.getClassLoader());
        mSessionList = new ArrayList<CCallSession>(mSessionInfoMap.values());
        sort();
    }

    public void setCurSession(String curSessionId)
    {
        this.mCurSessionId = curSessionId;
    }

    public String getCurSession()
    {
        return mCurSessionId;
    }

    /**
     * Scans sessions in HashMap iteration order and returns the first whose group id equals
     * groupId, or null if none does; when several sessions share a group id, which one is returned
     * is not fixed.
     */
    public CCallSession getSessionByGroupId(String groupId)
    {
        for(Map.Entry<String,CCallSession> entry : mSessionInfoMap.entrySet())
        {
            if(entry.getValue().getDataSessionInfo().getGroupId().equals(groupId))
            {
                return entry.getValue();
            }
        }

        return null;
    }

    public void clearAllSession()
    {
        mSessionInfoMap.clear();
        mSessionMembersMap.clear();
        mSessionList.clear();
    }

    /**
     * A repeated session id is ignored, so the first session info stays and its answer flag is
     * kept; new sessions start with the flag false.
     */
    public void addSession(String sessionId, DataSessionInfo dataSession)
    {
        if (!mSessionInfoMap.containsKey(sessionId))
        {
            CCallSession callSession = new CCallSession(dataSession, false);
            mSessionInfoMap.put(sessionId, callSession);
            mSessionList.add(callSession);
            sort();
        }
    }

    /**
     * For an unknown id this returns null and the list is left unchanged; the member map for the
     * id is dropped either way.
     */
    public CCallSession removeSession(String sessionId)
    {
        CCallSession callSession = mSessionInfoMap.remove(sessionId);
        mSessionMembersMap.remove(sessionId);
        mSessionList.remove(callSession);
        sort();
        return callSession;
    }

    public boolean hasSession(String sessionId)
    {
        return mSessionInfoMap.containsKey(sessionId);
    }

    /**
     * Members are keyed by card, so userId must be the member's card value.
     */
    public boolean hasMember(String sessionId, String userId)
    {
        if (!mSessionMembersMap.containsKey(sessionId))
        {
            return false;
        }
        return mSessionMembersMap.get(sessionId).containsKey(userId);
    }

    /**
     * Returns a new list that callers may change freely; its order follows the HashMap, not
     * display names, and it is empty for an unknown session.
     */
    public List<DataCardXmlInfo> getSessionMembers(String sessionId)
    {
        List<DataCardXmlInfo> members = new ArrayList<DataCardXmlInfo>();
        Map<String, DataCardXmlInfo> mapInfo = mSessionMembersMap.get(sessionId);
        if (mapInfo == null)
        {
            return members;
        }

        members = new ArrayList<DataCardXmlInfo>(mapInfo.values());
        return members;
    }

    /**
     * Creates the session's member map on first use and returns false, changing nothing, when the
     * card is already present. Adding card A twice to session s gives true and then false, and
     * countSessionMember(s) is then 1. The session id need not exist in the session map.
     */
    public boolean addSessionMember(String sessionId, DataCardXmlInfo xmlInfo)
    {
        Map<String, DataCardXmlInfo> mapInfo = mSessionMembersMap.get(sessionId);
        if(mapInfo == null)
        {
            mapInfo = new HashMap<String, DataCardXmlInfo>();
        }
        else
        {
            if(mapInfo.containsKey(xmlInfo.getCard()))
            {
                return false;
            }
        }

        mapInfo.put(xmlInfo.getCard(), xmlInfo);
        // Needed for a freshly created map; for an existing map it puts back the same object.
        mSessionMembersMap.put(sessionId, mapInfo);
        sortMember(sessionId);
        return true;
    }

    /**
     * Returns false when either the session or the card is unknown; a member map left empty stays
     * in place.
     */
    public boolean removeSessionMember(String sessionId, String card)
    {
        if(!mSessionMembersMap.containsKey(sessionId))
        {
            return false;
        }

        Map<String, DataCardXmlInfo> mapInfo = mSessionMembersMap.get(sessionId);
        if(!mapInfo.containsKey(card))
        {
            return false;
        }

        mapInfo.remove(card);
        sortMember(sessionId);
        return true;
    }

    /**
     * Returns true only when there were members to clear; the empty map is kept and reused by
     * later adds.
     */
    public boolean clearSessionMembers(String sessionId)
    {
        boolean bNeedClear = false;
        Map<String, DataCardXmlInfo> mapInfo = mSessionMembersMap.get(sessionId);
        if(mapInfo != null)
        {
            int nSize = mapInfo.size();
            mapInfo.clear();
            if(nSize > 0)
            {
                bNeedClear = true;
            }
        }

        return bNeedClear;
    }

    /**
     * Counts entries of the session map, so each session id is counted once.
     */
    public int getSessionHaveShowAnswerCount()
    {
        int nCount = 0;
        for(Map.Entry<String,CCallSession> session : mSessionInfoMap.entrySet())
        {
            if(session.getValue().isHasShowAnswer())
            {
                nCount++;
            }
        }

        return nCount;
    }

    /**
     * Unknown ids are ignored.
     */
    public void setSessionHaveShowAnswer(String sessionId, boolean bHave)
    {
        CCallSession callSession = mSessionInfoMap.get(sessionId);
        if(callSession != null)
        {
            callSession.setHasShowAnswer(bHave);
            mSessionInfoMap.put(sessionId, callSession);
        }
    }

    public boolean isSessionHaveShowAnswer(String sessionId)
    {
        CCallSession callSession = mSessionInfoMap.get(sessionId);
        if(callSession != null && callSession.isHasShowAnswer())
            return true;

        return false;
    }

    /**
     * The position follows the group-name order set by sort; it throws IndexOutOfBoundsException
     * outside 0 to count() - 1.
     */
    public CCallSession getSession(int position)
    {
        return mSessionList.get(position);
    }

    public int count()
    {
        return mSessionInfoMap.size();
    }

    public int countSessionMember(String sessionId)
    {
        int nSize = 0;
        if (mSessionMembersMap.containsKey(sessionId))
        {
            Map<String, DataCardXmlInfo> sessionMembers = mSessionMembersMap.get(sessionId);
            nSize = sessionMembers.size();
        }
        return nSize;
    }

    @Override
    public String toString()
    {
        // Shows only the member maps, not the sessions or the current id.
        return mSessionMembersMap.toString();
    }

    /**
     * Compares group names with String.compareTo, so each session needs non-null session info with
     * a non-null group name.
     */
    public void sort()
    {
        Collections.sort(mSessionList, new Comparator<CCallSession>()
        {
            public int compare(CCallSession lhs, CCallSession rhs)
            {
                return lhs.getDataSessionInfo().getGroupName().compareTo(rhs.getDataSessionInfo().getGroupName());
            }
        });
    }

    public void sortMember(String sessionId)
    {
        final Map<String, DataCardXmlInfo> sessionMembers = mSessionMembersMap.get(sessionId);
        if (sessionMembers != null)
        {
            List<Map.Entry<String, DataCardXmlInfo>> list = new ArrayList<Map.Entry<String, DataCardXmlInfo>>(sessionMembers.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, DataCardXmlInfo>>()
            {
                public int compare(Map.Entry<String, DataCardXmlInfo> o1, Map.Entry<String, DataCardXmlInfo> o2)
                {
                    return o1.getValue().getDisplayName().compareTo(o2.getValue().getDisplayName());
                }
            });
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<CCallSessionList> CREATOR = new Parcelable.Creator<CCallSessionList>()
    {
        @Override
        public CCallSessionList createFromParcel(Parcel source)
        {
            return new CCallSessionList(source);
        }

        @Override
        public CCallSessionList[] newArray(int size)
        {
            return new CCallSessionList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mCurSessionId);
        dest.writeList(mSessionList);
        dest.writeMap(mSessionInfoMap);
        // The nested member maps go through Parcel.writeValue, so member info values must be a
        // type it can write, such as a Parcelable.
        dest.writeMap(mSessionMembersMap);
    }
}
