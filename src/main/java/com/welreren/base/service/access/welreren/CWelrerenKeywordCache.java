/*
 * Static, synchronous versions of the two cache reads in CWelrerenKeywordAccess. Each loads a page
 * of up to 10 rows from the database and fills in full user cards from the contacts cache on the
 * calling thread, dropping entries whose card is missing. Both methods are static synchronized, so
 * they share the class lock and never run at the same time.
 */
package com.welreren.base.service.access.welreren;

import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.database.CDBKeywordRecord;
import com.welreren.base.service.access.welreren.database.CDBPublishRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.Iterator;
import java.util.List;

public class CWelrerenKeywordCache
{
	
	/**
	 * Only -1 reads from the newest row through Long.MAX_VALUE; other values, including other
	 * negatives, go to the query unchanged. Follow users without a cached card are removed from
	 * their home, but the home is kept even if it is left with no users.
	 */
	public static synchronized  List<DataFollowHome> getListenKeywordListCache( final long recordId) 
	{
		
		CDBKeywordRecord dbRecord = new CDBKeywordRecord();
		final List<DataFollowHome> finalFollowHomeList ;
		if(recordId == -1)
		{
			finalFollowHomeList = dbRecord.getKeywordHomeInfoList(Long.MAX_VALUE,10, false);
		}
		else
		{
			finalFollowHomeList = dbRecord.getKeywordHomeInfoList(recordId, 10, false);
		}
		

		for(DataFollowHome followHome : finalFollowHomeList)
		{
			//由用户基本信息还原成完整的用户信息
			Iterator<DataFollowUserInfo> iterator = followHome.getFollowUserInfos().iterator(); 
			while(iterator.hasNext())
			{
				DataFollowUserInfo fUserInfo = iterator.next();
				DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(fUserInfo.getCardXmlInfo().getCard());
				if(cardXmlInfo != null)
				{
					fUserInfo.setDataCardXmlInfo(cardXmlInfo);
				} 
				else
				{
					iterator.remove();
				}							
			}
		}
		

		return finalFollowHomeList;
	}
	
	
	
		/**
		 * Any recordId of zero or below reads from Long.MAX_VALUE, and details whose poster card
		 * is not cached are removed from the list that is returned.
		 */
		public static synchronized  List<DataPublishDetail> getPublishContentListByKeywordCache(final String keyword,final long recordId) 
	{
			CDBPublishRecord dbRecord = new CDBPublishRecord();
			List<DataPublishDetail> details;
			if(recordId <= 0)
			{
				details = dbRecord.getItemByKeyword(Long.MAX_VALUE,keyword, 10, false);
			}
			else
			{
				details = dbRecord.getItemByKeyword(recordId,keyword, 10, false);
			}
			
			Iterator<DataPublishDetail> iterator = details.iterator();
			while(iterator.hasNext())
			{
				DataPublishDetail detail = iterator.next(); 
				DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(detail.getPostCard());
				if(cardXmlInfo != null)
				{
					detail.setCardXmlInfo(cardXmlInfo);
				}
				else
				{
					iterator.remove();
				}
			}
			
			
			
			return details;
	}
}
