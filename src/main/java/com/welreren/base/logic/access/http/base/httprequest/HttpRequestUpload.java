/*
 * Sends files plus string parameters through HttpActionUploadFile instead of the base request
 * path. String parameters are kept in this class's own map rather than in the base query string,
 * and the full address is joined from host and action at construction.
 */
package com.welreren.base.logic.access.http.base.httprequest;

import com.welreren.base.logic.access.http.base.httpaction.HttpActionUploadFile;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestUpload extends HttpRequest {
	private XmlParseBase mParseBase = new XmlParseStatus();
	private List<String> mFilePaths = new ArrayList<String>();
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private String mUrl;

	public HttpRequestUpload(String hostUrl, String action) {
		super(hostUrl, action);
		// The action is already part of this URL, so request passes an empty action and null
		// RequestParams.
		mUrl = HttpActionUrlUtils.appendAction(hostUrl, action);
	}
	@Override
	public void addParams(String key, String value) {
		// A repeated key replaces the earlier value.
		mParams.put(key, value);
	}
	@Override
	public void setParams(Map<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			addParams(entry.getKey(), entry.getValue());
		}
	}
	/**
	 * Appends to any earlier paths; a null list is ignored.
	 */
	public void setUploadFiles(List<String> filePaths) {
		if (filePaths != null) {
			for(String path : filePaths) {
				mFilePaths.add(path);
			}
		}
	}

	@Override
	public void request(int stage, int timeout) {
		HttpActionUploadFile httpAction = new HttpActionUploadFile(mHttpRequestListener);
		httpAction.setParams(mParams);
		httpAction.setUploadFiles(mFilePaths);
		// Uses the parser set on the base class, so setParse still takes effect here.
		httpAction.request(mUrl, "", null, timeout, super.getParse());
	}

}
