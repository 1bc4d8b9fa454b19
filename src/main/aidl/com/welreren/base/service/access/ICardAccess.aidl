package com.welreren.base.service.access;

/** Binder for the user's own card: register, login, profile changes; results go to the listener. */
interface ICardAccess {
	void obtainCard(IAccessListener ial);
	void register(String card, String password, String nick, IAccessListener ial);
	void login(String card, String password, boolean autoLogin, boolean bInner, IAccessListener ial);
	void logout();
	void getUserInfoList(in ShareDataPack sdp, IAccessListener ial);
	void getFriendsFromNet(IAccessListener ial);
	void getFriendsEntryFromNet(IAccessListener ial);
	void getBlacksFromNet(IAccessListener ial);
	void getBlacksCountFromNet(IAccessListener ial);
	void getGroupsFromNet(IAccessListener ial);
	void getGroupsCountFromNet(IAccessListener ial);
	void changePassword(String password, IAccessListener ial);
	void safeSet(String argot, IAccessListener ial);
	void findPassword(String card, String argot, IAccessListener ial);
	void changeHeadPhoto(String filePath, IAccessListener ial);
	void changeNick(String nick, IAccessListener ial);
	void changeSex(String sex, IAccessListener ial);
	void changeSignature(String signature, IAccessListener ial);
	void reportContent(String content, IAccessListener ial);
}
