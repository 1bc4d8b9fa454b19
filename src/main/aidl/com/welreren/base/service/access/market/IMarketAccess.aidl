package com.welreren.base.service.access.market;

/** Binder for the market: product list, orders and purchase history. */
interface IMarketAccess {
	void getProductInfos(IAccessListener listener);
	void checkProductOrder(in ShareDataPack pack, IAccessListener listener);
	void submitProductOrder(in ShareDataPack pack, IAccessListener listener);
	void getBuyProductInfos(String buyTime, IAccessListener listener);
	void getBuyProductInfoFormProductId(String orderId, IAccessListener listener);
}
