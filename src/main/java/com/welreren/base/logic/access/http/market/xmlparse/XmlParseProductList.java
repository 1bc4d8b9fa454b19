/*
 * Parses a product list XML response with SAX into a list of ProductInfo, one per product element.
 * The handler's constructor creates the list in the outer class field. A product start creates a
 * new ProductInfo and reads its productId from the element's attribute, each closing child element
 * copies the text in mBuilder into that ProductInfo, and closing product appends it. getResult
 * returns the list, which stays empty when no product element closes.
 */
package com.welreren.base.logic.access.http.market.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.market.DecimalUtils;
import com.welreren.base.logic.access.http.market.xmldata.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseProductList extends XmlParseBase{

	private final String TAG=XmlParseProductList.class.getName();
	private ProductInfo mPdListInfo;
	private ArrayList<ProductInfo> mPdListInfos;
	
	@Override
	protected XmlParseBase.XMLHandler getHandler() {
		return new PdInfoListHandler();
	}
	
	private class PdInfoListHandler extends XMLHandler{
		
		public PdInfoListHandler(){
			mPdListInfos=new ArrayList<ProductInfo>();
		}
		
		@Override
		public List<ProductInfo> getResult() {
			return mPdListInfos;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			
			if (localName.equals(XmlParseProductList.Node.product.toString())) {
				mPdListInfo=new ProductInfo();
				// productId comes from an attribute on product, not from a child element; SAX
				// Attributes.getValue returns null when the attribute is absent.
				mPdListInfo.setProductId(attributes.getValue(XmlParseProductList.Node.productId.toString()));
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			
			// Children are matched by exact element name against Node; productList itself triggers
			// nothing here, and elements not listed are ignored.
			if (localName.equals(XmlParseProductList.Node.actName.toString())) {
				mPdListInfo.setActName(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.companyName.toString())){
				mPdListInfo.setCompanyName(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.companyCard.toString())){
				mPdListInfo.setCompanyCard(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.productName.toString())){
				mPdListInfo.setProductName(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.unit.toString())){
				mPdListInfo.setmUnit(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.style.toString())){
				mPdListInfo.setStyle(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.price.toString())){
				mPdListInfo.setPrice(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
			}else if(localName.equals(XmlParseProductList.Node.point.toString())){
				// point is parsed as an int, so text such as "12.5" or an empty element throws
				// NumberFormatException, unlike price and reallyPay, which go through
				// DecimalUtils.
				mPdListInfo.setmPoint(Integer.parseInt(mBuilder.toString()));
			}else if(localName.equals(XmlParseProductList.Node.reallyPay.toString())){
				mPdListInfo.setReallyPay(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
			}else if(localName.equals(XmlParseProductList.Node.photo.toString())){
				mPdListInfo.setPhotoUri(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.description.toString())){
				mPdListInfo.setDescription(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.productUri.toString())){
				mPdListInfo.setProductUri(mBuilder.toString());
			}else if(localName.equals(XmlParseProductList.Node.product.toString())){
				// Appending on the closing tag means a product is added only after all its
				// children have been read; a product start with no matching end is never added.
				mPdListInfos.add(mPdListInfo);
			}
		}
	}
	
	public enum Node{
		productList,product,productId,actName,companyCard,companyName,productName,style,unit,price,point,reallyPay,photo,description,productUri
	}
}
