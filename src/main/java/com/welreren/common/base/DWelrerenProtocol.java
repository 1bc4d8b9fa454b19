/*
 * Command codes in the 700 range for publishing, keyword listening, nearby feeds, collections,
 * history counts and advert placements. Many reads exist as a cache variant and a network variant
 * with separate codes.
 */
package com.welreren.common.base;

public class DWelrerenProtocol {
    /**
     * The cache code is one below the network code in 701/702, 703/704, 705/706 and 730/731, but
     * one above it in 717/718, 720/721 and 732/733. Look each pair up instead of computing one
     * code from the other.
     */
    public final static int GET_SELF_PUBLISH_LIST_CACHE         = 701; 
    public final static int GET_SELF_PUBLISH_LIST_NET           = 702;          //请求自己发邮列表
    public final static int GET_LISTEN_KEYWORD_LIST_CACHE       = 703; 
    public final static int GET_LISTEN_KEYWORD_LIST_NET         = 704;          //请求监听关键词列表
    public final static int GET_NEARBY_CACHE                    = 705;          //读缓存附近动态
    public final static int GET_NEARBY_NET                      = 706;          //请求附近动态

    /**
     * Declared out of numeric order: 708 appears before 707.
     */
    public final static int GET_RELATED_KEYWORD_LIST            = 708;           //获取相关词列表
    public final static int PUBLISH_MESSAGE                     = 707;         //发件，发布软录
    public final static int ADD_LISTEN_KEYWORD                  = 711; 
    public final static int CANCEL_LISTEN_KEYWORD               = 712; 
    public final static int REVIEW_WELREREN                      = 713; 
    public final static int COMPLAINT_LISTEN                    = 714;
    
    
    /**
     * Self-publish management and location lists continue at 715 to 721. Reply-detail and
     * keyword-content codes resume at 730, so 722 to 729 stay unused.
     */
    public static final int UPDATE_SELF_PUBLISH_UNREAD_COUNT        = 715; 
    public static final int GET_SELF_PUBLISH_CLOSED                 = 716; 
    public static final int GET_SELF_PUBLISH_OPENED                 = 717; 
    public static final int GET_SELF_PUBLISH_OPENED_CACHE           = 718; 
    public static final int DELETE_SELF_PUBLISH                     = 719; 
    public static final int GET_LOCATION_PUBLISH_LIST               = 720; 
    public static final int GET_LOCATION_PUBLISH_LIST_CACHE         = 721; 
    
    public static final int GET_PUBLISH_REPLY_DETAIL_LIST_CACHE	    = 730; 
    public static final int GET_PUBLISH_REPLY_DETAIL_LIST			= 731; 
    public static final int GET_PUBLISH_CONTENT_LIST_BY_KEYWORD		= 732; 
    public static final int GET_PUBLISH_CONTENT_LIST_BY_KEYWORD_CACHE= 733; 
    
    public static final int INSERT_COLLECTION_WELREREN			    = 750;
    public static final int GET_COLLECTION_WELREREN				    = 751;
    public static final int DELETE_COLLECTION_WELREREN			    = 752;
    
    public static final int UPDATE_HISTORY_KEYWORD_COUNT			= 753;
    public static final int UPDATE_HISTORY_NEARBY_COUNT    			= 754;

    /**
     * Codes 755 to 759 cover advert fee deduction, total counts and advert history updates.
     */
    public static final int FEE_DEDUCTION_ADVERT         			= 755;
    public static final int GET_SELF_PUBLISH_TOTAL_COUNT    		= 756;
    public static final int GET_SELF_LISTEN_KEYWORD_TOTAL_COUNT    	= 757;
    public static final int ADVERT_HISTORY_KEYWORD_UPDATE     		= 758;
    public static final int ADVERT_HISTORY_NEARBY_UPDATE     		= 759;

    /**
     * The advert placement codes 740 to 744 fall numerically between the 730s reply block and the
     * 750s collection block, even though they are declared last.
     */
    public static final int ADVERT_NEARBY_HOME     		            = 740;
    public static final int ADVERT_LISTEN_HOME     		            = 741;
    public static final int ADVERT_NEARBY_DETAIL     		        = 742;
    public static final int ADVERT_LISTEN_DETAIL     		        = 743;
    public static final int ADVERT_PUBLISH_DETAIL     		        = 744;
}
