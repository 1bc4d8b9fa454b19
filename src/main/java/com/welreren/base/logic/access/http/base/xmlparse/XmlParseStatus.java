/*
 * Parses a plain status reply with SAX into a DataStatusInfo. The text of the status element is
 * set as the status. The text of every other element, including any enclosing element, is kept as
 * an unknown entry keyed by its local name. getHandler returns a new handler for each parse.
 */
package com.welreren.base.logic.access.http.base.xmlparse;

import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;

import org.xml.sax.SAXException;

public class XmlParseStatus extends XmlParseBase {

	public enum Node {
		status
	}
	
	protected class StatusHandler extends XMLHandler {
		private final String TAG = StatusHandler.class.getName();
		private DataStatusInfo mDataStatusInfo = new DataStatusInfo();
		
		public StatusHandler() {
			super();
		}

		public DataStatusInfo getResult() {
			return mDataStatusInfo;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			
			if(localName.equals(Node.status.toString())) {   
				mDataStatusInfo.setStatus(mBuilder.toString());
			}  else  {
				// Nothing is dropped here, so unexpected tags stay visible to the caller.
				mDataStatusInfo.addUnknown(localName, mBuilder.toString());
			}
		}

	}
	@Override
	protected XMLHandler getHandler() {
		return new StatusHandler();
	}
}
