/*
 * A Product plus display data: a photo address, a text description and a product address, each a
 * plain string with a matching getter and setter.
 */
package com.welreren.base.logic.access.http.market.xmldata;

public class ProductInfo extends Product {

	private static final long serialVersionUID = -8435095658874732986L;
	
	private String mPhotoUri;//图片地址
	private String mDescription; // 商品描述
	/**
	 * Stored as given, with no check that the string is a well-formed URI.
	 */
	private String mProductUri;
	
	
	public String getPhotoUri() {
		return mPhotoUri;
	}

	public void setPhotoUri(String photoUri) {
		this.mPhotoUri = photoUri;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getProductUri() {
		return mProductUri;
	}

	public void setProductUri(String productUri) {
		this.mProductUri = productUri;
	}
	
}
