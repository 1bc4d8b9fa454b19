/*
 * Turns a publish-share response into a DataPublishShareResult through a SAX handler. At the end
 * of each card, shareId, shareXml or spic element, the handler copies the text gathered in the
 * inherited mBuilder into the result, and it splits the spic text on ';' into a list of picture
 * URLs. Each getHandler call returns a new handler with its own empty result.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataPublishShareResult;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParsePublishShareResult extends XmlParseBase {

	public static enum Node {
		detail, // 封装最外层
		card, // 卡号
		shareId, // 分享的Id号
		shareXml, // 分享xml信息
		spic; // 分享图片xml信息
	}
	
	private static final String TAG = XmlParsePublishShareResult.class.getName();

	@Override
	protected XMLHandler getHandler() {
		return new PublishShareHandler();
	}

	private class PublishShareHandler extends XMLHandler {

		private DataPublishShareResult mSharePublishResult;

		public PublishShareHandler() {
			mSharePublishResult = new DataPublishShareResult();
		}

		@Override
		public DataPublishShareResult getResult() {
			return mSharePublishResult;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Matching uses localName only, and elements not named here, such as detail, change
			// nothing.
			if (localName.equals(Node.card.toString())) {
				mSharePublishResult.setCard(mBuilder.toString());	
			} else if (localName.equals(Node.shareId.toString())) {
				mSharePublishResult.setShareId(mBuilder.toString());	
			}
			// 获取分享xml信息的url
			else if (localName.equals(Node.shareXml.toString())) {
				mSharePublishResult.setShareInfoXmlUrl(mBuilder.toString());
			} else if (localName.equals(Node.spic.toString())) {
				// 以;分隔的图片地址
				String paths = mBuilder.toString();
				List<String> photoUrls = new ArrayList<String>();
				String url = "";
				// Each pass takes the text before the first ';' and drops it together with the
				// ';'. "a;;b" yields [a, "", b], so empty segments between separators are kept.
				while (paths.contains(";")) {
					url = paths.substring(0, paths.indexOf(";"));
					photoUrls.add(url);
					paths = paths.substring(url.length()+1, paths.length());
				}
				// The tail after the last ';' is kept only when it is non-empty, so "a;b;" gives
				// [a, b] and empty spic text gives an empty list.
				if (paths.length() > 0) {
					photoUrls.add(paths);
				}
				mSharePublishResult.setSharePicUrlList(photoUrls);
			}
		}
	}
}
