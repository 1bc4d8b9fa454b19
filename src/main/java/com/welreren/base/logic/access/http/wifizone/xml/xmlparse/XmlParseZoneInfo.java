/*
 * Parses an XML zone listing with SAX into a list of DataZoneInfo entries. Opening a wifi element
 * creates a fresh DataZoneInfo and DataZoneIdentify. Closing each known child element copies the
 * inherited mBuilder text into one of those two objects. Closing the wifi element attaches the
 * identify object to the info and appends it, and getResult returns the gathered list.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneIdentify;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseZoneInfo extends XmlParseBase {

	@Override
	protected XMLHandler getHandler() {
		return new ZoneInfoHandler();
	}

	protected class ZoneInfoHandler extends XMLHandler {

		private String TAG = ZoneInfoHandler.class.getName();

		/**
		 * Entries are appended in document order, one per closed wifi element.
		 */
		private List<DataZoneInfo> mZoneInfos = new ArrayList<DataZoneInfo>();
		private DataZoneInfo mZoneInfo = null;

		private DataZoneIdentify mZoneIdentify = null;

		ZoneInfoHandler() {
		}

		@Override
		public List<DataZoneInfo> getResult() {
			return mZoneInfos;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			super.startElement(uri, localName, qName, attributes);

			// Both current objects stay null until the first wifi element opens, so the child
			// elements handled in endElement are expected inside a wifi element.
			if (localName.equals(Node.wifi.toString())) {
				mZoneInfo = new DataZoneInfo();
				mZoneIdentify = new DataZoneIdentify();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			super.endElement(uri, localName, qName);

			// Matching uses only localName, so the qualified name and namespace play no part.
			if (localName.equals(Node.mac.toString())) {
				mZoneIdentify.setMac(mBuilder.toString());
			} else if (localName.equals(Node.ssid.toString())) {
				mZoneIdentify.setSSID(mBuilder.toString());
			} else if (localName.equals(Node.macId.toString())) {
				mZoneIdentify.setZoneID(mBuilder.toString());
			} else if (localName.equals(Node.ssidRename.toString())) {
				mZoneInfo.setZoneRename(mBuilder.toString());
			} else if (localName.equals(Node.peerCount.toString())) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text; for
				// example, "12" becomes 12.
				mZoneInfo.setCurNumInZone(Integer.parseInt(mBuilder.toString()));
			} else if (localName.equals(Node.enterTime.toString())) {
				mZoneInfo.setEnterTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
			} else if (localName.equals(Node.wifiHome.toString())) {
				mZoneInfo.setZoneHomeUrl(mBuilder.toString());
			} else if (localName.equals(Node.wifiDetail.toString())) {
				mZoneInfo.setZoneDetailUrl(mBuilder.toString());
			} else if (localName.equals(Node.wifi.toString())) {
				// a closed wifi element completes one zone entry
				mZoneInfo.setZoneIdentify(mZoneIdentify);
				mZoneInfos.add(mZoneInfo);
			}
		}
	}

	/**
	 * Each constant's toString is its name, so the names must match the element local names
	 * exactly, case included.
	 */
	public enum Node {
		wifi, mac, macId, ssid, ssidRename, peerCount, enterTime, wifiHome, wifiDetail;
	}

}
