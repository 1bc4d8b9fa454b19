/*
 * Exposes publish, keyword, location, reply, favorite and advert operations to binder clients by
 * forwarding each call to a helper and relaying the outcome to the client. Each method builds an
 * HttpLogicBaseListener whose onFinish wraps the helper's result in a ShareDataPack and hands it
 * to handleResult, which calls the client's IAccessListener. Most calls go to one of four helpers
 * built in the constructor, but getPublishClosed, reviewListenWelreren and complaintListenWelreren
 * call static CWelrerenAccessUtil methods, and the last two first post a Runnable through
 * postSharedAction. Most callbacks wrap only result[0], while addListenKeyword,
 * getRelatedKeywordList and both favorite methods wrap the whole array. On success,
 * reviewListenWelreren also bumps counters on the passed DataPublishDetail and writes it through
 * CDBPublishRecord.
 */
package com.welreren.base.service.access.welreren;

import android.os.RemoteException;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.welreren.database.CDBPublishRecord;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

/**
 * Binder stub for IWelrerenAccess. Every call hands its work to one of four helper objects and
 * returns at once. The result comes back later through the caller's IAccessListener, so every
 * method is asynchronous and the return value says nothing about success.
 */
public class WelrerenAccess extends IWelrerenAccess.Stub{
	/**
	 * Receives the self-publish, reply, opened-state, delete, unread-count, total-count and upload
	 * calls.
	 */
	private final CWelrerenPublishAccess mWelrerenPublishAccess ;
	/**
	 * Receives the keyword list, keyword content, related-keyword, follow and cancel calls, plus
	 * keyword-side favorites and history counts.
	 */
	private final CWelrerenKeywordAccess mWelrerenKeywordAccess;
	/**
	 * Receives nearby lists and nearby publish lists, plus favorite and history-count calls made
	 * with welrerenState 1 or for the nearby variant.
	 */
	private final CWelrerenLocationAccess mWelrerenLocationAccess ;
	/**
	 * Receives every advert call, including the fee deduction and both history-count advert
	 * requests.
	 */
	private final CWelrerenAdvertAccess mWelrerenAdvertAccess;
	
	/**
	 * Held for the whole object's life: the constructor hands it to each helper,
	 * reviewListenWelreren reads the application from it, and the review and complaint calls post
	 * their work through it.
	 */
	private ASBaseService mASBaseService;
	
	/**
	 * Log tag used only by handleResult when a caller passes no listener.
	 */
	private final String TAG ;
	public WelrerenAccess(ASBaseService aSBaseService){
	    // TAG is assigned here rather than at its declaration, so it must be set before anything
	    // in handleResult can log.
	    TAG = WelrerenAccess.class.getName();
		// The service is stored before the helpers are built because each helper receives it as
		// its first argument.
		mASBaseService = aSBaseService;
		// Each helper gets the same service and this stub. The four are built once and reused for
		// every incoming call, so any state a helper keeps is shared by all clients.
		mWelrerenPublishAccess = new CWelrerenPublishAccess(mASBaseService,this);
		mWelrerenKeywordAccess = new CWelrerenKeywordAccess(mASBaseService,this);
		mWelrerenLocationAccess = new CWelrerenLocationAccess(mASBaseService,this);
		mWelrerenAdvertAccess = new CWelrerenAdvertAccess(mASBaseService,this);
	}
	
	/**
     * 处理访问结果，
     * @param bSuccess		是否成功
     * @param data			数据
     * @param listener		回调接口
     */
    private void handleResult(boolean bSuccess,ShareDataPack data,IAccessListener listener){
        // A null listener is not an error for the helper: the result is dropped and only an error
        // log line is written, so the call still completes.
        if(listener!=null){
            // A RemoteException from the client, for example when its process has died, is caught
            // here. It therefore never reaches the helper that invoked the callback.
            try {
                listener.onFinish(bSuccess, data);
            }catch (RemoteException e){
                e.printStackTrace();
            }
        }
        else
        {
            // This branch logs and returns; the helper's result is discarded.
            SLogger.e(TAG, "WelrerenAccess IAccessListener is null");
        }
    }
	
	/**
	 * 获取缓存中的Self发布数据
	 * @param createTime	数据起始时间，从哪个时间进行获取
	 * @param listener		结果返回接口
	 */
	@Override
	public void getSelfPublishListCache(long createTime,final IAccessListener listener) throws RemoteException {
		// The extra false argument is fixed for every caller of this method, and
		// getSelfPublishList passes no such flag. The callback keeps only the first result
		// element, so it needs at least one; on an empty array, result[0] throws inside onFinish
		// before handleResult runs.
		mWelrerenPublishAccess.getSelfPublishListCache(createTime, false, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                // listener is captured by the anonymous class, which is why it is declared final
                // in the signature.
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 *  获取Self 发布历史数据
	 * @param createTime	历史数据起始时间，从哪个时间开始获取
	 * @param listener		结果返回接口
	 * @throws RemoteException
	 */
	@Override
	public void getSelfPublishList(long createTime,final IAccessListener listener) throws RemoteException {
		// Same forwarding as the cache variant but without the boolean flag. The result is wrapped
		// from result[0] in the same way.
		mWelrerenPublishAccess.getSelfPublishList(createTime, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取缓存中的关注Keyword列表数据
	 * @param createTime	数据起始的创建时间
	 * @param listener		回调接口
	 */
	@Override
	public void getListenKeywordListCache(long createTime,final IAccessListener listener) throws RemoteException {
		// Like getSelfPublishListCache, this passes a fixed false flag that getListenKeywordList
		// does not take.
		mWelrerenKeywordAccess.getListenKeywordListCache(createTime,false, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取关注Keyword列表数据
	 * @param createTime	数据起始的创建时间
	 * @param listener		回调接口
	 */
	@Override
	public void getListenKeywordList(long createTime,final IAccessListener listener) throws RemoteException {
		// The keyword helper is given only the time. The client receives whatever the helper
		// passes as its first result.
		mWelrerenKeywordAccess.getListenKeywordList(createTime,new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取附近关注的主页数据
	 * @param rLocation	地理信息
	 * @param listener	回调接口
	 */
	@Override
	public void getListenBaseNearCache(DataLocation rLocation,final IAccessListener listener)
			throws RemoteException {
		// The DataLocation is passed on unchanged; no check is made here for a null location.
		mWelrerenLocationAccess.getListenBaseNearCache(rLocation, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取附近关注的主页数据
	 * @param rLocation	地理信息
	 * @param listener	回调接口
	 */
	@Override
	public void getListenBaseNear(DataLocation rLocation,final IAccessListener listener)
			throws RemoteException {
		// Same helper and argument as getListenBaseNearCache, but a different helper method.
		mWelrerenLocationAccess.getListenBaseNear(rLocation, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取附近发布的Dorpost
	 * @param rLocation	发布需要地理信息
	 * @param createTime
	 * @param listener
	 */
	@Override
	public void getPublishListByLocationCache(DataLocation rLocation,long createTime,final IAccessListener listener)
			throws RemoteException {
		// The interface name says ByLocation but the helper method is getLocationPublishListCache.
		// A fixed false flag is also passed here.
		mWelrerenLocationAccess.getLocationPublishListCache(rLocation,createTime,false, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取附近发布的Dorpost
	 * @param rLocation	发布需要地理信息
	 * @param createTime
	 * @param listener
	 */
	@Override
	public void getPublishListByLocation(DataLocation rLocation,long createTime,final IAccessListener listener)
			throws RemoteException {
		// Forwards to getLocationPublishList without the flag, and createTime is passed through as
		// given.
		mWelrerenLocationAccess.getLocationPublishList(rLocation,createTime, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	
	/**
	 * 获取缓存中的关注的Keyword对应的dorpost数据
	 * @param rKeyword	关键字
	 * @param rCreateTime	起始时间
	 * @param listener	回调
	 */
	@Override
	public void getPublishContentListByKeywordCache(String rKeyword,long rCreateTime,String msrc,final IAccessListener listener) throws RemoteException {
		// msrc is forwarded unchanged after the keyword and time.
		mWelrerenKeywordAccess.getPublishContentListByKeywordCache(rKeyword, rCreateTime, msrc,new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取关注的Keyword对应的dorpost数据
	 * @param rKeyword	关键字
	 * @param rCreateTime	起始时间
	 * @param listener	回调
	 */
	@Override
	public void getPublishContentListByKeyword(String rKeyword,long rCreateTime,long rHCreateCount,String msrc,final IAccessListener listener) throws RemoteException {
		// Unlike the cache variant, this also forwards rHCreateCount, in the order keyword, time,
		// count, msrc.
		mWelrerenKeywordAccess.getPublishContentListByKeyword(rKeyword, rCreateTime,rHCreateCount, msrc, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取Reply内容数据 缓存中的
	 * @param rPublishId	PublishId
	 * @param createTime	起始时间
	 * @param listener		回调接口
	 */
	@Override
	public void getPublishReplyListCache(String rPublishId,long createTime,String rType,final IAccessListener listener) throws RemoteException {
	    // rType is passed after the time, and the stub neither inspects nor validates it.
	    mWelrerenPublishAccess.getPublishReplyListCache(rPublishId, createTime, rType,new HttpLogicBaseListener() {
         	@Override
			public void onFinish(boolean isSucceed, Object... result) {
			    handleResult(isSucceed, new ShareDataPack(result[0]), listener);
			}
        });
	}
	/**
	 * 获取Reply数据
	 * @param rPublishId	PublishId
	 * @param createTime	起始时间
	 * @param listener		回调接口
	 */
	@Override
	public void getPublishReplyList(String rPublishId,long createTime,String rType,final IAccessListener listener) throws RemoteException {
	    // Same arguments as the cache variant, sent to getPublishReplyList.
	    mWelrerenPublishAccess.getPublishReplyList(rPublishId, createTime, rType,new HttpLogicBaseListener() {
         	@Override
			public void onFinish(boolean isSucceed, Object... result) {
			    handleResult(isSucceed, new ShareDataPack(result[0]), listener);
			}
        });
	}
	/**
	 * 查看当前发布未被打开数据
	 * @param rPublishBase	发布的基本信息
	 * @param listener			回调接口
	 */
	@Override
	public void getPublishOpenedCache(DataPublishBase rPublishBase,final IAccessListener listener) throws RemoteException{
		// The DataPublishBase is forwarded as is, and the first result element is returned.
		mWelrerenPublishAccess.getPublishOpenedCache(rPublishBase, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 查看当前发布未被打开数据
	 * @param rPublishBase	发布的基本信息
	 * @param listener			回调接口
	 */
	@Override
	public void getPublishOpened(DataPublishBase rPublishBase,final IAccessListener listener) throws RemoteException{
		// Same as getPublishOpenedCache but through getPublishOpened.
		mWelrerenPublishAccess.getPublishOpened(rPublishBase, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 获取关闭时间已到的数据信息
	 * @param shareDataPack
	 * @param iAccessListener
	 */
	@Override
	public void getPublishClosed(ShareDataPack shareDataPack ,final IAccessListener iAccessListener)throws RemoteException{
		// The pack's value is cast to ArrayList<DataPublishHome>. If it holds any other type, the
		// cast throws ClassCastException here, before any callback is registered, so the listener
		// is never called. A null shareDataPack throws NullPointerException the same way.
		List<DataPublishHome> welrerenHomeList = (ArrayList<DataPublishHome>) shareDataPack.getValue();
		// This call uses the static utility instead of a helper field, so it shares no state with
		// the four helpers.
		CWelrerenAccessUtil.getPublishDetailTimeOut(welrerenHomeList, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), iAccessListener);
            }
        });
	}
	/**
	 * 删除发布
	 * @param rPublishDetail	删除发布的id信息
	 * @param listener			回调接口
	 */
	@Override
	public void deletePublish(DataPublishDetail rPublishDetail,final IAccessListener listener) throws RemoteException{
		// The interface name is deletePublish but the helper method is publishDelete. The whole
		// DataPublishDetail is passed on.
		mWelrerenPublishAccess.publishDelete(rPublishDetail, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	
	/**
	 * Forwards the DataPublishHome to the publish helper. aDataListen is not declared final, but
	 * the anonymous class captures it, so it must stay effectively final and cannot be reassigned
	 * in this method.
	 */
	@Override
	public void updatePublishUnreadCount(DataPublishHome rPublishHome,IAccessListener aDataListen) throws RemoteException {
		mWelrerenPublishAccess.updatePublishUnreadCount(rPublishHome, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), aDataListen);
            }
        });
	}
	
	/**
	 * Takes no query argument; the helper is asked for the self publish total count and its first
	 * result element is relayed.
	 */
	@Override
	public void getSelfPublishTotalCount(IAccessListener aDataListen) throws RemoteException {
		mWelrerenPublishAccess.getSelfPublishTotalCount(new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), aDataListen);
            }
        });
	}
	
	/**
	 * The keyword-side counterpart of getSelfPublishTotalCount, served by the keyword helper.
	 */
	@Override
	public void getSelfListenKeywordTotalCount(IAccessListener aDataListen) throws RemoteException {
		mWelrerenKeywordAccess.getSelfListenKeywordTotalCount(new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), aDataListen);
            }
        });
	}
	
	/**
	 *  上传发布数据
	 *
	 * @param rKeyword			关键字
	 * @param rContent			发布内容
	 * @param listPhoneFileName	需要上传的图片路径
	 * @param location			定位信息
	 * @param listener			回调接口
	 */
	@Override
	public void uploadWelreren(String rKeyword, String rContent, List<String> listPhoneFileName, DataLocation location,
			final IAccessListener listener) throws RemoteException {
		
		// The keyword, content, list of file paths and location are forwarded in that order; the
		// list is neither copied nor checked for null or emptiness here.
		mWelrerenPublishAccess.uploadWelreren(rKeyword, rContent, listPhoneFileName,location, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	
	/**
	 * 增加KeyWord的关注
	 */
	@Override
	public void addListenKeyword(String rKeyword,final IAccessListener listener) throws RemoteException {
		// Unlike most methods, the callback wraps the whole result array, so the client receives
		// an Object[] rather than a single value.
		mWelrerenKeywordAccess.addListenKeyword(rKeyword, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result), listener);
            }
        });
	}
	/**
	 * 获取相关关键字
	 */
	@Override
	public void getRelatedKeywordList(String rKeyword,final IAccessListener listener) throws RemoteException {
		// The related-keyword result also arrives at the client as the full result array.
		mWelrerenKeywordAccess.getRelatedKeywordList(rKeyword, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result), listener);
            }
        });
	}
	/**
	 * 取消关注Keyword
	 * @param rKeyword	需要取消关注的关键字
	 * @param listener	回调接口
	 */
	@Override
	public void cancelListenKeyword(String rKeyword,final IAccessListener listener) throws RemoteException {
		// Cancelling a follow returns only result[0], unlike addListenKeyword, which returns the
		// whole array.
		mWelrerenKeywordAccess.cancelListenKeyword(rKeyword, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 回复关注的Dorpost
	 */
	@Override
	public void reviewListenWelreren(final DataPublishDetail welrerenDetail,final String replyContent,final String appraise,final int rPublishState,final IAccessListener listener) throws RemoteException {
		// The work runs inside a Runnable given to postSharedAction, so the binder call returns
		// after posting. The counter updates and the database write happen wherever the service
		// runs that action.
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
			    // The application is cast to CApplication to reach the current self data. Its
			    // getSelf() value is sent with the reply, so the self data must be available by
			    // the time the action runs.
			    CSelfData mSelfData = ((CApplication)mASBaseService.getApplication()).getSelfData();
				// welrerenDetail, replyContent and appraise are declared final because this nested
				// callback reads them after reviewListenWelreren has returned.
				CWelrerenAccessUtil.reviewWelreren(welrerenDetail, mSelfData.getSelf(), replyContent, appraise, new HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed,
                                         Object... result) {
                        if (isSucceed) {
                            CDBPublishRecord mDBPublishList = new CDBPublishRecord();
                            // The reply, good and bad counters are changed only when the request
                            // succeeds. A failed reply leaves welrerenDetail and the stored record
                            // unchanged.
                            int replyCount = welrerenDetail.getReplyCount();
                            // Pre-increment stores the new value: a reply count of 4 becomes 5 on
                            // the detail object.
                            welrerenDetail.setReplyCount(++replyCount);
                            // appraise.equals is called on the argument, so a null appraise throws
                            // NullPointerException here. That happens after a successful reply and
                            // before the record is saved. Any string other than exactly "good",
                            // such as "Good" or "", increments the bad count.
                            if (appraise.equals("good")) {
                                int goodCount = welrerenDetail.getGood();
                                welrerenDetail.setGood(++goodCount);
                            } else {
                                int badCount = welrerenDetail.getBad();
                                welrerenDetail.setBad(++badCount);
                            }
                            // The updated detail is written together with rPublishState. A new
                            // CDBPublishRecord is created for each successful reply.
                            mDBPublishList.replacePublishDetail(welrerenDetail, rPublishState);
                        }
                        // The listener is called on both outcomes, after the database write on
                        // success, so a client that reloads on callback sees the new counters.
                        handleResult(isSucceed, new ShareDataPack(result[0]), listener);
                    }
                });
			}
		});
	}
	/**
	 * 关注投诉
	 */
	@Override
	public void complaintListenWelreren(final DataPublishDetail dropostDetail,final String complaintContent,final IAccessListener listener) throws RemoteException {
		// Like reviewListenWelreren, the complaint request is posted to run later rather than
		// started on the binder thread.
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				// Only the detail and the complaint text are sent; self data is not read for
				// complaints. The outcome is relayed from result[0].
				CWelrerenAccessUtil.complaintListen(dropostDetail, complaintContent, new HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... result) {
                        handleResult(isSucceed, new ShareDataPack(result[0]), listener);
                    }
                });
			}
		});
	}
	/**
	 *  广点通发布首页广告请求
	 * @param location
	 * @param listener
	 * @throws RemoteException
	 */
	@Override
	public void getNearbyAdvertHome(DataLocation location, final IAccessListener listener) throws RemoteException {
		// The location alone selects the home advert request, and the first result element goes
		// back to the client.
		mWelrerenAdvertAccess.getNearbyAdvertHome(location, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}

	/**
	 *  关注详情首页广告接口
	 * @param keyword
	 * @param listener
	 * @throws RemoteException
	 */
	@Override
	public void getListenAdvertHome(String keyword,final IAccessListener listener) throws RemoteException {
		// The keyword-side home advert request takes only the keyword string.
		mWelrerenAdvertAccess.getListenAdvertHome(keyword, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 广告跳转或者下载时调用广点通接口
	 * @param location 定位信息
	 * @param type 类型
	 * @param recId
	 * @param adBalance 广告余额
	 * @param listener
	 * @throws RemoteException
	 */
	@Override
	public void getNearbyAdvertDetail(DataLocation location, String type, String recId, String adBalance,
			final IAccessListener listener) throws RemoteException {
		// The location, type, recId and adBalance are forwarded as given. The stub does not parse
		// adBalance.
		mWelrerenAdvertAccess.getNearbyAdvertDetail(location, type, recId, adBalance, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 广告跳转或者下载时调用广点通接口
	 * @param recId
	 * @param adBalance
	 * @param listener
	 * @throws RemoteException
	 */
	@Override
	public void getPublishAdvertDetail(String type,String recId, String adBalance,
			final IAccessListener listener) throws RemoteException {
		// Differs from getNearbyAdvertDetail only in taking no location.
		mWelrerenAdvertAccess.getPublishAdvertDetail(type, recId, adBalance, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 广告跳转或者下载时调用广点通接口
	 * @param listenKeyword
	 * @param type
	 * @param recId
	 * @param adBalance 广告余额
	 * @param listener
	 * @throws RemoteException
	 */
	@Override
	public void getKeywordAdvertDetail(String listenKeyword,String type,String recId,String adBalance,
			final IAccessListener listener) throws RemoteException {
		// The keyword takes the place of the location; the other three strings follow in the same
		// order.
		mWelrerenAdvertAccess.getKeywordAdvertDetail(listenKeyword, type, recId,adBalance, new HttpLogicBaseListener() {
            @Override
            public void onFinish(boolean isSucceed, Object... result) {
                handleResult(isSucceed, new ShareDataPack(result[0]), listener);
            }
        });
	}
	/**
	 * 对关注的Dorpost文章添加 收藏
	 * @param mPublishDetail
	 * @param welrerenState 1：附近，其他：Keyword
	 * @param bAdd 收藏标志，true：收藏  false：取消收藏
	 */
	@Override
	public void makeWelrerenFavorite(DataPublishDetail mPublishDetail, final int welrerenState, boolean bAdd, final IAccessListener listener) throws RemoteException {
		// welrerenState 1 sends the call to the location helper. Every other value, including 0 and
		// negatives, goes to the keyword helper.
		if(welrerenState==1){
			// bAdd is forwarded unchanged, so adding and removing a favorite share this path and
			// differ only in that flag.
			mWelrerenLocationAccess.makeWelrerenFavorite(mPublishDetail, bAdd, new HttpLogicBaseListener() {
                @Override
                public void onFinish(boolean isSucceed, Object... result) {
                    // The favorite callbacks also pass the whole result array. Callers of
                    // makeWelrerenFavorite and getWelrerenFavorite get an array, while callers of
                    // the other methods get a single first element.
                    handleResult(isSucceed, new ShareDataPack(result), listener);
                }
            });
		}else{
			mWelrerenKeywordAccess.makeWelrerenFavorite(mPublishDetail, bAdd, new HttpLogicBaseListener() {
                @Override
                public void onFinish(boolean isSucceed, Object... result) {
                    handleResult(isSucceed, new ShareDataPack(result), listener);
                }
            });
		}
	}
	/**
	 * 获取收藏文章内容 
	 * @param createTime 收藏时间戳
	 * @param welrerenState 1：附近，其他：Keyword
	 * listener      回调
	 */
	@Override
	public void getWelrerenFavorite(long createTime, int welrerenState, DataFollowHome mFollowHome,
			final IAccessListener listener) throws RemoteException {
		// The same routing rule as makeWelrerenFavorite applies: 1 selects the location helper,
		// and any other value selects the keyword helper.
		if(welrerenState==1){
			// mFollowHome.getListenBase() is dereferenced on both branches, so a null follow home
			// or listen base throws here before any request starts. The nearby branch sends only
			// its location.
			mWelrerenLocationAccess.getWelrerenFavorite(createTime, mFollowHome.getListenBase().getLocation(),new HttpLogicBaseListener() {
								@Override
								public void onFinish(boolean isSucceed, Object... result) {
									handleResult(isSucceed, new ShareDataPack(result), listener);
								}
							});
		}else{
			// The keyword branch takes the keyword from the same listen base instead of the
			// location; both branches return the whole result array.
			mWelrerenKeywordAccess.getWelrerenFavorite(createTime, mFollowHome.getListenBase().getKeyword(), new HttpLogicBaseListener() {
								@Override
								public void onFinish(boolean isSucceed, Object... result) {
									handleResult(isSucceed, new ShareDataPack(result), listener);
								}
							});
		}
	}
	/**
	 * 更新关注历史Dorpost文章记录数
	 */
	@Override
	public void updateHistoryCountFromKeyword(DataFollowHome aFollowHome,final IAccessListener listener) throws RemoteException {
		// The whole DataFollowHome is passed to the keyword helper, and the stub does not pick
		// fields out of it.
		mWelrerenKeywordAccess.updateHistoryCountFromKeyword(aFollowHome, new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				handleResult(isSucceed, new ShareDataPack(result[0]), listener);
			}
		});
		
	}
	/**
	 * 更新Nearby历史Dorpost文章记录数
	 */
	@Override
	public void updateHistoryCountFromNearby(DataFollowHome aFollowHome,final IAccessListener listener) throws RemoteException {
		// The interface name is updateHistoryCountFromNearby but the location helper method is
		// updateHistoryCountNearby.
		mWelrerenLocationAccess.updateHistoryCountNearby(aFollowHome, new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				handleResult(isSucceed, new ShareDataPack(result[0]), listener);
			}
		});
	}
	/**
	 * 调用计费接口
	 * @param mLocation 定位信息
	 * @param mKeyword 关键字
	 * @param advertId 广告id
	 * @param welrerenState welreren 阅读状态
	 * @param phoneNumber 手机号码
	 */
	@Override
	public void feeDeductionAdvert(String mLocation,String mKeyword,String advertId,
			String welrerenState, String phoneNumber, final IAccessListener listener) throws RemoteException {
		// All five values are strings, including the location and welrerenState, and are forwarded
		// in declaration order with no conversion or checks.
		mWelrerenAdvertAccess.feeDeductionAdvert(mLocation,mKeyword,advertId,welrerenState,phoneNumber, new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				handleResult(isSucceed, new ShareDataPack(result[0]), listener);
			}
		});
	}
	/**
	 *  请求关注页面 历史记录筛选的 广点通广告
	 */
	@Override
	public void updateAdvertHistoryCountKeyword(String mKeyword, String welrerenState, String historyCount,
			final IAccessListener listener) throws RemoteException {
		// historyCount and welrerenState arrive as strings and are forwarded unchanged, so any
		// number formatting is the caller's job.
		mWelrerenAdvertAccess.updateAdvertHistoryCountKeyword(mKeyword,welrerenState,historyCount,new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				handleResult(isSucceed, new ShareDataPack(result[0]), listener);
			}
		});
	}
	/**
	 *  请求附近主页 历史记录筛选的 广点通广告
	 */
	@Override
	public void updateAdvertHistoryCountNear(DataLocation mLocation, String welrerenState, String historyCount,
											   final IAccessListener listener) throws RemoteException {
		// The nearby variant takes a DataLocation, while the keyword variant takes a keyword
		// string. Both pass welrerenState and historyCount through as strings.
		mWelrerenAdvertAccess.updateAdvertHistoryCountNearby(mLocation,welrerenState,historyCount,new HttpLogicBaseListener() {
			// Both history-count advert methods return only result[0], matching most methods of
			// this stub.
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				handleResult(isSucceed, new ShareDataPack(result[0]), listener);
			}
		});
	}
}
