/*
 * Static entry points that turn app-level calls into server requests and keep per-card values in
 * shared preferences. Each request method builds one request object and wraps the caller's
 * listener in an anonymous listener that passes isSucceed and the result array on unchanged. It
 * then sets any query on the object and starts it, so results reach the caller only through
 * onFinish. Some query methods (queryReply, queryNear, queryKeyword and the advert detail queries)
 * have no requestStart after them, so for those the request goes out only if the query call itself
 * sends it. The preference write and read share the class lock, so a read through this class never
 * interleaves with a write through it.
 */
package com.welreren.base.service.access.welreren;

import android.content.ContextWrapper;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.welreren.CWelrerenHttpUtil;
import com.welreren.base.logic.access.http.welreren.advert.HttpLogicBaseAdvert;
import com.welreren.base.logic.access.http.welreren.advert.HttpLogicGetInfoAdvert;
import com.welreren.base.logic.access.http.welreren.advert.HttpLogicUpdateAdvertKeyword;
import com.welreren.base.logic.access.http.welreren.advert.HttpLogicUpdateAdvertNearby;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicComplaint;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicKeywordAction;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicPostListByLocation;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicReview;
import com.welreren.base.logic.access.http.welreren.publish.HttpLogicBasePublish;
import com.welreren.base.logic.access.http.welreren.publish.HttpLogicPublishDelete;
import com.welreren.base.logic.access.http.welreren.publish.HttpLogicPublishReplyAll;
import com.welreren.base.logic.access.http.welreren.publish.HttpLogicSendWelreren;
import com.welreren.base.logic.access.http.welreren.publish.HttpLogicUpdateUnreadCount;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishSend;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.http.HttpDetailTimeOutUtil;
import com.welreren.base.service.access.welreren.http.HttpFromKeywordRequest;
import com.welreren.base.service.access.welreren.http.HttpNearByUtil;
import com.welreren.base.service.base.android.SharePreferenceUtil;

import java.util.List;
import java.util.Map;

public class CWelrerenAccessUtil
{
	/**
	 * WELREREN_NAME 这里的常量是给SHAREPREFERENCE用的
	 */
	public static final String	WELREREN_NAME			= "welreren_count_info";
	/**
	 * Two distinct keys, so both values can live in the same per-card file without overwriting
	 * each other.
	 */
	public static final String	WELREREN_PUBLISH_KEY		= "publish_count";
	public static final String	WELREREN_KEYWORD_KEY		= "keyword_count";

	/**
	 * The preference file name is the card plus "_" plus WELREREN_NAME, so each card has its own
	 * file. For example, card "abc" writes to "abc_welreren_count_info". The lock is on the class
	 * and is shared with getValueSharePreferences.
	 */
	public synchronized static void writeValueSharePreferences(ContextWrapper contextWrapper, String card, String key, Object value)
	{
		SharePreferenceUtil.writeSharePreferences(contextWrapper, card + "_" + WELREREN_NAME, key, value);
	}

	/**
	 * Reads the whole per-card map and picks one key out of it. Returns the stored object as is,
	 * whatever type was written, or Integer 0 when there is no map or the key is absent. For
	 * example, card "abc" with no "publish_count" saved yet yields 0, so callers can cast the
	 * result to Integer only if Integers are what they wrote.
	 */
	public synchronized static Object getValueSharePreferences(ContextWrapper contextWrapper, String card, String key)
	{
		Map<String, ?> map = SharePreferenceUtil.getAllKeyValueSharePreferences(contextWrapper, card + "_" + WELREREN_NAME);

		// Never changed; it only supplies the default 0 returned below.
		int value = 0;
		if (map != null && map.containsKey(key))
		{
			return map.get(key);
		}
		return Integer.valueOf(value);
	}

	/**
	 * 历史条目
	 * 
	 * @param listener
	 */
	public static void getPublishEntries(long recId, final HttpLogicBaseListener listener)
	{
		// The caller's listener is captured as a final variable. Because result is already an
		// Object[], passing it to the varargs onFinish hands the same array through rather than
		// wrapping it in a new one.
		HttpLogicBasePublish http = new HttpLogicBasePublish(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		// queryEntryList must run before requestStart so that recId is set on the request when it
		// goes out.
		http.queryEntryList(recId);
		http.requestStart();
	}

	/**
	 * 历史详细信息
	 * 
	 * @param detailUrl
	 * @param listener
	 */
	public static void getPublishDetail(String detailUrl, String postId, final HttpLogicBaseListener listener)
	{
		HttpLogicBasePublish http = new HttpLogicBasePublish(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		// The same HttpLogicBasePublish class serves both the entry list and the detail; which one
		// is fetched depends only on the query method called before requestStart.
		http.queryDetail(detailUrl, postId);
		http.requestStart();
	}

	/**
	 * Every entry in welrerenHomeList goes to HttpDetailTimeOutUtil in a single request, and the
	 * listener is called through that object's onFinish.
	 */
	public static void getPublishDetailTimeOut(List<DataPublishHome> welrerenHomeList, final HttpLogicBaseListener listener)
	{
		HttpDetailTimeOutUtil http = new HttpDetailTimeOutUtil(welrerenHomeList, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	public static void publishDelete(String postId, String keyword, String location, final HttpLogicBaseListener listener)
	{
		// postId, keyword and location all go to the constructor and there is no separate query
		// step, so requestStart alone sends the delete.
		HttpLogicPublishDelete http = new HttpLogicPublishDelete(postId, keyword, location, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	/**
	 * 获取回复的列表
	 * 
	 * @param listener
	 */
	public static void getPublishReplyEntries(String postId, long recId, String keyword, final HttpLogicBaseListener listener)
	{
		HttpLogicPublishReplyAll http = new HttpLogicPublishReplyAll(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		// Unlike getPublishEntries, no requestStart follows queryReply, so the listener is called
		// only if queryReply itself sends the request.
		http.queryReply(postId, keyword, recId);
	}

	/**
	 * 
	 * 更新自己未看的条目
	 */

	public static void updatePublishUnreadCount(DataPublishBase welrerenBase, final HttpLogicBaseListener listener)
	{
		// The whole DataPublishBase object goes to the request; which of its fields are sent is up
		// to HttpLogicUpdateUnreadCount.
		HttpLogicUpdateUnreadCount http = new HttpLogicUpdateUnreadCount(welrerenBase, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	/**
	 * 发布信息
	 * 
	 * @param keyword
	 * @param content
	 * @param photoPaths
	 * @param location
	 * @param listener
	 */
	public static void publish(DataCardXmlInfo cardXmlInfo, String keyword, String content, List<String> photoPaths,
			DataLocation location, final HttpLogicBaseListener listener)
	{
		// The keyword and content go into the detail, while the card, photos and location go on
		// the send package. The detail is attached last, before the package is handed to
		// HttpLogicSendWelreren.
		DataPublishSend welrerenSend = new DataPublishSend();
		DataPublishDetail welrerenDetail = new DataPublishDetail();
		// 生成发布的数据包
		welrerenSend.setUserInfo(cardXmlInfo);
		welrerenSend.setPhotoPaths(photoPaths);
		welrerenSend.setLocation(location);
		welrerenDetail.setKeyword(keyword);
		welrerenDetail.setContent(content);
		welrerenSend.setWelrerenDetail(welrerenDetail);
		HttpLogicSendWelreren http = new HttpLogicSendWelreren(welrerenSend, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	/**
	 * 获取用户名片发布的总数量
	 * 
	 * @param card
	 * @param listener
	 */
	public static void getCardPublishTotalCount(String card, final HttpLogicBaseListener listener)
	{
		// The request is built and started inside CWelrerenHttpUtil, so nothing is started here.
		CWelrerenHttpUtil.getCardPublishTotalCount(card, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
	}

	/**
	 * 获取用户名片订阅关键词的总数量
	 * 
	 * @param card
	 * @param listener
	 */
	public static void getCardListenKeywordTotalCount(String card, final HttpLogicBaseListener listener)
	{
		// As with getCardPublishTotalCount, CWelrerenHttpUtil owns the request and this method only
		// wraps the listener.
		CWelrerenHttpUtil.getCardListenKeywordTotalCount(card, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
	}

	public static void getListenNearby(DataLocation location, final HttpLogicBaseListener listener)
	{
		// The location is passed whole to HttpNearByUtil, whereas the advert methods below split
		// it into province, city, district and coordinates.
		HttpNearByUtil http = new HttpNearByUtil(location, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	public static void getWelrerenEntriesByLocation(DataLocation location, long recordId, final HttpLogicBaseListener listener)
	{
		// Same shape as getListenNearby, but this request type also carries recordId, passed
		// unchanged.
		HttpLogicPostListByLocation http = new HttpLogicPostListByLocation(location, recordId, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	public static void reviewWelreren(DataPublishDetail detail, DataCardXmlInfo cardXmlInfo, String reviewContent, String appraise,
			final HttpLogicBaseListener listener)
	{
		// reviewContent and appraise are both Strings, so swapping them in this call would still
		// compile but would send each value in the other's place.
		HttpLogicReview http = new HttpLogicReview(detail, cardXmlInfo, reviewContent, appraise, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	/**
	 * 根据关键词获取发布内容列表
	 * 
	 * @param recordId
	 * @param listener
	 */
	public static void getPublishContentListByKeyword(String keyword, long recordId, long historyPostCount, String followId,
			final HttpLogicBaseListener listener)
	{
		// recordId and historyPostCount are both long, so their order here must match the
		// constructor's, or the values silently trade places.
		HttpFromKeywordRequest http = new HttpFromKeywordRequest(keyword, recordId, historyPostCount, followId, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	/**
	 * 获取相关关键词
	 * 
	 * @param keyword
	 * @param listener
	 */
	public static void getRelatedKeywordList(String keyword, final HttpLogicBaseListener listener)
	{
		// The three keyword methods share HttpLogicKeywordAction. Each creates a fresh instance,
		// selects one action (related list, add or remove) and starts it, so no two actions ever
		// share an object.
		HttpLogicKeywordAction http = new HttpLogicKeywordAction(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.getRelatedKeywordList(keyword);
		http.requestStart();

	}

	/**
	 * 订阅关键词
	 * 
	 * @param keyword
	 * @param listener
	 */
	public static void addListenKeyword(String keyword, final HttpLogicBaseListener listener)
	{
		HttpLogicKeywordAction http = new HttpLogicKeywordAction(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.addKeyword(keyword);
		http.requestStart();
	}

	/**
	 * 取消订阅关键词
	 * 
	 * @param keyWord
	 * @param listener
	 */
	public static void cancelListenKeyword(String keyWord, final HttpLogicBaseListener listener)
	{
		HttpLogicKeywordAction http = new HttpLogicKeywordAction(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.removeKeyword(keyWord);
		http.requestStart();
	}

	/**
	 * 更新广告关键字条数
	 * 
	 * @param keyword
	 * @param histroyCount
	 * @param listener
	 */
	public static void updateAdvertHistoryCountKeyword(String keyword, String type, String histroyCount, final HttpLogicBaseListener listener)
	{
		// Here the listener is the first constructor argument, with keyword, type and count after
		// it. Most request classes in this file take it last. histroyCount is already a String, so
		// no conversion is made.
		HttpLogicUpdateAdvertKeyword http = new HttpLogicUpdateAdvertKeyword(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		}, keyword, type, histroyCount);
		http.requestStart();
	}

	/**
	 * 投诉
	 * 
	 * @param welrerenBase
	 * @param complaintContent
	 * @param listener
	 */
	public static void complaintListen(DataPublishDetail welrerenBase, String complaintContent, final HttpLogicBaseListener listener)
	{
		HttpLogicComplaint http = new HttpLogicComplaint(welrerenBase, complaintContent, new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.requestStart();
	}

	/**
	 * location must not be null, since its getters are read in the body.
	 */
	public static void getNearbyAdvertHome(DataLocation location, final HttpLogicBaseListener listener)
	{
		HttpLogicBaseAdvert http = new HttpLogicBaseAdvert(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		// Coordinates are turned into strings by concatenation, so a longitude of 116.4 becomes
		// "116.4". They go longitude first, then latitude, and no requestStart follows, so sending
		// depends on queryNear.
		http.queryNear(location.getProvince(), location.getCity(), location.getDistrict(), location.getLongitude() + "",
				location.getLatitude() + "");
	}

	/**
	 * Uses the same HttpLogicBaseAdvert class as getNearbyAdvertHome; only the query method
	 * differs, here queryKeyword with no requestStart after it.
	 */
	public static void getListenAdvertHome(String keyword, final HttpLogicBaseListener listener)
	{
		HttpLogicBaseAdvert http = new HttpLogicBaseAdvert(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		http.queryKeyword(keyword);
	}

	public static void getNearbyAdvertDetail(DataLocation location, String type, String recId, String adBalance,
			final HttpLogicBaseListener listener)
	{
		HttpLogicGetInfoAdvert http = new HttpLogicGetInfoAdvert(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		// Only province, city and district are taken from location; its coordinates are not sent
		// by this call.
		http.queryNearbyAdvert(location.getProvince(), location.getCity(), location.getDistrict(), type, recId, adBalance);
	}

	public static void getPublishAdvertDetail(String type, String recId, String adBalance, final HttpLogicBaseListener listener)
	{
		HttpLogicGetInfoAdvert http = new HttpLogicGetInfoAdvert(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		// type, recId and adBalance are all Strings and go through unchanged, with no location or
		// keyword attached.
		http.queryPublishAdvert(type, recId, adBalance);
	}

	public static void getKeywordAdvertDetail(String keyword, String type, String recId, String adBalance, final HttpLogicBaseListener listener)
	{
		HttpLogicGetInfoAdvert http = new HttpLogicGetInfoAdvert(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		});
		// No requestStart follows, so the listener fires only if queryKeywordAdvert sends the
		// request.
		http.queryKeywordAdvert(keyword, type, recId, adBalance);
	}

	public static void updateAdvertHistoryCountNearby(DataLocation location, String type, String histroyCount,
			final HttpLogicBaseListener listener)
	{
		// After the listener come province, city and district, then latitude before longitude.
		// That is the reverse of the coordinate order in getNearbyAdvertHome, so keep this order
		// in step with HttpLogicUpdateAdvertNearby's constructor.
		HttpLogicUpdateAdvertNearby http = new HttpLogicUpdateAdvertNearby(new HttpLogicBaseListener()
		{
			@Override
			public void onFinish(boolean isSucceed, Object... result)
			{
				listener.onFinish(isSucceed, result);
			}
		}, location.getProvince(), location.getCity(), location.getDistrict(), location.getLatitude() + "",
				location.getLongitude() + "", type, histroyCount);
		http.requestStart();
	}

}
