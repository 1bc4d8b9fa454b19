/*
 * Builds a DataZoneHomeInfo from a zone home response: mac and ssid fill a zone identity,
 * peerCount sets the member count, and each cardXml element becomes one peer. A peer's card, enter
 * time and attend value come from the cardXml start-tag attributes. Its card XML URL comes from
 * the element text at the end tag, where the peer is added. The identity and peer list are
 * attached only when wifiHome ends.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneIdentify;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseZoneHomeInfo  extends XmlParseBase {
	
	/**
	 * newPeerHeadList is not matched, so cardXml elements become peers wherever they appear.
	 */
	public static enum Node {
		mac,
		ssid,
		peerCount,
		newPeerHeadList,
		cardXml,
		card,
		attend,
		enterTime,
		wifiHome;
	}
	
	@Override
	protected XMLHandler getHandler() {
		return new ZoneIdentifyHandler();
	}

	protected class ZoneIdentifyHandler extends XMLHandler {
	
		private String TAG = ZoneIdentifyHandler.class.getName();
		private DataZoneHomeInfo mZoneHomeInfo;
		private DataZoneIdentify mZoneIdentify;
		private List<DataZonePeerEntry> mZonePeers;
		private DataZonePeerEntry mZonePeer;
		private DataCardXmlInfo mCardXmlInfo;
		
		ZoneIdentifyHandler() {
			super();
			mZoneHomeInfo = new DataZoneHomeInfo();
			mZoneIdentify = new DataZoneIdentify();
			mZonePeers = new ArrayList<DataZonePeerEntry>();
			mZonePeer = null;
			mCardXmlInfo = null;
		}

		@Override
		public DataZoneHomeInfo getResult() {
			return mZoneHomeInfo;
		}

		@Override
		public void startElement(
				String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// The card attribute goes onto both the card info and the peer. Attributes.getValue
			// gives null when an attribute is absent.
			if (localName.equals(Node.cardXml.toString())) {
				mZonePeer = new DataZonePeerEntry();
				
				mCardXmlInfo = new DataCardXmlInfo();
				mCardXmlInfo.setCard(attributes.getValue(Node.card.toString()));
				mZonePeer.setCard(attributes.getValue(Node.card.toString()));
				mZonePeer.setEnterTime(TimeUtils.timeStringToMilli(attributes.getValue(Node.enterTime.toString())));
				String attend = attributes.getValue(Node.attend.toString());
				
				mZonePeer.setAttend(attend);
				mZonePeer.setCardXmlInfo(mCardXmlInfo);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals(Node.mac.toString())) {
				mZoneIdentify.setMac(mBuilder.toString());
			} else 
				if (localName.equals(Node.ssid.toString())) {
					mZoneIdentify.setSSID(mBuilder.toString());
				} else 
					if (localName.equals(Node.peerCount.toString())) {
						// parseInt throws NumberFormatException on empty or non-numeric peerCount
						// text.
						mZoneHomeInfo.setCurNumInZone(Integer.parseInt(mBuilder.toString()));
				} else 
					if (localName.equals(Node.cardXml.toString())) {
						// The URL is written to both the card info and the peer before the peer is
						// appended, so each cardXml end adds exactly one peer.
						mCardXmlInfo.setCardXmlUrl(mBuilder.toString());
						mZonePeer.setCardXmlUrl(mBuilder.toString());
						mZonePeers.add(mZonePeer);
				} else 
					if (localName.equals(Node.wifiHome.toString())) {
					mZoneHomeInfo.setZoneIdentify(mZoneIdentify);
					mZoneHomeInfo.setZonePeerEntryList(mZonePeers);
				}
		}
	}
}
