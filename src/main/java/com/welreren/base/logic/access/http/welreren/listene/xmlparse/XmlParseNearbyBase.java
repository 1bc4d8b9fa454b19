/*
 * Parses a nearby element into a single DataListenBase, with an optional DataLocation. The nearby
 * start creates the result. The dataLocation start creates a location, its child elements
 * (province, city, district, street, longitude, latitude) fill it, and the dataLocation end
 * attaches it. At the nearby end the held location is attached again when one exists. Both the
 * result and the location are parser fields, so they persist between handlers built by the same
 * parser. The callbacks have no try block, so numeric parse failures or elements outside nearby
 * throw out of endElement.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.time.TimeUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 附近的人或关注基本数据XML解析
 * 
 * 
 */
public class XmlParseNearbyBase extends XmlParseBase {

	/**
	 * Result object. It is null until a nearby element starts.
	 */
	private DataListenBase mNearByBase;
	/**
	 * Location under construction. It is not cleared at a nearby start.
	 */
	private DataLocation mDataLocation;

	private class BaseNearByWelrerenHandler extends XMLHandler {
		public BaseNearByWelrerenHandler() {

		}

		@Override
		public DataListenBase getResult() {
			// Returns the last nearby parsed, since a later nearby start replaces it.
			return mNearByBase;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if (localName.equals(Node.nearby.toString())) {
				mNearByBase = new DataListenBase();
			} else if (localName.equals(Node.dataLocation.toString())) {
				mDataLocation = new DataLocation();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals(Node.followId.toString())) {
				mNearByBase.setFollowId(mBuilder.toString());
			} else if (localName.equals(Node.followTime.toString())) {
				// The followTime element is stored as the create time, converted with
				// TimeUtils.timeStringToMilli.
				mNearByBase.setCreateTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
			} else if (localName.equals(Node.location.toString())) {
				// The plain location text is stored separately from the structured DataLocation.
				mNearByBase.setLocation(mBuilder.toString());
			} else if (localName.equals(Node.dataLocation.toString())) {
				mNearByBase.setDataLocation(mDataLocation);
			} else if (localName.equals(NodeDataLocation.province.toString())) {
				mDataLocation.setProvince(mBuilder.toString());
			} else if (localName.equals(NodeDataLocation.city.toString())) {
				mDataLocation.setCity(mBuilder.toString());
			} else if (localName.equals(NodeDataLocation.district.toString())) {
				mDataLocation.setDistrict(mBuilder.toString());
			} else if (localName.equals(NodeDataLocation.street.toString())) {
				mDataLocation.setStreet(mBuilder.toString());
			} else if (localName.equals(NodeDataLocation.longitude.toString())) {
				// Double.parseDouble throws on empty or non-numeric text, and nothing here catches
				// it.
				mDataLocation.setLongitude(Double
						.parseDouble(mBuilder.toString()));
			} else if (localName.equals(NodeDataLocation.latitude.toString())) {
				mDataLocation.setLatitude(Double.parseDouble(mBuilder
						.toString()));
			} else if (localName.equals(Node.followHome.toString())) {
				mNearByBase.setFollowHomeUrl(mBuilder.toString());
			} else if (localName.equals(Node.postCount.toString())) {
				// Integer.parseInt throws on empty or non-numeric text, unlike the quote and empty
				// handling in XmlParseListenBase.
				mNearByBase.setPostCount(Integer.parseInt(mBuilder.toString()));
			} else if (localName.equals(Node.historyPostCount.toString())) {
				mNearByBase.setHistoryPostCount(Integer.parseInt(mBuilder
						.toString()));
			} else if (localName.equals(Node.nearby.toString())
					&& mDataLocation != null) {
				// This repeats the dataLocation-end assignment, so the location is also set when
				// its closing tag was processed before nearby closes.
				mNearByBase.setDataLocation(mDataLocation);
			}

		}
	}

	public enum Node {
		nearby, followId, followTime, location, dataLocation, followHome, postCount, historyPostCount
	}

	public enum NodeDataLocation {
		province, city, district, street, longitude, latitude
	}

	@Override
	protected XMLHandler getHandler() {
		return new BaseNearByWelrerenHandler();
	}
}
