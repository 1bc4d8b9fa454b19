/*
 * Settings for the mall purchase interface: one URL for the product list XML, five command values
 * sent as the cmd parameter, and pairs of nonce and action URLs. Each operation first fetches a
 * nonce from its *_NONCE URL, then posts to the matching *_URL with the matching command.
 */
package com.welreren.base.logic.access.http.market;

/**
 * 商城采购接口配置信息
 *
 */
public class Config {
    //商城采购接口配置信息

    /**
     * 商城商品列表
     */
    public static final String PRODUCTINFO_LIST_URL = "http://shop.example/xmls/products_list.xml";

    //CMD: 请求参数的CMD值

    public static final String PRODUCTCHECK_CMD = "checkorder";
    /**
     * This value is also fed into the request digest, so the command used for signing and the one
     * sent must be this same string.
     */
    public static final String PRODUCTMAKEORDER_CMD = "makeorder";
    public static final String PRODUCTSUBMIT_CMD = "payreceive";
    public static final String PRODUCTRECODER_CMD = "getbuyhistory";
    public static final String GETPRODUCT_FROM_ORDERID_CMD = "getproductlistbyorder";

    //URL values:


    /**
     * 商城商品购买接口
     */
    /* 订单校验  CheckOrder */
    public static final String PRODUCT_CHECK_URL = "http://shop.example/mallOrder!CheckOrder.action";
    /**
     * The nonce and card returned by this URL are needed to sign the request to PRODUCT_CHECK_URL.
     */
    public static final String PRODUCT_CHECK_NONCE = "http://shop.example/mallOrder!getCheckOrderNonce.action";

    /* 订单生成 makeOrder*/
    public static final String PRODUCT_MAKEORDER_URL = "http://shop.example/mallOrder!makeOrder.action";
    public static final String PRODUCT_MAKEORDER_NONCE = "http://shop.example/mallOrder!getMakeOrderNonce.action";


     /* 订单提交 */
    public static final String PRODUCT_SUBMITORDER_URL = "http://shop.example/thirdPay!payReceive.action";
    /**
     * Submit is the only pair served by the thirdPay path. The others use mallOrder.
     */
    public static final String PRODUCT_SUBMITORDER_NONCE = "http://shop.example/thirdPay!getPayReceiveNonce.action";

     /* 商品交易记录 获取 */
    public static final String PRODUCT_BUYRECODER_URL = "http://shop.example/mallOrder!getBuyHistory.action";
    /**
     * Paired with PRODUCTRECODER_CMD and the buy-history URL above.
     */
    public static final String PRODUCT_BUYRECODER_NONCE = "http://shop.example/mallOrder!getBuyHistoryNonce.action";

    //根据订单号获取产品详情
    public static final String PRODUCT_BUY_RECODER_FROM_ORDERID_URL = "http://shop.example/mallOrder!getProductListByOrder.action";
    /**
     * Used with GETPRODUCT_FROM_ORDERID_CMD. The post to the URL above carries the orderId
     * parameter.
     */
    public static final String PRODUCT_BUY_RECODER_FROM_ORDERID_NONCE = "http://shop.example/mallOrder!getProductListNonce.action";


}
