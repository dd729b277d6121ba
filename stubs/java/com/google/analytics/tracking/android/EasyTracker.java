package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's EasyTracker, which no registry serves: it only logs the
 * activity starts and stops that the screens report.
 */
public class EasyTracker {
	private static EasyTracker instance;

	/**
	 * The context is ignored here; the library reads its settings through it.
	 */
	public static EasyTracker getInstance(Context c) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d("EasyTracker", "start " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.d("EasyTracker", "stop " + activity.getLocalClassName());
	}
}
