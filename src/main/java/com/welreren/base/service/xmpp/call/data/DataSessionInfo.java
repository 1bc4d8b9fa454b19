/*
 * Models a jabber:iq:call query carrying call session data, keeping each value both in a typed
 * field and in the inherited XML form: setters for child values also add a body entry, while call
 * type and action go into element attributes. Parser fills the object from an XmlPullParser
 * positioned on the query start tag, and the inherited toXML writes the same children back out.
 * Parceling writes the base namespace, element, version and attributes first, then the session
 * fields; the reading constructor must consume them in the same order, with the group fields
 * present only for group calls.
 */
package com.welreren.base.service.xmpp.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.service.xmpp.call.base.XmlNSCreate;
import com.welreren.base.service.xmpp.call.base.XmlParse;

import org.belroto.android.SAndroidUtil;
import org.xmlpull.v1.XmlPullParser;

/**
 * 会话消息
 */
public class DataSessionInfo extends XmlNSCreate implements XmlParse {
	/**
	 * Namespace given to the base class by the no-argument constructor; the base Parser then
	 * accepts only elements whose namespace equals it.
	 */
	public final static String mXmlNS = "jabber:iq:call"; 
	
	/**
	 * 动作
	 */
	public static enum Action {
	    none,joined,hangup,busy, received
	}
	
	/**
	 * 呼叫类型
	 */
	public static enum CallType {
	    single,group
	}
	
	/**
	 * 会话结束理由
	 */
	public static enum SessionReason {
		none,
		in_call,                                   //1.忙
		active_wait_passive_response_timeout,      //2.主动方等待被动方振铃回应超时
		passive_wait_user_action_timeout,          //3.被电话方等待主叫回应超时
		stranger,                                  //4.陌生人
		call_connecting_timeout                    //5.主叫方等待被叫回应创建数据通道超超时
	}
	
	/**
	 * 媒体类型
	 */
	public static enum MediaType {
		video,voice
	}

	/**NODE CONFIG*/
	public static final String NODE_CALLER_CARD = "callerCard";
	public static final String NODE_GROUP_ID = "groupId";
	public static final String NODE_GROUP_NAME = "groupName";
	public static final String NODE_GROUP_XML = "groupXml";
	public static final String NODE_ROOM = "room";
	public static final String NODE_MEDIA_TYPE = "type";
	public static final String NODE_TIME = "time";
	public static final String NODE_RTCHOST = "rtcHost";
	public static final String NODE_ROOM_KEY = "roomKey";
	public static final String NODE_REASON = "reason";
	public static final String ELEMENT_NS_ATTR_CALL_TYPE = "calltype";
	public static final String ELEMENT_NS_ATTR_ACTION = "action";
	
	private String mCallerCard;
	
	private String mGroupId;
	private String mGroupName;
	private String mGroupXml;
	
	private DataRtcRoomInfo mRtCRoomInfo;
	private String mTime;
	private CallType mCallType;
	private Action mAction;
	/**
	 * Defaults to none, but no reason child enters the body until setSessionReason runs, so a
	 * fresh object emits no reason element.
	 */
	private SessionReason mSessionReason = SessionReason.none;

	/**
	 * Creates a session info from a parcel.
	 * 
	 * @param in
	 *            the parcel.
	 */
	public DataSessionInfo(Parcel in) {
		// The base constructor reads namespace, element, version and the attribute map; the body
		// starts empty and is rebuilt below through the setters.
		super(in);
		// Action and call type come back from the attribute strings; Enum.valueOf throws if an
		// attribute is missing or not a constant name.
		setAction(Action.valueOf(Action.class, (String)getAttribute(ELEMENT_NS_ATTR_ACTION)));
		setCallType(CallType.valueOf(CallType.class, (String)getAttribute(ELEMENT_NS_ATTR_CALL_TYPE)));
		
		this.setCallerCard(in.readString());
		// Group fields were written only for group calls, so the same test decides whether three
		// more strings are read here.
		if (getCallType().equals(CallType.group)){
			this.setGroupId(in.readString());
			this.setGroupName(in.readString());
			this.setGroupXmlUrl(in.readString());
		}
		this.setTime(in.readString());
		// The reason was written with toString, so valueOf maps the name back; a null caller card
		// or time was written as an empty string and returns as "".
		this.setSessionReason(SessionReason.valueOf(in.readString()));
		// The room info is read last and goes through setRTCRoomInfo, which calls its getters and
		// so needs a non-null value.
		this.setRTCRoomInfo((DataRtcRoomInfo) in.readParcelable(SAndroidUtil.getClassLoader()));
	}
	
	/**
	 * Leaves call type, action and room info null; set them before copying, parceling or
	 * comparing, since those paths dereference them.
	 */
	public DataSessionInfo() {
		super(mXmlNS);
	}
	
	/**
	 * Copies base namespace, element, version and attributes, then reapplies each field through
	 * its setter so the body is rebuilt; the source needs a call type and a room info.
	 */
	public DataSessionInfo(DataSessionInfo info) {
		super(info);
		this.setCallerCard(info.getCallerCard());
		if (info.getCallType().equals(CallType.group)){
			this.setGroupId(info.getGroupId());
			this.setGroupName(info.getGroupName());
			this.setGroupXmlUrl(info.getGroupXmlUrl());
		}
		this.setTime(info.getTime());
		this.setCallType(info.getCallType());
		this.setAction(info.getAction());
		this.setSessionReason(info.getSessionReason());
		this.setRTCRoomInfo(info.getRTCRoomInfo());
	}
	
	public String getCallerCard() {
		return mCallerCard;
	}

	/**
	 * Like the other child setters, stores the value and puts it under its node name in the body,
	 * replacing any earlier entry with that name.
	 */
	public DataSessionInfo setCallerCard(String callerCard) {
		this.mCallerCard = callerCard;
		super.addItemInfo(NODE_CALLER_CARD, callerCard);
		return this;
	}
	
	public String getGroupId() {
		return mGroupId;
	}

	public DataSessionInfo setGroupId(String groupId) {
		this.mGroupId = groupId;
		super.addItemInfo(NODE_GROUP_ID, groupId);
		return this;
	}
	
	public String getGroupName() {
		return mGroupName;
	}

	public DataSessionInfo setGroupName(String groupName) {
		this.mGroupName = groupName;
		super.addItemInfo(NODE_GROUP_NAME, groupName);
		return this;
	}
	
	public String getGroupXmlUrl() {
		return mGroupXml;
	}

	public DataSessionInfo setGroupXmlUrl(String groupXml) {
		this.mGroupXml = groupXml;
		super.addItemInfo(NODE_GROUP_XML, groupXml);
		return this;
	}
	
	/**
	 * Copies the four room values into the body entries type, rtcHost, room and roomKey; the
	 * argument must not be null.
	 */
	public DataSessionInfo setRTCRoomInfo(DataRtcRoomInfo rtcRoomInfo) {
		this.mRtCRoomInfo = rtcRoomInfo;
		super.addItemInfo(NODE_MEDIA_TYPE, rtcRoomInfo.getMediaType());
		super.addItemInfo(NODE_RTCHOST, rtcRoomInfo.getRtcHost());
		super.addItemInfo(NODE_ROOM, rtcRoomInfo.getRoom());
		super.addItemInfo(NODE_ROOM_KEY, rtcRoomInfo.getRoomKey());
		return this;
	}
	
	public DataRtcRoomInfo getRTCRoomInfo() {
		return mRtCRoomInfo;
	}
	
	public String getTime() {
		return mTime;
	}

	public DataSessionInfo setTime(String time) {
		this.mTime = time;
		super.addItemInfo(NODE_TIME, time);
		return this;
	}
	
	public CallType getCallType() {
		return this.mCallType;
	}
	
	/**
	 * Call type and action are attributes of the query start tag rather than children, so they go
	 * into the attribute map; a null argument fails on toString.
	 */
	public DataSessionInfo setCallType(CallType callType) {
		mCallType = callType;
		super.setAttribute(ELEMENT_NS_ATTR_CALL_TYPE, callType.toString());
		return this;
	}
	
	public Action getAction() {
		return this.mAction;
	}
	
	public DataSessionInfo setAction(Action action) {
		mAction = action;
		super.setAttribute(ELEMENT_NS_ATTR_ACTION, action.toString());
		return this;
	}

	
	public SessionReason getSessionReason() {
		return this.mSessionReason;
	}
	
	/**
	 * Stores the reason and puts its name in the reason child; a null argument fails on toString.
	 */
	public void setSessionReason(SessionReason r) {
		mSessionReason = r;
		super.addItemInfo(NODE_REASON, r.toString());
	}
	
	
	@Override
	public DataSessionInfo clone() {
		return new DataSessionInfo(this);
	}
	
	/**
	 * Builds a separate room info from the session's one, copying room, key and host and
	 * normalising the media type: only the exact string video stays video, anything else, such as
	 * Video or audio, becomes voice.
	 */
	public static DataRtcRoomInfo getRTCRoomInfo(DataSessionInfo callRoomInfo) {
		DataRtcRoomInfo rtcRoomInfo = new DataRtcRoomInfo();
		if(callRoomInfo.getRTCRoomInfo().getMediaType().equals(DataSessionInfo.MediaType.video.toString())){
			rtcRoomInfo.setMediaType("video");
		}
		else{
			rtcRoomInfo.setMediaType("voice");
		}
		rtcRoomInfo.setRoom(callRoomInfo.getRTCRoomInfo().getRoom());
		rtcRoomInfo.setRoomKey(callRoomInfo.getRTCRoomInfo().getRoomKey());
		rtcRoomInfo.setRtcHost(callRoomInfo.getRTCRoomInfo().getRtcHost());
		return rtcRoomInfo;
	}
	
	@Override
	public boolean Parser(XmlPullParser parser) throws Exception {
		// The base check matches namespace and element name and copies attributes, keeping version
		// apart; on a mismatch nothing is read and false is returned.
		if (!super.Parser(parser)){
		        return false;
		}
		// Action and call type must be present as attributes; Enum.valueOf throws for a missing or
		// unknown name.
		setAction(Action.valueOf(Action.class, (String)getAttribute(ELEMENT_NS_ATTR_ACTION)));
		setCallType(CallType.valueOf(CallType.class, (String)getAttribute(ELEMENT_NS_ATTR_CALL_TYPE)));
				
		// Room values arrive as separate children, so they collect in a local object and are
		// applied together after the loop; absent ones stay as the new object left them.
		DataRtcRoomInfo roomInfo = new DataRtcRoomInfo();
		boolean done = false;
        // Any text event, including whitespace between children, ends the loop, so children are
        // expected back to back; nextText leaves the parser on each child's end tag, and reaching
        // the parent's end tag also stops the loop.
        try {
			// Reads child elements until the next event is not a start tag.
			while (!done && parser.next() == XmlPullParser.START_TAG) {
				String namespace = parser.getName();
				if (namespace.equals(NODE_CALLER_CARD)) {
					this.setCallerCard(parser.nextText());
				} else if (namespace.equals(NODE_GROUP_ID)) {
					this.setGroupId(parser.nextText());
				} else if (namespace.equals(NODE_GROUP_NAME)) {
					this.setGroupName(parser.nextText());
				} else if (namespace.equals(NODE_GROUP_XML)) {
					this.setGroupXmlUrl(parser.nextText());
				} else if (namespace.equals(NODE_MEDIA_TYPE)) {
					roomInfo.setMediaType(parser.nextText());
				} else if (namespace.equals(NODE_TIME)) {
					this.setTime(parser.nextText());
				} else if (namespace.equals(NODE_RTCHOST)) {
					roomInfo.setRtcHost(parser.nextText());
				} else if (namespace.equals(NODE_ROOM)) {
					roomInfo.setRoom(parser.nextText());
				} else if (namespace.equals(NODE_ROOM_KEY)) {
					roomInfo.setRoomKey(parser.nextText());
				} else if (namespace.equals(NODE_REASON)) {
					// Reason text that is not a SessionReason name makes valueOf throw, and the
					// exception reaches the caller.
					this.setSessionReason(SessionReason.valueOf(parser.nextText()));
				}
			}
		} catch (Exception e) {
			throw e ;
		}
		// Applied even when no room child was present, replacing the four body entries with
		// whatever was collected.
		this.setRTCRoomInfo(roomInfo);
        return true;
	}
	
	@Override
	public boolean equals(Object o){
		if (o instanceof DataSessionInfo){
			// Equality rests only on the room info, so two sessions with the same room compare
			// equal whatever their action, time or caller.
			if (((DataSessionInfo)o).mRtCRoomInfo.equals(this.mRtCRoomInfo)){
				return true;
			}
		}
		return false;
	}
	
	public static final Creator<DataSessionInfo>	CREATOR	= new Creator<DataSessionInfo>() {
		public DataSessionInfo[] newArray(int size) {
			return new DataSessionInfo[size];
		}

		public DataSessionInfo createFromParcel(Parcel in) {
			DataSessionInfo info = new DataSessionInfo(in);
			// Action and call type are set once more from the attributes the constructor already
			// read.
			info.setAction(Action.valueOf(Action.class, (String)info.getAttribute(ELEMENT_NS_ATTR_ACTION)));
			info.setCallType(CallType.valueOf(CallType.class, (String)info.getAttribute(ELEMENT_NS_ATTR_CALL_TYPE)));
			return info;
		}
	};

	public static Creator<DataSessionInfo> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Null caller card and time are written as empty strings, so the reader always gets a
		// string; the group strings and the room info are written as they are.
		dest.writeString(mCallerCard==null?"":mCallerCard);
		// Must mirror the reading constructor, whose group check reads the same call type from the
		// parceled attributes.
		if (getCallType().equals(CallType.group)){
			dest.writeString(mGroupId);
			dest.writeString(mGroupName);
			dest.writeString(mGroupXml);
		}
		dest.writeString(mTime==null?"":mTime);
		dest.writeString(mSessionReason.toString());
		dest.writeParcelable(mRtCRoomInfo, flags);
	}

}
