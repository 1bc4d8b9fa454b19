/*
 * Action listener that holds its result until about two seconds after it was constructed, then
 * hands it to the normal ADActionListener handling through the activity.
 */
package com.welreren.common.base;

public abstract class ADDelayActionListener extends ADActionListener {
	private ADBaseActivity	mActivity;
	private long			mStartTime;

	public ADDelayActionListener(ADBaseActivity activity) {
		super(activity);
		this.mActivity = activity;
		this.mStartTime = System.currentTimeMillis();
	}

	@Override
	public void onFinished(final boolean succeed, final Object[] values) {
		// Example: a result that finishes 500 ms after construction is posted with a 1500 ms
		// delay.
		long dTime = 2000 - (System.currentTimeMillis() - mStartTime);
		mActivity.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				ADDelayActionListener.super.onFinished(succeed, values);

			}
		}, dTime);

	}

}
