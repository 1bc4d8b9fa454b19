/*
 * Parses a purchase-history response into a list of ProductBuyRecord objects through SAX
 * callbacks. A product start tag creates a new record, each known field end tag copies the current
 * mBuilder text onto that record, and the product end tag appends the record to the list that
 * getResult returns. Strings are stored as read, price, consumption and reallyPay go through
 * DecimalUtils.stringToBigDecimal, and num and point go through Double.parseDouble.
 */
package com.welreren.base.logic.access.http.market.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.market.DecimalUtils;
import com.welreren.base.logic.access.http.market.xmldata.ProductBuyRecord;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

//商城-》用户-》购买记录
public class XmlParseBuyProductRecordDetail extends XmlParseBase {

	@Override
	protected XMLHandler getHandler() {
		// A new handler on each call gives each parse its own record list.
		return new PdBuyRecodeHandler();
	}

    private class PdBuyRecodeHandler extends XMLHandler {
        private ProductBuyRecord mProductBuyRecord;

        /**
         * Filled in document order, and records are appended by reference when their product
         * element closes.
         */
        private List<ProductBuyRecord> mProductsRecords = new ArrayList<ProductBuyRecord>();

        public PdBuyRecodeHandler() {
            super();
        }

        @Override
        public List<ProductBuyRecord> getResult() {
            return mProductsRecords;
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            
            // Tags are matched by the enum constant's name, so Node.product matches exactly
            // "product", and renaming a constant changes which tag it catches.
            if(localName.equals(Node.product.toString())){
            	// A fresh object for each product keeps records already in the list from being
            	// overwritten by the next product's fields.
            	mProductBuyRecord = new ProductBuyRecord();
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            super.endElement(uri, localName, name);
            // An exception in one field is printed and parsing goes on. For example,
            // "<num>abc</num>" makes parseDouble throw, and that record keeps num at 0.0.
            try{
            	if(localName.equals(Node.productId.toString())){
            		mProductBuyRecord.setProductId(mBuilder.toString());
            	}else if(localName.equals(Node.productName.toString())){
            		mProductBuyRecord.setProductName(mBuilder.toString());
            	}else if(localName.equals(Node.orderId.toString())){
            		mProductBuyRecord.setOrderId(mBuilder.toString());
            	}else if(localName.equals(Node.actName.toString())){
            		mProductBuyRecord.setActName(mBuilder.toString());
            	}else if(localName.equals(Node.company.toString())){
            		mProductBuyRecord.setCompanyName(mBuilder.toString());
            	}else if(localName.equals(Node.price.toString())){
            		mProductBuyRecord.setPrice(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
            	}else if(localName.equals(Node.num.toString())){
            		// The count is parsed as a double, so "2" becomes 2.0 on the record.
            		mProductBuyRecord.setmNum(Double.parseDouble(mBuilder.toString()));
            	}else if(localName.equals(Node.consumption.toString())){
            		mProductBuyRecord.setConsumption(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
            	}else if(localName.equals(Node.point.toString())){
            		mProductBuyRecord.setmPoint(Double.parseDouble(mBuilder.toString()));
            	}else if(localName.equals(Node.reallyPay.toString())){
            		mProductBuyRecord.setReallyPay(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
            	}else if(localName.equals(Node.payWay.toString())){
            		mProductBuyRecord.setPayWay(mBuilder.toString());
            	}else if(localName.equals(Node.payStatus.toString())){
            		mProductBuyRecord.setPayStatus(mBuilder.toString());
            	}else if(localName.equals(Node.express.toString())){
            		mProductBuyRecord.setExpress(mBuilder.toString());
            	}else if(localName.equals(Node.expressCompany.toString())){
            		mProductBuyRecord.setExpressCompany(mBuilder.toString());
            	}else if(localName.equals(Node.expressNum.toString())){
            		mProductBuyRecord.setExpressNum(mBuilder.toString());
            	}else if(localName.equals(Node.product.toString())){
            		mProductsRecords.add(mProductBuyRecord);
            	}
            }catch(Exception e) {
            	e.printStackTrace();
            }
        }
    }
	
    public enum Node {
    	productList, 
        product, 
        orderId,
        productId,
        productName,
        style,
        unit,
        price,
        num,
        consumption,
        point,
        reallyPay,
        actName,
        company,
        companyCard,
        payWay,
        payStatus,
        express,
        expressCompany,
        expressNum
    }

}
