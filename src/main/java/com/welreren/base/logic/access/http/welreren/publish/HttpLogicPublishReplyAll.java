/*
 * Loads every reply of a post in two stages. It asks HttpLogicBasePublish for the reply list,
 * stamps each entry with the post id, and then hands the list to HttpPublishReplyDetailUtil, which
 * reports to the caller's listener. mPostId is shared between queryReply and the inner listener.
 */
package com.welreren.base.logic.access.http.welreren.publish;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyEntry;
import com.welreren.base.service.access.welreren.http.HttpPublishReplyDetailUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * request all the replies of a welreren
 */
public class HttpLogicPublishReplyAll {
	private HttpLogicBase.HttpLogicBaseListener mListener;
	/**
	 * Written by queryReply and read later in the callback, so a second call made before the first
	 * finishes changes the id stamped on the first list.
	 */
	private String mPostId;
	public HttpLogicPublishReplyAll(HttpLogicBase.HttpLogicBaseListener parentListener) {
		this.mListener = parentListener;
	}
	
	public void queryReply(String postId, String keyword, long recordId) {
		this.mPostId = postId;
		HttpLogicBasePublish http = new HttpLogicBasePublish(replyListListener);
		http.queryReplyList(postId, keyword, recordId);
		http.requestStart();
	}
	
	private HttpLogicBase.HttpLogicBaseListener replyListListener = new HttpLogicBase.HttpLogicBaseListener() {
		@Override
		public void onFinish(boolean isSucceed, Object... args) {
			if (isSucceed) {
				@SuppressWarnings("unchecked")
				List<DataPublishReplyEntry> list = (ArrayList<DataPublishReplyEntry>) args[0];
				// An empty list ends the flow at once with a fresh empty list, and no detail
				// requests are made.
				if (list.size() > 0) {
					for (DataPublishReplyEntry data : list)
						data.setPostId(mPostId);
					HttpPublishReplyDetailUtil http = new HttpPublishReplyDetailUtil(list, mListener);
					http.requestStart();
				} else {
					mListener.onFinish(true, new ArrayList<DataPublishReplyEntry>());
				}
			} else {
				// Forwards the failure arguments unchanged to the caller's listener.
				mListener.onFinish(false, args);
			}
		}
	};
}
