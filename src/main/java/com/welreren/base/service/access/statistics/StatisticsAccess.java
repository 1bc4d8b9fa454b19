/*
 * Service-side implementation of IStatistics. Each operation call builds a fresh
 * HttpStatisticsUtil from the held service and the operation name, then starts its request.
 */
package com.welreren.base.service.access.statistics;

import android.os.RemoteException;

import com.welreren.base.service.CallgaService;

public class StatisticsAccess extends IStatistics.Stub {

	private CallgaService mService;

	public StatisticsAccess(CallgaService service) {

		mService = service;
	}

	public void operation(String opration) throws RemoteException {
		HttpStatisticsUtil util = new HttpStatisticsUtil(mService,
				opration);
		util.requestStart();

	}

}
