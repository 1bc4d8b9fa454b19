package com.welreren.base.service.access.wifizone;

/** Binder for wifi zones: history, enter/exit, zone management and zone shares. */
interface IWifiZoneAccess {
	void requestZoneHistory(IAccessListener listener);
	void requestZoneShareDetailInfo(in ShareDataPack dataPack, IAccessListener listener);
	void requestZoneShareItemInfoList(in ShareDataPack dataPack, int nIndex, IAccessListener listener);
	void enter(String mac, String ssid, String cardXmlUrl, String cardHeadImgUr, IAccessListener listener);
	void delete(in ShareDataPack dataPack, IAccessListener listener);
	void exit(in ShareDataPack dataPack, IAccessListener listener);
	void rename(in ShareDataPack dataPack, IAccessListener listener);
	void sharePublish(in ShareDataPack dataPack, IAccessListener listener);
	void shareGood(in ShareDataPack dataPack, IAccessListener listener);
	void shareReview(in ShareDataPack dataPack, IAccessListener listener);
	void shareDelete(in ShareDataPack dataPack, IAccessListener listener);
	void visible(in ShareDataPack dataPack, IAccessListener listener);
	void invisible(in ShareDataPack dataPack, IAccessListener listener);
	void clear(int type, IAccessListener listener);
}
