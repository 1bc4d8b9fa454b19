package com.welreren.base.logic.access.http.base.xmlparse;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.belroto.android.SLogger;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser base: each parse gets a fresh handler from getHandler() and returns its result, or
 * null when the text is not well-formed XML. Handlers compare localName, so the parser is
 * namespace-aware.
 */
public abstract class XmlParseBase {
	private static final String TAG = XmlParseBase.class.getName();

	protected abstract XMLHandler getHandler();

	public Object parse(InputStream is) {
		// A fresh handler is made per call, so parses never share state.
		XMLHandler handler = getHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// A feature the parser does not support is skipped and does not stop the parse.
			trySetFeature(reader, "http://apache.org/xml/features/disallow-doctype-decl", true);
			trySetFeature(reader, "http://xml.org/sax/features/external-general-entities", false);
			trySetFeature(reader, "http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(handler);
			reader.setDTDHandler(handler);
			reader.setErrorHandler(handler);
			// Any external entity resolves to no text, so parsing never opens an outside resource.
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			reader.parse(new InputSource(is));
		} catch (Exception e) {
			SLogger.e(TAG, "parse failed " + e);
			return null;
		} finally {
			// The stream is closed on success and on failure alike; callers must not read it
			// afterwards.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return handler.getResult();
	}

	private static void trySetFeature(XMLReader reader, String name, boolean value) {
		try {
			reader.setFeature(name, value);
		} catch (SAXException e) {
		}
	}

	/**
	 * Collects the text of the element being read in mBuilder; endElement leaves it there for the
	 * subclass to read after its super call.
	 */
	public abstract class XMLHandler extends DefaultHandler {
		protected StringBuilder mBuilder = new StringBuilder();

		public Object getResult() {
			return null;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			// Cleared at every start tag. A parent's text seen before its last child started is
			// lost, so only the text of leaf elements is whole.
			mBuilder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			mBuilder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
		}
	}
}
