package com.welreren.base.logic.access.http.route.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;

import org.xml.sax.SAXException;

/**
 * Parses a route balancer reply, such as
 * &lt;root&gt;&lt;status&gt;ok&lt;/status&gt;&lt;ip&gt;127.0.0.1:8080&lt;/ip&gt;&lt;/root&gt;, into a DataRouteIPInfo. The
 * ip text, host and optional port, becomes the route IP; every other element is kept as an
 * unknown name/value pair.
 */
public class XmlParseRouteIP extends XmlParseBase {

	/**
	 * The constant name must equal the XML element name it matches.
	 */
	public enum Node {
		ip
	}

	protected class RouteIPHandler extends XMLHandler {
		@SuppressWarnings("unused")
		private final String TAG = RouteIPHandler.class.getName();
		/**
		 * Subclass handlers pass in their own result type, so this field and the subclass's own
		 * field point at the same object.
		 */
		protected DataRouteIPInfo mDataRouteIPInfo;

		public RouteIPHandler() {
			this(new DataRouteIPInfo());
		}

		/**
		 * Subclasses pass the result object of their own type.
		 */
		protected RouteIPHandler(DataRouteIPInfo info) {
			super();
			mDataRouteIPInfo = info;
		}

		@Override
		public DataRouteIPInfo getResult() {
			return mDataRouteIPInfo;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Only the local name is matched. The ip text is trimmed, while every other element
			// keeps its text with whitespace as it came.
			if (localName.equals(Node.ip.toString())) {
				mDataRouteIPInfo.setRouteIP(mBuilder.toString().trim());
			} else {
				endOtherElement(localName);
			}
		}

		/**
		 * Called for each element that is not ip; the text of that element is in mBuilder.
		 */
		protected void endOtherElement(String localName) {
			// Each occurrence of a repeated element name is passed to addUnknown again.
			mDataRouteIPInfo.addUnknown(localName, mBuilder.toString());
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new RouteIPHandler();
	}
}
