/*
 * Chains two requests to produce purchase records together with their product details. It fetches
 * pay infos for buyTime, joins their order ids with commas, requests details for those ids, and
 * attaches to each detail record the pay info with the same order id. mAction tells the shared
 * internal listener which stage is running, and requestStart must be called to set it to Base.
 */
package com.welreren.base.logic.access.http.market;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.market.xmldata.ProductBuyRecord;
import com.welreren.base.logic.access.http.market.xmldata.ProductPayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城购买记录及其商品信息
 */

public class HttpLogicRequestRecordInfo {

    private String mOrderId;
    private HttpLogicBase.HttpLogicBaseListener mListener;
    private List<ProductPayInfo> payInfos;
    private Action mAction;
    private String mBuyTime;

    public HttpLogicRequestRecordInfo(HttpLogicBase.HttpLogicBaseListener listener, String buyTime) {
        this.mListener = listener;
        this.mBuyTime = buyTime;
    }

    private HttpLogicBase.HttpLogicBaseListener recoderListener = new HttpLogicBase.HttpLogicBaseListener() {
        @Override
        public void onFinish(boolean isSucceed, Object... datas) {
            // Only the first data item is read, and isSucceed is not checked.
            Object object = datas[0];

            if (mAction.equals(Action.Base)) {
                payInfos = (ArrayList<ProductPayInfo>) object;

                // An empty record list is reported at once as an empty list, and no detail request
                // is made.
                if (payInfos.size() > 0) {
                    for (int i = 0; i < payInfos.size(); i++) {
                        // Orders A1, B2 and C3 give the id string "A1,B2,C3".
                        if (i == 0) {
                            mOrderId = payInfos.get(i).getOrderId();
                        } else {
                            mOrderId = mOrderId + "," + payInfos.get(i).getOrderId();
                        }
                    }
                    // The stage is switched before the detail request starts, so its callback
                    // takes the Detail branch.
                    mAction = Action.Detail;
                    HttpLogicProductInfoFormProductId http = new HttpLogicProductInfoFormProductId(
                            recoderListener, mOrderId);
                    http.requestStart();
                } else {
                    mListener.onFinish(true, new ArrayList<ProductPayInfo>());
                }
            } else if (mAction.equals(Action.Detail)) {
                List<ProductBuyRecord> ProductBuyRecords = (List<ProductBuyRecord>) object;
                for (int i = 0; i < ProductBuyRecords.size(); i++) {
                    // This picks the first pay info whose order id matches. A record with no match
                    // keeps whatever pay info it already had.
                    for (ProductPayInfo pi : payInfos) {
                        if (ProductBuyRecords.get(i).getOrderId().equals(pi.getOrderId())) {
                            ProductBuyRecords.get(i).setPayInfo(pi);
                            break;
                        }
                    }
                }
                mListener.onFinish(true, ProductBuyRecords);
            }
        }
    };

    public void requestStart() {
        // 先取购买记录，再按订单号取商品详情
        mAction = Action.Base;
        HttpLogicBuyProductRecordBase http = new HttpLogicBuyProductRecordBase(recoderListener, mBuyTime);
        http.requestStart();
    }

    public enum Action{
        Base,
        Detail,
    }
}
