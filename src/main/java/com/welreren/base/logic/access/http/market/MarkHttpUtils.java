/*
 * Entry points for mall requests. Each one builds a fresh logic object, starts it at once, and
 * delivers its results to the listener passed in.
 */
package com.welreren.base.logic.access.http.market;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.market.xmldata.ProductPayInfo;

/**
 * 商城采购请求接口
 *
 *
 */
public class MarkHttpUtils {

    /**
     * 获取商城商品列表
     *
     * @param mListener
     */
    public void GetProductInfoListRequest(HttpLogicBase.HttpLogicBaseListener mListener) {
        new HttpLogicProductList(mListener);
    }

    /**
     * 产品校验并生成订单 or 订单提交
     *
     * @param payInfo
     * @param mListener
     */
    public void PostProductOrderRequest(ProductPayInfo payInfo, HttpLogicBase.HttpLogicBaseListener mListener, int status) {
        // A status of 0 runs a check followed by order creation. Any other value runs a submit.
        HttpLogicProductAction http = new HttpLogicProductAction(mListener);
        if (status == 0) {
            http.productCheck(payInfo);
        } else {
            http.productSubmit(payInfo);
        }

        http.requestStart();
    }


    /**
     * 获取产品购买记录
     *
     * @param buyTime
     * @param mListener
     */
    public void GetProductRecordRequest(String buyTime, HttpLogicBase.HttpLogicBaseListener mListener) {
        // This yields only the paid record list, without the product details that
        // HttpLogicRequestRecordInfo adds.
        HttpLogicBuyProductRecordBase http = new HttpLogicBuyProductRecordBase(mListener, buyTime);
        http.requestStart();
    }

    //根据订单号返回的产品详细信息
    public void getProductBuyInfoFromProductId(String productId, HttpLogicBase.HttpLogicBaseListener listener) {
        // The given value is sent to the server as the orderId parameter.
        HttpLogicProductInfoFormProductId http = new HttpLogicProductInfoFormProductId(listener, productId);
        http.requestStart();
    }

}
