/*
 * Parses an order-check XML response with SAX into one ProductPayInfo that holds buyer and payment
 * fields plus a list of Product entries. The handler from getHandler writes into the outer class's
 * fields. Starting orderList creates the list and starting order creates a Product. Each closing
 * child element copies the text in mBuilder into the current Product or the pay info. Closing
 * order appends the Product, and closing orderList attaches the list to the pay info, which
 * getResult returns.
 */
package com.welreren.base.logic.access.http.market.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.market.DecimalUtils;
import com.welreren.base.logic.access.http.market.xmldata.Product;
import com.welreren.base.logic.access.http.market.xmldata.ProductPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseProductCheckOrder extends XmlParseBase{
	
	/**
	 * Product being filled; it is replaced on each order start, so child fields always land on the
	 * most recent order.
	 */
	private Product mProduct;
	private List<Product> mProducts;
	private ProductPayInfo mPayInfo;
	
	@Override
	protected XmlParseBase.XMLHandler getHandler() {
		return new PdPayHandler();
	}

	private class PdPayHandler extends XMLHandler{
		
		/**
		 * Each new handler starts a fresh ProductPayInfo, so a result never carries pay fields
		 * from an earlier parse; mProducts and mProduct are not reset here.
		 */
		public PdPayHandler() {
			mPayInfo=new ProductPayInfo();
		}
		
		@Override
		public ProductPayInfo getResult() {
			return mPayInfo;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// Element names match Node constants by exact, case-sensitive comparison of localName
			// with the enum constant's name.
			if (localName.equals(XmlParseProductCheckOrder.Node.order.toString())) 
				mProduct=new Product();
			else if (localName.equals(XmlParseProductCheckOrder.Node.orderList.toString())) 
				mProducts=new ArrayList<Product>();
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			
			// Product setters dereference mProduct, so these elements must come after an order
			// start; otherwise mProduct is null or still points at the previous order.
			if (localName.equals(XmlParseProductCheckOrder.Node.actName.toString())) {
				mProduct.setActName(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.productId.toString())){
				mProduct.setProductId(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.productName.toString())){
				mProduct.setProductName(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.style.toString())){
				mProduct.setStyle(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.company.toString())){
				mProduct.setCompanyName(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.price.toString())){
				// Money fields go through DecimalUtils.stringToBigDecimal, while num and point use
				// Double.parseDouble, which throws NumberFormatException on text such as "" or
				// "3pcs".
				mProduct.setPrice(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
			}else if(localName.equals(XmlParseProductCheckOrder.Node.unit.toString())){
				mProduct.setmUnit(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.num.toString())){
				mProduct.setmNum(Double.parseDouble(mBuilder.toString()));
			}else if(localName.equals(XmlParseMakeProductOrder.Node.payStatus.toString())){
				mPayInfo.setPayStatus(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.consumption.toString())){
				mProduct.setConsumption(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
			}else if(localName.equals(XmlParseProductCheckOrder.Node.point.toString())){
				mProduct.setmPoint(Double.parseDouble(mBuilder.toString()));
			}else if(localName.equals(XmlParseProductCheckOrder.Node.reallyPay.toString())) {
				mProduct.setReallyPay(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
			}else if(localName.equals(XmlParseProductCheckOrder.Node.payWay.toString())){
				mPayInfo.setPayWay(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.address.toString())){
				mPayInfo.setAddress(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.phone.toString())){
				mPayInfo.setPhoneNum(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.code.toString())){
				mPayInfo.setCode(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.receiveName.toString())){
				mPayInfo.setReceiveName(mBuilder.toString());
			}else if(localName.equals(XmlParseProductCheckOrder.Node.order.toString())){
				// Closing order appends the current Product, so the list must already exist from
				// an enclosing orderList start.
				mProducts.add(mProduct);
			}else if(localName.equals(XmlParseProductCheckOrder.Node.orderList.toString())){
				mPayInfo.setmProducts(mProducts);
			}
		}
	}
	
	public enum Node{
		orderList,order,actName,productId,productName,style,company,price,unit,num,consumption,point,reallyPay,payWay,address,phone,code,receiveName,payStatus
	}

	
}
