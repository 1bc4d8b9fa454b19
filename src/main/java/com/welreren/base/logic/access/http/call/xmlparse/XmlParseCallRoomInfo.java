/*
 * Parses a room-info XML reply into one DataRtcRoomInfo. The base parser gets a SingleCallHandler
 * from getHandler. As each element closes, endElement matches its local name against Node and
 * copies the collected text into the matching setter. getResult then returns the filled object.
 */
package com.welreren.base.logic.access.http.call.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;

import org.xml.sax.SAXException;

/**
 * 所有关于Call 的 获取房间信息
 * 
 *  <?xml version="1.0" encoding = "UTF-8" ?>
 *  <result>
 * 		<rtcHost>192.168.2.41/99999/</rtcHost>
 * 		<room>1008005513326214111206</room>
 * 		<roomKey>1008005513326214111206</roomKey>
 * 		<type>1</type>
 *  </result>
 *
 */
public class XmlParseCallRoomInfo extends XmlParseBase
{
	/**
	 * Each constant is compared through toString, which for an enum returns its declared name, so
	 * every name must spell the XML element exactly.
	 */
	public enum Node
	{
		rtcHost,
		room,
		roomKey,
		type
	}
	
	/*
	 * @see com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase#getHandler()
	 */
	@Override
	protected XMLHandler getHandler()
	{
		// Each call builds a new handler and so a new DataRtcRoomInfo, so values from an earlier
		// reply never carry over.
		return new SingleCallHandler();
	}

	protected class SingleCallHandler extends XMLHandler
	{
		private final String TAG = SingleCallHandler.class.getName();
		private DataRtcRoomInfo mDataRtcRoomInfo = new DataRtcRoomInfo();

		public SingleCallHandler()
		{
			
		}
	
		/*
		 * @see com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase.XMLHandler#getResult()
		 */
		@Override
		public DataRtcRoomInfo getResult() 
		{
			return mDataRtcRoomInfo;
		}

		/*
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void endElement(String inUrl, String inLocalName, String inQname) throws SAXException {
			super.endElement(inUrl, inLocalName, inQname);
			// Elements outside the four names, such as result, are ignored; an element that
			// appears twice overwrites the earlier value.
			if(inLocalName.equals(Node.rtcHost.toString()))
			{
				mDataRtcRoomInfo.setRtcHost(mBuilder.toString());
			}
			else if(inLocalName.equals(Node.room.toString()))
			{
				mDataRtcRoomInfo.setRoom(mBuilder.toString());
			}
			else if(inLocalName.equals(Node.roomKey.toString()))
			{
				mDataRtcRoomInfo.setRoomKey(mBuilder.toString());
			}
			else if(inLocalName.equals(Node.type.toString()))
			{
				mDataRtcRoomInfo.setMediaType(mBuilder.toString());
			}
		}
	}
}
