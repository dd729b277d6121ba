package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's Session (sign-in service, not served here): there is no login,
 * so a session opens at once and calls back.
 */
public class Session {
	private static Session active;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		active = new Session();
		callback.call(active, SessionState.OPENED, null);
		return active;
	}

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * Always true here; in the SDK it follows the session's state.
	 */
	public boolean isOpened() {
		return true;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
