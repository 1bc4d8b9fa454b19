/*
 * Requests the mall product list as soon as the object is built. A general HTTP logic object
 * fetches the fixed list URL, parses it with XmlParseProductList and reports to the given
 * listener.
 */
package com.welreren.base.logic.access.http.market;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.market.xmlparse.XmlParseProductList;

/**
 * 产品列表
 */
public class HttpLogicProductList {
    private HttpLogicBase.HttpLogicBaseListener mListener;

    public HttpLogicProductList(HttpLogicBase.HttpLogicBaseListener listener) {
        this.mListener = listener;
        // The constructor starts the request, and there is no separate public start call.
        requestStart();
    }

    private void requestStart() {
        HttpLogicGeneral http = new HttpLogicGeneral(Config.PRODUCTINFO_LIST_URL, mListener);
        http.setParse(new XmlParseProductList());
        http.requestStart();
    }

}
