/*
 * Loads card data for one or more cards, tracked in mDataCardXmlMap by card id. requestStart sends
 * one request per entry. A card with no card-XML URL first queries GET_CARD_INFO. Its
 * DataCardEntry reply supplies the URL and a style location, and triggers a second request to that
 * URL. A card that already has a URL is fetched directly. Each DataCardXmlInfo result is merged
 * into its card's entry and reported, so the listener can receive several onFinish calls in one
 * run.
 */
package com.welreren.base.logic.access.http.user;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmlparse.XmlParseCard;
import com.welreren.base.logic.access.http.user.xmlparse.XmlParseCardXml;

import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicCardXml extends HttpLogicBase {
	
	private static final String TAG = HttpLogicCardXml.class.getName();

	private Map<String, DataCardXmlInfo> mDataCardXmlMap;

	public HttpLogicCardXml(String card, HttpLogicBaseListener listener) {
		super(listener);
		// The entry holds only the card id, so requestStart goes through GET_CARD_INFO first.
		mDataCardXmlMap =  new HashMap<String, DataCardXmlInfo>();
		mDataCardXmlMap.put(card, new DataCardXmlInfo().setCard(card));
	}

	public HttpLogicCardXml(String card, String cardxml,
			HttpLogicBaseListener listener) {
		super(listener);
		mDataCardXmlMap =  new HashMap<String, DataCardXmlInfo>();
		// With a non-empty cardxml the XML is fetched directly and the GET_CARD_INFO step is
		// skipped.
		mDataCardXmlMap.put(card, new DataCardXmlInfo().setCard(card)
				.setCardXmlUrl(cardxml));
	}

	public HttpLogicCardXml(Map<String, DataCardXmlInfo> cardMap,
			HttpLogicBaseListener listener) {
		super(listener);
		this.mDataCardXmlMap =  new HashMap<String, DataCardXmlInfo>();
		// putAll copies the mappings but not the DataCardXmlInfo objects, so mergeFrom later
		// updates the caller's objects too.
		this.mDataCardXmlMap.putAll(cardMap);
	}

	@Override
	public void requestStart() {
		for (Map.Entry<String, DataCardXmlInfo> ent : mDataCardXmlMap.entrySet()) {
			HttpRequest httpRequest = null;
			String cardxml = ent.getValue().getCardXmlUrl();
			// A null and an empty URL both count as absent.
			if (cardxml == null || cardxml.equals("")) {
				String card = ent.getValue().getCard();
				httpRequest = new HttpRequestGeneral(Config.GET_CARD_INFO);
				httpRequest.addParams("card", card);
				httpRequest.setParse(new XmlParseCard());
			} else {
				String url = ent.getValue().getCardXmlUrl();
				httpRequest = new HttpRequestGeneral(url);
				httpRequest.setParse(new XmlParseCardXml());
			}
			httpRequest.setResultCallback(super.getResultCallback());
			httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
		}

	}

	@Override
	protected proresult process(int stage, int status, int extra, Object rawResult) {
		proresult res = super.process(stage, status, extra, rawResult);
		if (res == proresult.no) {
			res = proresult.yes;
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult) rawResult;
			Object data = requestResult.object;
			if (data instanceof DataCardXmlInfo) {
				DataCardXmlInfo userDetail = (DataCardXmlInfo) data;
				String card = userDetail.getCard();
				// A result for a card that is not in the map is passed on without merging.
				if (mDataCardXmlMap.containsKey(card)) {
					DataCardXmlInfo cardXml = mDataCardXmlMap.get(card);
					cardXml.mergeFrom(userDetail);
					// The listener receives the merged map entry rather than the freshly parsed
					// object. This way a URL or style location set earlier stays attached.
					mListener.onFinish(true, mDataCardXmlMap.get(card), requestResult.xmlContent);
				} else {
					mListener.onFinish(true, userDetail, requestResult.xmlContent);
				}
			} else if (data instanceof DataCardEntry) {
				DataCardEntry userStyle = (DataCardEntry) data;
				
				// The listener hears about the entry before any follow-up request, even when the
				// card is not in the map.
				mListener.onFinish(true, userStyle, requestResult.xmlContent);
				String card = userStyle.getCard();
				String cardUrl = userStyle.getCardXmlUrl();
				String styleLoc = userStyle.getStyleLoc();
				// Only a known card gets the follow-up request. For an unknown card the result is
				// unexpected, although a successful onFinish was already sent.
				if (mDataCardXmlMap.containsKey(card)) {
					mDataCardXmlMap.get(card).setCardXmlUrl(cardUrl)
							.setStyleLoc(styleLoc);

					HttpRequestGeneral httpRequest = new HttpRequestGeneral(
							cardUrl);
					httpRequest.setResultCallback(super.getResultCallback());
					httpRequest.setParse(new XmlParseCardXml());
					httpRequest.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
				} else {
					SLogger.e(TAG, "error request card mismatch");
					res = proresult.unexpected;
				}
			} else {
				SLogger.e(TAG, "warning: err result");
				res = proresult.unexpected;
				// Any other result type ends the exchange with a failure, HttpLogicResult(2).
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}

		return res;
	}

}
