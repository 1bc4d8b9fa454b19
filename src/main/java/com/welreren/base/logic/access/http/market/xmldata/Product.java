/*
 * Serializable holder for one product line of an order, with identity and names as strings, money
 * amounts as BigDecimal, and quantity and points as double. The XML parsers fill it, and
 * DataProductPayXmlInfo reads it back when an order is written out. Subclasses add record or
 * display fields.
 */
package com.welreren.base.logic.access.http.market.xmldata;

import java.io.Serializable;
import java.math.BigDecimal;

public class Product implements Serializable {
	
	/**
	 * Changing this value makes Product data serialized earlier unreadable by the new class.
	 */
	private static final long serialVersionUID = -3859348193260108609L;
	
	private String mUnit;//单位
	private double mNum;//个数
	
	/**
	 * ProductBuyRecord overrides the consumption accessors with its own field, so on those objects
	 * this field stays null.
	 */
	private BigDecimal mConsumption;//消费金
	private BigDecimal mPrice;//价格
	private BigDecimal mReallyPay;//实际支付
	
	/**
	 * Points, like the count, are doubles rather than BigDecimal, so they carry binary
	 * floating-point rounding.
	 */
	private double mPoint;//积分
	
	private String mProductId; // 商品ID
	private String mActName; // 活动名称
	private String mCompanyCard; // 公司刷卡快捷通标识
	private String mCompanyName; // 公司名称
	
	private String mProductName; // 商品名称
	private String mStyle;//样式
	
	
	public String getmUnit() {
		return mUnit;
	}

	public void setmUnit(String mUnit) {
		this.mUnit = mUnit;
	}

	public double getmNum() {
		return mNum;
	}

	public void setmNum(double mNum) {
		this.mNum = mNum;
	}

	public double getmPoint() {
		return mPoint;
	}

	public void setmPoint(double mPoint) {
		this.mPoint = mPoint;
	}

	public BigDecimal getConsumption() {
		return mConsumption;
	}

	public void setConsumption(BigDecimal consumption) {
		this.mConsumption = consumption;
	}
	
	public BigDecimal getPrice() {
		return mPrice;
	}

	public void setPrice(BigDecimal price) {
		this.mPrice = price;
	}

	public BigDecimal getReallyPay() {
		return mReallyPay;
	}

	public void setReallyPay(BigDecimal reallyPay) {
		this.mReallyPay = reallyPay;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		this.mProductId = productId;
	}

	public String getActName() {
		return mActName;
	}

	public void setActName(String actName) {
		this.mActName = actName;
	}

	public String getCompanyCard() {
		return mCompanyCard;
	}

	public void setCompanyCard(String companyCard) {
		this.mCompanyCard = companyCard;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public void setCompanyName(String companyName) {
		this.mCompanyName = companyName;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		this.mProductName = productName;
	}

	public String getStyle() {
		return mStyle;
	}

	public void setStyle(String style) {
		this.mStyle = style;
	}

}
