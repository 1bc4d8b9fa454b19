/*
 * Fetches the server's standard time. requestStart sends a plain request whose reply is parsed by
 * XmlParseStandardTime and whose result goes to the callback from HttpLogicBase; process then
 * checks the parsed object and tells the listener.
 */
package com.welreren.base.logic.access.http.time;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;

import org.belroto.android.SLogger;
import org.xml.sax.SAXException;

/**
 * Asks the time server for its standard time. On success the listener gets the whole
 * RequestResult, whose object is a StandardTime; a reply without a time is failure code 2.
 */
public class HttpLogicTimeRequest extends HttpLogicBase {
	private static final String TAG = HttpLogicTimeRequest.class.getName();

	public static final String TIME_URL = "http://time.example/time!getTime.action";

	public HttpLogicTimeRequest(HttpLogicBaseListener listener) {
		super(listener);
	}

	/**
	 * Public entry point; it only forwards to requestStart.
	 */
	public void startAction() {
		requestStart();
	}

	@Override
	public void requestStart() {
		HttpRequest http = new HttpRequestGeneral(TIME_URL);
		http.setParse(new XmlParseStandardTime());
		http.setResultCallback(getResultCallback());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object raw) {
		// The base class settles the general cases first; only a result it leaves as no is
		// examined here, and this method then marks it handled.
		proresult pr = super.process(stage, status, extra, raw);
		if (pr == proresult.no) {
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) raw;
			// A wrong object type, a null ist or an empty ist all count as no time, for example a
			// reply without an ist element.
			if (result.object instanceof StandardTime && ((StandardTime) result.object).getIst() != null
					&& ((StandardTime) result.object).getIst().length() > 0) {
				mListener.onFinish(true, result);
			} else {
				SLogger.e(TAG, "time reply without ist");
				// Marked unexpected, and the listener gets a HttpLogicResult with code 2.
				pr = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		return pr;
	}

	/**
	 * Reads the time reply, such as &lt;root&gt;&lt;status&gt;ok&lt;/status&gt;&lt;ist&gt;2014-05-06
	 * 12:34:56&lt;/ist&gt;&lt;/root&gt;, into a StandardTime.
	 */
	public static class XmlParseStandardTime extends XmlParseBase {
		public enum Node {
			ist
		}

		private class StandardTimeHandler extends XMLHandler {
			/**
			 * One result object per handler; its ist stays null until an ist element ends.
			 */
			private StandardTime mStandardTime = new StandardTime();

			@Override
			public StandardTime getResult() {
				return mStandardTime;
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				super.endElement(uri, localName, qName);
				if (localName.equals(Node.ist.toString())) {
					// A MySQL datetime may end with ".0".
					mStandardTime.setIst(TimeUtils.mySqlTimeHack(mBuilder.toString().trim()));
				}
			}
		}

		@Override
		protected XMLHandler getHandler() {
			return new StandardTimeHandler();
		}
	}
}
