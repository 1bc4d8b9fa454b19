/*
 * Order-level data for the market: the product list, plus the order number, payment way, delivery
 * address, phone, code and receiver name, plus the order time and status used for history.
 * DataProductPayXmlInfo reads it to build request XML, and the parsers fill it from responses.
 */
package com.welreren.base.logic.access.http.market.xmldata;

import java.io.Serializable;
import java.util.List;

public class ProductPayInfo implements Serializable{
	private static final long serialVersionUID = -4100691410236124728L;
	/**
	 * Stays null until setmProducts is called, and while it is null DataProductPayXmlInfo.toXml
	 * returns null for this info.
	 */
	private List<Product> mProducts;

	private String mOrderId;//订单ID
	private String mPayWay;
	private String mAddress;//地址
	private String mPhoneNum;
	private String mCode;//校验码
	private String mReceiveName;//收货人名称

	/**
	 * Set by XmlParseProductBuyRecoder; toXml never writes it.
	 */
	private String mOrderTime; //订单时间
	private String mPayStatus; //支付状态

	public String getOrderTime() {
		return mOrderTime;
	}

	public void setOrderTime(String orderTime) {
		this.mOrderTime = orderTime;
	}

	public String getPayStatus() {
		return mPayStatus;
	}

	public void setPayStatus(String payStatus) {
		this.mPayStatus = payStatus;
	}

	public List<Product> getmProducts() {
		// Returns the stored list itself, so any change the caller makes shows up in this object.
		return mProducts;
	}

	public void setmProducts(List<Product> products) {
		this.mProducts = products;
	}
	
	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		this.mOrderId = orderId;
	}

	public String getPayWay() {
		return mPayWay;
	}

	public void setPayWay(String payWay) {
		this.mPayWay = payWay;
	}
	
	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}
	
	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.mPhoneNum = phoneNum;
	}
	
	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getReceiveName() {
		return mReceiveName;
	}

	public void setReceiveName(String receiveName) {
		this.mReceiveName = receiveName;
	}
}
