/*
 * Builds one of three read requests for published posts: the entry list of the own card, the
 * detail at a given URL, or the reply list of a post. A query method stores the chosen action and
 * its arguments in fields, and requestStart then builds an HttpRequestGeneral with the matching
 * parameters and parser. The reply comes back through the base class callback into process, which
 * passes the parsed object and the raw XML on to the listener. One instance handles one action at
 * a time, because each query call overwrites the shared fields.
 */
package com.welreren.base.logic.access.http.welreren.publish;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishBaseList;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishReplyList;

import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * req WelrerenEntry List
 * <br>req WelrerenDetail
 * <br>req WelrerenReplyList
 */
public class HttpLogicBasePublish extends HttpLogicBase {
	private final String TAG = HttpLogicBasePublish.class.getName();
	/**
	 * Kept in addition to the base class copy so that process can report success directly with the
	 * parsed data.
	 */
	private HttpLogicBaseListener mListener;
	/**
	 * Set only by the query methods, and read by both requestStart and process, so a query method
	 * must be called before requestStart.
	 */
	private Action mAction;
	/**
	 * Shared by the entry list and reply list queries; a negative value leaves recId out of the
	 * parameters.
	 */
	private long mRecordId;
	private String mDetailUrl, mPostId, mKeyword;
	private String mPostTime;
	private String mUrl;
	
	public HttpLogicBasePublish(HttpLogicBaseListener listener) {
		super(listener);
		mListener = listener;
	}

	/** query for get WelrerenEntry list of current card 
	 * <br><code>listener.onFinish(boolean isSucceed, Object... args)</code>
	 * <br>if (isSucceed) args[0] is the parsed list, args[1] the xml content */
	public void queryEntryList(long recordId) {
		mAction = Action.query_entry_list;
		mRecordId = recordId;			
	}
	
	/** query for get WelrerenDetail */
	public void queryDetail(String url, String postId) {
		// Used as the whole request path of the detail request, which sends no extra parameters.
		mDetailUrl = url;
		mAction = Action.query_detail;
		mPostId = postId;
	}
	
	/** query for get Reply list
	 * @param recordId:讨论串回复开始记录号，负数时不传。
	 * @param postId: welreren!getPostDetail接口中返回的讨论串id*/
	public void queryReplyList(String postId, String keyword, long recordId) {
		mAction = Action.query_reply_list;
		mPostId = postId;
		mKeyword = keyword;
		mRecordId = recordId;
	}
	
	/**
	 * Always sends the own card from the HttpRequestManager singleton, plus recId when mRecordId
	 * is not negative.
	 */
	protected Map<String, String> makeQueryEntryParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("card", HttpRequestManager.getInstance().getSelfCard());
		// For example, 20 is sent as "20", while -1 omits the key and the server gets only the
		// card.
		if (mRecordId >= 0) map.put("recId", mRecordId + "");
		return map;
	}
	
	private Map<String, String> makeQueryReplyListParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("card", HttpRequestManager.getInstance().getSelfCard());
		// postId and keyword go into the map as stored, without encoding.
		map.put("postId", mPostId);
		map.put("keyword", mKeyword);
		if (mRecordId >= 0) map.put("recId", mRecordId + "");
		return map;
	}

	@Override
	public void requestStart() {
		HttpRequestGeneral http = null;
		// Picks the URL, parameters and parser for the stored action; each parser determines which
		// object type process later receives.
		if (mAction.equals(Action.query_entry_list)) {
			String url = "/WebServer/welreren!getPostListByCard.action";
			http = new HttpRequestGeneral(url);
			http.setParams(makeQueryEntryParams());
			http.setParse(new XmlParsePublishBaseList());
		} else if (mAction.equals(Action.query_detail)) {
			http = new HttpRequestGeneral(mDetailUrl);
			http.setParse(new XmlParsePublishDetail());
		} else if (mAction.equals(Action.query_reply_list)) {
			String url = "/WebServer/welreren!getPostReplyList.action";
			http = new HttpRequestGeneral(url);
			http.setParams(makeQueryReplyListParams());
			http.setParse(new XmlParsePublishReplyList());
			SLogger.v(TAG, "request reply list");
		}
		// Routes the response through the base class callback into process below.
		http.setResultCallback(getResultCallback());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	@Override
	protected proresult process(int what, int status, int err, Object obj) {
		// The base class looks at the response first; only when it returns proresult.no is the
		// response handled here, and it is then counted as handled.
		proresult pr = super.process(what, status, err, obj);
		if (pr == proresult.no) {
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object dataInfo = result.object;
			// All three actions report the same shape: args[0] is the parsed object and args[1] is
			// the XML text.
			if (mAction.equals(Action.query_entry_list)) {
				mListener.onFinish(true, dataInfo, result.xmlContent);
			} else if (mAction.equals(Action.query_reply_list)) {
				mListener.onFinish(true, dataInfo, result.xmlContent);
			}  else if (mAction.equals(Action.query_detail)) {
				mListener.onFinish(true, dataInfo, result.xmlContent);
			} else {
				SLogger.e(TAG, "error run to here");
				// Any other action is flagged as unexpected instead of being reported to the
				// listener.
				pr = proresult.unexpected;
			}
		}
		return pr;
	}

	public static enum Action{
		query_entry_list, // 获取当前用户的DorpostBaseList
		query_detail, // 获取指定dorpost的详情数据
		query_reply_list, // 获取指定dorpost的回复列表
	}
}
