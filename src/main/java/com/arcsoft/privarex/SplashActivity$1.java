package com.arcsoft.privarex;

import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.utils.BaseAsyncTask;

/**
 * Background task started from SplashActivity.onCreate that removes expired cached thumbnails off
 * the main thread.
 */
class SplashActivity$1 extends BaseAsyncTask
{

	final SplashActivity activity;

	SplashActivity$1(SplashActivity splashactivity)
	{
		super();
		this.activity = splashactivity;
	}

	@Override
	protected Object doInBackground(Object aobj[])
	{
		// The varargs array arrives as Object[]; it is cast and passed on, and the return value is
		// always null.
		return initDatabase((Void[]) aobj);
	}

	protected Void initDatabase(Void... avoid)
	{
		CacheDataHelper.deleteExpiredThumbnails(activity.getContentResolver());
		return null;
	}
}
