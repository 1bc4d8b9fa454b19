/*
 * Provides synchronous counterparts of the cache reads in CWelrerenPublishAccess that return their
 * results instead of calling a listener. Both static methods are synchronized on the class, so
 * only one runs at a time. Reply card info is filled through getUserInfoFromCache on the calling
 * thread rather than through the per-reply network lookup used there.
 */
package com.welreren.base.service.access.welreren;

import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.cache.WelrerenPublishDetailCache;
import com.welreren.base.service.access.welreren.database.CDBPublishRecord;
import com.welreren.base.service.access.welreren.database.CDBSelfPublishRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.Iterator;
import java.util.List;

public class CWelrerenPublishCache {
	
	/**
	 * Reads up to 10 rows starting at recordId, or from Long.MAX_VALUE when recordId is -1. A
	 * reply whose cached card info comes back null is removed, so an entry can return with fewer
	 * replies than were stored.
	 */
	public synchronized static List<DataPublishHome> getSelfPublishListCache(long recordId){
		List<DataPublishHome> list = null;
		CDBSelfPublishRecord dbRecord = new CDBSelfPublishRecord();
		if(recordId == -1){
			list = dbRecord.getHomeWithRecordId(Long.MAX_VALUE, 10, false);
		}else{
			list = dbRecord.getHomeWithRecordId(recordId, 10, false);
		}
		
		Iterator<DataPublishHome> iterator = list.iterator();
		while(iterator.hasNext()){
			DataPublishHome home = iterator.next();
			List<DataPublishReplyInfo> list_reply = home.getReplyInfos();
			Iterator<DataPublishReplyInfo> iterator_reply = list_reply.iterator();
			while(iterator_reply.hasNext()){
				DataPublishReplyInfo info = iterator_reply.next();
				
				DataCardXmlInfo cardInfo_temp = CContactsHttpUtil.getUserInfoFromCache(info.getCardXmlInfo().getCard());
				if(cardInfo_temp != null){
					info.setCardXmlInfo(cardInfo_temp);
				}else{
					iterator_reply.remove();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Same database-then-file lookup as CWelrerenPublishAccess.getPublishOpenedCache, but returned
	 * directly. The list is empty when neither source has the post.
	 */
	public synchronized static List<DataPublishDetail> getPublishOpenedCache(DataPublishBase publishBase){
		List<DataPublishDetail> detailList = null;
		CDBPublishRecord dbRecord = new CDBPublishRecord();
		detailList = dbRecord.getItemByPostId(publishBase.getPostId(), 3);
		// The detail file is read only when the database holds no rows for the post, and its
		// result then becomes the only item.
		if(detailList.size() == 0){
			WelrerenPublishDetailCache cache = new WelrerenPublishDetailCache(HttpRequestManager.getInstance().getSelfCard(), 
					publishBase.getPostId());
			DataPublishDetail publishDetail = cache.readPublishDetail();
			if(publishDetail != null){
				publishDetail.setPublishBase(publishBase);
				detailList.add(publishDetail);
			}
		}else{
			// When database rows exist, only the first row gets publishBase attached.
			detailList.get(0).setPublishBase(publishBase);
		}
		
		
		return detailList;
	}

}
