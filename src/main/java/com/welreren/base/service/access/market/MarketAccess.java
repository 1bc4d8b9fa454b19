/*
 * Serves the market binder calls. Each call sends one HTTP request through a new MarkHttpUtils and
 * passes the outcome to the caller's IAccessListener. Each request callback does one of two
 * things. It either wraps the response in a ShareDataPack and reports success, or it hands the raw
 * callback arguments to erorAction, which chooses between an empty successful result and a
 * failure. Every path ends in handleResult. Apart from the service reference and the log tag,
 * calls share no state: each builds its own helper and callback.
 */
package com.welreren.base.service.access.market;

import android.os.RemoteException;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.market.MarkHttpUtils;
import com.welreren.base.logic.access.http.market.xmldata.ProductPayInfo;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class MarketAccess extends IMarketAccess.Stub {
	private final String TAG = MarketAccess.class.getName();
    private ASBaseService mASBaseService;
    public MarketAccess(ASBaseService aSBaseService){
    	mASBaseService = aSBaseService;
    }
    /**
     * Delivers a result to the remote listener. A null listener only gets a log line. A
     * RemoteException from onFinish, for example when the calling process has died, is printed and
     * swallowed, so it never propagates back into the HTTP callback.
     */
    private void handleResult(boolean bSuccess, ShareDataPack data, IAccessListener listener){
    	if(listener != null){
			try {
				listener.onFinish(bSuccess, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SLogger.e(TAG, "MarketAccess IAccessListener is null");
		}
    }
    /**
     * Maps a failed request to a listener result. With no arguments, the caller gets failure and
     * an empty pack; otherwise args[0] must be an HttpLogicResult. Error value 26 counts as
     * success only for type 0, which the three lookup methods use, and then yields an empty list.
     * For example, getBuyProductInfos failing with 26 reports true with an empty list. An order
     * call, which uses type 1, reports false with the same error and carries the HttpLogicResult.
     */
    private void erorAction(int type, final IAccessListener listener, Object... args){
        if(args.length > 0){
            HttpLogicResult res = (HttpLogicResult)args[0];
            if(res.getErrorValue() == 26 && type == 0){
                List<Object> list = new ArrayList<Object>();
                handleResult(true, new ShareDataPack(list), listener);
            }else{
                handleResult(false, new ShareDataPack(res), listener);
            }
        }else{
            handleResult(false, new ShareDataPack(), listener);
        }
    }
    @Override
    public void getProductInfos(final IAccessListener listener)
            throws RemoteException {
        MarkHttpUtils http = new MarkHttpUtils();
        http.GetProductInfoListRequest(new HttpLogicBase.HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... args) {
                if(isSucceed){
                    // Here the success argument is a RequestResult, and only its object field is
                    // forwarded; the other methods forward args[0] itself.
                    HttpRequest.RequestResult result=(HttpRequest.RequestResult)args[0];
                    ShareDataPack pack = new ShareDataPack(result.object);
                    handleResult(true, pack, listener);
                }else{
                    erorAction(0, listener, args);
                }
            }
        });
    }
    @Override
    public void checkProductOrder(ShareDataPack pack,
            final IAccessListener listener) throws RemoteException {
        MarkHttpUtils http = new MarkHttpUtils();
        // The pack must hold a ProductPayInfo at index 0; any other value fails this cast before a
        // request is sent.
        ProductPayInfo ppi = (ProductPayInfo)pack.getValue(0);
        // Sends the same request as submitProductOrder except for the trailing 0. Failures use
        // type 1, so error value 26 is reported as a failure here.
        http.PostProductOrderRequest(ppi, new HttpLogicBase.HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... args) {
                if(isSucceed){
                    ShareDataPack pack = new ShareDataPack(args[0]);
                    handleResult(true, pack, listener);
                }else{
                    erorAction(1, listener, args);
                }
            }
        }, 0);
    }
    @Override
    public void submitProductOrder(ShareDataPack pack,
            final IAccessListener listener) throws RemoteException {
        MarkHttpUtils http = new MarkHttpUtils();
        ProductPayInfo ppi = (ProductPayInfo)pack.getValue(0);
        // The trailing 1 is the only difference from checkProductOrder; errors are handled the
        // same way.
        http.PostProductOrderRequest(ppi, new HttpLogicBase.HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... args) {
                if(isSucceed){
                    ShareDataPack pack = new ShareDataPack(args[0]);
                    handleResult(true, pack, listener);
                }else{
                    erorAction(1, listener, args);
                }
            }
        }, 1);
    }
    @Override
    public void getBuyProductInfos(String buyTime,
            final IAccessListener listener) throws RemoteException {
        MarkHttpUtils http = new MarkHttpUtils();
        http.GetProductRecordRequest(buyTime, new HttpLogicBase.HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... args) {
                if(isSucceed){
                    ShareDataPack pack = new ShareDataPack(args[0]);
                    handleResult(true, pack, listener);
                }else{
                    // Type 0 means error value 26 becomes a successful empty list, so a caller
                    // cannot tell no records from an empty response.
                    erorAction(0, listener, args);
                }
            }
        });
    }
    @Override
    public void getBuyProductInfoFormProductId(String orderId,
            final IAccessListener listener) throws RemoteException {
        MarkHttpUtils http = new MarkHttpUtils();
        http.getProductBuyInfoFromProductId(orderId, new HttpLogicBase.HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... args) {
                if(isSucceed){
                    ShareDataPack pack = new ShareDataPack(args[0]);
                    handleResult(true, pack, listener);
                }else{
                    // As with the other lookups, error value 26 here reaches the listener as
                    // success with an empty list, not as a failure.
                    erorAction(0, listener, args);
                }
            }
        });
    }
}
