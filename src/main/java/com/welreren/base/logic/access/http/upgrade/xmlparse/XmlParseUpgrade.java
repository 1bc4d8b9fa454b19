/*
 * Parses an upgrade-description XML document into one DataUpgradeInfo. getHandler supplies a fresh
 * UpgradeHandler. On each closing element whose local name matches a Node constant, the handler
 * copies the text collected in mBuilder into the matching field. Elements not named in Node leave
 * the result unchanged.
 */
package com.welreren.base.logic.access.http.upgrade.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.upgrade.xmldata.DataUpgradeInfo;

import org.xml.sax.SAXException;

public class XmlParseUpgrade extends XmlParseBase {

	protected class UpgradeHandler extends XMLHandler {
		private final String TAG = UpgradeHandler.class.getName();
		/**
		 * Created once per handler and filled field by field as elements close; getResult returns
		 * this same instance.
		 */
		private DataUpgradeInfo mDataUpgradeInfo;

		public UpgradeHandler() {
			mDataUpgradeInfo = new DataUpgradeInfo();
		}

		@Override
		public DataUpgradeInfo getResult() {
			return mDataUpgradeInfo;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// The match uses the namespace-local name. The url element fills the download URL
			// through setUrlDown.
			if (localName.equals(Node.appName.toString())) {
				mDataUpgradeInfo.setAppName(mBuilder.toString());
			} else if (localName.equals(Node.versionCode.toString())) {
				mDataUpgradeInfo.setVersionCode(mBuilder.toString());
			} else if (localName.equals(Node.versionName.toString())) {
				mDataUpgradeInfo.setVersionName(mBuilder.toString());
			} else if (localName.equals(Node.url.toString())) {
				mDataUpgradeInfo.setUrlDown(mBuilder.toString());
			} else if (localName.equals(Node.title.toString())) {
				mDataUpgradeInfo.setTitle(mBuilder.toString());
			} else if (localName.equals(Node.about.toString())) {
				mDataUpgradeInfo.setAbout(mBuilder.toString());
			}

		}
	}

	/**
	 * The constant names are the element names, read through toString, so renaming a constant
	 * changes which tag it matches.
	 */
	public enum Node {
		appName,
		versionCode,
		versionName,
		url,
		title,
		about
	};

	@Override
	protected XMLHandler getHandler() {
		return new UpgradeHandler();
	}

}
