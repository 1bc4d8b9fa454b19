/*
 * Parses a nonce reply with SAX. Each closing element is matched by local name, and its text is
 * copied into one DataNonceInfo, which the caller reads back through getResult. getHandler builds
 * a new handler on every call, so each parse fills a fresh result object.
 */
package com.welreren.base.logic.access.http.base.xmlparse;

import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;

import org.xml.sax.SAXException;

public class XmlParseNonce extends XmlParseBase {

	public enum Node {
		status,
		card,
		ip,
		nonce
	}
	
	/**
	 * The card, ip and nonce values collected here are the inputs a caller later needs to compute
	 * a request response.
	 */
	protected class NonceHandler extends XMLHandler {
		private String TAG = NonceHandler.class.getName();
		private DataNonceInfo mDataNonceInfo = new DataNonceInfo();
		
		NonceHandler() {
			super();
		}

		public DataNonceInfo getResult() {
			return mDataNonceInfo;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The parent runs first. The branches below then read the element's text from the
			// inherited mBuilder.
			super.endElement(uri, localName, qName);
			
			// A status element is matched so that it is ignored and leaves no field set.
			if(localName.equals(Node.status.toString())) {   

			}  else if(localName.equals(Node.card.toString())) {			//card
				mDataNonceInfo.setCard(mBuilder.toString());
			} else if(localName.equals(Node.ip.toString())) {			//ip
				mDataNonceInfo.setIp(mBuilder.toString());
			} else if(localName.equals(Node.nonce.toString())) {			//nonce
				mDataNonceInfo.setNonce(mBuilder.toString());
			} 
		}
	}
	@Override
	protected XMLHandler getHandler() {
		return new NonceHandler();
	}
}
