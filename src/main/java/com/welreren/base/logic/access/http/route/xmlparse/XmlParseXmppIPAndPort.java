/*
 * Extends the route IP parser so the reply also yields a port. The handler gives one
 * DataXmppIPAndPort to the parent handler, which sets ip on it, while endOtherElement takes port
 * and passes any other element up to be kept as unknown.
 */
package com.welreren.base.logic.access.http.route.xmlparse;

import com.welreren.base.logic.access.http.route.xmldata.DataXmppIPAndPort;

/**
 * Parses the XMPP route reply, such as
 * &lt;root&gt;&lt;status&gt;ok&lt;/status&gt;&lt;ip&gt;127.0.0.1&lt;/ip&gt;&lt;port&gt;5222&lt;/port&gt;&lt;/root&gt;, into a
 * DataXmppIPAndPort: ip as for XmlParseRouteIP, plus the port element.
 */
public class XmlParseXmppIPAndPort extends XmlParseRouteIP {

	public enum Node {
		ip, port
	}

	protected class XmppIPAndPortHandler extends RouteIPHandler {
		private DataXmppIPAndPort mDataXmppIPAndPort;

		public XmppIPAndPortHandler() {
			this(new DataXmppIPAndPort());
		}

		private XmppIPAndPortHandler(DataXmppIPAndPort info) {
			// The parent writes the ip into this same object, so getResult returns both values.
			super(info);
			mDataXmppIPAndPort = info;
		}

		@Override
		public DataXmppIPAndPort getResult() {
			return mDataXmppIPAndPort;
		}

		@Override
		protected void endOtherElement(String localName) {
			if (localName.equals(Node.port.toString())) {
				mDataXmppIPAndPort.setPort(mBuilder.toString().trim());
			} else {
				super.endOtherElement(localName);
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new XmppIPAndPortHandler();
	}
}
