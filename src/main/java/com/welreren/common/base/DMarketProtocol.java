package com.welreren.common.base;

/**
 * Request ids for market calls, all in the 400 range.
 */
public class DMarketProtocol {
	

	/**
	 * request to get product list information
	 */
	public static final int GET_PRODUCTLIST = 401;
	

	/**
	 * request to check product order information 
	 */
	public static final int CHECK_PRODUCT_ORDER = 402;
	
	

	/**
	 * request to submit product order information
	 */
	public static final int SUBMIT_PRODUCT_ORDER = 403;
	
	

	/**
	 * request to get all receiver information 
	 */
	public static final int GET_REOCODER = 404;
	
	

	/**
	 * request to get receiver information with product order id
	 */
	public static final int GET_RECODER_FROM_PRODUCTID = 405;
	
	
	
	
	

}
