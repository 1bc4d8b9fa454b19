package com.welreren.base.service.access.welreren;

/** Binder for publishing, listening to keywords, nearby lists, favorites and adverts. */
interface IWelrerenAccess {
	void getSelfPublishListCache(long createTime, IAccessListener listener);
	void getSelfPublishList(long createTime, IAccessListener listener);
	void getListenKeywordListCache(long createTime, IAccessListener listener);
	void getListenKeywordList(long createTime, IAccessListener listener);
	void getListenBaseNearCache(in DataLocation rLocation, IAccessListener listener);
	void getListenBaseNear(in DataLocation rLocation, IAccessListener listener);
	void getPublishListByLocationCache(in DataLocation rLocation, long createTime, IAccessListener listener);
	void getPublishListByLocation(in DataLocation rLocation, long createTime, IAccessListener listener);
	void getPublishContentListByKeywordCache(String rKeyword, long rCreateTime, String msrc, IAccessListener listener);
	void getPublishContentListByKeyword(String rKeyword, long rCreateTime, long rHCreateCount, String msrc, IAccessListener listener);
	void getPublishReplyListCache(String rPublishId, long createTime, String rType, IAccessListener listener);
	void getPublishReplyList(String rPublishId, long createTime, String rType, IAccessListener listener);
	void getPublishOpenedCache(in DataPublishBase rPublishBase, IAccessListener listener);
	void getPublishOpened(in DataPublishBase rPublishBase, IAccessListener listener);
	void getPublishClosed(in ShareDataPack shareDataPack, IAccessListener iAccessListener);
	void deletePublish(in DataPublishDetail rPublishDetail, IAccessListener listener);
	void updatePublishUnreadCount(in DataPublishHome rPublishHome, IAccessListener aDataListen);
	void getSelfPublishTotalCount(IAccessListener aDataListen);
	void getSelfListenKeywordTotalCount(IAccessListener aDataListen);
	void uploadWelreren(String rKeyword, String rContent, in List<String> listPhoneFileName, in DataLocation location, IAccessListener listener);
	void addListenKeyword(String rKeyword, IAccessListener listener);
	void getRelatedKeywordList(String rKeyword, IAccessListener listener);
	void cancelListenKeyword(String rKeyword, IAccessListener listener);
	void reviewListenWelreren(in DataPublishDetail welrerenDetail, String replyContent, String appraise, int rPublishState, IAccessListener listener);
	void complaintListenWelreren(in DataPublishDetail dropostDetail, String complaintContent, IAccessListener listener);
	void getNearbyAdvertHome(in DataLocation location, IAccessListener listener);
	void getListenAdvertHome(String keyword, IAccessListener listener);
	void getNearbyAdvertDetail(in DataLocation location, String type, String recId, String adBalance, IAccessListener listener);
	void getPublishAdvertDetail(String type, String recId, String adBalance, IAccessListener listener);
	void getKeywordAdvertDetail(String listenKeyword, String type, String recId, String adBalance, IAccessListener listener);
	void makeWelrerenFavorite(in DataPublishDetail mPublishDetail, int welrerenState, boolean bAdd, IAccessListener listener);
	void getWelrerenFavorite(long createTime, int welrerenState, in DataFollowHome mFollowHome, IAccessListener listener);
	void updateHistoryCountFromKeyword(in DataFollowHome aFollowHome, IAccessListener listener);
	void updateHistoryCountFromNearby(in DataFollowHome aFollowHome, IAccessListener listener);
	void feeDeductionAdvert(String mLocation, String mKeyword, String advertId, String welrerenState, String phoneNumber, IAccessListener listener);
	void updateAdvertHistoryCountKeyword(String mKeyword, String welrerenState, String historyCount, IAccessListener listener);
	void updateAdvertHistoryCountNear(in DataLocation mLocation, String welrerenState, String historyCount, IAccessListener listener);
}
