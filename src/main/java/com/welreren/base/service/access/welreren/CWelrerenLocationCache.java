/*
 * Blocking counterparts of the cache reads in CWelrerenLocationAccess. Each method queries the
 * local nearby or publish table by a key built from province, city and district. It drops entries
 * whose user card is missing from the contacts cache and returns the list on the caller's thread.
 * Both methods are static synchronized on the class, so they also exclude each other.
 */
package com.welreren.base.service.access.welreren;

import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.database.CDBNearbyRecord;
import com.welreren.base.service.access.welreren.database.CDBPublishRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.Iterator;
import java.util.List;

/**
 * The Class CWelrerenLocationCache.
 * Welreren Location operation
 */
public class CWelrerenLocationCache
{
	/**
	 * Blocking form of the CWelrerenLocationAccess cache read. It is synchronized on the class, so
	 * calls from different threads run one at a time. Only the first home is filtered and given
	 * the location. An empty list is returned as it came from the database.
	 */
	public static synchronized List<DataFollowHome> getListenBaseNearCache(DataLocation location)
	{
		final CDBNearbyRecord	dbRecord = new CDBNearbyRecord();
		
		// The key joins province, city and district with no separator, matching the key used in
		// CWelrerenLocationAccess.
		final List<DataFollowHome> followHomeList = dbRecord.getItem(location.getProvince() + location.getCity() + location.getDistrict());
		if (followHomeList.size() > 0) {
			final DataFollowHome	home = followHomeList.get(0);

			List<DataFollowUserInfo> users = home.getFollowUserInfos();
			for (Iterator<DataFollowUserInfo> iterator = users.iterator(); iterator.hasNext();) {
				DataFollowUserInfo user = iterator.next();
				DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(user.getCardXmlInfo().getCard());
				if (cardXmlInfo != null) {
					user.setDataCardXmlInfo(cardXmlInfo);
				}
				else {
					iterator.remove();
				}
			}
			
			home.getListenBase().setDataLocation(location);
		}
		
		return followHomeList;
	}
	
	/**
	 * Blocking form of the publish cache read: up to 10 entries for the location, paging from
	 * recordId with -1 mapped to Long.MAX_VALUE. There is no hasUpdateFromNet flag, so an empty
	 * result is returned as it is rather than turned into a failure.
	 */
	public static synchronized List<DataPublishDetail> getLocationPublishListCache(DataLocation location, long recordId)
	{
		CDBPublishRecord	dbRecord = new CDBPublishRecord();
		
		List<DataPublishDetail> details;
		if (recordId == -1) {
			details = dbRecord.getItemByLocation(Long.MAX_VALUE, location.getProvince() + location.getCity() + location.getDistrict(), 10, false);
		}
		else {
			details = dbRecord.getItemByLocation(recordId, location.getProvince() + location.getCity() + location.getDistrict(), 10, false);
		}
		
		// Entries whose poster card is missing from the contacts cache are removed, and the rest
		// get the cached card attached.
		for (Iterator<DataPublishDetail> iterator = details.iterator(); iterator.hasNext();) {
			DataPublishDetail detail = iterator.next();
			DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(detail.getPostCard());
			if (cardXmlInfo != null) {
				detail.setCardXmlInfo(cardXmlInfo);
			}
			else {
				iterator.remove();
			}
		}
		
		return details;
	}
}
