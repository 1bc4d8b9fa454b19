/*
 * Runs advert requests from CWelrerenAccessUtil, plus one fee-deduction request, inside runnables
 * handed to the service's postSharedAction, so the caller returns before any request is built.
 * Each runnable captures the final parameters and the caller's listener. In the keyword-list,
 * nearby-detail and keyword-detail lookups, a failure whose HttpLogicResult carries error value 26
 * is reported as a success with an empty list, and other failures pass through. The remaining
 * methods forward every result unchanged.
 */
package com.welreren.base.service.access.welreren;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.advert.HttpLogicFeeDeductionAdvert;
import com.welreren.base.logic.access.http.location.DataLocation;

import java.util.ArrayList;

import org.belroto.android.ASBaseService;

/**
 * Advert requests that are queued through postSharedAction on the service instead of running on
 * the caller's thread. Each method passes its listener to the matching CWelrerenAccessUtil call.
 */
public class CWelrerenAdvertAccess
{
	private static final String TAG = CWelrerenAdvertAccess.class.getName();

	private final ASBaseService	mASBaseService;
	private final WelrerenAccess			mWelrerenAccess;

	/**
	 * The service must be non-null, because every method posts to it.
	 */
	public CWelrerenAdvertAccess(ASBaseService baseService, WelrerenAccess welrerenAccess)
	{
		mASBaseService = baseService;
		mWelrerenAccess = welrerenAccess;
	}

	public void getNearbyAdvertHome(final DataLocation location, final HttpLogicBaseListener listener)
	{
		// Posting here means the call returns at once, and the listener fires later, when the
		// request reports its end.
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				CWelrerenAccessUtil.getNearbyAdvertHome(location, new HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						listener.onFinish(isSucceed, result);
					}
				});
			}
		});
	}

	public void getListenAdvertHome(final String keyword, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				CWelrerenAccessUtil.getListenAdvertHome(keyword, new HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						// A success passes the original result array through; a failure is
						// inspected before it is reported.
						if (isSucceed)
						{
							listener.onFinish(true, result);
						}
						else
						{
							// On failure, result[0] must be an HttpLogicResult or the cast throws;
							// an empty result array would throw as well.
							HttpLogicResult resultFail = (HttpLogicResult) result[0];
							// 错误码 26 视为成功，返回空列表
							if (resultFail.getErrorValue() == 26)
							{
								// The list is passed as the only vararg, so the caller's result[0]
								// is an empty ArrayList. For example, a failure with error value
								// 26 becomes onFinish(true, [empty list]), while error value 3
								// stays onFinish(false, result).
								listener.onFinish(true, new ArrayList<>());
							}
							else
							{
								listener.onFinish(false, result);
							}
						}

					}
				});
			}
		});

	}

	public void getNearbyAdvertDetail(final DataLocation location, final String type, final String recId, final String adBalance,
			final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				CWelrerenAccessUtil.getNearbyAdvertDetail(location, type, recId, adBalance, new HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						if (isSucceed)
						{
							listener.onFinish(true, result);
						}
						else
						{
							// Same mapping as getListenAdvertHome: error value 26 becomes a
							// success with an empty list, and any other failure is forwarded with
							// its original result.
							HttpLogicResult resultFail = (HttpLogicResult) result[0];
							if (resultFail.getErrorValue() == 26)
							{
								listener.onFinish(true, new ArrayList<>());
							}
							else
							{
								listener.onFinish(false, result);
							}
						}
					}
				});
			}
		});
	}

	public void getPublishAdvertDetail(final String type, final String recId, final String adBalance, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				// There is no error-26 mapping here, unlike the nearby and keyword detail calls,
				// so a failure of any kind reaches the listener as false.
				CWelrerenAccessUtil.getPublishAdvertDetail(type, recId, adBalance, new HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						listener.onFinish(isSucceed, result);
					}
				});
			}
		});
	}

	public void getKeywordAdvertDetail(final String keyword, final String type, final String recId, final String adBalance,
			final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				CWelrerenAccessUtil.getKeywordAdvertDetail(keyword, type, recId, adBalance, new HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						if (isSucceed)
						{
							listener.onFinish(true, result);
						}
						else
						{
							HttpLogicResult resultFail = (HttpLogicResult) result[0];
							// Same error-26 mapping as the two methods above, applied to keyword
							// advert details.
							if (resultFail.getErrorValue() == 26)
							{
								listener.onFinish(true, new ArrayList<>());
							}
							else
							{
								listener.onFinish(false, result);
							}
						}
					}
				});
			}
		});
	}

	public void feeDeductionAdvert(final String location, final String keyword, final String advertId, final String type,
			final String phone, final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				// This calls HttpLogicFeeDeductionAdvert directly instead of through
				// CWelrerenAccessUtil. The request is built and started on the queued runnable.
				HttpLogicFeeDeductionAdvert http = new HttpLogicFeeDeductionAdvert(location, keyword, advertId, type, phone,
						new HttpLogicBaseListener()
						{
							@Override
							public void onFinish(boolean isSucceed, Object... result)
							{
								listener.onFinish(isSucceed, result);
							}
						});
				http.requestStart();
			}
		});
	}

	public void updateAdvertHistoryCountKeyword(final String keyword, final String type, final String histroyCount,
			final HttpLogicBaseListener listener)
	{
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				CWelrerenAccessUtil.updateAdvertHistoryCountKeyword(keyword, type, histroyCount, new HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						listener.onFinish(isSucceed, result);
					}
				});
			}
		});
	}

	public void updateAdvertHistoryCountNearby(final DataLocation location, final String type, final String historyCount,
			final HttpLogicBaseListener listener)
	{
		// The String parameters are fixed when the method is called, but the DataLocation is
		// captured by reference. Any change made to that object before the runnable runs is seen
		// by the request.
		mASBaseService.postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				CWelrerenAccessUtil.updateAdvertHistoryCountNearby(location, type, historyCount, new HttpLogicBaseListener()
				{
					@Override
					public void onFinish(boolean isSucceed, Object... result)
					{
						listener.onFinish(isSucceed, result);
					}
				});
			}
		});
	}

}
