/*
 * Builds a DataZoneDetailInfo from a zone detail response with one SAX handler. The peer and share
 * elements take their card, attend, share time and share id from start-tag attributes and finish
 * at their end tag. There the peer is appended, or the share text is stored as its XML URL and the
 * share is appended. mac and ssid fill a zone identity, while ssidRename and peerCount go straight
 * onto the detail info. The identity, peer list and share list are attached only when wifiDetail
 * ends.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneIdentify;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZonePeerEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneShareDetailEntry;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseZoneDetailInfo extends XmlParseBase {
	
	/**
	 * macId, holder, cer, link, peerList and shareList are not matched by the handler, so those
	 * elements change nothing. card, attend, shareTime and shareId are read only as attribute
	 * names.
	 */
	public static enum Node {
		mac,
		macId,
		ssid,
		ssidRename,
		peerCount,
		holder,
		cer,
		link,
		card,
		attend,
		cardXml,
		enterTime,
		peer,
		peerList,
		shareTime,
		shareId,
		share,
		shareList,
		wifiDetail;
	}
	
	@Override
	protected XMLHandler getHandler() {
		return new ZoneDetailHandler();
	}

	protected class ZoneDetailHandler extends XMLHandler {
	
		private String TAG = ZoneDetailHandler.class.getName();
		private DataZoneDetailInfo mZoneDetailInfo;
		private DataZoneIdentify mZoneIdentify;
		private List<DataZonePeerEntry> mZonePeers;
		private DataZonePeerEntry mZonePeer;
		private DataCardXmlInfo mCardXmlInfo;
		private List<DataZoneShareDetailEntry> mZoneShares;
		private DataZoneShareDetailEntry mZoneShare;
		
		ZoneDetailHandler() {
			super();
			mZoneDetailInfo = new DataZoneDetailInfo();
			mZoneIdentify = new DataZoneIdentify();
			mZonePeers = new ArrayList<DataZonePeerEntry>();
			mZonePeer = null;
			mCardXmlInfo = null;
			mZoneShares = new ArrayList<DataZoneShareDetailEntry>();
			mZoneShare = null;
		}

		@Override
		public DataZoneDetailInfo getResult() {
			return mZoneDetailInfo;
		}

		@Override
		public void startElement(
				String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Attributes.getValue returns null for an absent attribute, so a peer without card or
			// attend passes null to these setters.
			if (localName.equals(Node.peer.toString())) {
				mZonePeer = new DataZonePeerEntry();
				
				mCardXmlInfo = new DataCardXmlInfo();
				mCardXmlInfo.setCard(attributes.getValue(Node.card.toString()));
				mZonePeer.setCardXmlInfo(mCardXmlInfo);
				
				mZonePeer.setAttend(attributes.getValue(Node.attend.toString()));
			} else 
			if (localName.equals(Node.share.toString())) {
				mZoneShare = new DataZoneShareDetailEntry();
				
				// The entry's setters skip null, so a missing card or shareId leaves that field
				// null.
				mZoneShare.setCard(attributes.getValue(Node.card.toString()));
				mZoneShare.setShareTime(TimeUtils.timeStringToMilli(attributes.getValue(Node.shareTime.toString())));
				mZoneShare.setShareId(attributes.getValue(Node.shareId.toString()));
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
					if (localName.equals(Node.ssidRename.toString())) {
						mZoneDetailInfo.setSSIDRename(mBuilder.toString());
				} else 
					if (localName.equals(Node.peerCount.toString())) {
						// Integer.parseInt throws NumberFormatException on empty or non-numeric
						// text, and the exception propagates out of endElement.
						mZoneDetailInfo.setCurNumInZone(Integer.parseInt(mBuilder.toString()));
				} else 
					if (localName.equals(Node.cardXml.toString())) {
						// Sets the URL on the card info created at the latest peer start, so
						// cardXml, like enterTime, must sit inside a peer.
						mCardXmlInfo.setCardXmlUrl(mBuilder.toString());
				} else 
					if (localName.equals(Node.enterTime.toString())) {
						mZonePeer.setEnterTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
				} else
					if (localName.equals(Node.peer.toString())) {
						mZonePeers.add(mZonePeer);
				} else 
					if (localName.equals(Node.share.toString())) {
						// The share's text content is its XML URL, and it is set before the entry
						// joins the list.
						mZoneShare.setShareXmlUrl(mBuilder.toString());
						mZoneShares.add(mZoneShare);
				} else
					if (localName.equals(Node.wifiDetail.toString())) {
						mZoneDetailInfo.setZoneIdentify(mZoneIdentify);
						mZoneDetailInfo.setZonePeerEntryList(mZonePeers);
						mZoneDetailInfo.setZoneShareDetailEntryList(mZoneShares);
				}	
		}
	}
}
