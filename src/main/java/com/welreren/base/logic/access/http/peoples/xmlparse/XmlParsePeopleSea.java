/*
 * Parses the people-sea reply XML with a SAX handler into a DataPeopleSeaInfo. A myxmllist element
 * opens a new card list. Each myXml inside it that has a card attribute becomes a DataCardEntry
 * whose text is the card XML URL. The list is stored when myxmllist closes.
 */
package com.welreren.base.logic.access.http.peoples.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.peoples.xmldata.DataPeopleSeaInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParsePeopleSea extends XmlParseBase {
	
	public enum Node {
		keyWord,
		myxmllist,
		myXml,
	}
	
	public enum NodeMyXmlAttribute{
		card,
	}

	@Override
	protected XMLHandler getHandler() {
		// Creates a new handler per call, so state from one parse never carries into the next.
		return new PeopleSeaHandler();
	}
	
	
	protected class PeopleSeaHandler extends XMLHandler{
		
		private String TAG = PeopleSeaHandler.class.getName();
		private DataPeopleSeaInfo mPeopleSeaInfo = new DataPeopleSeaInfo();
		private List<DataCardEntry> mCardEntryList;
		private DataCardEntry mCardEntry;

		@Override
		public DataPeopleSeaInfo getResult() {
			return mPeopleSeaInfo;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Element names are matched against enum constant names, so the enum spelling must
			// match the XML tags exactly, including case.
			if( localName.equals(Node.myxmllist.toString()) ){
				mCardEntryList = new ArrayList<DataCardEntry>();
			}else if( localName.equals(Node.myXml.toString()) ){
				int nIndex = attributes.getIndex(NodeMyXmlAttribute.card.toString());
				if(nIndex != -1){
					mCardEntry = new DataCardEntry();
					mCardEntry.setCard(attributes.getValue(nIndex));
				}
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if( localName.equals(Node.keyWord.toString()) ){
				mPeopleSeaInfo.setKeyWord(mBuilder.toString());
			}else if( localName.equals(Node.myXml.toString()) ){
				// The entry created at the matching start tag gets its URL here and is then
				// appended to the current list.
				mCardEntry.setCardXmlUrl(mBuilder.toString());
				mCardEntryList.add(mCardEntry);
			}else if( localName.equals(Node.myxmllist.toString()) ){
				mPeopleSeaInfo.setCardEntryList(mCardEntryList);
			}
		}
		
	}
	
	

}
