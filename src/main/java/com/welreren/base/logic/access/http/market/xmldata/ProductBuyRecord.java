/*
 * Extends Product with purchase-history fields: order number, buy time, payment way and status,
 * shipping details, and an optional link to the order's ProductPayInfo.
 * XmlParseBuyProductRecordDetail creates one of these per product element and fills it through
 * these setters.
 */
package com.welreren.base.logic.access.http.market.xmldata;

import java.math.BigDecimal;

public class ProductBuyRecord extends Product {

	private static final long serialVersionUID = 2109847468962373729L;
	private String mOrderId; //订单号
	private String mBuyTime; //购买时间
	private String mPayWay; //支付方式
	private String mPayStatus; //支付状态
	private String mExpress; //快递
	private String mExpressCompany; //快递公司
	private String mExpressNum; //快递单号
	/**
	 * XmlParseBuyProductRecordDetail never sets this, so parsed records carry null here.
	 */
	private ProductPayInfo mPayInfo;
	public ProductPayInfo getPayInfo() {
		return mPayInfo;
	}

	public void setPayInfo(ProductPayInfo info) {
		this.mPayInfo = info;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		this.mOrderId = orderId;
	}

	public String getBuyTime() {
		return mBuyTime;
	}

	public void setBuyTime(String buyTime) {
		this.mBuyTime = buyTime;
	}

	public String getPayWay() {
		return mPayWay;
	}

	public void setPayWay(String payWay) {
		this.mPayWay = payWay;
	}

	public String getPayStatus() {
		return mPayStatus;
	}

	public void setPayStatus(String payStatus) {
		this.mPayStatus = payStatus;
	}

	public String getExpress() {
		return mExpress;
	}

	public void setExpress(String express) {
		this.mExpress = express;
	}

	public String getExpressCompany() {
		return mExpressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.mExpressCompany = expressCompany;
	}

	public String getExpressNum() {
		return mExpressNum;
	}

	public void setExpressNum(String expressNum) {
		this.mExpressNum = expressNum;
	}

	/**
	 * 独立于父类字段保存的消费金
	 */
	private BigDecimal mConsumption;

	/**
	 * Dynamic dispatch sends calls made through a Product reference, such as those in
	 * DataProductPayXmlInfo, to this override, so they read the subclass field and never
	 * Product's.
	 */
	@Override
	public BigDecimal getConsumption() {
		return mConsumption;
	}

	@Override
	public void setConsumption(BigDecimal consumption) {
		this.mConsumption = consumption;
	}
}
