/*
 * Parses an order-creation response into one ProductPayInfo that holds its product list. The
 * handler keeps three pieces of state: the pay info made in its constructor, the list started at
 * mProductList, and the product started at mProduct. Order fields such as orderId, payWay,
 * address, phone, code and receiveName go straight onto the pay info. Product fields go onto the
 * current product, which is added to the list when mProduct closes, and the list is attached when
 * mProductList closes.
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

public class XmlParseMakeProductOrder extends XmlParseBase {
	private final String TAG = XmlParseMakeProductOrder.class.getName();

	@Override
	protected XMLHandler getHandler() {
		// Each handler starts with its own empty pay info, so the results of one handler never
		// carry over into another.
		return new PdPayHandler();
	}

    private class PdPayHandler extends XMLHandler {
        private ProductPayInfo mPayInfo;
        
        private Product mProduct;
        
        private List<Product> mProducts;

        public PdPayHandler() {
            super();
            // Created up front so getResult never returns null, even when the response has no
            // recognised elements.
            mPayInfo = new ProductPayInfo();
        }

        @Override
        public Object getResult() {
            return mPayInfo;
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            
            if(localName.equals(Node.mProductList.toString())){
            	// A new list starts with each mProductList element, so a second mProductList would
            	// start over and replace the list attached earlier.
            	mProducts = new ArrayList<Product>();
            }else if(localName.equals(Node.mProduct.toString())){
            	mProduct = new Product();
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            super.endElement(uri, localName, name);
            try{
            	// Tags are compared by enum constant name, so the product tags here are literally
            	// "mProduct", "mProductId" and so on, unlike the other parsers.
            	if(localName.equals(Node.orderId.toString())){
            		mPayInfo.setOrderId(mBuilder.toString());
            	}else if(localName.equals(Node.actName.toString())){
            		mProduct.setActName(mBuilder.toString());
            	}else if(localName.equals(Node.mProductId.toString())){
            		mProduct.setProductId(mBuilder.toString());
            	}else if(localName.equals(Node.mProductName.toString())){
            		mProduct.setProductName(mBuilder.toString());
            	}else if(localName.equals(Node.style.toString())){
            		mProduct.setStyle(mBuilder.toString());
            	}else if(localName.equals(Node.company.toString())){
            		mProduct.setCompanyName(mBuilder.toString());
            	}else if(localName.equals(Node.price.toString())){
            		mProduct.setPrice(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
            	}else if(localName.equals(Node.unit.toString())){
            		mProduct.setmUnit(mBuilder.toString());
            	}else if(localName.equals(Node.num.toString())){
            		// Count and points use Double.parseDouble, so "<num>3</num>" sets 3.0, while
            		// money fields use DecimalUtils.stringToBigDecimal.
            		mProduct.setmNum(Double.parseDouble(mBuilder.toString()));
            	}else if(localName.equals(Node.consumption.toString())){
            		mProduct.setConsumption(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
            	}else if(localName.equals(Node.point.toString())){
            		mProduct.setmPoint(Double.parseDouble(mBuilder.toString()));
            	}else if(localName.equals(Node.reallyPay.toString())){
            		mProduct.setReallyPay(DecimalUtils.stringToBigDecimal(mBuilder.toString()));
            	}else if(localName.equals(Node.payWay.toString())){
            		mPayInfo.setPayWay(mBuilder.toString());
            	}else if(localName.equals(Node.address.toString())){
            		mPayInfo.setAddress(mBuilder.toString());
            	}else if(localName.equals(Node.phone.toString())){
            		mPayInfo.setPhoneNum(mBuilder.toString());
            	}else if(localName.equals(Node.code.toString())){
            		mPayInfo.setCode(mBuilder.toString());
            	}else if(localName.equals(Node.receiveName.toString())){
            		mPayInfo.setReceiveName(mBuilder.toString());
            	}else if(localName.equals(Node.mProduct.toString())){
            		// Until mProductList closes, the pay info has no product list, and
            		// getmProducts returns null.
            		mProducts.add(mProduct);
            	}else if(localName.equals(Node.mProductList.toString())){
            		mPayInfo.setmProducts(mProducts);
            	}
            }catch(Exception e) {
            	e.printStackTrace();
            }
        }
    }

	
    public enum Node {
    	mProductList, 
        mProduct, 
        orderId,
        actName,
        mProductId,
        mProductName,
        style,
        company,
        price,
        unit,
        num,
        consumption,
        point,
        reallyPay,
        payWay,
        payStatus,
        address,
        phone,
        code,
        receiveName
    }
}
