/*
 * Serializes a ProductPayInfo into an order XML string, with the order-level fields first and then
 * one product element per list item inside productList. Text fields pass through escapeXml, and
 * numeric fields are appended in their default string form. toXml returns null when the product
 * list is empty or when any step throws.
 */
package com.welreren.base.logic.access.http.market.xmldata;

import com.welreren.base.logic.access.http.base.xmldata.ToXml;

public class DataProductPayXmlInfo implements ToXml {
	private ProductPayInfo mPayInfo;
	
	// 为1时额外输出订单号和支付方式
	private int mType = 0;
	
	/**
	 * type is compared only with 1, so any other value, including the default 0, leaves out
	 * orderId and payWay.
	 */
	public DataProductPayXmlInfo(ProductPayInfo info, int type) {
		this.mPayInfo = info;
		this.mType = type;
	}

	@Override
	public String toXml() {
		String info = null;
		try {
			// An empty list gives null, not an empty order element. A null info or a null list
			// throws inside the try and also ends in null.
			if (!this.mPayInfo.getmProducts().isEmpty()) {
				StringBuffer xml = new StringBuffer();
				xml.append("<order>");
				if(mType == 1){
					xml.append("<orderId>" + escapeXml(this.mPayInfo.getOrderId()) + "</orderId>");
					xml.append("<payWay>" + escapeXml(this.mPayInfo.getPayWay()) + "</payWay>");
				}
				xml.append("<address>" + escapeXml(this.mPayInfo.getAddress()) + "</address>");
				xml.append("<phone>" + escapeXml(this.mPayInfo.getPhoneNum()) + "</phone>");
				xml.append("<code>" + escapeXml(this.mPayInfo.getCode()) + "</code>");
				xml.append("<receiveName>" + escapeXml(this.mPayInfo.getReceiveName()) + "</receiveName>");
				xml.append("<productList>");
				for(Product p : this.mPayInfo.getmProducts()){
					xml.append("<product>");
					xml.append("<productId>" + escapeXml(p.getProductId()) + "</productId>");
					xml.append("<productName>" + escapeXml(p.getProductName()) + "</productName>");
					xml.append("<style>" + escapeXml(p.getStyle()) + "</style>");
					// Numbers are not escaped: a double num of 2 prints as "2.0", and a null
					// BigDecimal prints as "null".
					xml.append("<price>" + p.getPrice() + "</price>");
					xml.append("<num>" + p.getmNum() + "</num>");
					xml.append("<unit>" + escapeXml(p.getmUnit()) + "</unit>");
					xml.append("<consumption>" + p.getConsumption() + "</consumption>");
					xml.append("<point>" + p.getmPoint() + "</point>");
					xml.append("<reallyPay>" + p.getReallyPay() + "</reallyPay>");
					xml.append("<actName>" + escapeXml(p.getActName()) + "</actName>");
					xml.append("<companyCard>" + escapeXml(p.getCompanyCard()) + "</companyCard>");
					xml.append("<company>" + escapeXml(p.getCompanyName()) + "</company>");
					xml.append("</product>");
				}
				xml.append("</productList>");
				xml.append("</order>");
				info = xml.toString();
			}
		} catch (Exception e) {
		}
		// info is assigned only after the whole string is built, so an exception partway through
		// never returns partial XML.
		return info;
	}

	/**
	 * Replaces the five XML special characters so free text such as an address cannot break the
	 * markup, e.g. "A&B" becomes "A&amp;B".
	 */
	private static String escapeXml(String value) {
		// String.valueOf turns a null field into the text "null" instead of throwing.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
