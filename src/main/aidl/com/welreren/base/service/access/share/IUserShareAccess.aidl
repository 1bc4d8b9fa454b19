package com.welreren.base.service.access.share;

/** Binder for a user's shares: list (cached or from the net), like, review and delete. */
interface IUserShareAccess {
	void getShareInfoListCache(String card, long time, IAccessListener listener);
	void getShareInfoList(String card, long time, IAccessListener listener);
	void giveShareGood(in DataShareInfo info, IAccessListener listener);
	void giveShareReview(in DataShareInfo info, String review, String reviewToCard, String reviewToNickname, IAccessListener listener);
	void deleteShare(in DataShareInfo info, IAccessListener listener);
}
