/*
 * Parses an order list into ProductPayInfo objects, one per order element. An order start tag
 * creates a new pay info, each order field end tag stores the current mBuilder text as a string,
 * and the order end tag appends the pay info to the list that getResult returns. Products are not
 * read here, so each result's product list stays null.
 */
package com.welreren.base.logic.access.http.market.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.market.xmldata.ProductPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseProductBuyRecoder extends XmlParseBase {

	@Override
	protected XMLHandler getHandler() {
		return new PdPayHandler();
	}

    private class PdPayHandler extends XMLHandler {
        private ProductPayInfo payInfo;
        /**
         * Created with the handler, so each handler returns its own list, which is empty when no
         * order element is seen.
         */
        private List<ProductPayInfo> payInfos = new ArrayList<ProductPayInfo>();

        public PdPayHandler() {
            super();
        }

        @Override
        public List<ProductPayInfo> getResult() {
            return payInfos;
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            
            if(localName.equals(Node.order.toString())){
            	// A new object for each order keeps entries already in the list from sharing
            	// fields with the next order.
            	payInfo = new ProductPayInfo();
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            // Unlike the other market parsers there is no try/catch, because every branch only
            // assigns text and none parses numbers.
            super.endElement(uri, localName, name);
            
            if(localName.equals(Node.orderId.toString())){
            	payInfo.setOrderId(mBuilder.toString());
            }else if(localName.equals(Node.orderTime.toString())){
            	payInfo.setOrderTime(mBuilder.toString());
            }else if(localName.equals(Node.payWay.toString())){
            	payInfo.setPayWay(mBuilder.toString());
            }else if(localName.equals(Node.receiveName.toString())){
            	payInfo.setReceiveName(mBuilder.toString());
            }else if(localName.equals(Node.phone.toString())){
            	payInfo.setPhoneNum(mBuilder.toString());
            }else if(localName.equals(Node.address.toString())){
            	payInfo.setAddress(mBuilder.toString());
            }else if(localName.equals(Node.code.toString())){
            	payInfo.setCode(mBuilder.toString());
            }else if(localName.equals(Node.payStatus.toString())){
            	payInfo.setPayStatus(mBuilder.toString());
            }else if(localName.equals(Node.order.toString())){
            	// Tag matching uses enum constant names, so "order" must match exactly, including
            	// case.
            	payInfos.add(payInfo);
            }
        }
    }
	
    public enum Node {
        orderList,
        order,
        orderId,
        orderTime,
        payWay,
        receiveName,
        phone,
        address,
        code,
        payStatus
    }
}
